// Stand-in for the Xiaoneng customer-chat SDK (a chat service, not served): opening a chat window
// only records the window's parameters and the item it is about as the current chat.
package cn.xiaoneng.l;

import android.content.Context;

import cn.xiaoneng.e.j;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private j current;
    private long itemId;

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(Context context, j params, long itemId) {
        this.current = params;
        this.itemId = itemId;
    }

    public j getCurrent() {
        return current;
    }

    public long getItemId() {
        return itemId;
    }
}

// Stand-in for the Xiaoneng customer-chat SDK (a chat service, not served): starting it, signing in
// and setting its listener only record the site, the user and the listener; opening a chat window
// only records the window's parameters and the item it is about as the current chat.
package cn.xiaoneng.l;

import android.content.Context;

import cn.xiaoneng.e.j;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private j current;
    private long itemId;
    private d listener;
    private String siteId;
    private String userId;
    private String userName;

    public void a(d listener) {
        this.listener = listener;
    }

    public void initSDK(Context context, String siteId, String sdkKey) {
        this.siteId = siteId;
    }

    public void login(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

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

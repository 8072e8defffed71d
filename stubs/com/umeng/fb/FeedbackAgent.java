// Stand-in for the Umeng feedback SDK: no feedback service; sync() only notes when it last ran.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void sync() {
        mContext.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit()
                .putLong("last_sync", System.currentTimeMillis()).apply();
    }
}

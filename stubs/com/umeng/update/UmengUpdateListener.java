// Stand-in for the Umeng update SDK's check callback (the SDK is not on a public registry).
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * @param updateStatus 0 has update, 1 no update, 2 no wifi, 3 time out, 4 already updating
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

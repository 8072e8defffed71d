// Stand-in for the Tencent Open SDK (tauth) callback of its API calls.
package com.tencent.tauth.http;

public interface Callback {
    void onSuccess(Object obj);

    void onFail(int ret, String msg);
}

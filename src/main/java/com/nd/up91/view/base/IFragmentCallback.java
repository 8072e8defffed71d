/*
 * Callback through which a fragment reports a result code and intent data.
 */
package com.nd.up91.view.base;

import android.content.Intent;

public interface IFragmentCallback {
    void onFragmentResult(int fragmenttid, int resultCode, Intent data);
}

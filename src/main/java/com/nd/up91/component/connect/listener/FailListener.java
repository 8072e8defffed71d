package com.nd.up91.component.connect.listener;

import com.android.volley.Response;

/**
 * 请求失败的回调
 */
public interface FailListener extends Response.ErrorListener {
}

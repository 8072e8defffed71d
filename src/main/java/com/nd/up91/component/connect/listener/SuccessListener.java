package com.nd.up91.component.connect.listener;

import com.android.volley.Response;

/**
 * 请求成功的回调
 */
public interface SuccessListener<T> extends Response.Listener<T> {
}

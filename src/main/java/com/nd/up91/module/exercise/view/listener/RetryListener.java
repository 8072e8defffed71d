package com.nd.up91.module.exercise.view.listener;

import android.view.View;

import com.nd.up91.component.connect.listener.FailListener;

/**
 * 请求失败时显示信息，点击信息时重试
 */
public abstract class RetryListener implements FailListener, View.OnClickListener {
}

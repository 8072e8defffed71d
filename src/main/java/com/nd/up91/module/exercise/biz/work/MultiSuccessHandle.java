/*
 * Chains success listeners into a singly linked list so one response reaches several callers.
 * onResponse runs this node's onResponseHandle and then passes the same response to the next node,
 * in the order nodes were appended.
 */
package com.nd.up91.module.exercise.biz.work;

import com.nd.up91.component.connect.listener.SuccessListener;

/**
 * <b>功能：</b>带链式结构的共享响应处理<br/>
 */
public abstract class MultiSuccessHandle<T> implements SuccessListener<T> {
    private MultiSuccessHandle<T> nextHandle;

    /**
     * Appends at the tail found by getLastHandle, so each append walks the whole chain.
     */
    public void addNextHandle(MultiSuccessHandle<T> handle) {
        MultiSuccessHandle<T> lastHandle = getLastHandle();
        lastHandle.nextHandle = handle;
    }

    public MultiSuccessHandle<T> getLastHandle() {
        MultiSuccessHandle<T> handle = this;
        while (handle.nextHandle != null) {
            handle = handle.nextHandle;
        }
        return handle;
    }

    @Override
    public void onResponse(T response) {
        this.onResponseHandle(response);
        if (null != this.nextHandle) {
            this.nextHandle.onResponse(response);
        }
    }

    public abstract void onResponseHandle(T response);

}

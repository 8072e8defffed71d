/*
 * Holds an order's fields, filled through setters: course id and type, the chapter ids to open,
 * and an amount in cents held as a long.
 */
package com.nd.android.lesson.model;

import java.util.List;

/**
 * 下单请求：资源（课程）id 与类型、要开通的子资源（章节）id、金额（分）。
 */
public class OrderInfoRequest {
    private long resId;
    private int resType;
    private List<Long> resSubIds;
    private long amount;

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setResSubIds(List<Long> resSubIds) {
        this.resSubIds = resSubIds;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}

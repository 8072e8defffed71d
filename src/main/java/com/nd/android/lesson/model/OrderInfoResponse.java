/*
 * Order id and status that CourseServiceApi.createOrder fills with Gson from the Data element of
 * the reply.
 */
package com.nd.android.lesson.model;

/**
 * 下单结果。
 */
public class OrderInfoResponse {
    private long orderId;
    private int status;

    public long getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }
}

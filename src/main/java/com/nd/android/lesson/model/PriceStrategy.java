/*
 * Read-only price settings of a course, in cents; CourseBuyDialogFragment uses maxPrice as the
 * amount when no chapter matches the chosen buy id.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 价格策略：价格以分为单位；saleType 1 为整套购买，其他为按章节分售。
 */
public class PriceStrategy implements Serializable {
    private int minPrice;
    private int maxPrice;
    private int saleType;
    private boolean hasPackage;

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getSaleType() {
        return saleType;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }
}

/*
 * Gson target for a JSON object whose Items array fills the list and whose TotalCount number fills
 * the count; the entries must be Serializable.
 */
package com.nd.up91.data.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseListEntry<T extends Serializable> {
    @SerializedName("Items")
    private List<T> items;

    @SerializedName("TotalCount")
    private int totalCount;

    public List<T> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

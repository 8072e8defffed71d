/*
 * Small list helpers for taking a window of question ids and wrapping one id in a list.
 */
package com.nd.up91.module.exercise.base.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

    private CollectionUtils() {}

    /**
     * Returns a subList view of up to maxSize items roughly centred on position; e.g. size 10,
     * position 9, maxSize 3 gives start 8 and end 11, cut to 10.
     */
    public static List<Integer> computeSubList(List<Integer> list, int position, int maxSize) {
        int size = list.size();

        int start = position - (maxSize >> 1);
        if (start < 0) {
            start = 0;
        }

        int end = start + maxSize;
        if (end > size) {
            end = size;
        }

        return list.subList(start, end);
    }

    public static List<Integer> convertIds(int id) {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(id);
        return ids;
    }
}

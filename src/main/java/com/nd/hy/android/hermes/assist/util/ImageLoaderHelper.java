/*
 * Each constant builds its options once, when the enum is loaded, and callers share that one
 * object instead of building options per image. Both sets cache in memory and on disk, and only
 * the circle set adds a displayer.
 */
package com.nd.hy.android.hermes.assist.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared image loading options: user faces as they are, or cropped to a circle.
 */
public enum ImageLoaderHelper {
    USER_FACE(new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()),
    CIRCLE_USER_fACE(new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build());

    /**
     * Built in the constructor and returned as the same object by every getOptions call.
     */
    private final DisplayImageOptions options;

    ImageLoaderHelper(DisplayImageOptions options) {
        this.options = options;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}

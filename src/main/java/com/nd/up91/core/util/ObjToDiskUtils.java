package com.nd.up91.core.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for writing objects and logs to disk.
 */
public final class ObjToDiskUtils {

    private ObjToDiskUtils() {
    }

    /**
     * Makes sure dir/name exists, creating the directories and an empty file when needed.
     */
    public static boolean forceNewFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, name);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Stores each value Java-serialized in its own file under dir/name and reads it back, treating
 * missing, expired or unreadable files as absent. All three methods are synchronized on the
 * instance, so one FileCache never reads a file while it is writing it.
 */
package com.nd.up91.core.cache;

import com.nd.up91.core.util.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A cache on disk: each value is Java-serialized to its own file under dir/name. With an expire
 * time set, files older than it read as absent.
 */
public class FileCache<K, V> implements ICache<K, V> {

    private final File mDir;
    /** seconds; 0 keeps values for ever */
    private long mExpireTime;

    public FileCache(String dir, String name) {
        mDir = new File(dir, name);
    }

    public void setExpireTime(long seconds) {
        mExpireTime = seconds;
    }

    private File fileOf(K key) {
        // The file name is MD5.toMd5 of the key's String.valueOf text, so keys with the same text
        // share one file.
        return new File(mDir, MD5.toMd5(String.valueOf(key)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized V get(K key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // Age counts from the last put: with 60 seconds, a file written at time t is deleted and
        // reported absent on any get after t plus 60000 ms.
        if (mExpireTime > 0 && file.lastModified() + mExpireTime * 1000 < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        try (FileInputStream fin = new FileInputStream(file)) {
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fin));
            try {
                return (V) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public synchronized void put(K key, V value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Creates dir/name and its parents on the first write.
        mDir.mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileOf(key))));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write, including a value that cannot be serialized, deletes the partly
            // written file, so a later get finds nothing rather than broken data.
            fileOf(key).delete();
        }
    }

    @Override
    public synchronized void remove(K key) {
        fileOf(key).delete();
    }
}

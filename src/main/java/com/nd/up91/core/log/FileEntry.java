package com.nd.up91.core.log;

/**
 * A log entry written as raw bytes to a file of its own.
 */
public class FileEntry extends LogEntry {

    private final byte[] mData;
    private final String mFileName;

    public FileEntry(long timeMilliseconds, byte[] data, String fileName) {
        super(timeMilliseconds, null);
        mData = data;
        mFileName = fileName;
    }

    @Override
    public byte[] writeDate() {
        return mData;
    }

    @Override
    public String getFileName() {
        return mFileName == null ? time.replaceAll("[: ]", "_") + ".dat" : mFileName;
    }
}

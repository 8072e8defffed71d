package com.nd.up91.core.log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues log entries for a WriteDispatcher thread that writes them under one directory.
 */
public class LogQueue {

    private final BlockingQueue<LogEntry> mQueue = new LinkedBlockingQueue<LogEntry>();
    private final String mLogDir;
    private WriteDispatcher mDispatcher;

    public LogQueue(String logDir) {
        mLogDir = logDir;
    }

    public void start() {
        stop();
        mDispatcher = new WriteDispatcher(mQueue, mLogDir);
        // a log writer must not keep the process alive
        mDispatcher.setDaemon(true);
        mDispatcher.start();
    }

    public void stop() {
        if (mDispatcher != null) {
            mDispatcher.quit();
            mDispatcher = null;
        }
    }

    public void add(LogEntry entry) {
        mQueue.add(entry);
    }
}

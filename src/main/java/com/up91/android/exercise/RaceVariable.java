/*
 * Keeps one process-wide offset between the server clock and the local clock, in an instance
 * created lazily by the first getInstance call. getServerTime turns that offset into an estimated
 * server time.
 */
package com.up91.android.exercise;

public class RaceVariable {
    // 与服务器时间的差异。
    private long diffrentTime;

    private static RaceVariable instance;

    private RaceVariable()
    {
    }

    public static RaceVariable getInstance() {
        if (instance == null) {
            instance = new RaceVariable();
        }

        return instance;
    }

    /**
     * @params long type
     * @brief 设置服务器与本地时间差
     */
    public void setDiffrentTime(long entryTime) {
        this.diffrentTime = entryTime;
    }

    /**
     * @params void
     * @brief 获取估算的服务器时间，并减去1000ms
     */
    public long getServerTime() {
        // Local time plus the offset, minus one second. With an offset of 5000 and a local clock
        // of 100000, this returns 104000.
        return System.currentTimeMillis() + diffrentTime - 1000;
    }
}

package com.nd.hy.android.hermes.assist;

/**
 * Runtime context shared by the modules: the offset of the server clock and the suffix that keeps
 * cached values of different courses apart.
 */
public class AssistContext {
    private static final AssistContext INSTANCE = new AssistContext();

    private volatile long timeDifference;

    public static AssistContext getInstance() {
        return INSTANCE;
    }

    /**
     * @return the current course id, appended to per-user cache keys
     */
    public String getCacheKeySuffix() {
        return String.valueOf(AssistModule.INSTANCE.getUserState().getCurrCourseId());
    }

    /**
     * @param timeDifference server time minus local time, in milliseconds
     */
    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public long getServerTimeMillis() {
        return System.currentTimeMillis() + timeDifference;
    }
}

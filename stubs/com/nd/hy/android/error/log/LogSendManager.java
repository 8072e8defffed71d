// Stand-in for the maker's error-log sender (a log service, not served): set up with the app's
// log id, key, environment and user; its uploader would send the collected error logs, and as a
// plain stand-in it sends none and only counts the uploads asked for.
package com.nd.hy.android.error.log;

public class LogSendManager {
    private static final LogSendManager INSTANCE = new LogSendManager();
    private final Uploader uploader = new Uploader();
    private String appId;
    private String userId;

    public static LogSendManager getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String appKey, int env, String userId, String userName) {
        this.appId = appId;
        this.userId = userId;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public static class Uploader {
        private int uploads;

        public void upload(boolean wifiOnly) {
            uploads++;
        }

        public int getUploads() {
            return uploads;
        }
    }
}

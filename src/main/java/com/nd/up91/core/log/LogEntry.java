/*
 * Holds one timestamped log line and renders it as UTF-8 bytes for the writer thread; a null file
 * name sends it to the shared log file.
 */
package com.nd.up91.core.log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 日志记录
 */
public class LogEntry implements Serializable {
    protected String time;

    protected String content;

    public LogEntry(long timeMilliseconds, String content) {
        // Only the time of day is kept, for example 14:03:07 250.
        time = DateFormatUtils.format(timeMilliseconds, "HH:mm:ss SSS", Locale.CHINA);
        this.content = content;
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(time).append(" - ").append(content).toString();
    }

    public byte[] writeDate() {
        byte[] result = null;
        try {
            // Each entry ends with a newline, and the result is null only if UTF-8 encoding fails.
            result = new StringBuilder().append(this).append("\n").toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getFileName(){
        // Subclasses that return a name are written by WriteDispatcher to that file instead of the
        // shared one.
        return null;
    }
}

/*
 * Enum singleton that feeds log text and raw data to a background LogQueue under the SD card. The
 * queue is created lazily on the first write, and only when an SD path exists. With DEBUG false,
 * every write is dropped.
 */
package com.nd.up91.core.log;

import com.nd.up91.core.base.App;
import com.nd.up91.core.sdcard.SdCardStatus;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

public enum LocalLog {
	INSTANCE;
    private static final String DIR_NAME = "Log";
    private LogQueue mLogQueue;
    private static String BASE_PATH;
    public boolean DEBUG = true;

    public void init(){
        String sdPath = SdCardStatus.getSDPath();
        if (sdPath != null) {
        	int labelRes = App.getApplication().getApplicationInfo().labelRes;
            // The path is the SD root, then Log, then the app's label text, so each app writes to
            // its own folder.
            BASE_PATH = sdPath + File.separator + DIR_NAME + File.separator + App.getApplication().getString(labelRes) ;
            String filePath = BASE_PATH + File.separator +
                    DateFormatUtils.format(System.currentTimeMillis(), "yyyy年MM月dd日", Locale.CHINA);
            mLogQueue = new LogQueue(filePath);
            mLogQueue.start();
        }
    }

    public void writeLog(String log) {
    	if(DEBUG){
	        // The lock guards only creation; while no SD card is present, init runs again on every
	        // later write.
	        synchronized (this) {
	            if (mLogQueue == null) {
	                init();
	            }
	        }
	        // No SD card: nothing to write to
	        if (mLogQueue == null) {
	            return;
	        }
	        mLogQueue.add(new LogEntry(System.currentTimeMillis(), log));
    	}
    }

    public void writeLogFile(byte[] log) {
        // Passes a null name, leaving the choice of file to FileEntry.
        writeLogFile(log, null);
    }

    public void writeLogFile(byte[] data, String fileName) {
    	if(DEBUG){
	        synchronized (this) {
	            if (mLogQueue == null) {
	                init();
	            }
	        }
	        if (mLogQueue == null) {
	            return;
	        }
	        mLogQueue.add(new FileEntry(System.currentTimeMillis(), data, fileName));
    	}
    }

}

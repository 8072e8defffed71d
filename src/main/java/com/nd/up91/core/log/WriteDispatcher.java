/*
 * Background thread that drains a blocking queue of LogEntry objects and appends them to files in
 * one directory. run blocks for the first entry, grabs everything else already queued and writes
 * the batch in one pass through writeToFile. Entries without their own file name go to a shared
 * file, named once from the construction time. The others each go to a file of their own. quit
 * sets a flag and interrupts the thread, so a pending take can end the loop.
 */
package com.nd.up91.core.log;

import com.nd.up91.core.util.ObjToDiskUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

public class WriteDispatcher extends Thread {

    private final BlockingQueue<LogEntry> mQueue;
    private boolean mQuit;
    private final String mLogDir;
    private final String mFileName;

    public WriteDispatcher(BlockingQueue<LogEntry> queue, String logDir) {
        mQueue = queue;
        mLogDir = logDir;
        // Colons are replaced so the name stays valid on file systems that reject them, so
        // 14:03:07 becomes 14_03_07; the name is fixed for the thread's life.
        mFileName = (DateFormatUtils.ISO_TIME_NO_T_FORMAT.format(new Date()) + ".txt").replaceAll(":", "_");
    }

    @Override
    public void run() {
        // Background priority keeps disk writes from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        List<LogEntry> logQueue = new ArrayList<LogEntry>();
        while (true) {
            LogEntry log = null;
            try{
                log = mQueue.take();
                logQueue.add(log);
                // Draining after take batches a burst of entries into one file open instead of one
                // open per entry.
                int s = mQueue.size();
                if (s > 0) {
                    mQueue.drainTo(logQueue);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                writeToFile(logQueue, mLogDir, mFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mQueue.remove(log);
            // The batch list is reused, so it must be cleared before the next take.
            logQueue.clear();
        }
    }

    public static boolean writeToFile(List<LogEntry> logQueue, String logDir, String fileName) {
        boolean isSuccess = false;
        // Returns false without writing when forceNewFile reports false; the shared file is
        // prepared even if every entry has its own name.
        boolean isExist = ObjToDiskUtils.forceNewFile(logDir, fileName);
        if (!isExist) {
            return isSuccess;
        }
        File dest = new File(logDir, fileName);
        DataOutputStream dos = null;
        try {
            // Opened in append mode so successive batches accumulate in the same file.
            FileOutputStream fos = new FileOutputStream(dest, true);
            dos = new DataOutputStream(fos);
            for (LogEntry entry : logQueue) {
                String singleFileName = entry.getFileName();
                if(singleFileName == null){
                    dos.write(entry.writeDate());
                }  else {
                    // The result of the per-entry write is ignored, so a failed single file still
                    // counts as success here.
                    writeToSingleFile(entry, logDir, singleFileName);
                }
            }
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(dos);
        }
        return isSuccess;
    }



    private static boolean writeToSingleFile(LogEntry entry, String logDir, String fileName){
        boolean isSuccess = false;
        byte[] data = entry.writeDate();
        // Null or empty data is skipped before any file is touched.
        if(null == data || data.length == 0){
            return isSuccess;
        }
        boolean isExist = ObjToDiskUtils.forceNewFile(logDir, fileName);
        if (!isExist) {
            return isSuccess;
        }
        File dest = new File(logDir, fileName);
        DataOutputStream dos = null;
        try {
            FileOutputStream fos = new FileOutputStream(dest, true);
            dos = new DataOutputStream(fos);
            dos.write(data);
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(dos);
        }
        return isSuccess;
    }
    
    /**
     * Forces the dispatcher to quit immediately.
     */
    public void quit() {
        // The flag is set before interrupt so that run sees it when take throws.
        mQuit = true;
        interrupt();
    }

}

/*
 * Two-level singleton cache for bitmaps, keyed by the MD5 of a path. The first level is an
 * in-memory LRU of weak references and the second a DiskLruCache under the temp directory. get
 * checks memory first, then decodes from disk and puts the result back into memory. put writes
 * both levels. If the disk cache fails to open, only memory is used.
 */
package com.nd.up91.module.exercise.view.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public enum BitmapCacheHelper {
	INSTANCE;

	/**
	 * Null if opening failed; every disk step checks for this.
	 */
	private DiskLruCache mDiskCache;
	private BitmapLruCache mMemCache = new BitmapLruCache(MEM_MAX_SIZE);

    private final static int DISK_MAX_SIZE = 5 * 1024 * 1024;
    private final static int APP_VERSION = 1;
    /**
     * Counted in entries, not bytes, because BitmapLruCache does not override sizeOf: at most 16
     * bitmaps.
     */
    private final static int MEM_MAX_SIZE = 16;
    
	BitmapCacheHelper() {
		String tmpDir = System.getProperty("java.io.tmpdir");
		File dir = new File(tmpDir, "QuizBitmaps");
		
		try {
			// One value per key (valueCount 1), so reads and writes use index 0.
			mDiskCache = DiskLruCache.open(dir, APP_VERSION, 1, DISK_MAX_SIZE);
		} catch (IOException e) {
			Ln.e(e, "");
		}
	}
	
	public Bitmap get(String name)
	{
		Bitmap bitmap = null;
		String key = genKey(name);
		Bitmap value = mMemCache.getBitmap(key);
		
		// A recycled bitmap cannot be drawn, so it falls through to the disk cache.
		if(value != null && !value.isRecycled()){
			bitmap = value;
		}
    	else if (mDiskCache != null)
        {
			try {
				DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
	    		if(snapshot != null){
	                InputStream is = snapshot.getInputStream(0);
	    			try {
		                value = readBitmap(is);
	            	} finally{
	    				is.close();
	    				
	    				// A decoded bitmap goes back into memory, so the next get skips the disk.
	    				if(value != null)
	    					mMemCache.putBitmap(key, value);
	    			}
	    			bitmap = value;
	            }
			} catch (IOException e) {
				Ln.e(e, "");
			}
    	}
    	
    	return bitmap;
	}
	
	private Bitmap readBitmap(InputStream is)
	{
    	Bitmap bitmap = null;
    	
		try {
			if (is != null)
	        {
	        	// Any throwable while decoding, OutOfMemoryError included, leaves the result null.
	        	bitmap = BitmapFactory.decodeStream(is);
	        }
		} catch(Throwable developersAreIdiots) {
			// 解码时抛出的任何错误都在此捕获，并尝试回收内存
			System.gc();
		}
		
		return bitmap;
	}
	
	private String genKey(String path)
	{
		return MD5.toMd5(path);
	}
	
	public void put(String path, Bitmap bmp) {
		try {
			String key = genKey(path);
			mMemCache.putBitmap(key, bmp);
			if(mDiskCache != null)
			{
				// edit returns null while another edit of the same key is open, and then only
				// memory holds the bitmap.
				DiskLruCache.Editor editor = mDiskCache.edit(key);
				if (editor != null)
				{
					OutputStream os = editor.newOutputStream(0);
					// PNG is lossless, so the quality value 30 is ignored.
					bmp.compress(Bitmap.CompressFormat.PNG, 30, os);
					editor.commit();
					os.close();
				}
			}
		} catch (IOException e) { Ln.e(e, ""); }
	}

    /**
     * Weak references let the garbage collector reclaim bitmaps that are still listed in the LRU;
     * getBitmap then returns null and get reads from disk.
     */
    private static class BitmapLruCache extends LruCache<String, WeakReference<Bitmap>> {
        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        public Bitmap getBitmap(String key) {
            final WeakReference<Bitmap> ref = get(key);
            if (ref == null || ref.get() == null) {
                return null;
            }
            return ref.get();
        }

        public void putBitmap(String key, Bitmap value) {
            final WeakReference<Bitmap> ref = new WeakReference<Bitmap>(value);
            put(key, ref);
        }

    }

}

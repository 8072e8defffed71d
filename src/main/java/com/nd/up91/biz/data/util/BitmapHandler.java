/*
 * Turns Base64-encoded image strings into Android Bitmaps and holds one built-in retry image. The
 * enum's single INSTANCE keeps the decoded retry bitmap after the first successful getDefaultRetry
 * call. Later calls return that same object. Decoding goes through stringToBitmap, which returns
 * null rather than throwing when the input can't be turned into an image.
 */
package com.nd.up91.biz.data.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public enum BitmapHandler {
	INSTANCE;
	
	/**
	 * Stays null until the first getDefaultRetry call whose decode succeeds.
	 */
	private Bitmap retryBitmap;
	
	/**
	 * Base64 text of the built-in retry image, decoded by getDefaultRetry.
	 */
	public static final String DEFAULT_RETRY_CODES = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
	
	public Bitmap getDefaultRetry() {
		// If decoding yields null, the field stays null and the next call decodes again.
		if (retryBitmap == null)
			retryBitmap = stringToBitmap(DEFAULT_RETRY_CODES);
		return retryBitmap;
	}

    /**
     * 字符串转换成Bitmap类型
     * @param string 对图片进行base64处理后的编码字符串
     */
    public static Bitmap stringToBitmap(String string){
        Bitmap bitmap = null;
        try {
            // Base64.DEFAULT accepts the standard alphabet and skips line breaks; bad padding
            // throws IllegalArgumentException, which the catch turns into a null result.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // BitmapFactory returns null rather than throwing when the bytes are not a supported
            // image format.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            // Any failure, including a null string, is only printed, and the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }
}

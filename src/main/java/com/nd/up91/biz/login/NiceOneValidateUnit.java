/*
 * Fetches a validation image for the current LoginSession. execute runs doInit, which builds a
 * signed packet, posts it to the ND91 server URL and parses the reply into session.validateImage
 * as a Base64 string. When the returned bytes do not decode as a bitmap, they are logged and
 * doInit is called again recursively. After RETRY_TIME failures a built-in image is used instead.
 * Result code 20182 is the only success; other codes throw BizException.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.core.log.LocalLog;
import com.nd.up91.core.rest.BytesPostReqWrapper;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.bytedata.BytesData;
import com.nd.up91.core.rest.bytedata.DataBuilder;
import com.nd.up91.core.rest.bytedata.IntData;
import com.nd.up91.core.rest.bytedata.ShortData;
import com.nd.up91.core.rest.bytedata.StringData;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.util.L;
import com.nd.up91.core.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NiceOneValidateUnit extends WorkUnit {
	private static final String TAG = NiceOneValidateUnit.class.getSimpleName();
	private Context mContext;
	private LoginSession session;
	/**
	 * Counts undecodable images across every request this instance makes; it is never reset, so
	 * the limit applies per instance, not per execute call.
	 */
	private int retryTime;
	private static final int RETRY_TIME = 5;
	
	public NiceOneValidateUnit(Context context){
		super();
		this.mContext = context;
	}
	
	public LoginSession getSession(){
		return this.session;
	}
	/**
	 * Must be set before execute, since buildRequestData and genSignature read session.code and
	 * the key string.
	 */
	public void setSession(LoginSession session){
		this.session = session;
	}

	@Override
	public void execute() throws Exception {
		doInit();
		super.execute();
	}
	/**
	 * Also re-entered from parseResultData for retries; each call builds a fresh packet with a new
	 * timestamp and signature.
	 */
	private void doInit() throws Exception {
		DataBuilder builder = buildRequestData();
		BytesPostReqWrapper reqWrapper = new BytesPostReqWrapper(builder);		
		L.d(TAG,"Connect to:"+BizConfig.getND91ServerUrl()
				+" action: "+BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE);
		ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getND91ServerUrl(), reqWrapper);
		parseResultData(result);
	}
	
	/**
	 * Same header as the login packet (type, timestamp, session code, site, encryption type) but
	 * no credentials, with the signature following directly.
	 */
	private DataBuilder buildRequestData() {
		String sessionCode = this.session.code;
		int timestamp = ND91ServiceTimeManager.computeServiceTime();
		Log.d(TAG, "local time:"+timestamp);
		DataBuilder builder = new DataBuilder();
		builder.appendShort(BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE)
			.appendInt(timestamp)
			.appendString(sessionCode)
			.appendShort(BizConfig.ND91LoginConfig.SITE_FLAT)
			.appendByte(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
			.appendString(genSignature(timestamp));
		return builder;
	}
	/**
	 * MD5 of the header fields concatenated in packet order plus the session key string, which is
	 * hashed but not sent.
	 */
	private String genSignature(int timestamp) {
		StringBuilder builder = new StringBuilder();
		builder.append(BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE)
			.append(timestamp)
			.append(this.session.code)
			.append(BizConfig.ND91LoginConfig.SITE_FLAT)
			.append(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
			.append(this.session.getKeyStr());
		
		return MD5.toMd5(builder.toString());
	}
	/**
	 * Reads short type, int timestamp, short result code, an 8-character session code, then a
	 * short image length and that many image bytes.
	 */
	private void parseResultData(ConnectionResult result) throws Exception {
		DataInputStream bais = new DataInputStream(new ByteArrayInputStream(result.data));
		ShortData dataType;
		IntData timestamp;
		ShortData resultCode;
		StringData sessionCode;
		ShortData codeLength;
		try{
			dataType = new ShortData();
			timestamp = new IntData();
			resultCode = new ShortData();
			sessionCode = new StringData(null,8);
			codeLength = new ShortData();
			
			dataType.readFromStream(bais);
			timestamp.readFromStream(bais);
			resultCode.readFromStream(bais);
			sessionCode.readFromStream(bais);
			codeLength.readFromStream(bais);
			
			// Without image bytes the result code alone decides: 20182 returns normally, anything
			// else throws.
			int size = codeLength.getData();
			if(size<=0){
				handleResultCode(resultCode.getData());
				return;
			}
			BytesData codeData = new BytesData(null,size);
			codeData.readFromStream(bais);
			
			byte[] imageData = codeData.getData();
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
			// The image is stored before the result code is checked, so a failing code still
			// leaves the new image in the session.
			if(bitmap!=null){
				session.validateImage = Base64Helper.bitmaptoString(bitmap,100);
				handleResultCode(resultCode.getData());
			}
			else{
                // Raw bytes are written to a local ".jpg" log file on every undecodable reply,
                // before the retry decision.
                LocalLog.INSTANCE.writeLogFile(imageData, ".jpg");
                // after too many undecodable images, fall back to a built-in placeholder image
                if (++this.retryTime > RETRY_TIME) {
                    session.validateImage = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
                    // The result code is still checked with the fallback image in place, so a
                    // non-success code throws.
                    handleResultCode(resultCode.getData());
                }else{
                    // With RETRY_TIME 5, failures one to five each call doInit nested inside this
                    // try block; the sixth raises retryTime to 6, which exceeds 5 and takes the
                    // fallback branch.
                    doInit();
                }
			}
		} finally {
			// The outer stream is closed only after any nested retries have returned or thrown.
			if(bais != null){
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * Only 20182 returns; 11007, 11009, 20183 and every other code throw a BizException starting
	 * with prefix.
	 */
	private void handleResultCode(int errorCode) throws BizException {
		String prefix = "91平台登录失败";
		
		switch(errorCode){
			case 11007:
				throw new BizException(prefix+"，数据验证失败，请确认客户端来源合法性");
				
			case 11009:
				throw new BizException(prefix+"，手机时间与服务端时间偏差过大，请修正");
				
			case 20182:
				return;
				
			case 20183:
				throw new BizException(prefix+"，验证码获取失败");
				
			default:
				throw new BizException(prefix+"，错误码："+errorCode);
		}
	}
}

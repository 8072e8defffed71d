/*
 * Runs the login initialisation handshake with the 91 server and fills a LoginSession from the
 * reply. execute first calls doInit. doInit builds a binary request stamped with the estimated
 * server time and an MD5 signature, posts it, and parses the binary reply field by field into a
 * session code, a DES-decrypted key and a validation image. The result code may re-sync the clock
 * and retry the whole handshake. WorkUnit's own execute runs only if no exception escapes, and
 * callers read the outcome through getSession.
 */
package com.nd.hy.up91.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.code.Base64Helper;
import com.nd.hy.android.commons.util.code.DESCoder;
import com.nd.hy.android.commons.util.code.HexCoder;
import com.nd.hy.android.commons.util.code.MD5;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.core.rest.bytedata.DataBuilder;
import com.nd.up91.core.rest.bytedata.IntData;
import com.nd.up91.core.rest.bytedata.ShortData;
import com.nd.up91.core.rest.bytedata.StringData;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.core.rest.BytesPostReqWrapper;
import com.nd.up91.core.rest.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <p/>
 * 获取91服务器 Session
 */
public class NiceOneInitUnit extends WorkUnit {

    private static final String TAG = NiceOneInitUnit.class.getSimpleName();

    /**
     * Filled in place by parseResultData; a retry overwrites its fields.
     */
    private LoginSession session = new LoginSession();

    private Context mContext;

    public NiceOneInitUnit(Context context) {
        mContext = context;
    }

    public LoginSession getSession() {
        return session;
    }

    /**
     * Logs each byte as lowercase hex with no zero padding, so 0x05 prints as 5. Masking with 0xFF
     * keeps negative bytes from printing as ffffffff.
     */
    private void logData(byte[] data) {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            builder
                    .append(Integer.toHexString(data[i] & 0xFF))
                    .append(" ");
        }


        Log.d(TAG, "parse data:" + builder.toString());
    }

    @Override
    public void execute() throws Exception {
        // The handshake must finish first; an exception from doInit skips the parent's execute.
        doInit();
        super.execute();
    }

    private void doInit() throws Exception {
        DataBuilder builder = buildRequestData();
        BytesPostReqWrapper reqWrapper = new BytesPostReqWrapper(builder);
        String url = BizConfig.getND91ServerUrl();
        String s = "91Init "+ url;
        Ln.d("Connect to:" + url);
        ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getND91ServerUrl(), reqWrapper);
        parseResultData(result);
    }

    private DataBuilder buildRequestData() {
        int timestamp = ND91ServiceTimeManager.computeServiceTime();
        Log.d(TAG, "local time:" + timestamp);
        // The append order is the wire layout; the timestamp comes from the stored clock offset,
        // so a previously corrected offset is reused.
        return new DataBuilder()
                .appendShort(BizConfig.ND91LoginConfig.DATA_TYPE_INIT)
                .appendInt(timestamp)
                .appendString(8)
                .appendShort(BizConfig.ND91LoginConfig.SITE_FLAT)
                .appendByte(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
                .appendString(genSginature(timestamp));
    }

    private String genSginature(int timestamp) {

        // The values are joined as decimal text with no separators and then the shared DES key is
        // appended; both ends must build the same string for the MD5 to match.
        String data = "" + BizConfig.ND91LoginConfig.DATA_TYPE_INIT + timestamp
                + BizConfig.ND91LoginConfig.SITE_FLAT + BizConfig.ND91LoginConfig.ENCRYPT_TYPE
                + BizConfig.ND91LoginConfig.DEFAULT_DES_KEY;


        return MD5.toMd5(data);
    }

    private void parseResultData(ConnectionResult result) throws Exception {

        logData(result.data);
        ByteArrayInputStream bais = new ByteArrayInputStream(result.data);

        try {
            ShortData dataType = new ShortData();
            IntData timestamp = new IntData();
            ShortData resultCode = new ShortData();
            StringData sessionCode = new StringData(null, 8);
            ShortData keyLength = new ShortData();
            ShortData validateLength = new ShortData();
            // The reads must follow the reply layout exactly: type, timestamp, result code,
            // session code, then key length. Each read advances the stream.
            dataType.readFromStream(bais);
            timestamp.readFromStream(bais);
            resultCode.readFromStream(bais);
            sessionCode.readFromStream(bais);
            keyLength.readFromStream(bais);

            Log.d(TAG, "dataType:" + dataType.getData());
            Log.d(TAG, "timestamp:" + timestamp.getData());
            Log.d(TAG, "resultCode:" + resultCode.getData());
            Log.d(TAG, "code:" + sessionCode.getData());
            Log.d(TAG, "key length:" + keyLength.getData());

            // The clock offset is refreshed from every reply before the result code is checked, so
            // a timestamp error can be retried with corrected time.
            ND91ServiceTimeManager.updateServiceTime(timestamp.getData());

            // The key length comes from the reply itself, so the server sizes the hex key string.
            StringData keyCode = new StringData(null, keyLength.getData());
            keyCode.readFromStream(bais);
            Log.d(TAG, "keyCode :" + keyCode.getData());

            // This value is only logged; every remaining byte is read as the image whatever it
            // says.
            validateLength.readFromStream(bais);
            Ln.d(TAG, "validatalength:" + validateLength.getData());

            // readStream also closes bais; closing a ByteArrayInputStream again in finally has no
            // effect.
            byte[] imageData = readStream(bais);
            HexCoder.encodeHex(imageData);
            // If nothing remains after the header, validateImage keeps its previous value.
            if (imageData.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);


                // If the bytes do not decode to a bitmap, a fixed embedded Base64 string is used;
                // otherwise the bitmap is re-encoded to Base64 at quality 100.
                if (bitmap == null) {
                    session.validateImage = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
                } else {
                    session.validateImage = Base64Helper.bitmaptoString(bitmap, 100);
                }
            }

            Log.d(TAG, "key code:" + keyCode.getData());

            // The key arrives as hex text; it is turned into bytes and then DES-decrypted with the
            // shared default IV and key.
            session.key = DESCoder.decrypt(BizConfig.ND91LoginConfig.DEFAULT_DES_IV.getBytes(),
                    HexCoder.decodeHex(keyCode.getData()), BizConfig.ND91LoginConfig.DEFAULT_DES_KEY.getBytes());


            session.code = sessionCode.getData();

            Log.d(TAG, "result code:" + resultCode.getData());

            // This check comes last, so the session fields are already set even when it throws.
            handleResultCode(resultCode.getData(),timestamp.getData());
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only 20180 returns without further work. 11009 stores the server time and repeats the whole
     * handshake by recursion, and each further 11009 recurses again. Every other code throws
     * BizException with a message built on the base text.
     */
    private void handleResultCode(int code,int serverTime) throws Exception {

        String base = "登录初始化失败";

        switch (code) {
            case 20180: // 成功
                break;
            case 20181:
                throw new BizException(base);
            case 11007: // 校验码错误
                throw new BizException(base + "，校验码不正确，请稍候再试");
            case 11010: // 接口调用超限
                throw new BizException(base + "，接口超过允许调用的最大次数，请稍候再试");
            case 11009: // 校验时间戳不正确：按服务器时间校正后重试
                // This stores the same offset already saved during parsing; the retry then signs
                // with the corrected time.
                ND91ServiceTimeManager.updateServiceTime(serverTime);
                doInit();
                break;
            default:
                throw new BizException(base + "，错误码：" + code);
        }
    }


    /**
     * Copies everything left in the stream in 1024-byte chunks and closes both streams; an
     * exhausted stream gives an empty array.
     */
    public static byte[] readStream(ByteArrayInputStream in) throws Exception {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        in.close();
        return outputStream.toByteArray();
    }
}

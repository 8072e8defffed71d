/*
 * Requests a captcha image for a login session from the 91 server and stores it on that session.
 * setSession must be called before execute, because building the request reads session.code and
 * session.key. doInit packs a signed binary request and sends it. parseResultData reads the reply
 * field by field, then records no image, stores a Base64 image, or sends again. Each finished path
 * passes the server's result code to handleResultCode, which throws for every code except 20182.
 */
package com.nd.hy.up91.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.commons.util.code.Base64Helper;
import com.nd.hy.android.commons.util.code.MD5;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.core.rest.bytedata.DataBuilder;
import com.nd.up91.core.rest.bytedata.IntData;
import com.nd.up91.core.rest.bytedata.ShortData;
import com.nd.up91.core.rest.bytedata.StringData;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.exception.SessionInvalidException;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.core.rest.BytesPostReqWrapper;
import com.nd.up91.core.rest.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 91验证码获取
 * 
 * */
public class NiceOneValidateUnit extends WorkUnit {
    private static final String TAG = NiceOneValidateUnit.class.getSimpleName();
    private Context mContext;
    private LoginSession session;
    /**
     * Counts failed image decodes over all doInit calls on this instance; nothing resets it.
     */
    private int retryTime;
    private static final int RETRY_TIME = 5;

    public NiceOneValidateUnit(Context context) {
        this.mContext = context;
    }

    public LoginSession getSession() {
        return session;
    }

    public void setSession(LoginSession session) {
        this.session = session;
    }

    @Override
    public void execute() throws Exception {
        // If the captcha fetch throws, the inherited execute never runs.
        doInit();
        super.execute();
    }

    /**
     * Get91Validate 获取91验证码 91用户中心
     *
     * @throws Exception
     */
    private void doInit() throws Exception {
        DataBuilder data = buildRequestData();
        BytesPostReqWrapper req = new BytesPostReqWrapper(data);
        Ln.d("Connect to:" + BizConfig.getND91ServerUrl() + " action: " + (int) BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE);
        String name = "91Validate " + BizConfig.getND91ServerUrl();
        ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getND91ServerUrl(), req);// 请求结果
        parseResultData(result);
    }

    /**
     * 拼装请求数据
     * 
     * @return
     */
    private DataBuilder buildRequestData() {
        DataBuilder builder = new DataBuilder();
        // One timestamp feeds both the request body and the signature, so it is read once. Reply
        // code 11009 reports a device clock too far from the server's.
        int localTime = ND91ServiceTimeManager.computeServiceTime();
        Log.d(TAG, "local time:" + localTime);
        // The append order is the wire format: short type, int time, session code, short site
        // flag, encrypt-type byte, then the signature.
        return builder.appendShort(BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE)// type
                .appendInt(localTime)// time
                .appendString(session.code)// code
                .appendShort(BizConfig.ND91LoginConfig.SITE_FLAT)// site_flat
                .appendByte(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)// encrypt_type
                .appendString(genSignature(localTime));
    }

    /**
     * Concatenates the text forms of the same values in the request's order, adds the session key
     * string, and returns their MD5; the key appears only inside this digest.
     */
    private String genSignature(int localTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(BizConfig.ND91LoginConfig.DATA_TYPE_GET_VALIDATE)
                .append(localTime)
                .append(session.code).append(BizConfig.ND91LoginConfig.SITE_FLAT)
                .append(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
                .append(session.getKeyStr());
        return MD5.toMd5(builder.toString());
    }

    private void parseResultData(ConnectionResult result) throws Exception {
        DataInputStream bais = new DataInputStream(new ByteArrayInputStream(result.data));
        try {
            // 必须按规定顺序解析
            ShortData dataType = new ShortData();
            IntData time = new IntData();
            ShortData resultCode = new ShortData();
            StringData code = new StringData(null, 8);
            ShortData vaildateImageLength = new ShortData();

            //readFromStream 必须顺序读
            dataType.readFromStream(bais);
            time.readFromStream(bais);
            resultCode.readFromStream(bais);
            code.readFromStream(bais);
            vaildateImageLength.readFromStream(bais);

            // dataType, time and code are read only to advance the stream in order; just
            // resultCode and this length are used. Zero or less means no image was sent.
            int vCodeLen = vaildateImageLength.getData();
            if (vCodeLen <= 0) {// 无需验证码
                session.validateImage = null;
                handleResultCode(resultCode.getData());
                return;
            }
            // Decodes from all bytes left in the stream, not bounded by the length above; null
            // means they did not form a decodable image.
            Bitmap codeBmp = BitmapFactory.decodeStream(bais);
            if (codeBmp != null) {
                // The image is stored before the result code is checked, so it stays on the
                // session even when handleResultCode throws.
                String imgCode = Base64Helper.bitmaptoString(codeBmp, 100);
                session.validateImage = imgCode;
                handleResultCode(resultCode.getData());
                return;
            }
            retryTime++;
            // With RETRY_TIME 5 the fallback comes on the sixth failed decode. Failures one to
            // five each send another request, and the sixth makes retryTime 6, which exceeds 5.
            if (retryTime > RETRY_TIME) {// 重试次数仍然失败，使用内置的默认验证码图片
                session.validateImage = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
                handleResultCode(resultCode.getData());
                return;
            }
            // Re-requests with a fresh timestamp and signature; this reply's stream is closed in
            // finally only after the nested call returns.
            doInit();// 重新请求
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
     * Only 20182 returns normally and every other value throws. SessionInvalidException.CODE gets
     * its own exception type, so callers can catch an expired session separately.
     */
    private void handleResultCode(int data) throws BizException {
        switch (data) {
            case 20182:
                // 成功
                break;
            case 20183:
                throw new BizException("登录失败" + "，验证码获取失败");
            case 11007:
                throw new BizException("登录失败" + "，数据验证失败，请确认客户端来源合法性");
            case 11009:
                throw new BizException("登录失败" + "，手机时间与服务端时间偏差过大，请修正");
            case SessionInvalidException.CODE:
                throw new SessionInvalidException("登录失败" + ", 会话已过期");
            default:
                throw new BizException("登录失败" + "，错误码：" + data);
        }
    }
}

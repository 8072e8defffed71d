/*
 * Performs one login round trip against the server URL from BizConfig. It DES-encrypts the user's
 * credentials with the key of a LoginSession, packs them with a timestamp and an MD5 signature
 * into a binary packet, posts it, and parses the binary reply. A session must be supplied through
 * a setInitUnit overload before execute runs, because bindFields, genSignature and parseResultData
 * all read it. Control runs from bindFields to genSignature to createBuilder, then the network
 * call, parseResultData and handleResultCode; the fields written by bindFields are the state these
 * steps share. Any result code other than success becomes an exception; on success the decrypted
 * reply message lands in messageInfo, and any verification image is kept on the session as base64.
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
import com.nd.up91.core.rest.bytedata.BytesData;
import com.nd.up91.core.rest.bytedata.DataBuilder;
import com.nd.up91.core.rest.bytedata.IntData;
import com.nd.up91.core.rest.bytedata.ShortData;
import com.nd.up91.core.rest.bytedata.StringData;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.hy.up91.sdk.exception.SessionInvalidException;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.up91.biz.login.MessageInfo;
import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.core.rest.BytesPostReqWrapper;
import com.nd.up91.core.rest.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NiceOneLoginUnit extends WorkUnit {
    private static final String TAG           = NiceOneLoginUnit.class.getSimpleName();
    /**
     * Public so callers can match it against the code carried by the BizException thrown when the
     * verification code is wrong.
     */
    public static final int ERROR_VERIFY_CODE = 20054;

    private final LoginInfo    loginInfo;
    private LoginSession       session;
    /**
     * Starts with a null message and is filled only when execute gets through parsing without an
     * exception.
     */
    private MessageInfo        messageInfo    = new MessageInfo(null);
    private final Context      mContext;
    private NiceOneInitUnit    initUnit;
    /**
     * The three hex fields hold DES ciphertexts written by bindFields and read by genSignature and
     * createBuilder; validateEncryptHex stays null unless a validate code was given.
     */
    private String             usernameEncryptHex;
    private String             passwordEncryptHex;
    private String             sessionId;
    /**
     * Goes into both the signature and the packet, so the two must be built from the same
     * bindFields call.
     */
    private int                timestamp;
    private String             validateEncryptHex;
    /**
     * Null means no verification code is sent; createBuilder then writes a zero length in its
     * place.
     */
    private String             validateCode;

    /**
     * @param context
     * @param loginInfo
     * @param validateCode String 用户输入的验证码
     */
    public NiceOneLoginUnit(Context context, LoginInfo loginInfo, String validateCode) {
        this.mContext = context;
        this.loginInfo = loginInfo;
        this.validateCode = validateCode;
    }

    /**
     * Takes the session from the init unit, so that unit must already hold a session or every
     * later step fails on a null session.
     */
    public void setInitUnit(NiceOneInitUnit config) {
        this.initUnit = config;
        this.session = initUnit.getSession();
    }

    /**
     * Reuses a saved session directly; initUnit stays unset on this path.
     */
    public void setInitUnit(LoginSession saveSession) {
        session = saveSession;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    @Override
    public void execute() throws Exception {
        DataBuilder dataBuilder = buildRequestData();

        BytesPostReqWrapper requestWrapper = new BytesPostReqWrapper(dataBuilder);

        Ln.d("Connect to:" + BizConfig.getND91ServerUrl());
        String networkType = "91Login " + BizConfig.getND91ServerUrl();

        ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getND91ServerUrl(),
                requestWrapper);

        String message = parseResultData(result);
        messageInfo.setMessage(message);

        // Runs only after the message is stored, so the base class sees the final messageInfo.
        super.execute();
    }

    /**
     * Appends a fixed salt and hashes the GBK bytes; the salt holds non-ASCII characters, so the
     * charset decides which bytes reach MD5 and another charset would give a different digest.
     */
    private String md5By91(String prev) throws UnsupportedEncodingException {
        String KEY = "，。fdjf,jkgfkl";
        byte[] rel = (prev + KEY).getBytes("GBK");
        return MD5.toMd5(rel);
    }

    /**
     * DES-encrypts the user name, the salted MD5 of the password and the optional
     * validate code with the session key and stores them as hex strings.
     */
    private void bindFields() throws Exception {
        // The same session key serves as both DES key arguments in every encrypt call below.
        byte[] key = session.key;
        sessionId = session.code;

        // A time from ND91ServiceTimeManager rather than the raw device clock; the reply code
        // 11009 reports a device time too far from the server's.
        timestamp = ND91ServiceTimeManager.computeServiceTime();

        Log.d(TAG, "account:" + loginInfo.getUserName());

        // The password is never sent as typed: its salted MD5 hex string is what gets encrypted.
        String pwd = md5By91(loginInfo.getPassword());

        // getBytes() without a charset uses the platform default encoding.
        byte[] encrptUserName = DESCoder.encrypt(key, loginInfo.getUserName().getBytes(), key);
        byte[] encrptPwd = DESCoder.encrypt(key, pwd.getBytes(), key);

        usernameEncryptHex = HexCoder.encodeHex(encrptUserName);
        passwordEncryptHex = HexCoder.encodeHex(encrptPwd);

        // On a fresh unit validateEncryptHex stays null here, which tells genSignature and
        // createBuilder to leave the code out.
        if (validateCode != null) {// 需要验证码为非空
            byte[] encrptValidate = DESCoder.encrypt(key, validateCode.getBytes(), key);
            validateEncryptHex = HexCoder.encodeHex(encrptValidate);
        }
    }

    /**
     * Builds the login request packet, signed with the MD5 of its fields and the session key.
     *
     * @return
     * @throws Exception
     */
    private DataBuilder buildRequestData() throws Exception {
        // Must run first: genSignature and createBuilder read the fields it sets.
        bindFields();

        String signature = genSignature();

        return createBuilder(signature);
    }

    /**
     * Concatenates the packet's fields in packet order, without the app id or length prefixes,
     * then the session key string, and returns the MD5 of that text; for example, with no validate
     * code the text is type, timestamp, session id, site, encrypt type, user hex, password hex,
     * key string.
     */
    private String genSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN)
                .append(timestamp)
                .append(sessionId)
                .append(BizConfig.ND91LoginConfig.SITE_FLAT)
                .append(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
                .append(usernameEncryptHex)
                .append(passwordEncryptHex);
        if (validateEncryptHex != null) {
            builder.append(validateEncryptHex);
        }
        // The key string goes into the hash but never into the packet, so both sides need the key
        // to reproduce the signature.
        builder.append(session.getKeyStr());

        Log.d(TAG, "signature prev:" + BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN + " " + timestamp + " "
                + sessionId + " " + BizConfig.ND91LoginConfig.SITE_FLAT + " " + BizConfig.ND91LoginConfig.ENCRYPT_TYPE
                + " " + usernameEncryptHex + " " + passwordEncryptHex);

        return MD5.toMd5(builder.toString());
    }

    /**
     * Writes the request layout; each hex field is preceded by its length as a short, for example
     * 8 ciphertext bytes hex-encode to 16 characters, so the prefix is 16.
     */
    private DataBuilder createBuilder(String signature) {
        DataBuilder dataBuilder = new DataBuilder();
        dataBuilder.appendShort(BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN)
                .appendInt(timestamp)
                .appendString(sessionId)
                .appendShort(BizConfig.ND91LoginConfig.SITE_FLAT)
                .appendByte(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
                .appendShort(loginInfo.getAppId())
                .appendShort((short) usernameEncryptHex.length())
                .appendString(usernameEncryptHex)
                .appendShort((short) passwordEncryptHex.length())
                .appendString(passwordEncryptHex);
        if (validateEncryptHex != null) {
            dataBuilder.appendShort((short) validateEncryptHex.length())
                    .appendString(validateEncryptHex);
        } else {
            // A zero length with no bytes after it keeps the field sequence the same whether or
            // not a code is sent.
            dataBuilder.appendShort((short) 0);
        }
        // The signature is written last and without a length prefix.
        dataBuilder.appendString(signature);

        return dataBuilder;
    }

    /**
     * Reads the reply fields in their fixed order: type, timestamp, result code, an 8-character
     * session code, a length-prefixed hex message, and a length-prefixed image.
     */
    private String parseResultData(ConnectionResult result) throws Exception {
        DataInputStream bais = new DataInputStream(new ByteArrayInputStream(result.data));

        String message;
        try {
            ShortData dataType = new ShortData();
            IntData timestamp = new IntData();
            ShortData resultCode = new ShortData();
            StringData sessionCode = new StringData(null, 8);
            ShortData messageLength = new ShortData();
            ShortData codeLenght = new ShortData();

            dataType.readFromStream(bais);
            timestamp.readFromStream(bais);
            resultCode.readFromStream(bais);
            sessionCode.readFromStream(bais);
            messageLength.readFromStream(bais);

            // The message length comes from the stream, so the read size follows each reply.
            StringData messageData = new StringData(null, messageLength.getData());
            messageData.readFromStream(bais);

            codeLenght.readFromStream(bais);

            // A zero length means no image bytes follow.
            if (codeLenght.getData() > 0) {
                BytesData codeData = new BytesData(null, codeLenght.getData());
                codeData.readFromStream(bais);

                byte[] imageBuf = codeData.getData();
                Bitmap verifyBitmap = BitmapFactory.decodeByteArray(imageBuf, 0, imageBuf.length);

                // When the bytes are not a decodable image, a built-in default image is stored
                // instead, so the session still has something to show.
                if (verifyBitmap == null) {
                    // image could not be decoded, fall back to a default image
                    session.validateImage = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
                } else {
                    // Re-encodes the decoded bitmap as base64 at quality 100 for storage on the
                    // session.
                    String imgBase64 = Base64Helper.bitmaptoString(verifyBitmap, 100);
                    session.validateImage = imgBase64;
                }
            }

            // Runs before decryption, so an error reply throws before its message is decrypted,
            // while any image from it is already stored on the session for the caller.
            handleResultCode(resultCode.getData());

            // The message arrives as hex text of DES ciphertext; it is decrypted with the session
            // key and read as GBK.
            byte[] realData = DESCoder.decrypt(session.key, HexCoder.decodeHex(messageData.getData()), session.key);
            message = new String(realData, "GBK");

            Log.d(TAG, "result code:" + resultCode.getData());
            Log.d(TAG, "message:" + message);
        }
        finally {
            if (bais != null) {
                try {
                    bais.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return message;
    }

    //CHECKSTYLE:OFF
    private void handleResultCode(int resultCode) throws BizException {
        //CHECKSTYLE:ON
        String msg = "登录失败";
        // Only 20050 returns normally; every other value, listed or not, throws.
        switch (resultCode) {
            case 11007: // 数据验证失败
                throw new BizException(msg + "，数据验证失败，请确认客户端来源合法性");
            case 11009: // 手机时间与服务端时间偏差过大
                throw new BizException(msg + "，手机时间与服务端时间偏差过大，请修正");
            case 11010: // 接口超过允许调用的最大次数。
                throw new BizException(msg + "，接口超过允许调用的最大次数。");
            case 20001: // 用户不存在。
                throw new BizException(msg + "，用户不存在。");
            case SessionInvalidException.CODE: // 会话过期。
                throw new SessionInvalidException(msg + ", 会话已过期");
            case 20006: // 数据包无法解密。
                throw new BizException(msg + ", 数据包无法解密");
            case 20042: // 密码不正确。
                throw new BizException(msg + "，密码不正确");
            case 20049: // 已被限制登录。
                throw new BizException(msg + "，您已被限制登录");
            case 20050: // 登录成功
                break;
            case ERROR_VERIFY_CODE: // 验证码不正确
                // Only when the reply carried no image of its own is the default image stored, so
                // the caller always has one when this code is thrown.
                if (!session.hasValidateImage()) {
                    // no image received, fall back to a default image
                    session.validateImage = "iVBORw0KGgoAAAANSUhEUgAAAIIAAAA1CAMAAAC6EsMCAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0RDc2RTg1MDgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0RDc2RTg1MTgzNDIxMUUzQTZFRTkxQTNBNUY3MTE2RiI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjRENzZFODRFODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjRENzZFODRGODM0MjExRTNBNkVFOTFBM0E1RjcxMTZGIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+WY9v2gAAABhQTFRF0dHR7e3tbW1tkZGRRUVFq6urAAAA////RfUCqQAAAatJREFUeNrsl+GShCAIgAGBff83PkXdsrDptrqdm4E/lav4CQgsvL4uEAiBEAiBEAiBEAifIpB+QghFPGV3IojKoINMWBdhmyYbBCF4FCGJJCUR6FZAGqZlhKTjwlMIi8gcYVE2jiOvj1AcgQzXEED3IsXeXcwKXYryNcMtsTBBIHWlrgDZDNMjsTBzRPHF648QsIZgPnFqb3j1UuLOqukQATz/mJKV+qT4KILsn1cRaLNlQdBp2LkItg7esUAyS7U3ITiOeALhyBFpCEdZIRQxdbNrdBfC3BFvBPglgh+O/ZJ2BKzlKGvnVqj600HAzTnuRqAhQacVQqlY1ajMNzhihoAtFXVb9++MALoglMhN6VrXNEFAp0xhm6f8RjC30D47uAhSliS2VqBWPDxC8MoX1HnlBTOH5N4Bii2JT1kBDJ1qiuM6cOiIWZnKNRRoSRWcLcCnEFqnAWa+umvbc1+WufeKmzJlfROqpSbujhElPFUpc79VQ8ZIoIcSTBHmWVM2mYDV69y8RqqBSio/slQucG/OaIVB/Hjm+CsTCIEQCIEQCIHw7xB+BBgAEQyxQkot0TwAAAAASUVORK5CYII=";
                }

                // The error code is passed along so callers can tell this failure apart and ask
                // the user for a new code.
                throw new BizException(ERROR_VERIFY_CODE,
                        msg + "，验证码不正确");
            case 20092: // 邮箱帐号未激活
                throw new BizException(msg + "，邮箱帐号未激活");
            default:
                // Unknown codes still fail the login, with the raw number appended to the message.
                throw new BizException(msg + "，错误码：" + resultCode);
        }
    }
}

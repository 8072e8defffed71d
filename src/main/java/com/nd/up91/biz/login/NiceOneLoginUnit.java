/*
 * Logs a user in against the server at BizConfig.getND91ServerUrl() with a binary packet: execute
 * builds the packet, sends it, parses the reply and stores the decrypted server message in
 * messageInfo before handing over to WorkUnit.execute. buildRequestData must call bindFields
 * first, because genSignature and createBuilder both read the timestamp, session id and
 * hex-encoded encrypted fields that bindFields sets. The LoginSession provides the DES key and
 * session code and must be set through setInitUnit before execute. parseResultData can also write
 * a fresh validation image back into that shared session. Any result code other than 20050 ends
 * the call with a BizException.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.core.rest.BytesPostReqWrapper;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.bytedata.BytesData;
import com.nd.up91.core.rest.bytedata.DataBuilder;
import com.nd.up91.core.rest.bytedata.IntData;
import com.nd.up91.core.rest.bytedata.ShortData;
import com.nd.up91.core.rest.bytedata.StringData;
import com.nd.up91.core.util.Base64Helper;
import com.nd.up91.core.util.DESCoder;
import com.nd.up91.core.util.HexCoder;
import com.nd.up91.core.util.L;
import com.nd.up91.core.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class NiceOneLoginUnit extends WorkUnit {
    private static final String TAG = NiceOneLoginUnit.class.getSimpleName();
    private final Context mContext;
    private final LoginInfo loginInfo;
    /**
     * Optional; when null no encrypted validation code is sent, and the packet carries a zero
     * length in its place.
     */
    private String validateCode;
    private NiceOneInitUnit initUnit;
    /**
     * Shared session whose key and code drive encryption and signing; bindFields dereferences it,
     * so a missing setInitUnit call ends in a NullPointerException.
     */
    private LoginSession session;
    /**
     * Starts with a null message and is filled only after a successful parse, so reading it before
     * execute, or after execute threw, gives that initial value.
     */
    private MessageInfo messageInfo = new MessageInfo(null);
    private String sessionId;
    /**
     * The timestamp, the session id and the three hex fields are set once by bindFields and read
     * by both genSignature and createBuilder, so the signature and the packet carry identical
     * values.
     */
    private int timestamp;
    private String usernameEncryptHex;
    private String passwordEncryptHex;
    private String validateEncryptHex;
    
    public NiceOneLoginUnit(Context context,LoginInfo loginInfo,String validateCode){
        super();
        mContext = context;
        this.loginInfo = loginInfo;
        this.validateCode = validateCode;
    }
    /**
     * Keeps the init unit and copies its session; the overload below sets only the session and
     * leaves initUnit as it was.
     */
    public void setInitUnit(NiceOneInitUnit config){
        this.initUnit = config;
        this.session = this.initUnit.getSession();
    }
    public void setInitUnit(LoginSession session){
        this.session = session;
    }
    public MessageInfo getMessageInfo(){
        return this.messageInfo;
    }
    @Override
    public void execute() throws Exception {
        DataBuilder builder = buildRequestData();
        BytesPostReqWrapper reqWrapper = new BytesPostReqWrapper(builder);
        L.d(TAG,"Connect to:"+BizConfig.getND91ServerUrl());
        ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getND91ServerUrl(), reqWrapper);
        String info = parseResultData(result);
        // Reached only when parseResultData returned normally, which requires result code 20050.
        this.messageInfo.setMessage(info);
        super.execute();
    }

    /**
     * Appends a fixed suffix before hashing and encodes the combined text as GBK, so the hash
     * depends on GBK bytes rather than the platform default charset.
     */
    private String md5By91(String password) throws UnsupportedEncodingException {
        byte[] data = (password+"，。fdjf,jkgfkl").getBytes("GBK");
        return MD5.toMd5(data);
    }
    private void bindFields() throws Exception{
        byte[] desKey = this.session.key;
        this.sessionId = this.session.code;
        
        // One timestamp per request; signature and packet both use this value, so they cannot
        // disagree.
        this.timestamp = ND91ServiceTimeManager.computeServiceTime();
        
        Log.d(TAG, "account:" + this.loginInfo.getUserName());
        String passwordMd5 = md5By91(this.loginInfo.getPassword());
        
        // The session key is passed as both first and third argument; the username bytes use the
        // platform default charset, unlike the GBK used for the password hash.
        byte[] usernameEncryptData = DESCoder.encrypt(desKey, this.loginInfo.getUserName().getBytes(), desKey);
        byte[] passwordEncryptData = DESCoder.encrypt(desKey, passwordMd5.getBytes(), desKey);
        
        this.usernameEncryptHex = HexCoder.encodeHex(usernameEncryptData);
        this.passwordEncryptHex = HexCoder.encodeHex(passwordEncryptData);
        
        // Without a code validateEncryptHex stays null, and genSignature and createBuilder both
        // branch on that null.
        if(this.validateCode!=null){
            byte[] validateEncryptData = DESCoder.encrypt(desKey, this.validateCode.getBytes(), desKey);
            this.validateEncryptHex = HexCoder.encodeHex(validateEncryptData);
        }
    }
    private DataBuilder buildRequestData() throws Exception {
        
        bindFields();
        String signature = genSignature();
        
        DataBuilder builder = createBuilder(signature);

        return builder;
    }
    /**
     * Concatenates the header fields and encrypted hex strings in packet order, leaving out the
     * app id and the length prefixes, then takes the MD5 of the text; numbers append in decimal,
     * e.g. timestamp 12345 contributes "12345".
     */
    private String genSignature() {
        StringBuilder sb = new StringBuilder();
        sb.append(BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN)
            .append(this.timestamp)
            .append(this.sessionId)
            .append(BizConfig.ND91LoginConfig.SITE_FLAT)
            .append(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
            .append(this.usernameEncryptHex)
            .append(this.passwordEncryptHex)
            ;
        if(this.validateEncryptHex!=null){
            sb.append(this.validateEncryptHex);
        }
        // The session key string enters the hash but is never written to the packet itself.
        sb.append(this.session.getKeyStr());
        
        Log.d(TAG, "signature prev:"+BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN+" "+this.timestamp + " "+this.sessionId
            +" "+BizConfig.ND91LoginConfig.SITE_FLAT+" "+BizConfig.ND91LoginConfig.ENCRYPT_TYPE
            +" "+this.usernameEncryptHex+" "+this.passwordEncryptHex
            );
        return MD5.toMd5(sb.toString());
    }
    /**
     * Layout: short type, int timestamp, session id, short site, byte encryption type, short app
     * id, then each encrypted field as a short length followed by its hex text, and the signature
     * last. A length above 32767 would wrap negative in the short cast.
     */
    private DataBuilder createBuilder(String signature) {
        DataBuilder builder = new DataBuilder();
        builder.appendShort(BizConfig.ND91LoginConfig.DATA_TYPE_LOGIN)
            .appendInt(this.timestamp)
            .appendString(this.sessionId)
            .appendShort(BizConfig.ND91LoginConfig.SITE_FLAT)
            .appendByte(BizConfig.ND91LoginConfig.ENCRYPT_TYPE)
            .appendShort(this.loginInfo.getAppId())
            .appendShort((short) this.usernameEncryptHex.length())
            .appendString(this.usernameEncryptHex)
            .appendShort((short) this.passwordEncryptHex.length())
            .appendString(this.passwordEncryptHex);
        if(this.validateEncryptHex!=null){
            builder.appendShort((short) this.validateEncryptHex.length())
                .appendString(this.validateEncryptHex);
        }
        else{
            // The zero length keeps the field sequence fixed, so the signature still follows
            // directly.
            builder.appendShort((short) 0);
        }
        
        builder.appendString(signature);
        return builder;
    }
    /**
     * Reads short type, int timestamp, short result code, an 8-character session code, a
     * short-prefixed message and a short-prefixed image. Type, timestamp and session code are read
     * only to advance the stream.
     */
    private String parseResultData(ConnectionResult result) throws Exception {
        DataInputStream bais = new DataInputStream(new ByteArrayInputStream(result.data));
        
        ShortData dataType;
        IntData timestamp;
        ShortData resultCode;
        StringData sessionCode;
        ShortData messageLength;
        ShortData codeLenght;
        StringData messageData;
        String message;
        try {
            dataType = new ShortData();
            timestamp = new IntData();
            resultCode = new ShortData();
            sessionCode = new StringData(null,8);
            messageLength = new ShortData();
            codeLenght = new ShortData();
            dataType.readFromStream(bais);
            timestamp.readFromStream(bais);
            resultCode.readFromStream(bais);
            sessionCode.readFromStream(bais);                
            
            messageLength.readFromStream(bais);
            messageData = new StringData(null,messageLength.getData());
            messageData.readFromStream(bais);


            codeLenght.readFromStream(bais);
            // The image is handled before the result code is checked, so even a failing reply
            // refreshes session.validateImage for the next attempt; an image that does not decode
            // leaves the previous one in place.
            if(codeLenght.getData()>0){
                BytesData codeData = new BytesData(null,codeLenght.getData());
                codeData.readFromStream(bais);
                
                byte[] imageData = codeData.getData();
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
                if(bitmap!=null){
                    this.session.validateImage = Base64Helper.bitmaptoString(bitmap,100);
                }
            }
            
            // Throws for every code except 20050, so decryption below runs only on success; the
            // finally block still closes the stream.
            handleResultCode(resultCode.getData());

            byte[] key = this.session.key;
            // The message arrives as hex of DES-encrypted bytes under the session key and is
            // turned back into text as GBK.
            byte[] decrypted = DESCoder.decrypt(key, HexCoder.decodeHex(messageData.getData()), key);
            message = new String(decrypted,"GBK");
            Log.d(TAG, "result code:"+resultCode.getData());
            Log.d(TAG, "message:"+message);
        } finally {
            if(bais!=null){
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return message;
    }
    /**
     * 20050 is the only code that returns; each listed code and any unlisted one throw a
     * BizException starting with prefix, and unlisted codes have the number appended, e.g. 12345
     * gives prefix plus "错误码：12345".
     */
    private void handleResultCode(int errorCode) throws BizException {
        String prefix = "91平台登录失败";
        
        switch(errorCode){
            case 20050:
                return;
                
            case 11010:
                throw new BizException(prefix+"，接口超过允许调用的最大次数。");
                
            case 11007:
                throw new BizException(prefix+"，数据验证失败，请确认客户端来源合法性");
                
            case 11009:
                throw new BizException(prefix+"，手机时间与服务端时间偏差过大，请修正");
                
            case 20001:
                throw new BizException(prefix+"，用户不存在。");
                
            case 20006:
                throw new BizException(prefix+", 数据包无法解密");
                
            case 20042:
                throw new BizException(prefix+"，密码不正确");
                
            case 20049:
                throw new BizException(prefix+"，您已被限制登录");
                
            case 20054:
                throw new BizException(prefix+"，验证码不正确");
                
            case 20092:
                throw new BizException(prefix+"，邮箱帐号未激活");
                
            default:
                throw new BizException(prefix+"，错误码："+errorCode);
        }
    }
}

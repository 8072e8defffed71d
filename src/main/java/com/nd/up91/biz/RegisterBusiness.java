/*
 * Sends registration and verify-image requests to the UP91 service and turns the JSON replies into
 * entities. Each method builds a ReqWrapper with a command path, the access token as a temp value
 * and the user's fields as params. It posts the wrapper to a URL built from the same command and
 * token, then parses the body. The register methods parse into BaseEntity, let
 * handleResponseEntity turn known error codes into BizException, and then decode the data field
 * with Gson. The verify-image call unwraps the body through ConnectUtils.handleBaseEntity instead.
 */
package com.nd.up91.biz;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.biz.common.ConnectUtils;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.BaseEntity;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

public class RegisterBusiness {
    private static final String TAG = RegisterBusiness.class.getSimpleName();

    public static VerifyImgEntity getVerifyImgEntity(Context context,String accessToken,String sessionId) throws ConnectionException, BizException {
        ReqWrapper req = new ReqWrapper();
        req.setCommand("/v1/user/verifycode");
        req.addTemp("access_token", accessToken);
        // When sessionId is null, the request carries no SessionId param at all.
        if (sessionId!=null)
        req.addParam("SessionId",sessionId);
        // The same command string goes both into the wrapper and into the request URL.
        ConnectionResult result = NetworkUtils.sendRequest(context, BizConfig.UP91Config.genRequestUrlWithCommandAndAccessToken("/v1/user/verifycode", accessToken), req);
        String data = ConnectUtils.handleBaseEntity(result.body);
        // VerifyImgEntity is built from the unwrapped data string, not from the raw body.
        return VerifyImgEntity.valueOf(data);

    }

    public static UserEntity register(Context context,String accessToken,UserExactInfo user) throws BizException, ConnectionException {
        ReqWrapper req = new ReqWrapper();
        req.setCommand("/v1/user/register");
        req.addTemp("access_token", accessToken);

        req.addParam("UserName",user.getUserName());
        req.addParam("Password", user.getPassWord());

        req.addParam("NickName",user.getNickName());
        req.addParam("SessionId",user.getSessionId());
        req.addParam("VerifyCode", user.getVerifyCode());
        req.addParam("PlatCode",user.getPlatCode());

        ConnectionResult result = NetworkUtils.sendRequest(context, BizConfig.UP91Config.genRequestUrlWithCommandAndAccessToken("/v1/user/register", accessToken), req);
        // The raw response body is logged at debug level before it is parsed.
        Log.d(TAG, result.body);
        BaseEntity baseEntity = BaseEntity.valueOf(result.body);

        // The error codes must be checked before decoding. Otherwise an error reply would be
        // parsed as a user and returned.
        handleResponseEntity(baseEntity);
        // UserEntity supplies its own TypeToken, so Gson decodes the data field into that type.
        return new Gson().fromJson(baseEntity.getData(),UserEntity.getTypeToken().getType());
    }

    public static AccessToken registerAndLog(Context context, String accessToken, UserExactInfo user) throws BizException, ConnectionException {
        ReqWrapper req = new ReqWrapper();
        req.setCommand("/v1/user/registerandtoken");
        req.addTemp("access_token",accessToken);

        req.addParam("UserName",user.getUserName());
        req.addParam("Password",user.getPassWord());

        req.addParam("NickName",user.getNickName());
        req.addParam("SessionId",user.getSessionId());
        req.addParam("VerifyCode",user.getVerifyCode());
        req.addParam("PlatCode",user.getPlatCode());
        // Unlike register, this call also sends the device's local IP, and it decodes the data
        // into an AccessToken instead of a user.
        req.addParam("IpAddress", ConnectUtils.getLocalIPAddress());

        ConnectionResult result = NetworkUtils.sendRequest(context, BizConfig.UP91Config.genRequestUrlWithCommandAndAccessToken("/v1/user/registerandtoken", accessToken), req);

        BaseEntity baseEntity = BaseEntity.valueOf(result.body);
        handleResponseEntity(baseEntity);
        return new Gson().fromJson(baseEntity.getData(), new TypeToken<AccessToken>(){}.getType());
    }

    public static AccessToken thirdOauthRegisterBindAndLogin(Context context, String accessToken, UserExactInfo user) throws BizException, ConnectionException {
        ReqWrapper req = new ReqWrapper();
        req.setCommand("/v1/user/mappingregisterandtoken");
        req.addTemp("access_token", accessToken);

        req.addParam("UserName", user.getUserName());
        req.addParam("Password", user.getPassWord());

        req.addParam("NickName", user.getNickName());
        req.addParam("SessionId", user.getSessionId());
        req.addParam("VerifyCode", user.getVerifyCode());
        req.addParam("PlatCode",user.getPlatCode());
        // The user's key and mapping values are sent alongside the normal registration fields for
        // the third-party account binding.
        req.addParam("key",user.getUserKey());
        req.addParam("mapping", user.getUserMapping());
        req.addParam("IpAddress", ConnectUtils.getLocalIPAddress());


        ConnectionResult result = NetworkUtils.sendRequest(context, BizConfig.UP91Config.genRequestUrlWithCommandAndAccessToken("/v1/user/mappingregisterandtoken", accessToken), req);

        BaseEntity baseEntity = BaseEntity.valueOf(result.body);
        handleResponseEntity(baseEntity);
        return new Gson().fromJson(baseEntity.getData(), new TypeToken<AccessToken>(){}.getType());
    }

    /**
     * Only the codes listed below throw. Any other code falls through with no exception, and the
     * caller goes on to decode the data. For example, code 400023 throws BizException(400023,
     * "Verification code wrong"), while an unlisted code such as 200 returns normally.
     */
    private static void handleResponseEntity(BaseEntity baseEntity) throws BizException {
        int code = baseEntity.getCode();
        switch(code) {
            case 400001:
                throw new BizException(code, "请输入账号");
            case 400002:
                throw new BizException(code, "请输人密码");
            case 400003:
                throw new BizException(code, "请输人昵称");
            case 400011:
                throw new BizException(code, "用户名格式错误");
            case 400012:
                throw new BizException(code, "用户名长度错误");
            case 400013:
                throw new BizException(code, "邮箱输入的格式错误");
            case 400014:
                throw new BizException(code, "手机号码的格式错误");
            case 400015:
                throw new BizException(code, "密码为数字和字母构成，不可包含符号");
            case 400016:
                throw new BizException(code, "密码应为7~12位半角字符，可含字母、数字,区分大小写");
            case 400017:
                throw new BizException(code, "昵称应为3到20个字符");
            case 400021:
                throw new BizException(code, "重复的用户名");
            case 400022:
                throw new BizException(code, "重复的昵称");
            case 400023:
                throw new BizException(code, "验证码错误");
            case 400024:
                throw new BizException(code, "用户未绑定");
            case 500500:
                // For code 500500 the server's own message is used when present. When the message
                // is null, the fallback text "System interface error" is used.
                throw new BizException(code, baseEntity.getMessage() != null ? baseEntity.getMessage() : "系统接口异常");
            default:
                break;
        }
    }
}

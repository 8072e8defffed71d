/*
 * Fetches one user's id, nickname and user name from the UP91 server for a given user id and
 * access token. execute builds the request, sends it to the configured server URL plus the command
 * path, passes the body through ConnectUtils.handleBaseEntity and parses the returned string as a
 * JSON object. The result is kept in the user field, which stays unset if any step throws.
 */
package com.nd.up91.biz.login;

import android.content.Context;
import android.util.Log;

import com.foxykeep.datadroid.base.ConnectionResult;
import com.nd.up91.biz.WorkUnit;
import com.nd.up91.biz.common.ConnectUtils;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.config.Protocol;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.core.rest.NetworkUtils;
import com.nd.up91.core.rest.ReqWrapper;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class NiceGetUser extends WorkUnit implements Protocol {

    private static final String TAG = NiceGetUser.class.getSimpleName();

    /**
     * Sent as the "userid" request parameter.
     */
    private Long userId;
    UserExactInfo user;
    private Context mContext;
    /**
     * Sent as the "access_token" request parameter.
     */
    private String userAccessToken;

    public NiceGetUser(Context context, Long userId, String userAccessToken) {
        this.userId = userId;
        this.mContext = context;
        this.userAccessToken = userAccessToken;
    }

    public UserExactInfo getUser() {
        return user;
    }

    public void setUser(UserExactInfo user) {
        this.user = user;
    }

    @Override
    public void execute() throws Exception {
        // The command path is appended to the base server URL, so the request goes to that base
        // URL plus "/v1/user/get".
        ReqWrapper reqWrapper = buildRequest();
        Log.d(TAG, BizConfig.getUP91ServerUrl() + reqWrapper.getCommand());
        ConnectionResult result = NetworkUtils.sendRequest(mContext, BizConfig.getUP91ServerUrl()
                + reqWrapper.getCommand(), reqWrapper);
        Log.d(TAG, result.body);
        String data = ConnectUtils.handleBaseEntity(result.body);
        JSONObject jObj = new JSONObject(data);
        // getLong and getString throw JSONException when a field is missing, so a partial response
        // leaves user untouched.
        Long userId = jObj.getLong("UserId");
        String userNickName = jObj.getString("NickName");
        String userName = jObj.getString("UserName");

        // A new object replaces any user set earlier through setUser.
        user = new UserExactInfo();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setNickName(userNickName);
    }

    private ReqWrapper buildRequest() throws UnsupportedEncodingException {
        ReqWrapper reqWrapper = new ReqWrapper();
        reqWrapper.setCommand("/v1/user/get");
        reqWrapper.addParam("userid", userId);
        reqWrapper.addParam("access_token", userAccessToken);
        return reqWrapper;
    }
}

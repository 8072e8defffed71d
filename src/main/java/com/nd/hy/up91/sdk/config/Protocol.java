/*
 * Retrofit declarations for the passport service, called through the proxies of HyAuthClient and
 * HyAuthorizationClient. Each method returns the parsed body directly, so a call blocks its thread
 * and cannot run on Android's main thread. Names in @Field and @Query go over the wire exactly as
 * written, mixed case such as UserName included, so renaming them changes the request. Four
 * methods post to /v1/oauth/token and differ only in the form fields they send.
 */
package com.nd.hy.up91.sdk.config;

import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.BaseEntry;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * UP91 通行证接口（表单提交，返回 {Code, Message, Data}）
 */
public interface Protocol {

    /**
     * Posts the key, the mapping number, the passport user name and an access token as form
     * fields, answering with a token.
     */
    @FormUrlEncoded
    @POST("/v1/user/mapping/create")
    BaseEntry<AccessToken> thirdAuthAndBind(@Field("key") String key, @Field("mapping") int mapping,
                                            @Field("passport91UserName") String userName,
                                            @Field("access_token") String accessToken);

    /**
     * Token request carrying a third-party access token; client_id is a short here, so it only
     * holds values from -32768 to 32767.
     */
    @FormUrlEncoded
    @POST("/v1/oauth/token")
    BaseEntry<AccessToken> thirdLogin(@Field("account_type") String accountType, @Field("grant_type") String grantType,
                                      @Field("client_id") short clientId, @Field("client_secret") String clientSecret,
                                      @Field("accesstoken") String thirdAccessToken, @Field("mappingtype") int mappingType,
                                      @Field("platcode") String platCode, @Field("IpAddress") String ipAddress);

    /**
     * Login on the same token path; Retrofit leaves out any form field whose argument is null, so
     * unused cookie fields can be passed as null.
     */
    @FormUrlEncoded
    @POST("/v1/oauth/token")
    BaseEntry<AccessToken> login(@Field("grant_type") String grantType, @Field("account_type") String accountType,
                                 @Field("passport91id") String passport91Id, @Field("username") String userName,
                                 @Field("password") String password,
                                 @Field("cookieordernumbermaster") String cookieOrderNumberMaster,
                                 @Field("cookieordernumberslave") String cookieOrderNumberSlave,
                                 @Field("cookiecheckcode") String cookieCheckCode,
                                 @Field("cookiesiteflag") String cookieSiteFlag, @Field("platcode") String platCode);

    /**
     * Refresh on the token path; here client_id is an int, unlike the short in thirdLogin.
     */
    @FormUrlEncoded
    @POST("/v1/oauth/token")
    BaseEntry<AccessToken> refreshUserToken(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken,
                                            @Field("client_id") int clientId, @Field("client_secret") String clientSecret);

    /**
     * GET with the user id and the token sent as query parameters.
     */
    @GET("/v1/user/get")
    BaseEntry<UserEntity> getUser(@Query("userid") long userId, @Query("access_token") String accessToken);

    /**
     * Sends only grant_type in the form; unlike refreshUserToken, no client id or secret goes in
     * the body.
     */
    @FormUrlEncoded
    @POST("/v1/oauth/token")
    BaseEntry<AccessToken> clientAuth(@Field("grant_type") String grantType);

    /**
     * GET overload that sends only the client token; the POST overload below also sends a
     * SessionId in the form.
     */
    @GET("/v1/user/verifycode")
    BaseEntry<VerifyImgEntity> getVerifyImageEntity(@Query("access_token") String clientToken);

    @FormUrlEncoded
    @POST("/v1/user/verifycode")
    BaseEntry<VerifyImgEntity> getVerifyImageEntity(@Query("access_token") String clientToken,
                                                    @Field("SessionId") String sessionId);

    /**
     * The client token goes in the query string while the user fields go in the form body.
     */
    @FormUrlEncoded
    @POST("/v1/user/register")
    BaseEntry<UserEntity> register(@Query("access_token") String clientToken, @Field("UserName") String userName,
                                   @Field("Password") String password, @Field("NickName") String nickName,
                                   @Field("SessionId") String sessionId, @Field("VerifyCode") String verifyCode,
                                   @Field("PlatCode") long platCode);

    /**
     * Same inputs as register plus IpAddress, answering with a token rather than a user.
     */
    @FormUrlEncoded
    @POST("/v1/user/registerandtoken")
    BaseEntry<AccessToken> registerAndLogin(@Query("access_token") String clientToken, @Field("UserName") String userName,
                                            @Field("Password") String password, @Field("NickName") String nickName,
                                            @Field("SessionId") String sessionId, @Field("VerifyCode") String verifyCode,
                                            @Field("PlatCode") long platCode, @Field("IpAddress") String ipAddress);

    /**
     * Unlike register, access_token here is a form field, not a query parameter, and the key and
     * mapping fields are sent with the registration fields.
     */
    @FormUrlEncoded
    @POST("/v1/user/mappingregisterandtoken")
    BaseEntry<AccessToken> thirdAuthRegisterBindAndLogin(@Field("access_token") String clientToken,
                                                         @Field("UserName") String userName,
                                                         @Field("Password") String password,
                                                         @Field("NickName") String nickName,
                                                         @Field("SessionId") String sessionId,
                                                         @Field("VerifyCode") String verifyCode,
                                                         @Field("PlatCode") long platCode, @Field("key") String key,
                                                         @Field("mapping") int mapping,
                                                         @Field("IpAddress") String ipAddress);
}

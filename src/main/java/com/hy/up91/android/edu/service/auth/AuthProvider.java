/*
 * Talks to the account service over HTTP: each public call POSTs a form to one path and reads a
 * JSON envelope whose Code 0 means success. Calls that return a server message give null on
 * success and the Message otherwise, while calls that return data throw CustomRequestException
 * with the Message on failure. Login, mobile registration and SMS login all end in signIn, which
 * stores the user id and access token and copies them into AssistModule's user state; some later
 * calls send that token. getCaptcha stores the session id that the registration step is expected
 * to send back.
 */
package com.hy.up91.android.edu.service.auth;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.foxykeep.datadroid.exception.CustomRequestException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号服务：账号与手机号检查、图片验证码、登录、手机注册、短信验证码与短信登录、登录方式、可选的课程，
 * 并记住当前登录的用户、令牌和注册验证码的会话；登录的用户也交给 AssistModule 的用户状态。
 * 应答为 {Code, Message, Data}，Code 0 为成功。
 */
public enum AuthProvider {
    /**
     * The single enum constant holds the signed-in state for the whole process.
     */
    INSTANCE;

    /** 账号服务根地址 */
    public static String API_URL = "http://127.0.0.1:8091";

    /**
     * One shared client, so its connection pool is reused across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Volatile, so a value written by one thread is seen by threads that read it later; id and
     * token stay 0 and null until signIn.
     */
    private volatile long userId;
    private volatile String userAccessToken;
    private volatile String registerUserSessionId;
    private volatile int loginSolutionType;

    public long getUserId() {
        return userId;
    }

    public String getUserAccessToken() {
        return userAccessToken;
    }

    /** 最近一次取图片验证码的会话 */
    public String getRegisterUserSessionId() {
        return registerUserSessionId;
    }

    public void setLoginSolutionType(int loginSolutionType) {
        this.loginSolutionType = loginSolutionType;
    }

    /** @return 账号已被使用时服务端的提示，未被使用为 null */
    public String checkAccount(String userName) throws IOException {
        // A non-2xx HTTP status throws IOException here rather than returning a message.
        return reason(call("/v1/edu/account/check", "user_name", userName));
    }

    /** @return base64 的验证码图片；其会话记为注册会话 */
    public String getCaptcha() throws IOException, CustomRequestException {
        // The session id is saved before the image is returned; each later getCaptcha replaces it.
        JsonObject data = data(call("/v1/edu/captcha")).getAsJsonObject();
        registerUserSessionId = data.get("SessionId").getAsString();
        return data.get("Image").getAsString();
    }

    /** 登录成功后记住用户和令牌 @return 用户令牌 */
    public String login(String userName, String password, String verifyCode) throws IOException, CustomRequestException {
        // A null verifyCode is left out of the form by call rather than sent empty.
        return signIn(data(call("/v1/edu/login", "user_name", userName, "password", password,
                "verify_code", verifyCode)).getAsJsonObject());
    }

    /** 以注册短信验证码建立手机账号并登录 @return 用户令牌 */
    public String registerMobile(String mobileToken, String smsCode, String password) throws IOException, CustomRequestException {
        return signIn(data(call("/v1/edu/register/mobile", "mobile_token", mobileToken, "sms_code", smsCode,
                "password", password)).getAsJsonObject());
    }

    /** 以登录短信验证码登录手机号的账号（手机号未注册时为当前登录的账号） @return 用户令牌 */
    public String smsLogin(String mobile, String smsCode) throws IOException, CustomRequestException {
        // Sends the current token when one is held, and leaves it out otherwise.
        return signIn(data(call("/v1/edu/sms/login", "mobile", mobile, "sms_code", smsCode,
                "access_token", userAccessToken)).getAsJsonObject());
    }

    /** @return 可选的课程 */
    public List<Course> getCourses() throws IOException, CustomRequestException {
        // Gson maps the Data array onto Course[]; Arrays.asList wraps it in a fixed-size list, so
        // add and remove throw.
        return Arrays.asList(new Gson().fromJson(data(call("/v1/edu/course/list")), Course[].class));
    }

    /** @return 手机号不能使用时服务端的提示，可用为 null */
    public String checkMobile(String mobile) throws IOException {
        return reason(call("/v1/edu/mobile/check", "mobile", mobile, "access_token", userAccessToken));
    }

    /** @return 发送失败时服务端的提示，已发送为 null */
    public String sendSms(String mobile, SmsType type) throws IOException {
        return reason(call("/v1/edu/sms/send", "mobile", mobile, "type", type.name()));
    }

    /** 校验图片验证码并登记手机号 @return 手机注册令牌 */
    public String register(String mobile, String sessionId, String verifyCode) throws IOException, CustomRequestException {
        // The returned MobileToken is what sendRegisterSms and registerMobile take.
        return data(call("/v1/edu/register", "mobile", mobile, "session_id", sessionId,
                "verify_code", verifyCode)).getAsJsonObject().get("MobileToken").getAsString();
    }

    /** 向注册令牌的手机号发注册短信 @return 发送失败时服务端的提示，已发送为 null */
    public String sendRegisterSms(String mobileToken) throws IOException {
        return reason(call("/v1/edu/sms/verifycode", "mobile_token", mobileToken));
    }

    public boolean setLoginSolution(LoginSolutionType type) throws IOException, CustomRequestException {
        // Success is read from Data as a boolean, after a nonzero Code has already thrown.
        return data(call("/v1/edu/loginsolution", "type", type.name(), "access_token", userAccessToken)).getAsBoolean();
    }

    /** Keeps the signed-in user and token, and fills the modules' user state with them and the user's course. */
    private String signIn(JsonObject data) {
        // Data uses lower-case keys, unlike the envelope's Code, Message and Data.
        userId = data.get("user_id").getAsLong();
        userAccessToken = data.get("access_token").getAsString();
        // Requires AssistModule's user state to be a UserStateImpl; the cast throws otherwise.
        UserStateImpl state = (UserStateImpl) AssistModule.INSTANCE.getUserState();
        state.setUserId(userId);
        state.setToken(userAccessToken);
        state.setUserName(data.get("user_name").getAsString());
        Course course = UserStudyRecord.getCurrentCourse();
        // Course id 0 stands for no current course.
        state.setCurrCourseId(course == null ? 0 : course.getCourseId());
        state.setLogin(true);
        return userAccessToken;
    }

    /** POSTs the non-null pairs as a form and returns the reply envelope. */
    private static JsonObject call(String path, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // pairs alternate name and value, so their count must be even; a pair whose value is null
        // is skipped, so (a, x, b, null) sends only a=x.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                form.add(pairs[i], pairs[i + 1]);
            }
        }
        // HttpUrl.get throws IllegalArgumentException when API_URL plus path is not a valid http
        // or https URL.
        Request request = new Request.Builder().url(HttpUrl.get(API_URL + path)).post(form.build()).build();
        // try-with-resources closes the Response, returning its connection to the pool even when
        // the status check throws.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx status becomes an IOException with the code, so HTTP failures never
                // reach reason or data.
                throw new IOException("服务器异常(" + response.code() + ")");
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String reason(JsonObject entry) {
        // Code 0 gives null; any other Code gives the Message text.
        return entry.get("Code").getAsInt() == 0 ? null : entry.get("Message").getAsString();
    }

    private static JsonElement data(JsonObject entry) throws CustomRequestException {
        String reason = reason(entry);
        if (reason != null) {
            throw new CustomRequestException(reason);
        }
        // Reached only when Code is 0, since any other Code has already become a
        // CustomRequestException carrying the Message.
        return entry.get("Data");
    }
}

/*
 * Keeps the process-wide current user in a static field and falls back to a newly made guest with
 * id 0 when none is set. Login details are stored in the private "user_info" preferences file
 * through the nested UserInfo helpers. Passwords are AES-encrypted with a fixed key before storage
 * and decrypted on load, while third-party logins store a user key, an access token and a source
 * code instead. preparePreAccountType reads the stored logout, auto-login and third-party flags to
 * pick the login path at start-up. Gson maps the UserName, NickName and UserId JSON fields onto an
 * instance.
 */
package com.nd.up91.data.deprecate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.AES;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.SPrefHelper;
import com.nd.up91.data.model.Course;

@Deprecated
public class User {

    @SerializedName("UserName")
    private String userName;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("UserId")
    private long id;

    private Course course;

    private String password;

    /**
     * Shared current user; null until setUser or generateGuestUser runs, or after clearCurrUser.
     */
    private static User sCurrUser;
    private static final String PREF_USER_INFO = "user_info";

    public static final int GUEST_ID = 0;

    /**
     * Used both to encrypt in write and to decrypt in loadUserInfo; changing it makes passwords
     * already stored undecryptable.
     */
    private static final String CRYPT_KEY = "ND91UP_GWY";
    private static final String SP_KEY_USERNAME = "username";
    private static final String SP_KEY_PASSWORD = "password";
    private static final String SP_KEY_AUTOLOGIN = "auto";
    private static final String SP_KEY_USER_KEY = "userKey";
    private static final String SP_KEY_ACCESSTOKEN = "accessToken";
    private static final String SP_KEY_SOURCE = "source";
    private static final String SP_KEY_LOGOUT = "logout";
    private static final String SP_KEY_IS_THIRD_LOGIN = "isThirdLogin";

    /**
     * Never returns null: with no current user it creates a guest and installs it, so even a read
     * call sets sCurrUser.
     */
    public static User getUser() {
        if (sCurrUser != null) {
            return sCurrUser;
        } else {
            return generateGuestUser();
        }
    }

    public static void setUser(User user) {
        sCurrUser = user;
    }

    public static void clearCurrUser() {
        sCurrUser = null;
    }

    //游客也用一个无名化用户id代表
    public static User generateGuestUser() {
        // Each call builds a new instance with only the id set; the name fields stay null.
        User user = new User();
        user.id = GUEST_ID;
        setUser(user);
        return user;
    }

    public static boolean isGuest() {

        // Goes through getUser, so with no current user this installs a guest as a side effect;
        // any user whose id is 0 also counts as a guest.
        return GUEST_ID == getUser().id;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public long getUserId() {
        return id;
    }

    public void setUserId(long id) {
        this.id = id;
    }

    //请使用getNickName()替换
    @Deprecated
    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public static UserInfo read(Context context) {
        return UserInfo.loadFromLocal(context);
    }

    public void save(Context context) {
        // Always stores with auto-login on and with encryption on.
        UserInfo.write(context, userName, password, true, true);
    }

    public static void clearUserInfo(Context context) {
        // Writes an empty username and password with auto-login off. The empty password is
        // non-null, so it is encrypted and stored, but the empty username alone makes loadUserInfo
        // return null afterwards.
        UserInfo.write(context,"","",false, true);
    }


    /**
     * The order of checks decides the result. The logout flag wins first. Third-party auto-login
     * is checked before local credentials, so it is chosen even if a username and password pair is
     * also stored. Stored credentials with auto-login give ND_UP, and anything else falls to
     * GUEST. read is called before the checks even when its result goes unused.
     */
    public static LoginAccountType preparePreAccountType() {
        Application application = App.getApplication();
        UserInfo resultUser = read(application);
        //已登出
        if (UserInfo.isLogout(application)) {
            Ln.d("GUEST");
            return LoginAccountType.GUEST;
        } else if (UserInfo.isAutoLogin(application) && UserInfo.isThirdLogin(application)) {
            //第三方账号自动登录
            Ln.d("THIRD_PARTY_LOGIN");
            return LoginAccountType.THIRD_PARTY_LOGIN;
        } else if (resultUser != null && UserInfo.isAutoLogin(application)) {
            //读取出本地用户信息
            Ln.d("ND_UP");
            return LoginAccountType.ND_UP;
        }else{
            Ln.d("GUEST");
            return LoginAccountType.GUEST;
        }
    }


    /**
     * login info kept in the local SharedPreferences
     */
    public static class UserInfo {

        /**
         * Held in memory only and never persisted, so it starts as false in each new process.
         */
        public static boolean isOapLogin = false;
        public static boolean getIsOapLogin() {
            return isOapLogin;
        }
        public static void setIsOapLogin(boolean b) {
            isOapLogin = b;
        }

        public String username;
        public String password;
        public boolean isAutoLogin = true;
        public String userKey;
        public String accessToken;
        public int source;
        public String nickName;
        public boolean isThirdLogin;
        /**
         * A missing key counts as true here, while loadUserInfo reads the same key with false as
         * its default.
         */
        public static boolean isAutoLogin(Context context) {
            return context.getSharedPreferences(User.PREF_USER_INFO, Context.MODE_PRIVATE).getBoolean(SP_KEY_AUTOLOGIN, true);
        }

        public static void setAutoLogin(Context context, boolean autoLogin) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            sp.put(SP_KEY_AUTOLOGIN, autoLogin);
        }

        /**
         * If encryption throws, the method returns before the username and auto-login flag are
         * written, so they keep their old values. A null password skips the password key but still
         * writes the username and the flag.
         */
        public static void write(Context context, String username, String password, boolean isAutoLogin, boolean needEncrypt) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            if (password != null) {
                try {

                    if (needEncrypt)
                        password = AES.encrypt(CRYPT_KEY, password);
                    sp.put(SP_KEY_PASSWORD, password);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            sp.put(SP_KEY_USERNAME, username);
            sp.put(SP_KEY_AUTOLOGIN, isAutoLogin);
        }

        /**
         * The int source argument selects this overload: write(ctx, "a", "b", 1, true) lands here,
         * while write(ctx, "a", "b", true, true) is the credentials version. Each put commits on
         * its own, so the four values are not written as one unit.
         */
        public static void write(Context context, String userKey, String accessToken, int source, boolean isThirdLogin) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            sp.put(SP_KEY_USER_KEY, userKey);
            sp.put(SP_KEY_ACCESSTOKEN, accessToken);
            sp.put(SP_KEY_SOURCE, source);
            sp.put(SP_KEY_IS_THIRD_LOGIN, isThirdLogin);
        }

        public static String getLastLoginUserName(Context context) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            return sp.getString(SP_KEY_USERNAME);
        }



        /**
         * Read back by isLogout, which preparePreAccountType checks before anything else.
         */
        public static void changeLogout(Context context, boolean isLogout) {
              SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
              sp.put(SP_KEY_LOGOUT, isLogout);
        }

        public static boolean isLogout(Context context){
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            return sp.getBoolean(SP_KEY_LOGOUT);
        }


        /**
         * Returns null when the stored username or password is empty or when decryption throws;
         * otherwise the password in the result is plaintext.
         */
        public static UserInfo loadUserInfo(Context context) {
            SharedPreferences sp = context.getSharedPreferences(User.PREF_USER_INFO, Context.MODE_PRIVATE);

            String username = sp.getString(SP_KEY_USERNAME, "");
            String password = sp.getString(SP_KEY_PASSWORD, "");
            boolean isAutoLogin = sp.getBoolean(SP_KEY_AUTOLOGIN, false);

            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                return null;
            }

            String decrypted = null;
            try {
                decrypted = AES.decrypt(CRYPT_KEY, password);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            UserInfo info = null;
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                info = new UserInfo();
                info.username = username;
                info.password = decrypted;
                info.isAutoLogin = isAutoLogin;
            }
            return info;
        }

        /**
         * Backs User.read, so preparePreAccountType sees null whenever stored credentials are
         * missing or fail to decrypt.
         */
        public static UserInfo loadFromLocal(Context context) {
            UserInfo info = loadUserInfo(context);
            System.out.println("");
            if (info == null && isAutoLogin(context) && isThirdLogin(context)) {
                //第三方登录
                info = null;
            }
            return info;
        }

        public static UserInfo loadFromHistory(Context context) {
            // Reads a separate file named "userInfo" that uses the keys account, password and
            // remember. Auto-login is set only when remember is exactly the string "true".
            SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);


            String username = sp.getString("account", "");
            String password = sp.getString("password", "");
            String remember = sp.getString("remember", "");
            boolean isAutoLogin = "true".equals(remember);


            UserInfo info = null;

            // When both values are present, the pair is copied into user_info with encryption,
            // while the returned object keeps the password as read from the old file.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                info = new UserInfo();
                info.username = username;
                info.password = password;
                info.isAutoLogin = isAutoLogin;

                //加密保存到新的配置中
                write(context, username, password, isAutoLogin, true);
            }

            return info;
        }


        public static void setIsThirdLogin(Context context, boolean isThirdLogin) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            sp.put(SP_KEY_IS_THIRD_LOGIN, isThirdLogin);
        }

        public static boolean isThirdLogin(Context context) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            return sp.getBoolean(SP_KEY_IS_THIRD_LOGIN);
        }

        /**
         * Never returns null; missing keys give source 0 and a null key and token.
         */
        public static UserInfo loadThidOauthInfos(Context context) {
            SPrefHelper sp = new SPrefHelper(context, PREF_USER_INFO);
            int source = sp.getInt(SP_KEY_SOURCE);
            String userKey = sp.getString(SP_KEY_USER_KEY);
            String accessToken = sp.getString(SP_KEY_ACCESSTOKEN);
            UserInfo userInfo = new UserInfo();
            userInfo.source = source;
            userInfo.userKey = userKey;
            userInfo.accessToken = accessToken;
            return userInfo;
        }


        public enum AccessTokenStates{
            UNBINDED(40003,"账号未绑定"),
            INVALID(40004, "第三方accessToken过期或者无效");

            public int code;
            public String msg;

            AccessTokenStates(){

            }

            AccessTokenStates(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            /**
             * Linear scan comparing each constant's current code: 40003 gives UNBINDED, and a code
             * that matches no constant, such as 12345, gives INVALID.
             */
            public static AccessTokenStates getLoginStates(int code) {
                for(AccessTokenStates states : AccessTokenStates.values()){
                    if(states.code == code){
                        return states;
                    }
                }
                //未找到时按无效处理
                return INVALID;
            }

            public int getCode() {
                return code;
            }

            /**
             * Changes the shared enum constant for the whole process, which also changes what
             * getLoginStates matches.
             */
            public void setCode(int code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

        }
    }
}

// UP91 passport REST of the backend stand-in: /v1/oauth/token (client_credentials, password,
// refresh_token, third_token) and /v1/user/* (get, verifycode, register, registerandtoken,
// mappingregisterandtoken, mapping/create). Users are registered and checked here, captchas drawn
// from text the server keeps, and tokens issued, expired and refreshed.
package server;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

final class Passport {
    private Passport() {
    }

    static final String SALT = "，。fdjf,jkgfkl";
    static final String CAPTCHA_LETTERS = "ABCDEFGHJKMNPQRSTUVWXY3456789";

    static void register(Backend b) {
        b.route("/v1/oauth/token", Passport::token);
        b.route("/v1/user/get", call -> {
            long user = call.user();
            long asked = Long.parseLong(call.param("userid") == null ? String.valueOf(user) : call.param("userid"));
            Store.User u = call.store().users.get(asked);
            if (u == null) {
                throw new Backend.ApiError(400024, "用户不存在");
            }
            return Json.o("UserId", u.id, "UserName", u.name, "NickName", u.nick, "RegTime", Json.date(u.regTime),
                    "RegPlatCode", u.regPlatCode, "UpgradeStatus", 0, "Email", u.email);
        });
        b.route("/v1/user/verifycode", call -> {
            clientOrUser(call);
            Store s = call.store();
            String sessionId = call.param("SessionId");
            if (sessionId == null || sessionId.isEmpty()) {
                sessionId = s.newId();
            }
            String text = s.randomText(4, CAPTCHA_LETTERS);
            s.captchas.put(sessionId, text);
            return Json.o("SessionId", sessionId, "Data", Base64.getEncoder().encodeToString(Images.captcha(text)));
        });
        b.route("/v1/user/register", call -> {
            clientOrUser(call);
            Store.User u = newUser(call);
            return Json.o("UserId", u.id, "UserName", u.name, "NickName", u.nick, "RegTime", Json.date(u.regTime),
                    "RegPlatCode", u.regPlatCode, "UpgradeStatus", 0, "Email", u.email);
        });
        b.route("/v1/user/registerandtoken", call -> {
            clientOrUser(call);
            Store.User u = newUser(call);
            return token(call.store(), call.store().issueToken(u.id, call.store().appId));
        });
        b.route("/v1/user/mappingregisterandtoken", call -> {
            clientOrUser(call);
            String openId = openIdOf(call.store(), call.param("key"));
            if (openId == null) {
                throw new Backend.ApiError(400024, "第三方帐号无效");
            }
            Store.User u = newUser(call);
            call.store().bindings.put(openId, u.id);
            return token(call.store(), call.store().issueToken(u.id, call.store().appId));
        });
        b.route("/v1/user/mapping/create", call -> {
            long user = call.user();
            Store s = call.store();
            Store.User u = s.userByName(String.valueOf(call.param("passport91UserName")));
            String openId = openIdOf(s, call.param("key"));
            if (u == null || openId == null) {
                throw new Backend.ApiError(400024, "用户未绑定");
            }
            if (user != 0 && user != u.id) {
                throw new Backend.ApiError(401000, "令牌与帐号不符");
            }
            String password = call.param("password");
            if (password != null && !password.equalsIgnoreCase(md5Salted(u.password)) && !password.equals(u.password)) {
                throw new Backend.ApiError(500500, "用户名或密码错误");
            }
            s.bindings.put(openId, u.id);
            return Json.o("Result", true);
        });
    }

    /** The app's client token or a user token must come with the call. */
    static void clientOrUser(Backend.Call call) throws Backend.ApiError {
        String t = call.param("access_token");
        if (t == null || t.isEmpty()) {
            throw new Backend.ApiError(401000, "缺少access_token");
        }
        call.user();
    }

    /** A third-party key: a known third token gives its open id; an open id stands for itself. */
    static String openIdOf(Store s, String key) {
        if (key == null) {
            return null;
        }
        String[] third = s.thirdTokens.get(key);
        if (third != null) {
            return third[0];
        }
        for (String[] t : s.thirdTokens.values()) {
            if (t[0].equals(key)) {
                return key;
            }
        }
        return null;
    }

    static Store.User newUser(Backend.Call call) throws Backend.ApiError {
        Store s = call.store();
        String name = trimmed(call.param("UserName"));
        String password = call.param("Password");
        String nick = trimmed(call.param("NickName"));
        if (name.isEmpty()) {
            throw new Backend.ApiError(400001, "请输入账号");
        }
        if (password == null || password.isEmpty()) {
            throw new Backend.ApiError(400002, "请输人密码");
        }
        if (nick.isEmpty()) {
            throw new Backend.ApiError(400003, "请输人昵称");
        }
        String sessionId = String.valueOf(call.param("SessionId"));
        String kept = s.captchas.get(sessionId);
        String given = call.param("VerifyCode");
        if (kept == null || given == null || !kept.equalsIgnoreCase(given.trim())) {
            throw new Backend.ApiError(400023, "验证码错误");
        }
        if (s.userByName(name) != null) {
            throw new Backend.ApiError(400021, "重复的用户名");
        }
        for (Store.User other : s.users.values()) {
            if (other.nick.equals(nick)) {
                throw new Backend.ApiError(400022, "重复的昵称");
            }
        }
        s.captchas.remove(sessionId);
        Store.User u = new Store.User();
        u.id = s.nextUserId++;
        u.name = name;
        u.password = password;
        u.nick = nick;
        u.email = name.contains("@") ? name : "";
        u.regPlatCode = call.intParam("PlatCode", 0);
        u.regTime = System.currentTimeMillis();
        s.users.put(u.id, u);
        return u;
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    private static Object token(Backend.Call call) throws Backend.ApiError {
        Store s = call.store();
        String grant = String.valueOf(call.param("grant_type"));
        String accountType = call.param("account_type");
        if ("third_token".equals(accountType)) {
            checkClient(s, call.param("client_id"), call.param("client_secret"));
            String[] third = s.thirdTokens.get(call.param("accesstoken"));
            if (third == null) {
                throw new Backend.ApiError(400024, "第三方令牌无效");
            }
            Long user = s.bindings.get(third[0]);
            if (user == null) {
                throw new Backend.ApiError(400024, "用户未绑定");
            }
            return token(s, s.issueToken(user, s.appId));
        }
        switch (grant) {
            case "client_credentials":
                basic(s, call);
                return token(s, s.issueToken(0, s.appId));
            case "password":
                basic(s, call);
                return token(s, s.issueToken(passwordUser(s, call), s.appId));
            case "refresh_token":
                checkClient(s, call.param("client_id"), call.param("client_secret"));
                Store.Token old = s.refreshTokens.remove(String.valueOf(call.param("refresh_token")));
                if (old == null) {
                    throw new Backend.ApiError(401408, "个人验证信息已经失效");
                }
                s.tokens.remove(old.access);
                return token(s, s.issueToken(old.userId, old.clientId));
            default:
                throw new Backend.ApiError(400, "unsupported grant_type " + grant);
        }
    }

    /** Checks the password grant: the account, the password (salted MD5 or plain) and the ND91 login's cookie. */
    private static long passwordUser(Store s, Backend.Call call) throws Backend.ApiError {
        Store.User u = s.userByName(String.valueOf(call.param("username")));
        if (u == null) {
            throw new Backend.ApiError(500500, "用户名或密码错误");
        }
        String given = String.valueOf(call.param("password"));
        if (!given.equalsIgnoreCase(md5Salted(u.password)) && !given.equals(u.password)) {
            throw new Backend.ApiError(500500, "用户名或密码错误");
        }
        String passportId = call.param("passport91id");
        if (passportId != null && !passportId.isEmpty() && !passportId.equals(String.valueOf(u.id))) {
            throw new Backend.ApiError(400024, "91通行证与帐号不符");
        }
        String check = call.param("cookiecheckcode");
        if (check != null && !check.isEmpty() && !check.equals(s.nd91CheckCodes.get(u.id))) {
            throw new Backend.ApiError(400024, "91通行证登录已失效");
        }
        return u.id;
    }

    private static void basic(Store s, Backend.Call call) throws Backend.ApiError {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            checkClient(s, call.param("client_id"), call.param("client_secret"));
            return;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        checkClient(s, colon < 0 ? pair : pair.substring(0, colon), colon < 0 ? "" : pair.substring(colon + 1));
    }

    private static void checkClient(Store s, String clientId, String secret) throws Backend.ApiError {
        if (!String.valueOf(s.appId).equals(clientId) || !s.appSecret.equals(secret)) {
            throw new Backend.ApiError(401000, "应用认证失败");
        }
    }

    static Map<String, Object> token(Store s, Store.Token t) {
        return Json.o("access_token", t.access, "type", t.userId == 0 ? 0 : 1, "expire_in", t.expiresIn,
                "create_timestamp", t.created, "scope", t.userId == 0 ? "client" : "user", "refresh_token", t.refresh,
                "client_id", t.clientId, "user_id", t.userId);
    }

    static String md5Salted(String password) {
        try {
            return md5Hex((password + SALT).getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

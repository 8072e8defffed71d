// Edu family of the backend stand-in: the edu app's account service (account and mobile checks,
// register captcha, login, mobile registration, SMS codes and the sign-ins they allow, login
// solution) on the passport's users, captchas and tokens, the edu course list, plus the lesson
// user's personal info and learning source. SMS codes are drawn and kept per mobile with the
// captchas (one send a minute); nothing is really sent.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EduApi {
    /** The texts the app compares its resources with (account_been_used, sms_has_send). */
    static final String ACCOUNT_USED = "该账号已被使用";
    static final String SMS_SENT = "短信验证码已发送";
    static final long SMS_INTERVAL_MS = 60_000;

    private EduApi() {
    }

    /** The kind of the SMS code last drawn for a mobile (the code is kept with the captchas), and when. */
    private static class Sms {
        String type;
        long time;
    }

    static void register(Backend b) {
        Map<String, Sms> sms = new HashMap<>();
        Map<String, String> mobileTokens = new HashMap<>();
        Map<Long, String> loginSolutions = new HashMap<>();
        Map<Long, Integer> learningSources = new HashMap<>();
        b.route("/v1/edu/account/check", call -> {
            if (call.store().userByName(String.valueOf(call.param("user_name"))) != null) {
                throw new Backend.ApiError(400021, ACCOUNT_USED);
            }
            return null;
        });
        b.route("/v1/edu/captcha", call -> {
            Store s = call.store();
            String sessionId = s.newId();
            String text = s.randomText(4, Passport.CAPTCHA_LETTERS);
            s.captchas.put(sessionId, text);
            return Json.o("SessionId", sessionId, "Image", Base64.getEncoder().encodeToString(Images.captcha(text)));
        });
        b.route("/v1/edu/login", call -> {
            Store s = call.store();
            Store.User u = s.userByName(String.valueOf(call.param("user_name")));
            if (u == null || !u.password.equals(call.param("password"))) {
                throw new Backend.ApiError(500500, "用户名或密码错误");
            }
            return signIn(s, u);
        });
        b.route("/v1/edu/mobile/check", call -> {
            String mobile = mobile(call);
            Store.User owner = call.store().userByName(mobile);
            if (owner != null && owner.id != call.user()) {
                throw new Backend.ApiError(400031, "该手机号已绑定其他账号");
            }
            return null;
        });
        b.route("/v1/edu/sms/send", call -> {
            String type = String.valueOf(call.param("type"));
            if (!type.equals("Login") && !type.equals("Register")) {
                throw new Backend.ApiError(400001, "短信类型错误");
            }
            return send(call.store(), sms, mobile(call), type);
        });
        b.route("/v1/edu/register", call -> {
            Store s = call.store();
            String mobile = mobile(call);
            String sessionId = String.valueOf(call.param("session_id"));
            String kept = s.captchas.get(sessionId);
            String given = call.param("verify_code");
            if (kept == null || given == null || !kept.equalsIgnoreCase(given.trim())) {
                throw new Backend.ApiError(400023, "验证码错误");
            }
            if (s.userByName(mobile) != null) {
                throw new Backend.ApiError(400021, "该手机号已注册");
            }
            s.captchas.remove(sessionId);
            String token = s.newId();
            mobileTokens.put(token, mobile);
            return Json.o("MobileToken", token);
        });
        b.route("/v1/edu/sms/verifycode", call -> {
            String mobile = mobileTokens.get(String.valueOf(call.param("mobile_token")));
            if (mobile == null) {
                throw new Backend.ApiError(400034, "注册已失效，请重新注册");
            }
            return send(call.store(), sms, mobile, "Register");
        });
        b.route("/v1/edu/register/mobile", call -> {
            Store s = call.store();
            String token = String.valueOf(call.param("mobile_token"));
            String mobile = mobileTokens.get(token);
            if (mobile == null) {
                throw new Backend.ApiError(400034, "注册已失效，请重新注册");
            }
            String password = call.param("password");
            if (password == null || password.isEmpty()) {
                throw new Backend.ApiError(400002, "请输入密码");
            }
            checkSms(s, sms, mobile, "Register", call.param("sms_code"));
            if (s.userByName(mobile) != null) {
                throw new Backend.ApiError(400021, "该手机号已注册");
            }
            mobileTokens.remove(token);
            Store.User u = new Store.User();
            u.id = s.nextUserId++;
            u.name = mobile;
            u.password = password;
            u.nick = mobile;
            u.email = "";
            u.regPlatCode = Integer.parseInt(s.platCode);
            u.regTime = System.currentTimeMillis();
            s.users.put(u.id, u);
            return signIn(s, u);
        });
        b.route("/v1/edu/sms/login", call -> {
            Store s = call.store();
            String mobile = mobile(call);
            checkSms(s, sms, mobile, "Login", call.param("sms_code"));
            // the mobile's own account, or else the signed-in one that the mobile check let it go with
            Store.User u = s.userByName(mobile);
            if (u == null) {
                u = s.users.get(call.user());
            }
            if (u == null) {
                throw new Backend.ApiError(400035, "该手机号未注册");
            }
            return signIn(s, u);
        });
        b.route("/v1/edu/course/list", call -> {
            Store s = call.store();
            List<Object> out = new ArrayList<>();
            for (int id : Json.ints(s.seed.getAsJsonObject("special").get("CourseIds"))) {
                // a course without lessons is practised by questions alone (the home's refresh-question mode)
                out.add(Json.o("courseId", id, "title", s.courses.get(id).get("Title").getAsString(),
                        "refreshQuestion", id != LessonApi.COURSE_ID));
            }
            return out;
        });
        b.route("/v1/edu/loginsolution", call -> {
            long user = call.user();
            if (user == 0) {
                throw new Backend.ApiError(401000, "请先登录");
            }
            loginSolutions.put(user, String.valueOf(call.param("type")));
            return true;
        });
        b.route("/v1/lesson/personal/info", call -> {
            Store.User u = call.store().users.get(call.user());
            if (u == null) {
                throw new Backend.ApiError(401000, "请先登录");
            }
            return Json.o("UserId", u.id, "UserName", u.name, "NickName", u.nick);
        });
        b.route("/v1/lesson/learning/source", call -> {
            long user = call.user();
            if (user == 0) {
                throw new Backend.ApiError(401000, "请先登录");
            }
            learningSources.put(user, call.intParam("source", 0));
            return true;
        });
    }

    /** An 11-digit mainland mobile number. */
    private static String mobile(Backend.Call call) throws Backend.ApiError {
        String mobile = String.valueOf(call.param("mobile")).trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Backend.ApiError(400030, "手机号格式错误");
        }
        return mobile;
    }

    /** A token for the user, with the user's name. */
    private static Object signIn(Store s, Store.User u) {
        Map<String, Object> token = Passport.token(s, s.issueToken(u.id, s.appId));
        token.put("user_name", u.name);
        return token;
    }

    /** Checks the SMS code last drawn for the mobile, of the given kind, and uses it up. */
    private static void checkSms(Store s, Map<String, Sms> sms, String mobile, String type, String given) throws Backend.ApiError {
        Sms last = sms.get(mobile);
        String kept = s.captchas.get(mobile);
        if (last == null || !last.type.equals(type) || kept == null || given == null || !kept.equals(given.trim())) {
            throw new Backend.ApiError(400036, "短信验证码错误");
        }
        s.captchas.remove(mobile);
    }

    /** Draws a 6-digit code for the mobile, unless one went out within the last minute. */
    private static Object send(Store s, Map<String, Sms> sms, String mobile, String type) throws Backend.ApiError {
        Sms last = sms.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.time < SMS_INTERVAL_MS) {
            throw new Backend.ApiError(400033, SMS_SENT);
        }
        Sms next = new Sms();
        s.captchas.put(mobile, s.randomText(6, "0123456789"));
        next.type = type;
        next.time = now;
        sms.put(mobile, next);
        return null;
    }
}

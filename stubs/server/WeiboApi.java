// Sina Weibo API calls of the backend stand-in, under /weibo (Config.SINA_WEIBO_API_URL): the code
// exchange /oauth2/access_token and the user lookup /2/users/show.json that the Sina sign-in helper
// makes, answered from the seed's Sina third-party users in Weibo's own JSON (no envelope).
package server;

import com.google.gson.JsonObject;

final class WeiboApi {
    private WeiboApi() {
    }

    /** Lifetime in seconds of a Weibo token, as the Weibo SDK hands it back. */
    static final int TOKEN_SECONDS = 7776000;

    static void register(Backend b) {
        b.route("/weibo/oauth2/access_token", call -> {
            JsonObject user = sinaUser(call.store(), "Code", call.param("code"));
            if (call.param("client_id") == null || !"authorization_code".equals(call.param("grant_type")) || user == null) {
                return error(21325, "invalid_grant", "/oauth2/access_token");
            }
            return Backend.Raw.json(Json.o("access_token", Json.s(user, "Token"), "expires_in", TOKEN_SECONDS,
                    "uid", Json.s(user, "OpenId")));
        });
        b.route("/weibo/2/users/show.json", call -> {
            JsonObject user = sinaUser(call.store(), "Token", call.param("access_token"));
            if (user == null || !Json.s(user, "OpenId").equals(call.param("uid"))) {
                return error(21332, "invalid_access_token", "/2/users/show.json");
            }
            return Backend.Raw.json(Json.o("id", Json.s(user, "OpenId"), "screen_name", Json.s(user, "NickName"),
                    "name", Json.s(user, "NickName")));
        });
    }

    /** The seed's Sina user whose field has the value, or null. */
    private static JsonObject sinaUser(Store s, String field, String value) {
        for (JsonObject t : Json.objects(s.seed.get("thirdTokens"))) {
            if ("Sina".equals(Json.s(t, "Mapping")) && value != null && value.equals(Json.s(t, field))) {
                return t;
            }
        }
        return null;
    }

    private static Backend.Raw error(int code, String error, String request) {
        return Backend.Raw.json(Json.o("error", error, "error_code", code, "request", request));
    }
}

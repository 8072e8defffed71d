// Small JSON helpers of the backend stand-in: ordered maps for replies (PascalCase keys), the
// server's "/Date(ms+0800)/" dates and case-insensitive reads of request bodies and seed records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** An ordered map from key/value pairs: o("Id", 1, "Title", "x"). */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String date(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    /** A member by name, case-insensitive; null when absent. */
    static JsonElement get(JsonObject obj, String name) {
        if (obj == null) {
            return null;
        }
        JsonElement v = obj.get(name);
        if (v != null) {
            return v;
        }
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The first present member among the names. */
    static JsonElement any(JsonObject obj, String... names) {
        for (String n : names) {
            JsonElement v = get(obj, n);
            if (v != null && !v.isJsonNull()) {
                return v;
            }
        }
        return null;
    }

    static int i(JsonObject obj, String name, int fallback) {
        JsonElement v = get(obj, name);
        if (v == null || v.isJsonNull()) {
            return fallback;
        }
        try {
            return v.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String s(JsonObject obj, String name) {
        JsonElement v = get(obj, name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static boolean b(JsonElement v) {
        return v != null && !v.isJsonNull() && ("true".equalsIgnoreCase(v.getAsString()) || "1".equals(v.getAsString()));
    }

    static List<Integer> ints(JsonElement v) {
        List<Integer> out = new ArrayList<>();
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    /** Strings of an array, or of one string value. */
    static List<String> strings(JsonElement v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isJsonNull()) {
            return out;
        }
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                out.add(e.isJsonNull() ? "" : e.getAsString());
            }
        } else {
            out.add(v.getAsString());
        }
        return out;
    }

    static List<JsonObject> objects(JsonElement v) {
        List<JsonObject> out = new ArrayList<>();
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : (JsonArray) v) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }
}

// p3 app API of the backend stand-in (Config.API_URL = RAW_API + "/v1"): special/pac and courses,
// course join status, modules through /v1/multi, user catalogs with the user's counts, favourite
// counts per catalog, paper lists with the user's status, messages with read flags, and the
// recommend page (Config.RECOMMEND_URI).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class P3Api {
    private P3Api() {
    }

    static void register(Backend b) {
        b.route("/recommend", call -> recommendPage(call.store()));
        b.route("/v1/special/get", call -> {
            Store s = call.store();
            JsonObject special = s.seed.getAsJsonObject("special");
            if (call.intParam("specialId", -1) != special.get("Id").getAsInt()) {
                throw new Backend.ApiError(404, "专题不存在");
            }
            List<Object> courses = new ArrayList<>();
            for (int id : Json.ints(special.get("CourseIds"))) {
                courses.add(course(s, id));
            }
            return Json.o("Id", special.get("Id").getAsInt(), "Title", special.get("Title").getAsString(), "Courses", courses);
        });
        b.route("/v1/course/list", call -> {
            List<Object> out = new ArrayList<>();
            for (int id : call.intParams("courseIds")) {
                if (call.store().courses.containsKey(id)) {
                    out.add(course(call.store(), id));
                }
            }
            return out;
        });
        b.route("/v1/course/hasjoined", call -> {
            long user = call.user();
            List<Integer> userIds = call.intParams("userIds");
            return joinStatus(call.store(), userIds.isEmpty() ? user : userIds.get(0), call.intParams("courseIds"));
        });
        b.route("/v1/course/join", call -> {
            long user = call.user();
            Store s = call.store();
            for (int id : call.intParams("courseIds")) {
                JsonObject course = s.courses.get(id);
                if (course == null) {
                    throw new Backend.ApiError(404, "课程不存在: " + id);
                }
                // a free course joins at once (6); a paid one waits for payment (3)
                int status = course.get("DisPrice").getAsFloat() == 0 ? 6 : 3;
                s.joins.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(id, status);
            }
            return joinStatus(s, user, call.intParams("courseIds"));
        });
        b.route("/v1/multi", call -> Backend.Raw.json(multi(call, "/v1")));
        b.route("/v1/{c}/course/module/list", call -> {
            JsonObject course = call.store().courses.get(call.var("c"));
            if (course == null) {
                throw new Backend.ApiError(404, "课程不存在");
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : Json.objects(course.get("Modules"))) {
                // the collect module (-1) is made by the app itself; the list carries 0 chapter, 1 simulate, 2 race
                if (m.get("Type").getAsInt() >= 0) {
                    out.add(m);
                }
            }
            return out;
        });
        b.route("/v1/{c}/usercatalog/list", call -> {
            long user = call.user();
            Store s = call.store();
            int bankId = call.intParam("bankId", 0);
            int parent = call.intParam("catalogId", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject c : s.catalogs.values()) {
                int id = c.get("Id").getAsInt();
                if (c.get("BankId").getAsInt() == bankId && c.get("ParentId").getAsInt() == parent) {
                    out.add(catalog(s, user, bankId, id, c.get("Title").getAsString()));
                }
            }
            return out;
        });
        b.route("/v1/{c}/usercatalog/questiontype/list", call -> {
            long user = call.user();
            Store s = call.store();
            int bankId = call.intParam("bankId", 0);
            int id = call.intParam("catalogId", 0);
            JsonObject c = s.catalogs.get(id);
            return catalog(s, user, bankId, id, c == null ? "全部" : c.get("Title").getAsString());
        });
        b.route("/v1/{c}/mark/catalogstat/list", call -> {
            long user = call.user();
            Store s = call.store();
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (int qid : s.marksOf(user).keySet()) {
                JsonObject q = s.questions.get(qid);
                if (q != null && courseOfCatalog(s, q.get("CatalogId").getAsInt()) == call.var("c")) {
                    counts.merge(s.topCatalogOf(q.get("CatalogId").getAsInt()), 1, Integer::sum);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                out.add(Json.o("CatalogId", e.getKey(), "CatalogTitle", s.catalogs.get(e.getKey()).get("Title").getAsString(),
                        "TotalCount", e.getValue()));
            }
            return out;
        });
        b.route("/v1/{c}/paper/list", call -> {
            long user = call.user();
            Store s = call.store();
            int areaId = call.intParam("areaId", 0);
            int year = call.intParam("year", 0);
            int bankId = call.intParam("bankId", 0);
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject p : s.papers.values()) {
                if (p.get("CourseId").getAsInt() == call.var("c")
                        && (bankId <= 0 || p.get("BankId").getAsInt() == bankId)
                        && (year <= 0 || p.get("Year").getAsInt() == year)
                        && (areaId <= 0 || Json.ints(p.get("AreaIds")).contains(areaId))) {
                    matching.add(p);
                }
            }
            List<Object> items = new ArrayList<>();
            List<Object> statuses = new ArrayList<>();
            for (JsonObject p : page(matching, call.intParam("pageIndex", 0), call.intParam("pageSize", 20))) {
                items.add(paperInfo(s, p));
                int id = p.get("Id").getAsInt();
                statuses.add(Json.o("PaperId", id, "Status", paperStatus(s, id, user)));
            }
            return Json.o("Items", items, "TotalCount", matching.size(), "UserStatus", statuses);
        });
        b.route("/v1/message/list", call -> {
            long user = call.user();
            Store s = call.store();
            List<JsonObject> all = new ArrayList<>(s.messages.values());
            all.sort((x, y) -> Long.compare(y.get("CreateTime").getAsLong(), x.get("CreateTime").getAsLong()));
            Set<Integer> read = s.readMessages.getOrDefault(user, java.util.Collections.emptySet());
            List<Object> items = new ArrayList<>();
            for (JsonObject m : page(all, call.intParam("pageIndex", 0), call.intParam("pageSize", 10))) {
                int id = m.get("Id").getAsInt();
                items.add(Json.o("Id", id, "Content", s.text(Json.s(m, "Content")), "HasRead", read.contains(id),
                        "Title", Json.s(m, "Title"), "CreateTime", messageDay(m.get("CreateTime").getAsLong()),
                        "MsgType", Json.i(m, "MsgType", 0), "LogoUrl", s.text(Json.s(m, "LogoUrl"))));
            }
            return Json.o("Items", items, "TotalCount", all.size());
        });
        b.route("/v1/message/read", call -> {
            long user = call.user();
            int id = call.intParam("msgId", 0);
            if (!call.store().messages.containsKey(id)) {
                throw new Backend.ApiError(404, "消息不存在");
            }
            call.store().readMessages.computeIfAbsent(user, k -> new java.util.HashSet<>()).add(id);
            return true;
        });
    }

    /** A message's creation day in the form the app shows ("2013.11.12"), in China time. */
    static String messageDay(long ms) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd");
        day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        return day.format(new java.util.Date(ms));
    }

    /** The recommend page (Config.RECOMMEND_URI) shown in a WebView: the special's courses. */
    static Backend.Raw recommendPage(Store s) {
        JsonObject special = s.seed.getAsJsonObject("special");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(Json.s(special, "Title")).append("</title></head><body><h3>").append(Json.s(special, "Title")).append("</h3><ul>");
        for (int id : Json.ints(special.get("CourseIds"))) {
            JsonObject c = s.courses.get(id);
            html.append("<li><img src=\"").append(s.text(Json.s(c, "Logo"))).append("\" width=\"48\"/> ")
                    .append(Json.s(c, "Title")).append(" - ").append(Json.s(c, "Summary")).append("</li>");
        }
        return new Backend.Raw(html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "text/html; charset=utf-8");
    }

    /** Runs each "urls" value (path?query) through the routes under the prefix; a JSON array of envelopes. */
    static List<Object> multi(Backend.Call call, String prefix) {
        List<Object> out = new ArrayList<>();
        for (String url : call.params.getOrDefault("urls", new ArrayList<>())) {
            int q = url.indexOf('?');
            Map<String, List<String>> params = new LinkedHashMap<>();
            Backend.parseForm(q < 0 ? null : url.substring(q + 1), params);
            String path = prefix + (q < 0 ? url : url.substring(0, q));
            Object reply = call.backend().dispatch(path, params, call.headers, new byte[0], call.query);
            out.add(reply == null ? Backend.envelope(404, "no route " + path, null) : reply);
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, pageIndex) * Math.max(1, pageSize);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(1, pageSize)));
    }

    static Map<String, Object> course(Store s, int id) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : s.courses.get(id).entrySet()) {
            if (!e.getKey().equals("Modules")) {
                out.put(e.getKey(), e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()
                        ? s.text(e.getValue().getAsString()) : e.getValue());
            }
        }
        return out;
    }

    static List<Object> joinStatus(Store s, long user, List<Integer> courseIds) {
        List<Object> out = new ArrayList<>();
        Map<Integer, Integer> joined = s.joins.getOrDefault(user, new LinkedHashMap<>());
        for (int id : courseIds) {
            out.add(Json.o("UserId", user, "CourseId", id, "JoinStatus", joined.getOrDefault(id, 1)));
        }
        return out;
    }

    static int courseOfCatalog(Store s, int catalogId) {
        JsonObject c = s.catalogs.get(catalogId);
        int bank = c == null ? 0 : c.get("BankId").getAsInt();
        for (JsonObject course : s.courses.values()) {
            for (JsonObject m : Json.objects(course.get("Modules"))) {
                for (JsonObject bk : Json.objects(m.get("Banks"))) {
                    if (bk.get("Id").getAsInt() == bank) {
                        return course.get("Id").getAsInt();
                    }
                }
            }
        }
        return 0;
    }

    /** A catalog with the user's counts over the questions under it. */
    static Map<String, Object> catalog(Store s, long user, int bankId, int id, String title) {
        int tc = 0, oc = 0, dc = 0, doc = 0, docc = 0, dscc = 0;
        for (int qid : s.questionIds(bankId, id)) {
            boolean objective = Store.objective(s.questions.get(qid).get("BaseQuestionType").getAsInt());
            Store.Answer a = s.lastAnswer(user, qid);
            tc++;
            oc += objective ? 1 : 0;
            if (a != null) {
                dc++;
                if (objective) {
                    doc++;
                    docc += a.result == 1 ? 1 : 0;
                } else {
                    dscc += a.result == 1 ? 1 : 0;
                }
            }
        }
        boolean children = false;
        for (JsonObject c : s.catalogs.values()) {
            children |= id != 0 && c.get("ParentId").getAsInt() == id;
        }
        return Json.o("Id", id, "Title", title, "TC", tc, "OC", oc, "DC", dc, "DOC", doc, "DOCC", docc, "DSCC", dscc,
                "HasChildren", children);
    }

    static Map<String, Object> paperInfo(Store s, JsonObject p) {
        List<Integer> ids = s.paperQuestionIds(p);
        return Json.o("Id", p.get("Id").getAsInt(), "Title", Json.s(p, "Title"), "QuestionCount", ids.size(),
                "SubQuestionCount", s.subCount(ids), "CompletionSeconds", s.completionSeconds(ids), "TotalScore", s.totalScore(ids),
                "BankId", p.get("BankId").getAsInt(), "Year", p.get("Year").getAsInt(), "AreaIds", Json.ints(p.get("AreaIds")),
                "CreateTime", Json.date(p.get("CreateTime").getAsLong()));
    }

    /** 0 not begun, 1 begun, 2 committed. */
    static int paperStatus(Store s, int paperId, long user) {
        Store.PaperRecord r = s.paperRecords.getOrDefault(paperId, new LinkedHashMap<>()).get(user);
        return r == null ? 0 : r.committed ? 2 : 1;
    }
}

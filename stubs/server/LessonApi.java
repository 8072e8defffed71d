// Course-study (lesson) family of the backend stand-in: the lesson course with its price strategy,
// chapters and resources (seed below), orders that open free chapters at amount 0 (no payment
// service stands behind it: an order of paid chapters stays unpaid and opens nothing), study
// progress reports (points, finished resources, the last view and the course percent computed from
// them) and course comments, all kept per user (0 = guest).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LessonApi {
    static final int COURSE_ID = 1001;
    static final int TYPE_LIVE = 101;
    static final int TYPE_VIDEO = 1;

    /** Seed: chapter {catalogId, title, price (fen)} and its resources {resourceId, mainId, title, type, duration (s)}. */
    private static final Object[][] CHAPTERS = {
            {3001L, "第一章 药物与药学", 0},
            {3002L, "第二章 药物化学", 990},
            {3003L, "第三章 药剂学", 1000},
    };
    private static final Object[][] RESOURCES = {
            {3001L, "4001", 5001L, "1.1 药物的定义", TYPE_VIDEO, 600L},
            {3001L, "4002", 5002L, "1.2 药学的分支", TYPE_VIDEO, 300L},
            {3002L, "4003", 5003L, "2.1 药物的结构", TYPE_VIDEO, 900L},
            {3003L, "4004", 5004L, "3.1 剂型直播课", TYPE_LIVE, 3600L},
            {3003L, "4005", 5005L, "3.2 制剂工艺", TYPE_VIDEO, 1200L},
    };

    /** What one user did in the course. */
    private static class Study {
        final Set<Long> bought = new LinkedHashSet<>();
        final Map<Long, Long> points = new HashMap<>();
        final Set<Long> finished = new LinkedHashSet<>();
        Object[] last;
    }

    private LessonApi() {
    }

    static void register(Backend b) {
        Map<Long, Study> studies = new HashMap<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        b.route("/v1/lesson/course/{courseId}", call -> course(call, study(call, studies)));
        b.route("/v1/lesson/course/{courseId}/catalog", call -> catalog(study(call, studies)));
        b.route("/v1/lesson/order/create", call -> {
            Study s = study(call, studies);
            JsonObject req = call.json().getAsJsonObject();
            if (req.get("resId").getAsLong() != COURSE_ID) {
                throw new Backend.ApiError(404, "课程不存在");
            }
            Set<Long> ids = new LinkedHashSet<>();
            for (JsonElement e : req.getAsJsonArray("resSubIds")) {
                if (e.getAsLong() == 0) {
                    for (Object[] c : CHAPTERS) ids.add((Long) c[0]);
                } else if (chapter(e.getAsLong()) == null) {
                    throw new Backend.ApiError(400001, "章节不存在: " + e.getAsLong());
                } else {
                    ids.add(e.getAsLong());
                }
            }
            ids.removeAll(s.bought);
            long price = 0;
            for (long id : ids) price += (Integer) chapter(id)[2];
            if (req.get("amount").getAsLong() != price) {
                throw new Backend.ApiError(400002, "金额不符，应为 " + price);
            }
            if (price > 0) {
                throw new Backend.ApiError(400003, "订单未支付");
            }
            s.bought.addAll(ids);
            return Json.o("orderId", 90000 + s.bought.size(), "status", 1);
        });
        b.route("/v1/lesson/progress/report", call -> {
            Study s = study(call, studies);
            for (JsonElement e : call.json().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject().getAsJsonObject("progress");
                long mainId = p.get("mainId").getAsLong();
                Object[] r = resourceByMainId(mainId);
                if (r == null) {
                    throw new Backend.ApiError(400001, "资源不存在: " + mainId);
                }
                s.points.merge(mainId, p.get("point").getAsLong(), Math::max);
                if (p.get("isFinished").getAsInt() == 1) s.finished.add(mainId);
                s.last = r;
            }
            return true;
        });
        b.route("/v1/lesson/course/{courseId}/comment", call -> {
            String content = call.field("content") == null ? "" : call.field("content").getAsString().trim();
            if (content.isEmpty()) {
                throw new Backend.ApiError(400001, "评论内容为空");
            }
            comments.add(Json.o("id", comments.size() + 1, "courseId", call.var("courseId"), "user", call.user(), "content", content));
            return comments.size();
        });
    }

    private static Study study(Backend.Call call, Map<Long, Study> studies) throws Backend.ApiError {
        if (call.vars.containsKey("courseId") && call.var("courseId") != COURSE_ID) {
            throw new Backend.ApiError(404, "课程不存在");
        }
        return studies.computeIfAbsent(call.user(), k -> new Study());
    }

    private static Object[] chapter(long id) {
        for (Object[] c : CHAPTERS) if ((Long) c[0] == id) return c;
        return null;
    }

    private static Object[] resourceByMainId(long mainId) {
        for (Object[] r : RESOURCES) if ((Long) r[2] == mainId) return r;
        return null;
    }

    private static Map<String, Object> course(Backend.Call call, Study s) {
        Map<String, Object> lastView = null;
        if (s.last != null) {
            lastView = Json.o("resTitle", s.last[3], "coursePercent", s.finished.size() * 100 / RESOURCES.length,
                    "resourceId", Long.parseLong((String) s.last[1]), "resId", s.last[2]);
        }
        return Json.o("courseId", COURSE_ID, "title", "药学专业知识（一）", "type", 1, "productType", 1,
                "priceStrategy", Json.o("minPrice", 990, "maxPrice", 1990, "saleType", 2, "hasPackage", false),
                "hours", RESOURCES.length, "enrolmentCount", 320, "enrolmentCountLimit", 1000, "showEnrolmentCount", 320,
                "validType", 3, "validDays", 365,
                "covers", List.of(Json.o("url", call.backend().baseUrl() + "/img/course1001.png")),
                "isOpen", !s.bought.isEmpty(), "buyChapterIds", new ArrayList<>(s.bought), "userLastView", lastView);
    }

    /** Chapters (each with its resources), and the free and fee-collect lists. */
    private static Map<String, Object> catalog(Study s) {
        List<Object> chapters = new ArrayList<>(), free = new ArrayList<>(), fee = new ArrayList<>();
        long now = System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (Object[] c : CHAPTERS) {
            long id = (Long) c[0];
            boolean bought = s.bought.contains(id);
            List<Object> resources = new ArrayList<>();
            for (Object[] r : RESOURCES) {
                if ((Long) r[0] != id) continue;
                long mainId = (Long) r[2];
                Map<String, Object> res = Json.o("resourceId", r[1], "mainId", mainId, "title", r[3], "resourceType", r[4],
                        "duration", r[5], "catalogId", id, "hasBuy", bought, "isFinished", s.finished.contains(mainId) ? 1 : 0,
                        "currentPoint", s.points.getOrDefault(mainId, 0L));
                if ((Integer) r[4] == TYPE_LIVE) {
                    // the live runs from 5 minutes ago for an hour
                    res.put("beginTime", fmt.format(now - 5 * 60_000L));
                    res.put("endTime", fmt.format(now + 55 * 60_000L));
                }
                resources.add(res);
            }
            Map<String, Object> summary = Json.o("catalogId", id, "title", c[1], "price", c[2], "hasBuy", bought ? 1 : 0);
            Map<String, Object> chapter = new HashMap<>(summary);
            chapter.put("resources", resources);
            chapters.add(chapter);
            // the free list holds the free chapters not opened yet, so opening them ends
            if ((Integer) c[2] != 0) {
                fee.add(summary);
            } else if (!bought) {
                free.add(summary);
            }
        }
        return Json.o("chapters", chapters, "freeChapterList", free, "feeCollectChapterList", fee);
    }
}

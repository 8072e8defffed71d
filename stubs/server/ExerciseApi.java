// Exercise API of the backend stand-in (both exercise modules, base RAW_API): /v3/{courseId}/...
// questions, answers, serials (built from the bank and the result mode), favourites, notes,
// papers, races, the error book, feedback, plus /v1/{c}/note/other/list, /race/servertime,
// /carouselad/search, /v3/errorQuestion/iWill and /v3/multi. Answers are graded and stored per
// user; statistics and ranks are computed from the stored records.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExerciseApi {
    private ExerciseApi() {
    }

    static final int MODE_UNDO = 1;
    static final int MODE_RIGHT = 3;
    static final int MODE_WRONG = 4;
    static final int MODE_FAVOR = 5;
    static final int MODE_SMART = 7;
    static final int SMART_SIZE = 10;
    static final int AREA_BANDS = 5;

    static void register(Backend b) {
        registerQuestions(b);
        registerSerials(b);
        registerMarks(b);
        registerNotes(b);
        registerPapers(b);
        registerRaces(b);
        registerOthers(b);
    }

    // ---- questions and answers ----

    private static void registerQuestions(Backend b) {
        b.route("/v3/{c}/question/list", call -> {
            long user = call.user();
            List<Object> out = new ArrayList<>();
            for (int id : call.intParams("questionIds")) {
                if (call.store().questions.containsKey(id)) {
                    out.add(question(call.store(), user, id));
                }
            }
            return out;
        });
        b.route("/v3/{c}/answer/list", call -> {
            long user = call.user();
            List<Object> out = new ArrayList<>();
            for (int id : call.intParams("questionIds")) {
                Store.Answer a = call.store().lastAnswer(user, id);
                if (a != null) {
                    out.add(answer(call, a));
                }
            }
            return out;
        });
    }

    static Map<String, Object> question(Store s, long user, int id) {
        JsonObject q = s.questions.get(id);
        List<Object> subs = new ArrayList<>();
        for (JsonObject sq : s.subQuestions(id)) {
            subs.add(Json.o("BaseQuestionType", Json.i(sq, "BaseQuestionType", 10),
                    "SubjectQuestionTypeTitle", Json.s(sq, "SubjectQuestionTypeTitle"), "Body", s.text(Json.s(sq, "Body")),
                    "Explanation", s.text(Json.s(sq, "Explanation")), "Answer", Json.s(sq, "Answer"),
                    "Options", Json.strings(sq.get("Options")), "Score", s.subScore(sq)));
        }
        Store.Answer a = s.lastAnswer(user, id);
        JsonObject catalog = s.catalogs.get(q.get("CatalogId").getAsInt());
        return Json.o("Id", id, "HasDone", a != null, "HasRight", a != null && a.result == 1,
                "ComplexBody", s.text(Json.s(q, "ComplexBody")), "ComplexExplanation", s.text(Json.s(q, "ComplexExplanation")),
                "CompletionSeconds", Json.i(q, "CompletionSeconds", 60),
                "SubjectQuestionTypeTitle", Json.s(q, "SubjectQuestionTypeTitle"),
                "CatalogName", catalog == null ? "" : Json.s(catalog, "Title"),
                "BaseQuestionType", Json.i(q, "BaseQuestionType", 10), "SubQuestions", subs);
    }

    /**
     * Checks are option ids counted from 1 (as stored) for the older module, which posts its parameters as a body,
     * and from 0 for the newer one, whose client puts them in the URL's query.
     */
    static Map<String, Object> answer(Backend.Call call, Store.Answer a) {
        List<Object> subs = new ArrayList<>();
        for (Store.Sub sub : a.subs) {
            List<Integer> checks = new ArrayList<>();
            for (int c : sub.checks) {
                checks.add(call.query ? c - 1 : c);
            }
            subs.add(Json.o("Answer", sub.answer, "SubAnswer", sub.answer, "Checks", checks, "Score", sub.score,
                    "Result", sub.result));
        }
        return Json.o("QuestionId", a.questionId, "CostSeconds", a.cost, "AnswerTime", Json.date(a.time),
                "Result", a.result, "Score", a.score, "Answers", subs);
    }

    /** Answer items of a JSON body or list: {questionId|q, answers|a, costSeconds|c}. */
    static List<Store.Answer> gradeAll(Store s, Collection<JsonObject> items) throws Backend.ApiError {
        List<Store.Answer> out = new ArrayList<>();
        for (JsonObject item : items) {
            JsonElement qid = Json.any(item, "QuestionId", "q");
            if (qid == null || !s.questions.containsKey(qid.getAsInt())) {
                throw new Backend.ApiError(400, "题目不存在");
            }
            JsonElement cost = Json.any(item, "CostSeconds", "c");
            out.add(s.grade(qid.getAsInt(), Json.strings(Json.any(item, "Answers", "a")), cost == null ? 0 : cost.getAsInt()));
        }
        return out;
    }

    static List<JsonObject> answerItems(JsonElement body, String... keys) {
        if (body != null && body.isJsonArray()) {
            return Json.objects(body);
        }
        if (body != null && body.isJsonObject()) {
            return Json.objects(Json.any(body.getAsJsonObject(), keys));
        }
        return new ArrayList<>();
    }

    // ---- serials ----

    private static void registerSerials(Backend b) {
        b.route("/v3/{c}/serial/build", call -> {
            long user = call.user();
            Store s = call.store();
            String serialId = call.param("serialId");
            Store.Serial serial = serialId == null ? null : s.serials.get(serialId);
            if (serial == null || serial.user != user) {
                serial = new Store.Serial();
                serial.id = s.newId();
                serial.user = user;
                serial.courseId = call.var("c");
                serial.bankId = call.intParam("bankId", 0);
                serial.catalogId = call.intParam("catalogId", 0);
                serial.mode = call.intParam("resultMode", 0);
                serial.questionIds = select(s, user, pool(s, serial.courseId, serial.bankId, serial.catalogId),
                        serial.mode, call.intParam("markResult", 0));
                s.serials.put(serial.id, serial);
            }
            int count = call.intParam("count", -1);
            int from = serial.handedOut;
            int to = count <= 0 ? serial.questionIds.size() : Math.min(serial.questionIds.size(), from + count);
            serial.handedOut = to;
            return Json.o("SerialId", serial.id, "QuestionIds", new ArrayList<>(serial.questionIds.subList(from, to)),
                    "RemainCount", serial.questionIds.size() - to);
        });
        b.route("/v3/{c}/serial/save", call -> {
            long user = call.user();
            Store s = call.store();
            int qid = call.intParam("questionId", 0);
            if (!s.questions.containsKey(qid)) {
                throw new Backend.ApiError(400, "题目不存在");
            }
            Store.Answer a = s.grade(qid, call.params("answers"), call.intParam("costSeconds", 0));
            keepInSerial(s, user, call.param("serialId"), a);
            return answer(call, a);
        });
        b.route("/v3/{c}/serial/savebatch", call -> {
            long user = call.user();
            Store s = call.store();
            JsonElement serialId = call.field("serialId");
            List<Object> out = new ArrayList<>();
            for (Store.Answer a : gradeAll(s, answerItems(call.json(), "Answers", "UserAnswers"))) {
                keepInSerial(s, user, serialId == null ? null : serialId.getAsString(), a);
                out.add(answer(call, a));
            }
            return out;
        });
        b.route("/v3/{c}/serial/useranswer", call -> {
            long user = call.user();
            Store s = call.store();
            Store.Serial serial = s.serials.get(String.valueOf(call.param("serialId")));
            List<Object> out = new ArrayList<>();
            for (int qid : call.intParams("questionIds")) {
                Store.Answer a = serial != null && serial.user == user ? serial.answers.get(qid) : s.lastAnswer(user, qid);
                if (a != null) {
                    out.add(answer(call, a));
                }
            }
            return out;
        });
        b.route("/v3/{c}/serial/statlist", call -> {
            long user = call.user();
            Store s = call.store();
            Store.Serial serial = s.serials.get(String.valueOf(call.param("serialId")));
            if (serial == null || serial.user != user) {
                throw new Backend.ApiError(404, "练习不存在");
            }
            Map<Integer, int[]> perCatalog = new LinkedHashMap<>();
            int right = 0, cost = 0;
            for (int qid : serial.questionIds) {
                int top = s.topCatalogOf(s.questions.get(qid).get("CatalogId").getAsInt());
                int[] c = perCatalog.computeIfAbsent(top, k -> new int[2]);
                c[0]++;
                Store.Answer a = serial.answers.get(qid);
                if (a != null) {
                    cost += a.cost;
                    if (a.result == 1) {
                        right++;
                        c[1]++;
                    }
                }
            }
            List<Object> catalogs = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : perCatalog.entrySet()) {
                int[] c = e.getValue();
                catalogs.add(Json.o("CatalogId", e.getKey(), "CatalogTitle", Json.s(s.catalogs.get(e.getKey()), "Title"),
                        "TotalCount", c[0], "AnswerRightCount", c[1], "CorrectRate", percent(c[1], c[0])));
            }
            int total = serial.questionIds.size();
            return Json.o("SerialId", serial.id, "TotalCount", total, "DoneCount", serial.answers.size(), "CorrectCount", right,
                    "CostSeconds", cost, "CorrectRate", percent(right, total), "Catalogs", catalogs);
        });
    }

    static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 100f / whole);
    }

    static void keepInSerial(Store s, long user, String serialId, Store.Answer a) {
        Store.Serial serial = serialId == null ? null : s.serials.get(serialId);
        if (serial != null && serial.user == user) {
            serial.answers.put(a.questionId, a);
        }
        s.remember(user, a);
    }

    /** Questions of the course, narrowed to a bank and/or a catalog subtree. */
    static List<Integer> pool(Store s, int courseId, int bankId, int catalogId) {
        List<Integer> out = new ArrayList<>();
        Set<Integer> cats = catalogId > 0 ? s.subtree(bankId, catalogId) : null;
        for (JsonObject q : s.questions.values()) {
            int cat = q.get("CatalogId").getAsInt();
            JsonObject c = s.catalogs.get(cat);
            if (P3Api.courseOfCatalog(s, cat) == courseId && (bankId <= 0 || c.get("BankId").getAsInt() == bankId)
                    && (cats == null || cats.contains(cat))) {
                out.add(q.get("Id").getAsInt());
            }
        }
        return out;
    }

    /** The result mode's choice: undone, right, wrong, favourite (optionally of one mark value), smart. */
    static List<Integer> select(Store s, long user, List<Integer> pool, int mode, int markResult) {
        List<Integer> out = new ArrayList<>();
        Map<Integer, Integer> marks = s.marksOf(user);
        for (int qid : pool) {
            Store.Answer a = s.lastAnswer(user, qid);
            boolean take;
            switch (mode) {
                case MODE_UNDO:
                    take = a == null;
                    break;
                case MODE_RIGHT:
                    take = a != null && a.result == 1;
                    break;
                case MODE_WRONG:
                    take = a != null && a.result == 2;
                    break;
                case MODE_FAVOR:
                    take = marks.containsKey(qid) && (markResult <= 0 || marks.get(qid) == markResult);
                    break;
                default:
                    take = true;
            }
            if (take) {
                out.add(qid);
            }
        }
        if (mode == MODE_SMART) {
            // wrong ones first, then undone, then right ones; a short set
            out.sort(Comparator.comparingInt(qid -> {
                Store.Answer a = s.lastAnswer(user, qid);
                return a == null ? 1 : a.result == 2 ? 0 : 2;
            }));
            out = new ArrayList<>(out.subList(0, Math.min(SMART_SIZE, out.size())));
        }
        return out;
    }

    // ---- favourites ----

    private static void registerMarks(Backend b) {
        b.route("/v3/{c}/mark/result", call -> {
            Map<Integer, Integer> marks = call.store().marksOf(call.user());
            List<Object> out = new ArrayList<>();
            for (int qid : call.intParams("questionIds")) {
                if (marks.containsKey(qid)) {
                    out.add(Json.o("QuestionId", qid, "Result", marks.get(qid)));
                }
            }
            return out;
        });
        b.route("/v3/{c}/mark/savebatch", call -> {
            Store s = call.store();
            Map<Integer, Integer> marks = s.marksOf(call.user());
            List<JsonObject> items = answerItems(call.json(), "Items");
            for (JsonObject item : items) {
                int qid = Json.i(item, "QuestionId", 0);
                if (!s.questions.containsKey(qid)) {
                    throw new Backend.ApiError(400, "题目不存在");
                }
                marks.put(qid, Math.max(1, Json.i(item, "Result", 1)));
            }
            return Json.o("Result", 1);
        });
        b.route("/v3/{c}/mark/remove", call -> {
            Map<Integer, Integer> marks = call.store().marksOf(call.user());
            for (int qid : call.intParams("questionIds")) {
                marks.remove(qid);
            }
            return Json.o("Result", 1);
        });
        b.route("/v3/{c}/mark/list", call -> {
            Store s = call.store();
            Map<Integer, Integer> marks = s.marksOf(call.user());
            int markResult = call.intParam("markResult", 0);
            int catalogId = call.intParam("catalogId", 0);
            Set<Integer> cats = catalogId > 0 ? s.subtree(0, catalogId) : null;
            List<Object> all = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : marks.entrySet()) {
                int cat = s.questions.get(e.getKey()).get("CatalogId").getAsInt();
                if (P3Api.courseOfCatalog(s, cat) == call.var("c") && (cats == null || cats.contains(cat))
                        && (markResult <= 0 || e.getValue() == markResult)) {
                    all.add(Json.o("QuestionId", e.getKey(), "Result", e.getValue()));
                }
            }
            return Json.o("MarkList", P3Api.page(all, call.intParam("pageIndex", 0), call.intParam("pageSize", 50)),
                    "TotalCount", all.size());
        });
    }

    // ---- notes ----

    private static void registerNotes(Backend b) {
        b.route("/v3/{c}/note/list", call -> {
            long user = call.user();
            int qid = call.intParam("questionId", 0);
            List<Object> mine = new ArrayList<>();
            for (Store.Note n : call.store().notes) {
                if (n.user == user && (qid == 0 || n.questionId == qid)) {
                    mine.add(note(call.store(), n, user));
                }
            }
            return qid == 0 ? P3Api.page(mine, call.intParam("pageIndex", 0), call.intParam("pageSize", 20)) : mine;
        });
        Backend.Handler paging = call -> {
            long user = call.user();
            List<Object> others = othersNotes(call.store(), user, call.intParam("questionId", 0));
            return Json.o("NoteList", P3Api.page(others, call.intParam("pageIndex", 0), call.intParam("pageSize", 20)),
                    "TotalCount", others.size());
        };
        b.route("/v3/{c}/note/paginglist", paging);
        b.route("/v3/{c}/note/GetOtherNotePagingList", paging);
        b.route("/v1/{c}/note/other/list", call -> {
            List<Object> others = othersNotes(call.store(), call.user(), call.intParam("questionId", 0));
            return new ArrayList<>(others.subList(0, Math.min(others.size(), Math.max(0, call.intParam("count", 3)))));
        });
        b.route("/v3/{c}/note/save", call -> {
            long user = call.user();
            Store s = call.store();
            JsonElement qid = call.field("questionId");
            JsonElement content = call.field("content");
            if (qid == null || !s.questions.containsKey(qid.getAsInt())) {
                throw new Backend.ApiError(400, "题目不存在");
            }
            if (content == null || content.getAsString().trim().isEmpty()) {
                s.notes.removeIf(n -> n.user == user && n.questionId == qid.getAsInt());
            } else {
                s.saveNote(user, qid.getAsInt(), content.getAsString());
            }
            return Json.o("Result", 1);
        });
        b.route("/v3/{c}/note/digg", call -> {
            long user = call.user();
            int qid = call.intParam("questionId", 0);
            String noteUser = call.param("noteUserId");
            long author = noteUser == null || !noteUser.trim().matches("\\d+") ? -1 : Long.parseLong(noteUser.trim());
            for (Store.Note n : call.store().notes) {
                if (n.questionId == qid && n.user == author) {
                    if (!n.diggers.contains(user)) {
                        n.diggers.add(user);
                        return Json.o("Result", 3);
                    }
                    if (Json.b(call.field("cancelable"))) {
                        n.diggers.remove(user);
                        return Json.o("Result", 3);
                    }
                    return Json.o("Result", 2);
                }
            }
            throw new Backend.ApiError(404, "笔记不存在");
        });
    }

    static List<Object> othersNotes(Store s, long user, int qid) {
        List<Store.Note> list = new ArrayList<>();
        for (Store.Note n : s.notes) {
            if (n.questionId == qid && n.user != user) {
                list.add(n);
            }
        }
        list.sort((x, y) -> (y.seedDiggs + y.diggers.size()) != (x.seedDiggs + x.diggers.size())
                ? (y.seedDiggs + y.diggers.size()) - (x.seedDiggs + x.diggers.size()) : Long.compare(y.time, x.time));
        List<Object> out = new ArrayList<>();
        for (Store.Note n : list) {
            out.add(note(s, n, user));
        }
        return out;
    }

    static Map<String, Object> note(Store s, Store.Note n, long viewer) {
        return Json.o("Id", n.id, "NoteId", n.id, "UserId", n.user, "QuestionId", n.questionId, "NickName", s.nickOf(n.user),
                "Content", n.content, "DiggCount", n.seedDiggs + n.diggers.size(), "HasUserDigg", n.diggers.contains(viewer),
                "CreateTime", Json.date(n.time));
    }

    // ---- papers ----

    private static void registerPapers(Backend b) {
        b.route("/v3/{c}/paper/detail", call -> {
            Store s = call.store();
            List<Object> out = new ArrayList<>();
            for (int id : call.intParams("paperIds")) {
                JsonObject p = s.papers.get(id);
                if (p == null) {
                    continue;
                }
                Map<String, Object> paper = P3Api.paperInfo(s, p);
                List<Object> parts = new ArrayList<>();
                for (JsonObject part : Json.objects(p.get("PaperPart"))) {
                    List<Integer> ids = Json.ints(part.get("QuestionIds"));
                    parts.add(Json.o("Title", Json.s(part, "Title"), "Summary", Json.s(part, "Summary"), "QuestionCount", ids.size(),
                            "SubQuestionCount", s.subCount(ids), "TotalScore", s.totalScore(ids),
                            "CompletionSeconds", s.completionSeconds(ids), "QuestionIds", ids));
                }
                paper.put("JoinedCount", committed(s, id).size());
                paper.put("PaperPart", parts);
                out.add(paper);
            }
            return out;
        });
        b.route("/v3/{c}/paper/save", call -> {
            long user = call.user();
            Store s = call.store();
            JsonElement paperId = call.field("paperId");
            if (paperId == null || !s.papers.containsKey(paperId.getAsInt())) {
                throw new Backend.ApiError(404, "试卷不存在");
            }
            Store.PaperRecord rec = s.paperRecord(paperId.getAsInt(), user);
            if (Json.b(call.field("isBegin")) && rec.committed) {
                // a new attempt after a committed one starts from an empty sheet
                rec.committed = false;
                rec.answers.clear();
            }
            List<Integer> ids = s.paperQuestionIds(s.papers.get(paperId.getAsInt()));
            for (Store.Answer a : gradeAll(s, answerItems(call.json(), "UserAnswers", "Answers"))) {
                if (!ids.contains(a.questionId)) {
                    throw new Backend.ApiError(400, "题目不在试卷中: " + a.questionId);
                }
                rec.answers.put(a.questionId, a);
                s.remember(user, a);
            }
            if (Json.b(call.field("isCommit"))) {
                rec.committed = true;
                rec.commitTime = System.currentTimeMillis();
                return paperStatistics(s, paperId.getAsInt(), user);
            }
            // the older module's save (sent with its Category header) reads a bare Boolean; the newer one {Result}
            return call.header("Category") != null ? (Object) Boolean.TRUE : Json.o("Result", true);
        });
        b.route("/v3/{c}/paper/useranswer", call -> {
            Store.PaperRecord rec = call.store().paperRecord(call.intParam("paperId", 0), call.user());
            List<Integer> out = new ArrayList<>();
            for (Store.Answer a : rec.answers.values()) {
                out.add(a.result == 1 ? a.questionId : -a.questionId);
            }
            return out;
        });
        b.route("/v3/{c}/paper/useranswerspecial", call -> {
            Store.PaperRecord rec = call.store().paperRecord(call.intParam("paperId", 0), call.user());
            List<Object> out = new ArrayList<>();
            for (int qid : call.intParams("questionIds")) {
                if (rec.answers.containsKey(qid)) {
                    out.add(answer(call, rec.answers.get(qid)));
                }
            }
            return out;
        });
        b.route("/v3/{c}/paper/statistics", call -> {
            long user = call.user();
            List<Object> out = new ArrayList<>();
            for (int id : call.intParams("paperIds")) {
                if (call.store().papers.containsKey(id)) {
                    out.add(paperStatistics(call.store(), id, user));
                }
            }
            return out;
        });
        b.route("/v3/{c}/paper/rank", call -> {
            Store s = call.store();
            List<Result> ranked = rank(s, committed(s, call.intParam("paperId", 0)));
            List<Object> out = new ArrayList<>();
            for (Result r : ranked.subList(0, Math.min(ranked.size(), call.intParam("count", 20)))) {
                out.add(rankItem(s, r, ranked, 0));
            }
            return out;
        });
    }

    /** Totals of one user's record. */
    static class Result {
        long user;
        float score;
        int cost;
        int correct;
        int done;
        Map<Integer, Store.Answer> answers;
    }

    static Result result(long user, Map<Integer, Store.Answer> answers) {
        Result r = new Result();
        r.user = user;
        r.answers = answers;
        for (Store.Answer a : answers.values()) {
            r.score += a.score;
            r.cost += a.cost;
            for (Store.Sub sub : a.subs) {
                r.correct += sub.result == 1 ? 1 : 0;
                r.done += sub.answer.isEmpty() ? 0 : 1;
            }
        }
        return r;
    }

    static List<Result> committed(Store s, int paperId) {
        List<Result> out = new ArrayList<>();
        for (Store.PaperRecord rec : s.paperRecords.getOrDefault(paperId, new LinkedHashMap<>()).values()) {
            if (rec.committed) {
                out.add(result(rec.user, rec.answers));
            }
        }
        return out;
    }

    /** Higher score first, then less time. */
    static List<Result> rank(Store s, List<Result> results) {
        List<Result> out = new ArrayList<>(results);
        out.sort((x, y) -> x.score != y.score ? Float.compare(y.score, x.score) : Integer.compare(x.cost, y.cost));
        return out;
    }

    static int position(List<Result> ranked, long user) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).user == user) {
                return i + 1;
            }
        }
        return 0;
    }

    static Map<String, Object> rankItem(Store s, Result r, List<Result> ranked, int raceMode) {
        return Json.o("UserId", r.user, "NickName", s.nickOf(r.user), "PositionNumber", position(ranked, r.user),
                "Score", r.score, "CostSeconds", r.cost, "SubCorrectCount", r.correct, "RaceMode", raceMode,
                "LargeAvatar", "", "MiddleAvatar", "", "SmallAvatar", "", "SmallAvartar", "");
    }

    static Map<String, Object> paperStatistics(Store s, int paperId, long user) {
        List<Result> ranked = rank(s, committed(s, paperId));
        Result mine = null;
        for (Result r : ranked) {
            mine = r.user == user ? r : mine;
        }
        Map<String, Object> out = Json.o("PaperId", paperId, "UserNickName", s.nickOf(user));
        averages(out, ranked, "JoinedCount");
        out.put("UserPosition", position(ranked, user));
        out.put("UserScore", mine == null ? 0 : mine.score);
        out.put("UserCostSeconds", mine == null ? 0 : mine.cost);
        out.put("LargeAvatar", "");
        out.put("MiddleAvatar", "");
        out.put("SmallAvartar", "");
        List<Integer> ids = s.paperQuestionIds(s.papers.get(paperId));
        out.put("AreaList", areas(ranked, s.totalScore(ids)));
        out.put("CatalogStats", catalogStats(s, ids, ranked, mine));
        return out;
    }

    static void averages(Map<String, Object> out, List<Result> results, String countKey) {
        float score = 0, cost = 0;
        for (Result r : results) {
            score += r.score;
            cost += r.cost;
        }
        int n = Math.max(1, results.size());
        out.put(countKey, results.size());
        out.put("AvgScore", score / n);
        out.put("AvgCostSeconds", Math.round(cost / n));
    }

    /** The score distribution: how many results fall in each fifth of the full score. */
    static List<Object> areas(List<Result> results, float fullScore) {
        int[] counts = new int[AREA_BANDS];
        for (Result r : results) {
            int band = fullScore <= 0 ? 0 : (int) (r.score / fullScore * AREA_BANDS);
            counts[Math.max(0, Math.min(AREA_BANDS - 1, band))]++;
        }
        List<Object> out = new ArrayList<>();
        for (int c : counts) {
            out.add(Json.o("Count", c));
        }
        return out;
    }

    /** Per chapter of the questions: the user's and everyone's scores and correct counts. */
    static List<Object> catalogStats(Store s, List<Integer> questionIds, List<Result> all, Result mine) {
        Map<Integer, List<Integer>> byCatalog = new LinkedHashMap<>();
        for (int qid : questionIds) {
            byCatalog.computeIfAbsent(s.topCatalogOf(s.questions.get(qid).get("CatalogId").getAsInt()), k -> new ArrayList<>()).add(qid);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : byCatalog.entrySet()) {
            List<Integer> ids = e.getValue();
            int subs = s.subCount(ids);
            float total = s.totalScore(ids);
            float[] user = part(mine, ids);
            float allScore = 0, allCorrect = 0;
            for (Result r : all) {
                float[] p = part(r, ids);
                allScore += p[0];
                allCorrect += p[1];
            }
            int n = Math.max(1, all.size());
            out.add(Json.o("CatalogId", e.getKey(), "CatalogTitle", Json.s(s.catalogs.get(e.getKey()), "Title"),
                    "UserAnswerScore", user[0], "TotalAnswerScore", allScore, "TotalSubQuestionCount", subs,
                    "UserSubAnswerCount", (int) user[2], "UserCorrectCount", (int) user[1], "TotalScore", total,
                    "TotalCorrectCount", (int) allCorrect, "UserScoreRate", total == 0 ? 0 : user[0] / total,
                    "UserCorrectRate", subs == 0 ? 0 : user[1] / subs,
                    "AverageScoreRate", total == 0 ? 0 : allScore / n / total,
                    "AverageCorrectRate", subs == 0 ? 0 : allCorrect / n / subs));
        }
        return out;
    }

    /** {score, correct subs, answered subs} of a result over some questions. */
    static float[] part(Result r, List<Integer> ids) {
        float[] p = new float[3];
        if (r == null) {
            return p;
        }
        for (int qid : ids) {
            Store.Answer a = r.answers.get(qid);
            if (a != null) {
                p[0] += a.score;
                for (Store.Sub sub : a.subs) {
                    p[1] += sub.result == 1 ? 1 : 0;
                    p[2] += sub.answer.isEmpty() ? 0 : 1;
                }
            }
        }
        return p;
    }

    // ---- races ----

    private static void registerRaces(Backend b) {
        b.route("/v3/{c}/race/questionlist", call -> {
            JsonObject race = race(call);
            return Json.o("SerialId", "race-" + race.get("Id").getAsInt(), "QuestionIds", Json.ints(race.get("QuestionIds")));
        });
        b.route("/v3/{c}/race/userracestatus", call -> {
            JsonObject race = race(call);
            Store s = call.store();
            Store.RaceRecord rec = s.raceRecords.getOrDefault(race.get("Id").getAsInt(), new LinkedHashMap<>()).get(call.user());
            long now = System.currentTimeMillis();
            boolean over = now > s.raceTime(race, "EndMinutes");
            int status;
            if (rec == null || !rec.started) {
                status = over ? 9 : 1;
            } else if (!rec.ended) {
                status = over ? 10 : 2;
            } else {
                status = rec.startTime > s.raceTime(race, "EndMinutes") ? 12 : 6;
            }
            List<Integer> ids = Json.ints(race.get("QuestionIds"));
            return Json.o("Status", status, "FormalStatTimeout", s.raceTime(race, "StatMinutes"), "SubQuestionCount", s.subCount(ids),
                    "SubDoneCount", rec == null ? 0 : result(rec.user, rec.answers).done);
        });
        b.route("/v3/{c}/race/start", call -> {
            JsonObject race = race(call);
            Store s = call.store();
            if (System.currentTimeMillis() < s.raceTime(race, "BeginMinutes")) {
                throw new Backend.ApiError(400, "竞赛尚未开始");
            }
            Store.RaceRecord rec = s.raceRecord(race.get("Id").getAsInt(), call.user());
            if (!rec.started) {
                rec.started = true;
                rec.startTime = System.currentTimeMillis();
            }
            return Json.o("Result", true);
        });
        b.route("/v3/{c}/race/save", call -> {
            JsonElement raceId = call.field("raceId");
            Store s = call.store();
            JsonObject race = raceId == null ? null : s.races.get(raceId.getAsInt());
            if (race == null) {
                throw new Backend.ApiError(404, "竞赛不存在");
            }
            long user = call.user();
            Store.RaceRecord rec = s.raceRecord(raceId.getAsInt(), user);
            if (!rec.started) {
                throw new Backend.ApiError(400, "用户尚未开始竞赛");
            }
            if (rec.ended) {
                throw new Backend.ApiError(400, "用户已经结束竞赛");
            }
            List<Integer> ids = Json.ints(race.get("QuestionIds"));
            for (Store.Answer a : gradeAll(s, answerItems(call.json(), "UserAnswers", "Answers"))) {
                if (!ids.contains(a.questionId)) {
                    throw new Backend.ApiError(400, "题目不在竞赛中: " + a.questionId);
                }
                rec.answers.put(a.questionId, a);
                s.remember(user, a);
            }
            return Json.o("Result", true);
        });
        b.route("/v3/{c}/race/end", call -> {
            JsonObject race = race(call);
            Store.RaceRecord rec = call.store().raceRecord(race.get("Id").getAsInt(), call.user());
            if (rec.ended) {
                throw new Backend.ApiError(400, "用户已经结束竞赛");
            }
            if (!rec.started) {
                throw new Backend.ApiError(400, "用户尚未开始竞赛");
            }
            rec.ended = true;
            rec.endTime = System.currentTimeMillis();
            return Json.o("Result", true);
        });
        b.route("/v3/{c}/race/answerdetail", call -> {
            JsonObject race = race(call);
            Store.RaceRecord rec = call.store().raceRecord(race.get("Id").getAsInt(), call.user());
            List<Object> out = new ArrayList<>();
            for (Store.Answer a : rec.answers.values()) {
                out.add(answer(call, a));
            }
            return out;
        });
        b.route("/v3/{c}/race/statistics", call -> {
            JsonObject race = race(call);
            Store s = call.store();
            long user = call.user();
            List<Result> ranked = raceResults(s, race);
            Result mine = null;
            for (Result r : ranked) {
                mine = r.user == user ? r : mine;
            }
            List<Integer> ids = Json.ints(race.get("QuestionIds"));
            int subs = s.subCount(ids);
            float correct = 0;
            for (Result r : ranked) {
                correct += r.correct;
            }
            Map<String, Object> out = Json.o("UserPosition", position(ranked, user),
                    "IsFormal", System.currentTimeMillis() > s.raceTime(race, "StatMinutes"),
                    "UserScore", mine == null ? 0 : mine.score, "UserCorrectCount", mine == null ? 0 : mine.correct,
                    "UserCostSeconds", mine == null ? 0 : mine.cost);
            averages(out, ranked, "JoinCount");
            out.put("AvgCorrectRate", ranked.isEmpty() || subs == 0 ? 0 : correct / ranked.size() / subs);
            out.put("RaceMode", Json.i(race, "Mode", 1));
            out.put("TotalQuestionCount", ids.size());
            out.put("BeginTime", Json.date(s.raceTime(race, "BeginMinutes")));
            out.put("EndTime", Json.date(s.raceTime(race, "EndMinutes")));
            out.put("AreaList", areas(ranked, s.totalScore(ids)));
            out.put("CatalogStats", catalogStats(s, ids, ranked, mine));
            int late = 0;
            for (Store.RaceRecord r : s.raceRecords.getOrDefault(race.get("Id").getAsInt(), new LinkedHashMap<>()).values()) {
                late += r.started && r.startTime > s.raceTime(race, "EndMinutes") ? 1 : 0;
            }
            out.put("AdditionalCount", late);
            return out;
        });
        b.route("/v3/{c}/race/rank", call -> {
            JsonObject race = race(call);
            List<Result> ranked = raceResults(call.store(), race);
            List<Object> out = new ArrayList<>();
            for (Result r : ranked.subList(0, Math.min(ranked.size(), call.intParam("top", 20)))) {
                out.add(rankItem(call.store(), r, ranked, Json.i(race, "Mode", 1)));
            }
            return out;
        });
        b.route("/v3/{c}/race/myrank", call -> {
            JsonObject race = race(call);
            long user = call.user();
            List<Result> ranked = raceResults(call.store(), race);
            for (Result r : ranked) {
                if (r.user == user) {
                    return rankItem(call.store(), r, ranked, Json.i(race, "Mode", 1));
                }
            }
            throw new Backend.ApiError(404, "用户未参加竞赛");
        });
    }

    static JsonObject race(Backend.Call call) throws Backend.ApiError {
        JsonElement id = call.field("raceId");
        JsonObject race = id == null ? null : call.store().races.get(id.getAsInt());
        if (race == null || race.get("CourseId").getAsInt() != call.var("c")) {
            throw new Backend.ApiError(404, "竞赛不存在");
        }
        return race;
    }

    /** Everyone who started the race, ranked. */
    static List<Result> raceResults(Store s, JsonObject race) {
        List<Result> out = new ArrayList<>();
        for (Store.RaceRecord rec : s.raceRecords.getOrDefault(race.get("Id").getAsInt(), new LinkedHashMap<>()).values()) {
            if (rec.started) {
                out.add(result(rec.user, rec.answers));
            }
        }
        return rank(s, out);
    }

    // ---- error book, feedback, ads, time, multi ----

    private static void registerOthers(Backend b) {
        b.route("/v3/{c}/errorQuestion/list", call -> {
            long user = call.user();
            Store s = call.store();
            int type = call.intParam("type", -1);
            int catalogId = call.intParam("catalogId", -1);
            Set<Integer> cats = catalogId > 0 ? s.subtree(0, catalogId) : null;
            Set<Integer> mastered = s.mastered.getOrDefault(user, new HashSet<>());
            Map<Integer, List<Integer>> byType = new LinkedHashMap<>();
            for (Map.Entry<Integer, Integer> e : s.wrongCounts.getOrDefault(user, new LinkedHashMap<>()).entrySet()) {
                int qid = e.getKey();
                int cat = s.questions.get(qid).get("CatalogId").getAsInt();
                int t = Math.min(3, e.getValue());
                if (P3Api.courseOfCatalog(s, cat) == call.var("c") && !mastered.contains(qid)
                        && (cats == null || cats.contains(cat)) && (type <= 0 || t == type)) {
                    byType.computeIfAbsent(t, k -> new ArrayList<>()).add(qid);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Integer>> e : byType.entrySet()) {
                out.add(Json.o("QuestionId", e.getValue(), "SerialId", "error-" + user + "-" + e.getKey(), "Type", e.getKey()));
            }
            return out;
        });
        b.route("/v3/errorQuestion/iWill", call -> {
            long user = call.user();
            int qid = call.intParam("questionId", 0);
            if (!call.store().questions.containsKey(qid)) {
                throw new Backend.ApiError(400, "题目不存在");
            }
            Set<Integer> mastered = call.store().mastered.computeIfAbsent(user, k -> new HashSet<>());
            if (call.intParam("state", 0) == 1) {
                mastered.add(qid);
            } else {
                mastered.remove(qid);
            }
            return Json.o("Result", true);
        });
        b.route("/v3/{c}/feedback/saveerrorquestion", call -> {
            call.store().feedbacks.add(Json.o("UserId", call.user(), "QuestionId", call.intParam("questionId", 0),
                    "Description", call.param("description"), "Feedbacks", call.intParams("feedbacks")));
            return Json.o("Result", true);
        });
        b.route("/carouselad/search", call -> {
            Store s = call.store();
            int type = call.intParam("type", 0);
            int specialId = call.intParam("specialId", 0);
            int position = call.intParam("position", 0);
            boolean enabledOnly = !"false".equalsIgnoreCase(call.param("enabled"));
            List<Object> all = new ArrayList<>();
            for (JsonObject ad : Json.objects(s.seed.get("ads"))) {
                if ((type <= 0 || Json.i(ad, "Type", 0) == type) && (specialId <= 0 || Json.i(ad, "SpecialId", 0) == specialId)
                        && (position <= 0 || Json.i(ad, "Position", 0) == position) && (!enabledOnly || Json.b(ad.get("Enabled")))) {
                    all.add(Json.o("Id", Json.i(ad, "Id", 0), "Title", Json.s(ad, "Title"), "LinkUrl", s.text(Json.s(ad, "LinkUrl")),
                            "PicUrl", s.text(Json.s(ad, "PicUrl"))));
                }
            }
            return Json.o("Items", P3Api.page(all, call.intParam("pageIndex", 0), call.intParam("pageSize", 10)), "TotalCount", all.size());
        });
        b.route("/race/servertime", call -> Json.o("Now", Json.date(System.currentTimeMillis())));
        b.route("/v3/multi", call -> Backend.Raw.json(P3Api.multi(call, "/v3")));
    }
}

// State of the backend stand-in: the seed read from seed.json (courses, banks, catalogs, questions,
// papers, races, messages, ads, users, and the rows its "copies" rules make) and everything requests
// store later (users, tokens, captchas, bindings, answers, serials, favourites, notes, paper and race
// records). It also grades answers against the seeded keys. All access runs under the Store's lock
// (see Backend.dispatch).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses the seed into id-keyed maps, applying each "copies" rule to clone a row under consecutive
 * new ids with "{n}" filled in, and then keeps per-user request state in plain maps keyed by user
 * id, question id or token string. Seeded notes and history are replayed through the same
 * saveNote, grade and remember calls that requests use, so seeded answers get the same results and
 * wrong counts as new ones. grade scores each sub-question separately: true/false answers accept
 * "1" or "2", choice answers are reduced to sorted capital letters before comparison, and types 20
 * and 25 count as right only for "1". Token expiry is compared in whole seconds against the
 * creation time.
 */
public class Store {

    static class User {
        long id;
        String name;
        String password;
        String nick;
        String email;
        int regPlatCode;
        long regTime;
    }

    static class Token {
        String access;
        String refresh;
        long userId;
        int clientId;
        long created;
        int expiresIn;
    }

    /** One graded sub-answer. */
    static class Sub {
        String answer;
        int result;
        float score;
        List<Integer> checks = new ArrayList<>();
    }

    /** One graded answer to a question. Result 1 right, 2 wrong. */
    static class Answer {
        int questionId;
        int cost;
        long time;
        int result;
        float score;
        List<Sub> subs = new ArrayList<>();
    }

    /** Per user and question: how often answered wrong (the error book's type 1..3). */
    final Map<Long, Map<Integer, Integer>> wrongCounts = new HashMap<>();

    static class Serial {
        String id;
        long user;
        int courseId;
        int bankId;
        int catalogId;
        int mode;
        List<Integer> questionIds = new ArrayList<>();
        int handedOut;
        Map<Integer, Answer> answers = new LinkedHashMap<>();
    }

    static class PaperRecord {
        long user;
        int paperId;
        boolean committed;
        long commitTime;
        Map<Integer, Answer> answers = new LinkedHashMap<>();
    }

    static class RaceRecord {
        long user;
        int raceId;
        boolean started;
        boolean ended;
        long startTime;
        long endTime;
        Map<Integer, Answer> answers = new LinkedHashMap<>();
    }

    static class Note {
        int id;
        long user;
        int questionId;
        String content;
        long time;
        Set<Long> diggers = new HashSet<>();
        int seedDiggs;
    }

    private final Backend backend;
    final JsonObject seed;
    final long startTime = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();

    final int appId;
    final String appSecret;
    final String platCode;
    final int tokenSeconds;

    final Map<Integer, JsonObject> courses = new LinkedHashMap<>();
    final Map<Integer, JsonObject> catalogs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> papers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> races = new LinkedHashMap<>();
    final Map<Integer, JsonObject> messages = new LinkedHashMap<>();

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String[]> thirdTokens = new HashMap<>();
    final Map<String, Long> bindings = new HashMap<>();
    /** ND91 login sessions by session code, and the check code each ND91 login gave a user. */
    final Map<String, Nd91Login.Session> nd91Sessions = new HashMap<>();
    final Map<Long, String> nd91CheckCodes = new HashMap<>();
    long nextUserId = 20001;

    final Map<Long, Map<Integer, Answer>> lastAnswers = new HashMap<>();
    final Map<String, Serial> serials = new HashMap<>();
    final Map<Long, Map<Integer, Integer>> marks = new HashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<Integer, Map<Long, PaperRecord>> paperRecords = new HashMap<>();
    final Map<Integer, Map<Long, RaceRecord>> raceRecords = new HashMap<>();
    final Map<Long, Set<Integer>> readMessages = new HashMap<>();
    final Map<Long, Map<Integer, Integer>> joins = new HashMap<>();
    final Map<Long, Set<Integer>> mastered = new HashMap<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private int nextNoteId = 1;

    Store(Backend backend) {
        this.backend = backend;
        seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        JsonObject app = seed.getAsJsonObject("app");
        appId = app.get("AppId").getAsInt();
        appSecret = app.get("AppSecret").getAsString();
        platCode = app.get("PlatCode").getAsString();
        tokenSeconds = app.get("TokenSeconds").getAsInt();
        index("courses", courses);
        index("catalogs", catalogs);
        index("questions", questions);
        index("papers", papers);
        index("races", races);
        index("messages", messages);
        for (JsonObject u : Json.objects(seed.get("users"))) {
            User user = new User();
            user.id = u.get("UserId").getAsLong();
            user.name = Json.s(u, "UserName");
            user.password = Json.s(u, "Password");
            user.nick = Json.s(u, "NickName");
            user.email = Json.s(u, "Email");
            user.regPlatCode = Json.i(u, "RegPlatCode", 0);
            user.regTime = startTime;
            users.put(user.id, user);
        }
        for (JsonObject t : Json.objects(seed.get("thirdTokens"))) {
            thirdTokens.put(Json.s(t, "Token"), new String[]{Json.s(t, "OpenId"), Json.s(t, "Mapping")});
        }
        for (JsonObject n : Json.objects(seed.get("notes"))) {
            Note note = saveNote(n.get("UserId").getAsLong(), Json.i(n, "QuestionId", 0), Json.s(n, "Content"));
            note.time = n.get("CreateTime").getAsLong();
            note.seedDiggs = Json.i(n, "DiggCount", 0);
        }
        for (JsonObject h : Json.objects(seed.get("history"))) {
            long user = h.get("UserId").getAsLong();
            List<JsonObject> answers = Json.objects(h.get("Answers"));
            int cost = Json.i(h, "CostSeconds", 0) / Math.max(1, answers.size());
            Map<Integer, Answer> into;
            if (h.has("PaperId")) {
                PaperRecord rec = paperRecord(h.get("PaperId").getAsInt(), user);
                rec.committed = Json.b(h.get("Commit"));
                rec.commitTime = startTime;
                into = rec.answers;
            } else {
                RaceRecord rec = raceRecord(h.get("RaceId").getAsInt(), user);
                rec.started = true;
                rec.ended = Json.b(h.get("End"));
                rec.startTime = startTime;
                rec.endTime = startTime;
                into = rec.answers;
            }
            for (JsonObject a : answers) {
                Answer graded = grade(Json.i(a, "QuestionId", 0), Json.strings(a.get("Answers")), cost);
                into.put(graded.questionId, graded);
                remember(user, graded);
            }
        }
    }

    /** seed.json from the class path (server/seed.json), else stubs/server/seed.json under the working directory or a parent. */
    private static String readSeed() {
        try {
            String path = System.getProperty("server.seed");
            if (path != null) {
                return Files.readString(new File(path).toPath(), StandardCharsets.UTF_8);
            }
            try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
                if (in != null) {
                    return new String(Backend.readAll(in), StandardCharsets.UTF_8);
                }
            }
            File[] starts = {new File(System.getProperty("user.dir")), codeSource()};
            for (File start : starts) {
                for (File dir = start == null ? null : start.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                    File f = new File(dir, "stubs/server/seed.json");
                    if (f.isFile()) {
                        return Files.readString(f.toPath(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed", e);
        }
        throw new IllegalStateException("stubs/server/seed.json not found (or set -Dserver.seed=<path>)");
    }

    /** Where the server's classes were loaded from (target/classes under the project). */
    private static File codeSource() {
        try {
            return new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (RuntimeException | java.net.URISyntaxException e) {
            return null;
        }
    }

    /** The rows of a seed list, then the copies the seed's "copies" rules make of its rows. */
    private void index(String key, Map<Integer, JsonObject> into) {
        for (JsonObject o : Json.objects(seed.get(key))) {
            into.put(o.get("Id").getAsInt(), o);
        }
        for (JsonObject rule : Json.objects(seed.get("copies"))) {
            for (int n = 1; key.equals(Json.s(rule, "Of")) && n <= Json.i(rule, "Count", 0); n++) {
                JsonObject copy = into.get(Json.i(rule, "Like", 0)).deepCopy();
                copy.addProperty("Id", Json.i(rule, "FirstId", 0) + n - 1);
                for (Map.Entry<String, JsonElement> e : rule.getAsJsonObject("Set").entrySet()) {
                    copy.add(e.getKey(), JsonParser.parseString(e.getValue().toString().replace("{n}", String.valueOf(n))));
                }
                into.put(copy.get("Id").getAsInt(), copy);
            }
        }
    }

    /** Seed text with {BASE} replaced by the server's base URL. */
    String text(String s) {
        return s == null ? null : s.replace("{BASE}", backend.baseUrl());
    }

    String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    String newId() {
        return randomText(24, "abcdefghijklmnopqrstuvwxyz0123456789");
    }

    // ---- users and tokens ----

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    String nickOf(long userId) {
        User u = users.get(userId);
        return u == null ? "游客" : u.nick;
    }

    Token issueToken(long userId, int clientId) {
        Token t = new Token();
        t.access = newId();
        t.refresh = newId();
        t.userId = userId;
        t.clientId = clientId;
        t.created = System.currentTimeMillis() / 1000;
        t.expiresIn = tokenSeconds;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    long userOfToken(String token) throws Backend.ApiError {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        Token t = tokens.get(token);
        if (t == null) {
            throw new Backend.ApiError(401000, "登陆accesstoken 过期");
        }
        if (t.created + t.expiresIn <= System.currentTimeMillis() / 1000) {
            throw new Backend.ApiError(401408, "个人验证信息已经失效");
        }
        return t.userId;
    }

    // ---- questions and grading ----

    /** Catalog ids of the subtree under catalogId (itself included); 0 = the whole bank. */
    Set<Integer> subtree(int bankId, int catalogId) {
        Set<Integer> out = new HashSet<>();
        for (JsonObject c : catalogs.values()) {
            int id = c.get("Id").getAsInt();
            if (c.get("BankId").getAsInt() != bankId && catalogId == 0) {
                continue;
            }
            for (int cur = id; cur != 0; cur = catalogs.containsKey(cur) ? catalogs.get(cur).get("ParentId").getAsInt() : 0) {
                if (cur == catalogId || catalogId == 0) {
                    out.add(id);
                    break;
                }
            }
        }
        return out;
    }

    /** Question ids of a bank under a catalog, in seed order. */
    List<Integer> questionIds(int bankId, int catalogId) {
        Set<Integer> cats = subtree(bankId, catalogId);
        List<Integer> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (cats.contains(q.get("CatalogId").getAsInt())) {
                out.add(q.get("Id").getAsInt());
            }
        }
        return out;
    }

    int topCatalogOf(int catalogId) {
        int cur = catalogId;
        while (catalogs.containsKey(cur) && catalogs.get(cur).get("ParentId").getAsInt() != 0) {
            cur = catalogs.get(cur).get("ParentId").getAsInt();
        }
        return cur;
    }

    List<JsonObject> subQuestions(int questionId) {
        JsonObject q = questions.get(questionId);
        return q == null ? new ArrayList<>() : Json.objects(q.get("SubQuestions"));
    }

    static boolean objective(int type) {
        return type != 20 && type != 25;
    }

    float subScore(JsonObject sub) {
        return sub.has("Score") ? sub.get("Score").getAsFloat() : 1f;
    }

    float fullScore(int questionId) {
        float s = 0;
        for (JsonObject sub : subQuestions(questionId)) {
            s += subScore(sub);
        }
        return s;
    }

    /** Grades the answers (one per sub-question) against the seed's keys. */
    Answer grade(int questionId, List<String> answers, int cost) {
        Answer a = new Answer();
        a.questionId = questionId;
        a.cost = cost;
        a.time = System.currentTimeMillis();
        a.result = 1;
        List<JsonObject> subs = subQuestions(questionId);
        for (int i = 0; i < subs.size(); i++) {
            JsonObject sq = subs.get(i);
            int type = Json.i(sq, "BaseQuestionType", 10);
            String given = i < answers.size() && answers.get(i) != null ? answers.get(i).trim() : "";
            Sub sub = new Sub();
            boolean right;
            if (type == 30) {
                given = "1".equals(given) ? "对" : "2".equals(given) ? "错" : given;
                right = given.equals(Json.s(sq, "Answer"));
                if (!given.isEmpty()) {
                    sub.checks.add("对".equals(given) ? 1 : 2);
                }
            } else if (objective(type)) {
                char[] letters = given.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
                Arrays.sort(letters);
                given = new String(letters);
                right = !given.isEmpty() && given.equals(Json.s(sq, "Answer"));
                for (char c : letters) {
                    sub.checks.add(c - 'A' + 1);
                }
            } else {
                right = "1".equals(given);
                if (!given.isEmpty()) {
                    sub.checks.add(given.matches("\\d") ? Integer.parseInt(given) : 1);
                }
            }
            sub.answer = given;
            sub.result = right ? 1 : 2;
            sub.score = right ? subScore(sq) : 0;
            a.subs.add(sub);
            a.score += sub.score;
            if (!right) {
                a.result = 2;
            }
        }
        return a;
    }

    /** Keeps the user's latest answer to a question (what the result modes and catalog stats read). */
    void remember(long user, Answer a) {
        lastAnswers.computeIfAbsent(user, k -> new HashMap<>()).put(a.questionId, a);
        if (a.result == 2) {
            wrongCounts.computeIfAbsent(user, k -> new HashMap<>()).merge(a.questionId, 1, Integer::sum);
        }
    }

    Answer lastAnswer(long user, int questionId) {
        Map<Integer, Answer> m = lastAnswers.get(user);
        return m == null ? null : m.get(questionId);
    }

    Map<Integer, Integer> marksOf(long user) {
        return marks.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    PaperRecord paperRecord(int paperId, long user) {
        return paperRecords.computeIfAbsent(paperId, k -> new LinkedHashMap<>()).computeIfAbsent(user, k -> {
            PaperRecord r = new PaperRecord();
            r.user = user;
            r.paperId = paperId;
            return r;
        });
    }

    RaceRecord raceRecord(int raceId, long user) {
        return raceRecords.computeIfAbsent(raceId, k -> new LinkedHashMap<>()).computeIfAbsent(user, k -> {
            RaceRecord r = new RaceRecord();
            r.user = user;
            r.raceId = raceId;
            return r;
        });
    }

    Note saveNote(long user, int questionId, String content) {
        for (Note n : notes) {
            if (n.user == user && n.questionId == questionId) {
                n.content = content;
                n.time = System.currentTimeMillis();
                return n;
            }
        }
        Note n = new Note();
        n.id = nextNoteId++;
        n.user = user;
        n.questionId = questionId;
        n.content = content;
        n.time = System.currentTimeMillis();
        notes.add(n);
        return n;
    }

    // ---- paper and race derived facts ----

    List<Integer> paperQuestionIds(JsonObject paper) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject part : Json.objects(paper.get("PaperPart"))) {
            ids.addAll(Json.ints(part.get("QuestionIds")));
        }
        return ids;
    }

    int subCount(List<Integer> questionIds) {
        int n = 0;
        for (int id : questionIds) {
            n += subQuestions(id).size();
        }
        return n;
    }

    float totalScore(List<Integer> questionIds) {
        float s = 0;
        for (int id : questionIds) {
            s += fullScore(id);
        }
        return s;
    }

    int completionSeconds(List<Integer> questionIds) {
        int s = 0;
        for (int id : questionIds) {
            JsonObject q = questions.get(id);
            s += q == null ? 0 : Json.i(q, "CompletionSeconds", 0);
        }
        return s;
    }

    long raceTime(JsonObject race, String key) {
        return startTime + race.get(key).getAsLong() * 60_000L;
    }

}

/*
 * Part of the stand-in for the app's own servers (see AppServer): the reader's endpoints. Books and
 * their chapters come from data/reading/books.json; reading progress, reader settings, reading time
 * and feedback are kept per user while the server runs. Chapter texts, full chapter
 * lists, speech split files and covers are files under /reading/, outside the envelope. (chapter_auth is
 * answered by AdsEndpoints.)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReadingEndpoints {

    /** Book fields an extension-data query (szField) may name. */
    private static final String[] EXT_FIELDS = {"nChapterCount", "nLastUpdateTime", "nOnlineNum", "szCopyright",
            "szLastChapter", "nSaleStatus", "nVersion", "szAddInfo"};
    private static final Pattern QUOTE = Pattern.compile("“[^”]+”");
    private static final int NARRATOR = 0;

    private static final Map<String, JsonObject> BOOKS = new LinkedHashMap<>();
    /** uid -> bookId -> the last progress posted. */
    private static final Map<Long, Map<String, JsonObject>> PROGRESS = new ConcurrentHashMap<>();
    private static final Map<Long, String> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> READ_SECONDS = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

    private ReadingEndpoints() {
    }

    static void register(AppServer s) {
        BOOKS.clear();
        for (JsonElement book : Data.json("reading/books.json").getAsJsonArray()) {
            BOOKS.put(book.getAsJsonObject().get("szBookId").getAsString(), book.getAsJsonObject());
        }
        s.route("/bookinfo/book", ReadingEndpoints::books);
        s.route("/bookinfo/chapter", ReadingEndpoints::chapterList);
        s.route("/bookinfo/chapter/adjacent", ReadingEndpoints::adjacentChapters);
        s.route("/usercenter/reading", ReadingEndpoints::progress);
        s.route("/bookshelf/readingtime", r -> {
            JsonObject post = AppServer.GSON.fromJson(r.param("reqdata", "{}"), JsonObject.class);
            long uid = post.has("uid") ? post.get("uid").getAsLong() : 0;
            long spent = post.has("nSpendTime") ? post.get("nSpendTime").getAsLong() : 0;
            return String.valueOf(READ_SECONDS.merge(uid, spent, Long::sum));
        });
        s.route("/usercenter/setting", r -> {
            long uid = r.longParam("uid", 0);
            if ("POST".equals(r.method)) {
                SETTINGS.put(uid, r.param("reqdata", ""));
                return "ok";
            }
            return SETTINGS.getOrDefault(uid, "");
        });
        s.route("/tts/whitelist", r -> {
            JsonObject book = BOOKS.get(r.param("szBookID", ""));
            return book != null && book.get("bAiRead").getAsBoolean();
        });
        s.route("/ttsinfo/get", r -> {
            JsonObject chapter = chapter(r.param("bookID", ""), r.param("chapterID", ""));
            Map<String, String> info = new LinkedHashMap<>();
            info.put("szTTSUrl", base(r) + "/reading/ttssplit/" + r.param("bookID") + "/" + r.param("chapterID"));
            info.put("szMD5", Integer.toHexString(chapterText(chapter).hashCode()));
            return info;
        });
        s.route("/bookinfo/reader/chapter/seg/recom", ReadingEndpoints::chapterEndRecommend);
        s.route("/chapter/end/recommend", r -> {
            Map<String, Object> exit = new LinkedHashMap<>();
            exit.put("nJumpType", 1);
            exit.put("objBookInfo", otherBooks(r.param("szBookId", ""), base(r)).get(0));
            return exit;
        });
        s.route("/follow/report", r -> {
            // following a book's updates: szReport = {aryBookId, nBizId}; true when every book is known
            boolean known = true;
            for (JsonElement id : AppServer.GSON.fromJson(r.param("szReport", "{}"), JsonObject.class).getAsJsonArray("aryBookId")) {
                known &= BOOKS.containsKey(id.getAsString());
            }
            return known;
        });
        s.route("/tts/report", ReadingEndpoints::keepFeedback);
        s.route("/readeroom/feedback", ReadingEndpoints::keepFeedback);
        s.prefix("/reading/chapter/", r -> {
            String[] parts = r.path.substring("/reading/chapter/".length()).replace(".txt", "").split("/");
            return new AppServer.Raw(chapterText(chapter(parts[0], parts[1])).getBytes(StandardCharsets.UTF_8),
                    "text/plain; charset=utf-8");
        });
        s.prefix("/reading/chapterlist/", r -> {
            String bookId = r.path.substring("/reading/chapterlist/".length());
            return new AppServer.Raw(AppServer.GSON.toJson(chapters(bookId, 0, Integer.MAX_VALUE, base(r)))
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        s.prefix("/reading/ttssplit/", r -> {
            String[] parts = r.path.substring("/reading/ttssplit/".length()).split("/");
            return new AppServer.Raw(AppServer.GSON.toJson(splitInfo(parts[0], parts[1]))
                    .getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        s.prefix("/reading/cover/", r -> new AppServer.Raw(Files.readAllBytes(Data.dir().resolve("reading/cover.png")),
                "image/png"));
    }

    private static String base(AppServer.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    private static JsonObject book(String bookId) {
        JsonObject book = BOOKS.get(bookId);
        if (book == null) {
            throw new AppServer.Failure(1, "no such book: " + bookId);
        }
        return book;
    }

    private static JsonArray chapterRows(String bookId) {
        return book(bookId).getAsJsonArray("chapters");
    }

    private static String chapterId(String bookId, int seq) {
        return bookId + String.format("%03d", seq);
    }

    private static JsonObject chapter(String bookId, String chapterId) {
        JsonArray rows = chapterRows(bookId);
        for (int seq = 1; seq <= rows.size(); seq++) {
            if (chapterId(bookId, seq).equals(chapterId)) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("seq", seq);
                chapter.add("row", rows.get(seq - 1));
                return chapter;
            }
        }
        throw new AppServer.Failure(1, "no such chapter: " + chapterId);
    }

    /** A chapter file: one paragraph a line. */
    private static String chapterText(JsonObject chapter) {
        StringBuilder text = new StringBuilder();
        for (JsonElement paragraph : chapter.getAsJsonArray("row").get(1).getAsJsonArray()) {
            text.append(paragraph.getAsString()).append('\n');
        }
        return text.toString();
    }

    /** Chapters first..last (0-based, clipped) as the app's ChapterInfo. */
    private static List<Map<String, Object>> chapters(String bookId, int first, int last, String base) {
        JsonArray rows = chapterRows(bookId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = Math.max(0, first); i <= Math.min(last, rows.size() - 1); i++) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("szChapterID", chapterId(bookId, i + 1));
            chapter.put("nChapterSeq", i + 1);
            chapter.put("szChapterName", rows.get(i).getAsJsonArray().get(0).getAsString());
            chapter.put("szChapterURL", base + "/reading/chapter/" + bookId + "/" + chapterId(bookId, i + 1) + ".txt");
            out.add(chapter);
        }
        return out;
    }

    private static Map<String, Object> chapterAnswer(List<Map<String, Object>> chapters) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("aryChapter", chapters);
        return answer;
    }

    /** GET /bookinfo/book: the books named in aryBookID, with the extension fields named in szField. */
    private static Object books(AppServer.Request r) {
        String fields = r.param("szField", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (String bookId : r.param("aryBookID", "").split(",")) {
            JsonObject book = BOOKS.get(bookId.trim());
            if (book == null) {
                continue;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            for (String key : new String[]{"szBookId", "szBookName", "szAuthor", "nStatus", "szDesc", "nPopularity", "nScore",
                    "aryThrdTypeData", "aryAllTypeData"}) {
                answer.put(key, book.get(key));
            }
            answer.put("szCover", base(r) + "/reading/cover/" + bookId.trim() + ".png");
            JsonArray rows = book.getAsJsonArray("chapters");
            int words = 0;
            for (int seq = 1; seq <= rows.size(); seq++) {
                words += chapterText(chapter(bookId.trim(), chapterId(bookId.trim(), seq))).length();
            }
            answer.put("nWordCount", words);
            Map<String, Object> ext = new LinkedHashMap<>();
            Map<String, Object> all = new LinkedHashMap<>();
            all.put("nChapterCount", rows.size());
            all.put("nLastUpdateTime", book.get("nVersion").getAsLong() * 86400L);
            all.put("nOnlineNum", book.get("nPopularity").getAsLong() / 100);
            all.put("szCopyright", book.get("szAuthor").getAsString());
            all.put("szLastChapter", rows.get(rows.size() - 1).getAsJsonArray().get(0).getAsString());
            all.put("nSaleStatus", book.get("nSaleStatus"));
            all.put("nVersion", book.get("nVersion"));
            all.put("szAddInfo", "{\"szChapterbs2\":\"" + base(r) + "/reading/chapterlist/" + bookId.trim() + "\"}");
            for (String field : EXT_FIELDS) {
                if (fields.contains(field)) {
                    ext.put(field, all.get(field));
                }
            }
            if (!ext.isEmpty()) {
                answer.put("objBookExtData", ext);
            }
            out.add(answer);
        }
        return out;
    }

    /** The books other than bookId, most popular first, as the app's BaseBook. */
    private static List<Map<String, Object>> otherBooks(String bookId, String base) {
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject book : BOOKS.values()) {
            if (!book.get("szBookId").getAsString().equals(bookId)) {
                others.add(book);
            }
        }
        others.sort(Comparator.comparingLong((JsonObject b) -> b.get("nPopularity").getAsLong()).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject book : others) {
            Map<String, Object> answer = new LinkedHashMap<>();
            for (String key : new String[]{"szBookId", "szBookName", "szAuthor", "nStatus", "szDesc", "nPopularity", "nScore"}) {
                answer.put(key, book.get(key));
            }
            answer.put("szCover", base + "/reading/cover/" + book.get("szBookId").getAsString() + ".png");
            out.add(answer);
        }
        return out;
    }

    /**
     * GET /bookinfo/reader/chapter/seg/recom: the other books recommended at the end of every second
     * chapter of szBookId (type 2, exact segments; goto 1, the reader).
     */
    private static Object chapterEndRecommend(AppServer.Request r) {
        String bookId = r.param("szBookId", "");
        Map<String, Object> segment = new LinkedHashMap<>();
        segment.put("nBeginChapterSeq", 1);
        segment.put("nEndChapterSeq", chapterRows(bookId).size());
        segment.put("nSkipChapterNum", 1);
        segment.put("nGotoType", 1);
        segment.put("aryBook", otherBooks(bookId, base(r)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("nType", 2);
        answer.put("aryChapterSeg", Collections.singletonList(segment));
        return answer;
    }

    /** GET /bookinfo/chapter: nLimit chapters from nOffset, counted from the start in book order (nSort 1) or from the end, last first (2). */
    private static Object chapterList(AppServer.Request r) {
        String bookId = r.param("szBookID");
        if (bookId == null) {
            String chapterId = r.param("szChapterID", "");
            bookId = chapterId.length() > 3 ? chapterId.substring(0, chapterId.length() - 3) : chapterId;
            int seq = chapter(bookId, chapterId).get("seq").getAsInt();
            return chapterAnswer(chapters(bookId, seq - 1, seq - 1, base(r)));
        }
        int size = chapterRows(bookId).size();
        int offset = r.intParam("nOffset", 0);
        int limit = r.intParam("nLimit", size);
        if (r.intParam("nSort", 1) == 2) {
            int last = size - 1 - offset;
            List<Map<String, Object>> reversed = chapters(bookId, last - limit + 1, last, base(r));
            Collections.reverse(reversed);
            return chapterAnswer(reversed);
        }
        return chapterAnswer(chapters(bookId, offset, offset + limit - 1, base(r)));
    }

    /** GET bookinfo/chapter/adjacent: nPreSize chapters up to szChapterID (itself included) and nNextSize after it. */
    private static Object adjacentChapters(AppServer.Request r) {
        String bookId = r.param("szBookID", "");
        int index = chapter(bookId, r.param("szChapterID", "")).get("seq").getAsInt() - 1;
        int before = Math.max(1, r.intParam("nPreSize", 1));
        return chapterAnswer(chapters(bookId, index - before + 1, index + r.intParam("nNextSize", 0), base(r)));
    }

    /** GET: the user's progress records, newest first; POST: keeps a record unless a newer version is kept. */
    private static Object progress(AppServer.Request r) {
        if ("POST".equals(r.method)) {
            JsonObject post = AppServer.GSON.fromJson(r.param("reqdata", "{}"), JsonObject.class);
            long uid = post.has("uid") ? post.get("uid").getAsLong() : 0;
            String bookId = post.get("szBookId").getAsString();
            book(bookId);
            Map<String, JsonObject> records = PROGRESS.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
            JsonObject kept = records.get(bookId);
            if (kept != null && kept.get("nVersion").getAsInt() > post.get("nVersion").getAsInt()) {
                throw new AppServer.Failure(2, "a newer progress is kept");
            }
            records.put(bookId, post);
            return "ok";
        }
        long uid = r.longParam("uid", 0);
        String only = r.param("bookid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject record : PROGRESS.getOrDefault(uid, new ConcurrentHashMap<>()).values()) {
            String bookId = record.get("szBookId").getAsString();
            if (only != null && !only.isEmpty() && !only.equals(bookId)) {
                continue;
            }
            JsonObject book = book(bookId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("szBookName", book.get("szBookName").getAsString());
            data.put("szBookId", bookId);
            data.put("szAuthor", book.get("szAuthor").getAsString());
            data.put("szCoverPic", base(r) + "/reading/cover/" + bookId + ".png");
            for (String key : new String[]{"nReadWords", "szChapterId", "nChapter", "nVersion", "nTimestamp", "szChapterTitle"}) {
                data.put(key, record.get(key));
            }
            list.add(data);
        }
        list.sort(Comparator.comparingLong((Map<String, Object> d) -> ((JsonElement) d.get("nTimestamp")).getAsLong()).reversed());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("uid", uid);
        answer.put("aryReadingList", list);
        return answer;
    }

    private static Object keepFeedback(AppServer.Request r) {
        synchronized (FEEDBACK) {
            FEEDBACK.add(new LinkedHashMap<>(r.params));
        }
        return "ok";
    }

    /**
     * A chapter's speech split: each quotation is one block spoken by the last role the book names
     * before it in the same paragraph, the narration between quotations by the narrator. Offsets are
     * those of the chapter file.
     */
    private static Map<String, Object> splitInfo(String bookId, String chapterId) {
        JsonObject roles = book(bookId).getAsJsonObject("roles");
        JsonObject chapter = chapter(bookId, chapterId);
        List<Map<String, Object>> blocks = new ArrayList<>();
        int offset = 0;
        for (JsonElement element : chapter.getAsJsonArray("row").get(1).getAsJsonArray()) {
            String paragraph = element.getAsString();
            Matcher quote = QUOTE.matcher(paragraph);
            int from = 0;
            int role = NARRATOR;
            while (quote.find()) {
                if (quote.start() > from) {
                    String narration = paragraph.substring(from, quote.start());
                    blocks.add(block(narration, offset + from, NARRATOR));
                    role = lastRoleNamed(roles, narration, role);
                }
                blocks.add(block(quote.group(), offset + quote.start(), role));
                from = quote.end();
            }
            if (from < paragraph.length()) {
                blocks.add(block(paragraph.substring(from), offset + from, NARRATOR));
            }
            offset += paragraph.length() + 1;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("szNovelName", book(bookId).get("szBookName").getAsString());
        Map<String, Object> name = new LinkedHashMap<>();
        name.put("szSentence", chapter.getAsJsonArray("row").get(0).getAsString());
        name.put("objTone", tone(NARRATOR));
        info.put("chapter", name);
        info.put("arySentenceList", blocks);
        return info;
    }

    private static int lastRoleNamed(JsonObject roles, String narration, int fallback) {
        int at = -1;
        int role = fallback;
        for (Map.Entry<String, JsonElement> entry : roles.entrySet()) {
            int found = narration.lastIndexOf(entry.getKey());
            if (found > at) {
                at = found;
                role = entry.getValue().getAsInt();
            }
        }
        return role;
    }

    private static Map<String, Object> block(String sentence, int begin, int role) {
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("fltProbability", 1);
        block.put("szSentence", sentence);
        block.put("nBegin", begin);
        block.put("nEnd", begin + sentence.length());
        block.put("objTone", tone(role));
        return block;
    }

    private static Map<String, Integer> tone(int role) {
        Map<String, Integer> tone = new LinkedHashMap<>();
        tone.put("nPer", role);
        tone.put("nPit", 5);
        tone.put("nSpd", 5);
        tone.put("nVol", 5);
        return tone;
    }
}

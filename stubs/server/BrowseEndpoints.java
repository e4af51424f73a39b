/*
 * Part of the stand-in for the app's own servers (see AppServer): the browse endpoints (bookstore
 * pages and modules, categories, rankings, search, reading taste, the bookshelf, the pages' popups
 * and the exit-app recommendation). Books are the reader's books (data/reading/books.json); their
 * categories, the pages, modules, ranks, words and popups are in data/browse/browse.json. Every
 * list is computed from the request (paging, matching, sorting, the books already shown); shelves
 * and tastes are kept per device (the hdid header) while the server runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BrowseEndpoints {

    private static final int PAGE_SIZE = 10;

    private static final Map<String, JsonObject> BOOKS = new LinkedHashMap<>();
    private static JsonObject browse;
    /** device -> bookId -> shelf row, in the order added. */
    private static final Map<String, Map<String, JsonObject>> SHELVES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SHELF_VERSIONS = new ConcurrentHashMap<>();
    /** device -> the chosen third-type ids. */
    private static final Map<String, List<Integer>> TASTES = new ConcurrentHashMap<>();

    private BrowseEndpoints() {
    }

    static void register(AppServer s) {
        BOOKS.clear();
        browse = Data.json("browse/browse.json").getAsJsonObject();
        JsonObject types = browse.getAsJsonObject("books");
        for (JsonElement element : Data.json("reading/books.json").getAsJsonArray()) {
            JsonObject book = element.getAsJsonObject().deepCopy();
            book.remove("chapters");
            book.remove("roles");
            String bookId = book.get("szBookId").getAsString();
            if (types.has(bookId)) {
                types.getAsJsonObject(bookId).entrySet().forEach(e -> book.add(e.getKey(), e.getValue()));
            }
            BOOKS.put(bookId, book);
        }
        s.route("/bookcity", r -> page(r, r.intParam("nPageId", 1), 0, Integer.MAX_VALUE));
        s.route("/aggregatepage/pagination", r -> page(r, r.intParam("nPageId", 0),
                r.intParam("nIndex", 0), r.intParam("nPageSize", PAGE_SIZE)));
        s.route("/module", BrowseEndpoints::modules);
        s.route("/bookclassify/getFstSndTypeData", r -> {
            JsonArray firstTypes = browse.getAsJsonArray("categories").deepCopy();
            for (JsonElement first : firstTypes) {
                first.getAsJsonObject().getAsJsonArray("arySndTypeData").forEach(second -> second.getAsJsonObject().remove("aryThrdTypeData"));
            }
            return firstTypes;
        });
        s.route("/bookclassify/getThrdTypeData", r -> secondType(r.intParam("nSndTypeId", 0)));
        s.route("/bookclassify/getBookListByThrdType", BrowseEndpoints::thirdTypeBooks);
        s.route("/toplist/tabnames", r -> browse.get("ranks"));
        s.route("/toplist/ranklist", BrowseEndpoints::rankBooks);
        s.route("/book/search/default", r -> slice(words(browse.getAsJsonArray("searchDefault")),
                r.intParam("nOffset", 0), r.intParam("nLimit", 1)));
        s.route("/book/search/recommend", BrowseEndpoints::recommendWords);
        s.route("/book/search/assocaite", BrowseEndpoints::associate);
        s.route("/book/search/result", BrowseEndpoints::searchResult);
        s.route("/bookinfo/author/books", r -> slice(authorBooks(r, r.param("szAuthor", "")),
                r.intParam("nOffset", 0), r.intParam("nLimit", PAGE_SIZE)));
        s.route("/usercenter/taste", BrowseEndpoints::taste);
        s.route("/bookshelf", BrowseEndpoints::shelf);
        s.route("/popup", r -> {
            int type = r.intParam("nPopUpType", 0);
            List<JsonElement> popups = new ArrayList<>();
            for (JsonElement popup : browse.getAsJsonArray("popups")) {
                if (type == 0 || popup.getAsJsonObject().get("nPopUpType").getAsInt() == type) {
                    JsonObject copy = popup.getAsJsonObject().deepCopy();
                    copy.getAsJsonObject("objExtendInfo").getAsJsonObject("objPopPicture").addProperty("szAddr",
                            base(r) + "/reading/cover/popup" + copy.get("nPopUpId") + ".png");
                    popups.add(copy);
                }
            }
            return popups;
        });
        s.route("/popup/appquit", r -> {
            JsonObject exit = browse.getAsJsonObject("exitRecommend");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("nLinkType", exit.get("nLinkType").getAsInt());
            List<Map<String, Object>> books = new ArrayList<>();
            for (JsonElement id : exit.getAsJsonArray("aryBookId")) {
                books.add(bookRow(r, book(id.getAsString())));
            }
            answer.put("aryBook", books);
            return answer;
        });
    }

    private static String base(AppServer.Request r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    private static String device(AppServer.Request r) {
        return r.headers.getOrDefault("hdid", "");
    }

    private static JsonObject book(String bookId) {
        JsonObject book = BOOKS.get(bookId);
        if (book == null) {
            throw new AppServer.Failure(1, "no such book: " + bookId);
        }
        return book;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** A book in the fields the list beans share (BaseBook, BookInfoOfSource, ExitAppBook). */
    private static Map<String, Object> bookRow(AppServer.Request r, JsonObject book) {
        Map<String, Object> row = new LinkedHashMap<>();
        String bookId = book.get("szBookId").getAsString();
        row.put("szBookId", bookId);
        row.put("szBookName", book.get("szBookName").getAsString());
        row.put("szAuthor", book.get("szAuthor").getAsString());
        row.put("nStatus", intOf(book, "nStatus"));
        row.put("nBookStatus", intOf(book, "nStatus"));
        row.put("szCover", base(r) + "/reading/cover/" + bookId + ".png");
        row.put("szDesc", book.get("szDesc").getAsString());
        row.put("nPopularity", book.get("nPopularity").getAsLong());
        row.put("nScore", intOf(book, "nScore"));
        row.put("nSaleStatus", intOf(book, "nSaleStatus"));
        return row;
    }

    private static <T> List<T> slice(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, limit))));
    }

    private static List<Map<String, Object>> words(JsonArray array) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement word : array) {
            out.add(Map.of("szWord", word.getAsString()));
        }
        return out;
    }

    private static List<JsonObject> booksBy(Comparator<JsonObject> order) {
        List<JsonObject> books = new ArrayList<>(BOOKS.values());
        books.sort(order);
        return books;
    }

    private static Comparator<JsonObject> byDesc(String key) {
        return Comparator.comparingLong((JsonObject b) -> b.has(key) ? b.get(key).getAsLong() : 0).reversed();
    }

    // ---- bookstore pages and modules ----

    private static JsonObject find(String list, String idKey, int id) {
        for (JsonElement e : browse.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AppServer.Failure(1, "no such " + idKey + ": " + id);
    }

    /** The named fields of o that it has. */
    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key));
            }
        }
        return out;
    }

    /** AggregatePageInfo: the base info and, as a JSON string, the page of its type; modules from index on. */
    private static Object page(AppServer.Request r, int pageId, int index, int size) {
        JsonObject page = find("pages", "nPageId", pageId);
        int type = page.get("nPageType").getAsInt();
        JsonObject base = copy(page, "nPageId", "szPageName", "nPageType");
        Map<String, Object> detail = new LinkedHashMap<>();
        if (type == 3) {
            List<Map<String, Object>> pages = new ArrayList<>();
            int sort = 0;
            for (JsonElement id : page.getAsJsonArray("aryPage")) {
                JsonObject child = find("pages", "nPageId", id.getAsInt());
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("nPageId", id.getAsInt());
                entry.put("szPageName", child.get("szPageName").getAsString());
                entry.put("nSort", sort++);
                pages.add(entry);
            }
            detail.put("nPageNum", pages.size());
            detail.put("aryPage", pages);
        } else if (type == 2) {
            List<String> modules = new ArrayList<>();
            for (JsonElement id : page.getAsJsonArray("aryModule")) {
                modules.add(AppServer.GSON.toJson(moduleInfo(r, id.getAsInt(), null, List.of())));
            }
            detail.put("nModuleNum", modules.size());
            detail.put("aryModule", slice(modules, index, size));
        } else {
            List<Map<String, Object>> books = new ArrayList<>();
            for (JsonElement id : page.getAsJsonArray("aryBookId")) {
                books.add(bookRow(r, book(id.getAsString())));
            }
            List<Map<String, Object>> shown = slice(books, index, size);
            detail.put("nShowNum", shown.size());
            detail.put("arySource", List.of(Map.of("nSourceId", pageId, "szName", page.get("szPageName").getAsString(),
                    "aryBook", shown)));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("objBaseInfo", base);
        answer.put("szPageInfo", AppServer.GSON.toJson(detail));
        return answer;
    }

    /**
     * ModuleInfo of one module. A book module takes its nShowNum books from its rule (a first type,
     * the type of bookId, or all by popularity), skipping the books in exclude, wrapping when too few
     * are left.
     */
    private static Map<String, Object> moduleInfo(AppServer.Request r, int moduleId, String bookId, List<String> exclude) {
        JsonObject module = find("modules", "nModuleId", moduleId);
        int type = module.get("nModuleType").getAsInt();
        JsonObject base = copy(module, "nModuleId", "szModuleName", "nModuleType", "nShowNum");
        Map<String, Object> body = new LinkedHashMap<>();
        if (type == 1) {
            body.put("arySource", List.of(Map.of("nSourceId", moduleId, "aryBanner", pictures(r, module, "aryBanner", "nBannerId"))));
        } else if (type == 4) {
            body.put("arySource", List.of(Map.of("nSourceId", moduleId, "aryIcon", pictures(r, module, "aryIcon", "nIconId"))));
        } else if (type == 3) {
            for (String key : new String[]{"szModuleSubTitle", "nLinkType", "szLinkAddr"}) {
                body.put(key, module.get(key));
            }
        } else {
            for (String key : new String[]{"szModuleSubTitle", "nShowChangeBook", "nShowScore", "nBookModuleTemplate"}) {
                if (module.has(key)) {
                    body.put(key, module.get(key));
                }
            }
            int firstType = intOf(module, "nFstTypeId");
            int secondType = bookId != null && intOf(module, "nSameType") == 1 && BOOKS.containsKey(bookId)
                    ? intOf(BOOKS.get(bookId), "nSndTypeId") : 0;
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject book : booksBy(byDesc("nPopularity"))) {
                String id = book.get("szBookId").getAsString();
                if (id.equals(bookId) || (firstType != 0 && intOf(book, "nFstTypeId") != firstType)
                        || (secondType != 0 && intOf(book, "nSndTypeId") != secondType)) {
                    continue;
                }
                candidates.add(book);
            }
            List<JsonObject> fresh = new ArrayList<>();
            for (JsonObject book : candidates) {
                if (!exclude.contains(book.get("szBookId").getAsString())) {
                    fresh.add(book);
                }
            }
            for (JsonObject book : candidates) {
                if (!fresh.contains(book)) {
                    fresh.add(book);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject book : slice(fresh, 0, Math.max(1, intOf(module, "nShowNum")))) {
                rows.add(bookRow(r, book));
            }
            body.put("arySource", List.of(Map.of("nSourceId", moduleId, "aryBook", rows)));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("objBaseInfo", base);
        info.put("szModuleInfo", AppServer.GSON.toJson(body));
        return info;
    }

    /** The banners or icons of a module, each with a picture address (szAddr). */
    private static List<JsonObject> pictures(AppServer.Request r, JsonObject module, String list, String idKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : module.getAsJsonArray(list)) {
            JsonObject picture = e.getAsJsonObject().deepCopy();
            picture.addProperty("szAddr", base(r) + "/reading/cover/" + idKey + picture.get(idKey) + ".png");
            out.add(picture);
        }
        return out;
    }

    /** GET: the modules of nModuleId (a comma list) for the book szBookId; PUT changebook: other books of one module. */
    private static Object modules(AppServer.Request r) {
        if ("PUT".equals(r.method)) {
            String ids = r.param("aryBookId", "").replaceAll("[\\[\\]\"\\s]", "");
            return moduleInfo(r, r.intParam("nModuleId", 0), null, Arrays.asList(ids.split(",")));
        }
        List<Object> out = new ArrayList<>();
        for (String id : r.param("nModuleId", "").split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(moduleInfo(r, Integer.parseInt(id.trim()), r.param("szBookId"), List.of()));
            }
        }
        return out;
    }

    // ---- categories and rankings ----

    private static JsonObject secondType(int secondTypeId) {
        for (JsonElement first : browse.getAsJsonArray("categories")) {
            for (JsonElement second : first.getAsJsonObject().getAsJsonArray("arySndTypeData")) {
                if (second.getAsJsonObject().get("nSndTypeId").getAsInt() == secondTypeId) {
                    return second.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Failure(1, "no such second type: " + secondTypeId);
    }

    /** BookPageInfo: the books of a third type (nBookSt 0 any status, else that status), PAGE_SIZE a page from page 1. */
    private static Object thirdTypeBooks(AppServer.Request r) {
        int thirdType = r.intParam("nThrdTypeId", 0);
        int status = r.intParam("nBookSt", 0);
        int page = Math.max(1, r.intParam("nCurrentPage", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject book : booksBy(byDesc("nPopularity"))) {
            if (intOf(book, "nThrdTypeId") == thirdType && (status == 0 || intOf(book, "nStatus") == status)) {
                rows.add(bookRow(r, book));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("nThrdTypeId", thirdType);
        answer.put("nBookSt", status);
        answer.put("nCurrentPage", page);
        answer.put("bHasMore", rows.size() > page * PAGE_SIZE);
        answer.put("aryBookList", slice(rows, (page - 1) * PAGE_SIZE, PAGE_SIZE));
        return answer;
    }

    private static String thirdTypeName(int thirdTypeId) {
        for (JsonElement first : browse.getAsJsonArray("categories")) {
            for (JsonElement second : first.getAsJsonObject().getAsJsonArray("arySndTypeData")) {
                for (JsonElement third : second.getAsJsonObject().getAsJsonArray("aryThrdTypeData")) {
                    if (third.getAsJsonObject().get("nThrdTypeId").getAsInt() == thirdTypeId) {
                        return third.getAsJsonObject().get("szThrdTypeName").getAsString();
                    }
                }
            }
        }
        return "";
    }

    /** RankBookRes: the rank's books sorted by its key, PAGE_SIZE a page from page 1. */
    private static Object rankBooks(AppServer.Request r) {
        JsonObject rank = find("ranks", "nRankId", r.intParam("nRankId", 0));
        int page = Math.max(1, r.intParam("nPage", 1));
        String sortBy = rank.get("sortBy").getAsString();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject book : booksBy(byDesc(sortBy).thenComparing(byDesc("nPopularity")))) {
            if (rank.has("nStatus") && intOf(book, "nStatus") != rank.get("nStatus").getAsInt()) {
                continue;
            }
            Map<String, Object> row = bookRow(r, book);
            row.put("szRedText", "nScore".equals(sortBy) ? intOf(book, "nScore") / 10.0 + "分" : book.get("nPopularity") + "人气");
            row.put("szThrdTypeName", thirdTypeName(intOf(book, "nThrdTypeId")));
            rows.add(row);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("nRankId", rank.get("nRankId").getAsLong());
        answer.put("szRankDesc", rank.get("szRankDesc").getAsString());
        answer.put("nPage", page);
        answer.put("bHasMore", rows.size() > page * PAGE_SIZE);
        answer.put("aryBookList", slice(rows, (page - 1) * PAGE_SIZE, PAGE_SIZE));
        return answer;
    }

    // ---- search ----

    private static boolean has(String text, String input) {
        return text != null && !input.isEmpty() && text.toLowerCase().contains(input.toLowerCase());
    }

    /** RecommendData: nLimit words from nOffset, starting over at the end; szAppData names the list. */
    private static Object recommendWords(AppServer.Request r) {
        JsonArray all = browse.getAsJsonArray("searchRecommend");
        int limit = Math.max(0, r.intParam("nLimit", 6));
        int offset = all.size() == 0 ? 0 : r.intParam("nOffset", 0) % all.size();
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < Math.min(limit, all.size()); i++) {
            words.add(all.get((offset + i) % all.size()));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("szAppData", "recommend-" + all.size());
        answer.put("recom", words);
        return answer;
    }

    /** Suggestions: authors (nType 1, at most nAuthorNum), then books (nType 2) whose names hold szInput. */
    private static Object associate(AppServer.Request r) {
        String input = r.param("szInput", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> authors = new ArrayList<>();
        for (JsonObject book : BOOKS.values()) {
            String author = book.get("szAuthor").getAsString();
            if (has(author, input) && !authors.contains(author) && authors.size() < r.intParam("nAuthorNum", 1)) {
                authors.add(author);
                out.add(suggestion(author, "", 1, ""));
            }
        }
        for (JsonObject book : booksBy(byDesc("nPopularity"))) {
            if (has(book.get("szBookName").getAsString(), input)) {
                out.add(suggestion(book.get("szAuthor").getAsString(), book.get("szBookId").getAsString(), 2,
                        book.get("szBookName").getAsString()));
            }
        }
        return slice(out, r.intParam("nOffset", 0), r.intParam("nLimit", PAGE_SIZE));
    }

    private static Map<String, Object> suggestion(String author, String bookId, int type, String bookName) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("szAuthor", author);
        item.put("szBookID", bookId);
        item.put("nType", type);
        item.put("szBookName", bookName);
        return item;
    }

    private static Map<String, Object> resultRow(AppServer.Request r, JsonObject book, int type) {
        Map<String, Object> row = new LinkedHashMap<>();
        String bookId = book.get("szBookId").getAsString();
        row.put("szConver", base(r) + "/reading/cover/" + bookId + ".png");
        row.put("szCover", row.get("szConver"));
        row.put("szBookName", book.get("szBookName").getAsString());
        row.put("szBriefDescp", book.get("szDesc").getAsString());
        row.put("szAuthor", book.get("szAuthor").getAsString());
        row.put("nScore", String.valueOf(intOf(book, "nScore")));
        row.put("nType", type);
        row.put("szBookID", bookId);
        row.put("nPopularity", book.get("nPopularity").getAsLong());
        int thirdType = intOf(book, "nThrdTypeId");
        row.put("aryThrdTypeData", List.of(Map.of("nThrdTypeId", String.valueOf(thirdType),
                "szThrdTypeName", thirdTypeName(thirdType))));
        return row;
    }

    /**
     * Results: at offset 0 the matching authors (nType 1, at most nAuthorNum); then the books whose
     * name is szInput (2), then those whose name, author or description hold it (3); with no match at
     * all, the most popular books as recommendations (4). Books are paged by nOffset / nLimit.
     */
    private static Object searchResult(AppServer.Request r) {
        String input = r.param("szInput", "").trim();
        int offset = r.intParam("nOffset", 0);
        List<Map<String, Object>> books = new ArrayList<>();
        for (JsonObject book : booksBy(byDesc("nPopularity"))) {
            if (book.get("szBookName").getAsString().equalsIgnoreCase(input)) {
                books.add(resultRow(r, book, 2));
            }
        }
        for (JsonObject book : booksBy(byDesc("nPopularity"))) {
            if (!book.get("szBookName").getAsString().equalsIgnoreCase(input) && (has(book.get("szBookName").getAsString(), input)
                    || has(book.get("szAuthor").getAsString(), input) || has(book.get("szDesc").getAsString(), input))) {
                books.add(resultRow(r, book, 3));
            }
        }
        if (books.isEmpty()) {
            for (JsonObject book : booksBy(byDesc("nPopularity"))) {
                books.add(resultRow(r, book, 4));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (offset == 0) {
            List<String> authors = new ArrayList<>();
            for (JsonObject book : BOOKS.values()) {
                String author = book.get("szAuthor").getAsString();
                if (has(author, input) && !authors.contains(author) && authors.size() < r.intParam("nAuthorNum", 1)) {
                    authors.add(author);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("szAuthor", author);
                    row.put("nType", 1);
                    out.add(row);
                }
            }
        }
        out.addAll(slice(books, offset, r.intParam("nLimit", PAGE_SIZE)));
        return out;
    }

    private static List<Map<String, Object>> authorBooks(AppServer.Request r, String author) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject book : booksBy(byDesc("nPopularity"))) {
            if (book.get("szAuthor").getAsString().equals(author)) {
                out.add(resultRow(r, book, 3));
            }
        }
        return out;
    }

    // ---- reading taste ----

    /**
     * GET: the classes for boys and girls, the device's choices marked (bIsChoose); POST reqdata (the
     * chosen third-type ids: a comma list, or JSON whose "...class3id" keys hold them) keeps the
     * choice and answers the books of the chosen third types.
     */
    private static Object taste(AppServer.Request r) {
        String device = device(r);
        if ("POST".equals(r.method)) {
            String reqdata = r.param("reqdata", "").trim();
            List<Integer> chosen = new ArrayList<>();
            if (reqdata.startsWith("{") || reqdata.startsWith("[")) {
                collectClassIds(AppServer.GSON.fromJson(reqdata, JsonElement.class), chosen);
            } else {
                for (String id : reqdata.split(",")) {
                    if (!id.trim().isEmpty()) {
                        chosen.add(Integer.parseInt(id.trim()));
                    }
                }
            }
            TASTES.put(device, chosen);
            List<Map<String, Object>> recommend = new ArrayList<>();
            for (JsonObject book : booksBy(byDesc("nPopularity"))) {
                if (chosen.contains(intOf(book, "nThrdTypeId"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("szBookId", book.get("szBookId").getAsString());
                    row.put("szCoverPic", base(r) + "/reading/cover/" + book.get("szBookId").getAsString() + ".png");
                    row.put("szBookName", book.get("szBookName").getAsString());
                    row.put("szDescription", book.get("szDesc").getAsString());
                    row.put("szAuthor", book.get("szAuthor").getAsString());
                    row.put("szClassName", thirdTypeName(intOf(book, "nThrdTypeId")));
                    recommend.add(row);
                }
            }
            return Map.of("aryRecom", recommend);
        }
        List<Integer> chosen = TASTES.getOrDefault(device, List.of());
        JsonObject answer = browse.getAsJsonObject("taste").deepCopy();
        for (String side : new String[]{"aryBoy", "aryGirl"}) {
            for (JsonElement e : answer.getAsJsonArray(side)) {
                e.getAsJsonObject().addProperty("bIsChoose", chosen.contains(e.getAsJsonObject().get("nClass3Id").getAsInt()) ? 1 : 0);
            }
        }
        answer.addProperty("uid", r.longParam("uid", 0));
        return answer;
    }

    private static void collectClassIds(JsonElement element, List<Integer> into) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> collectClassIds(e, into));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getKey().toLowerCase().contains("class3id") && e.getValue().isJsonPrimitive()) {
                    into.add(e.getValue().getAsInt());
                } else if (e.getKey().toLowerCase().contains("class3id") && e.getValue().isJsonArray()) {
                    e.getValue().getAsJsonArray().forEach(id -> into.add(id.getAsInt()));
                } else {
                    collectClassIds(e.getValue(), into);
                }
            }
        }
    }

    // ---- the bookshelf ----

    /**
     * GET: the device's shelf (BookTraceRsp), newest first, with the banners; POST reqdata
     * {nAction 0 add / 1 delete, uid, nVersion, szBookIds [{szBookId, nTimestamp}]} changes it and
     * answers the new shelf version.
     */
    private static Object shelf(AppServer.Request r) {
        String device = device(r);
        Map<String, JsonObject> shelf = SHELVES.computeIfAbsent(device, k -> new ConcurrentHashMap<>());
        if ("POST".equals(r.method)) {
            JsonObject post = AppServer.GSON.fromJson(r.param("reqdata", "{}"), JsonObject.class);
            int action = intOf(post, "nAction");
            if (action != 0 && action != 1) {
                throw new AppServer.Failure(2, "unknown shelf action: " + action);
            }
            for (JsonElement e : post.has("szBookIds") ? post.getAsJsonArray("szBookIds") : new JsonArray()) {
                String bookId = e.getAsJsonObject().get("szBookId").getAsString();
                if (action == 1) {
                    shelf.remove(bookId);
                } else {
                    JsonObject book = book(bookId);
                    JsonObject row = new JsonObject();
                    row.addProperty("szBookId", bookId);
                    row.addProperty("szBookName", book.get("szBookName").getAsString());
                    row.addProperty("szCoverPic", base(r) + "/reading/cover/" + bookId + ".png");
                    long time = e.getAsJsonObject().has("nTimestamp") ? e.getAsJsonObject().get("nTimestamp").getAsLong() : 0;
                    row.addProperty("nTimestamp", time > 0 ? time : System.currentTimeMillis() / 1000);
                    row.addProperty("nVersion", intOf(book, "nVersion"));
                    shelf.put(bookId, row);
                }
            }
            return String.valueOf(SHELF_VERSIONS.merge(device, 1, Integer::sum));
        }
        List<JsonObject> rows = new ArrayList<>(shelf.values());
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("nTimestamp").getAsLong()).reversed());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("uid", r.longParam("uid", 0));
        answer.put("mReadTime", 0);
        answer.put("nVersion", SHELF_VERSIONS.getOrDefault(device, 0));
        answer.put("aryBookshelf", rows);
        answer.put("aryBanner", browse.get("shelfBanner"));
        return answer;
    }
}

/*
 * Answers the app's HTTP requests from a JSON catalogue loaded once per start: handle decodes the
 * query (plus the form body for POSTs under /api/), route picks the endpoint by path and builds
 * ordered maps, and json, file and send write the reply, optionally encrypted and gzipped. Follow
 * counts and invite start times are shared static maps that start clears, so counts add up only
 * until the next restart. Books, sites and chapters are found by linear scans over the loaded
 * lists.
 */
package server;

import com.android.tools.StringCodec;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's HTTP API server: serves every ApiUrls endpoint from dataDir/books.json on
 * the JDK's HTTP server (one thread). Bodies that the app decrypts are encoded with the app's own
 * StringCodec.encrypt; follows and invite start times live in memory; feedback and reading records
 * are appended as JSON lines to logDir. Needs a UTF-8 default charset (StringCodec uses it).
 * Run: main(dataDir [port [logDir]]), port 0 taking a free one; it prints the port.
 */
public class BookServer {

    /**
     * Gson fills these by field name from books.json; a field missing in the file stays null or
     * zero.
     */
    static class Data { List<Book> books; List<Ranking> rankings; List<Font> fonts; List<Invite> invites; }
    static class Book { int id, status, follow; String title, author, category, subcate, shortIntro, longIntro, cover; List<Site> sites; }
    static class Site { int id; String domain, link, modified; List<Chapter> chapters; }
    static class Chapter { String title, link, text; }
    /**
     * status is boxed so a ranking without it (null) takes books of every status in rank.
     */
    static class Ranking { String _id, title, order; Integer status; }
    static class Font { long id; String res_name, file; }
    /**
     * A uuid of "*" is the fallback entry for /t/invite_code/ when no uuid matches.
     */
    static class Invite { String uuid; int code, days; }
    /**
     * One element of the JSON array that /t/check_site_update/ reads from the raw request body.
     */
    static class Count { int id, chapter_count; }

    /**
     * Page size for /t/search/; /api/res/ takes its page size from psize instead.
     */
    private static final int PAGE = 10;
    private static final Gson gson = new Gson();
    /**
     * Book id to follows added through /t/follow_book/ since the last start; follows(Book) adds it
     * to the catalogue's base count.
     */
    private static final Map<Integer, Integer> follows = new HashMap<>();
    /**
     * Invite code to the epoch second of its first /t/adremove_time/ request, which fixes that
     * code's start and end times until restart.
     */
    private static final Map<Integer, Long> inviteStarts = new HashMap<>();
    private static HttpServer server;
    private static Data data;
    private static File dataDir, logDir;

    /**
     * Stops any running server first, then loads the catalogue and resets both in-memory maps, so
     * every start begins from the file's state; synchronized so two starts or a start and a stop
     * cannot interleave. A port of 0 lets the OS choose, and the bound port is returned.
     */
    public static synchronized int start(int port, File dataDir, File logDir) throws IOException {
        stop();
        try (Reader in = Files.newBufferedReader(new File(dataDir, "books.json").toPath())) {
            data = gson.fromJson(in, Data.class);
        }
        // Canonical form so file() can compare resolved paths by prefix against it.
        BookServer.dataDir = dataDir.getCanonicalFile();
        BookServer.logDir = logDir;
        follows.clear();
        inviteStarts.clear();
        // Backlog 0 asks for the system default; with no executor set, requests are handled one at
        // a time on the server's own thread.
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", BookServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Arguments: data folder, then optional port (default 0) and log folder (default dataDir/log).
     */
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        int port = start(args.length > 1 ? Integer.parseInt(args[1]) : 0, dir, args.length > 2 ? new File(args[2]) : new File(dir, "log"));
        System.out.println("BookServer on port " + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // The raw path is matched as sent, without percent-decoding; only query and form
            // values are decoded in parse.
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                // Form fields in a POST body override query values with the same name; other paths
                // keep the body raw, as /t/check_site_update/ parses it as JSON.
                q.putAll(parse(body));
            }
            route(ex, path, q, body);
        } catch (RuntimeException e) {
            send(ex, 400, "bad request".getBytes(StandardCharsets.UTF_8), "text/plain", false);
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
        // Built from the request's Host header so next, previous and res_url links point back at
        // the address the client used.
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/t/zs_rankings/")) {
            List<Object> list = new ArrayList<>();
            for (Ranking r : data.rankings) {
                List<Book> books = rank(r);
                // The cover is that of the ranking's first book after rank sorts it, or null when
                // no book matches.
                list.add(map("_id", r._id, "title", r.title, "cover", books.isEmpty() ? null : books.get(0).cover));
            }
            json(ex, map("rankings", list), false);
        } else if (path.startsWith("/t/zs_ranking/")) {
            String id = rest(path, "/t/zs_ranking/");
            Ranking r = first(data.rankings, x -> x._id.equals(id));
            if (r == null) {
                notFound(ex);
                return;
            }
            List<Object> books = new ArrayList<>();
            for (Book b : rank(r)) {
                books.add(map("_id", b.id, "title", b.title, "author", b.author, "cover", b.cover, "shortIntro", b.shortIntro,
                        "site", b.sites.get(0).domain, "latelyFollower", follows(b)));
            }
            json(ex, map("ok", true, "ranking", map("_id", r._id, "title", r.title, "books", books)), false);
        } else if (path.equals("/t/categorys/")) {
            // Categories and their subcategories keep first-seen order; the set drops repeated
            // subcategories.
            Map<String, Set<String>> groups = new LinkedHashMap<>();
            for (Book b : data.books) {
                groups.computeIfAbsent(b.category, k -> new LinkedHashSet<>()).add(b.subcate);
            }
            List<Object> list = new ArrayList<>();
            groups.forEach((name, subs) -> list.add(map("name", name, "subcate", subs)));
            json(ex, list, false);
        } else if (path.equals("/t/search/")) {
            String word = q.getOrDefault("q", "").toLowerCase();
            // Case-insensitive substring match over the four fields; joining them with newlines
            // keeps a word from matching across two fields, and an empty q matches every book.
            List<Book> hits = data.books.stream().filter(b -> (b.title + "\n" + b.author + "\n" + b.category + "\n" + b.subcate)
                    .toLowerCase().contains(word)).collect(Collectors.toList());
            int p = Math.max(1, Integer.parseInt(q.getOrDefault("p", "1")));
            // Example with 25 hits: p=2 gives from 10, to 20 and next p=3; p=4 gives from 25, to
            // 25, an empty result list and next null.
            int from = Math.min(hits.size(), (p - 1) * PAGE), to = Math.min(hits.size(), from + PAGE);
            List<Object> results = new ArrayList<>();
            for (Book b : hits.subList(from, to)) {
                results.add(map("_id", b.id, "title", b.title, "author", b.author, "cover", b.cover, "shortIntro", b.shortIntro,
                        "follow_count", follows(b), "category", b.category, "publishStatus", status(b), "adtype", 0));
            }
            // The next and previous links repeat the lowercased word, not the word as sent.
            String link = base + path + "?q=" + URLEncoder.encode(word, StandardCharsets.UTF_8) + "&p=";
            json(ex, map("status", 0, "count", results.size(), "next", to < hits.size() ? link + (p + 1) : null,
                    "previous", p > 1 ? link + (p - 1) : null, "results", results), true);
        } else if (path.equals("/t/search_hot_word/")) {
            List<Book> books = new ArrayList<>(data.books);
            // Sort by descending follow count; List.sort is stable, so ties keep catalogue order
            // before the first eight are taken.
            books.sort(Comparator.comparingInt(b -> -follows(b)));
            json(ex, books.stream().limit(8).map(b -> b.title).collect(Collectors.toList()), true);
        } else if (path.equals("/t/book_suggest/")) {
            String word = q.getOrDefault("q", "");
            Set<String> words = new LinkedHashSet<>();
            // Unlike search this match is case-sensitive; titles are added before authors, the set
            // drops repeats, and at most ten are returned.
            data.books.stream().filter(b -> b.title.contains(word)).forEach(b -> words.add(b.title));
            data.books.stream().filter(b -> b.author.contains(word)).forEach(b -> words.add(b.author));
            json(ex, words.stream().limit(10).collect(Collectors.toList()), true);
        } else if (path.startsWith("/t/book/")) {
            Book b = book(Integer.parseInt(rest(path, "/t/book/")));
            if (b == null) {
                notFound(ex);
                return;
            }
            List<Object> sites = new ArrayList<>();
            for (Site s : b.sites) {
                // Each site needs at least one chapter, else get(-1) throws and the reply becomes
                // 400.
                Chapter last = s.chapters.get(s.chapters.size() - 1);
                sites.add(map("id", s.id, "gmt_modified", s.modified, "domain", s.domain, "link", s.link,
                        "last_chapter_name", last.title, "last_chapter_link", last.link, "chapter_count", s.chapters.size()));
            }
            json(ex, map("_id", b.id, "title", b.title, "author", b.author, "category", b.category, "cover", b.cover,
                    "longIntro", b.longIntro, "shortIntro", b.shortIntro, "follow_count", follows(b),
                    "publishStatus", status(b), "booksites", sites), true);
        } else if (path.startsWith("/t/booksite/")) {
            int id = Integer.parseInt(rest(path, "/t/booksite/"));
            Site s = data.books.stream().flatMap(b -> b.sites.stream()).filter(x -> x.id == id).findFirst().orElse(null);
            if (s == null) {
                notFound(ex);
                return;
            }
            json(ex, chapters(s), true);
        } else if (path.startsWith("/t/follow_book/")) {
            Book b = book(Integer.parseInt(rest(path, "/t/follow_book/")));
            if (b == null) {
                notFound(ex);
                return;
            }
            follows.merge(b.id, 1, Integer::sum);
            json(ex, map("status", 0), false);
        } else if (path.equals("/t/check_site_update/")) {
            List<Object> list = new ArrayList<>();
            for (Count c : gson.fromJson(body, Count[].class)) {
                Book b = book(c.id);
                // Only the book's first site is compared; a book that is unknown or has no new
                // chapters is left out of the reply.
                if (b != null && b.sites.get(0).chapters.size() > c.chapter_count) {
                    Site s = b.sites.get(0);
                    list.add(map("id", b.id, "status", b.status, "chapter_count", s.chapters.size(), "chapter_infos", chapters(s)));
                }
            }
            json(ex, list, true);
        } else if (path.equals("/t/parser/")) {
            String link = q.getOrDefault("url", "");
            Chapter c = data.books.stream().flatMap(b -> b.sites.stream()).flatMap(s -> s.chapters.stream())
                    .filter(x -> x.link.equals(link)).findFirst().orElse(null);
            if (c == null) {
                notFound(ex);
                return;
            }
            // The chapter link is matched exactly against every chapter of every site; the first
            // match wins.
            send(ex, 200, c.text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", true);
        } else if (path.equals("/t/cache_img/")) {
            // The url parameter is a path relative to dataDir, checked in file().
            file(ex, new File(dataDir, q.getOrDefault("url", "")), "image/png");
        } else if (path.equals("/t/invite_code/")) {
            String uuid = q.getOrDefault("uuid", "");
            Invite inv = first(data.invites, i -> i.uuid.equals(uuid));
            if (inv == null) {
                // With no entry for this uuid the "*" entry applies; with neither the code is 0.
                inv = first(data.invites, i -> i.uuid.equals("*"));
            }
            json(ex, map("status", 0, "invite_code", inv == null ? 0 : inv.code, "ad_show_type", 0), false);
        } else if (path.startsWith("/t/adremove_time/")) {
            int code = Integer.parseInt(rest(path, "/t/adremove_time/"));
            Invite inv = first(data.invites, i -> i.code == code);
            long now = System.currentTimeMillis() / 1000;
            if (inv == null) {
                json(ex, map("status", 1), false);
                return;
            }
            // The first request for a code records now as its start; later ones reuse it. Example:
            // start 1000 and 7 days gives end_time 1000 + 7 × 86400 = 605800.
            long start = inviteStarts.computeIfAbsent(code, k -> now);
            json(ex, map("status", 0, "cur_time", now, "start_time", start, "end_time", start + inv.days * 86400L), false);
        } else if (path.equals("/api/res/")) {
            // Page and size are raised to at least 1; the window is clipped to the list as in
            // search, so a page past the end returns empty results and a null next.
            int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
            int size = Math.max(1, Integer.parseInt(q.getOrDefault("psize", "10")));
            int from = Math.min(data.fonts.size(), (page - 1) * size), to = Math.min(data.fonts.size(), from + size);
            List<Object> results = new ArrayList<>();
            for (Font f : data.fonts.subList(from, to)) {
                // ext is the text after the file name's last dot (the whole name if it has none);
                // size is 0 when the file does not exist.
                results.add(map("id", f.id, "res_name", f.res_name, "res_type", 0, "res_url", base + "/api/res/file/" + f.id,
                        "ext", f.file.substring(f.file.lastIndexOf('.') + 1), "size", new File(dataDir, f.file).length(),
                        "status", 0, "download_count", 0));
            }
            String link = base + path + "?psize=" + size + "&page=";
            json(ex, map("count", data.fonts.size(), "next", to < data.fonts.size() ? link + (page + 1) : null,
                    "previous", page > 1 ? link + (page - 1) : null, "results", results), false);
        } else if (path.startsWith("/api/res/file/")) {
            long id = Long.parseLong(rest(path, "/api/res/file/"));
            Font f = first(data.fonts, x -> x.id == id);
            if (f == null) {
                notFound(ex);
                return;
            }
            file(ex, new File(dataDir, f.file), "application/octet-stream");
        } else if (path.equals("/api/user_report/") || path.equals("/api/save_read_records/")) {
            logDir.mkdirs();
            // The file name comes from the path: user_report.jsonl or save_read_records.jsonl,
            // opened in append mode so each request adds one line.
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(logDir, rest(path, "/api/") + ".jsonl"), true),
                    StandardCharsets.UTF_8)) {
                // The whole parameter map is logged, query and form fields together, with keys in
                // HashMap order.
                w.write(gson.toJson(q) + "\n");
            }
            json(ex, map("status", 0), false);
        } else {
            notFound(ex);
        }
    }

    private static List<Book> rank(Ranking r) {
        // Books are filtered by the ranking's status (all when it is null), then ordered by
        // descending follows for order "follow", descending id for "id", or left in catalogue
        // order for anything else.
        List<Book> books = data.books.stream().filter(b -> r.status == null || b.status == r.status).collect(Collectors.toList());
        if ("follow".equals(r.order)) {
            books.sort(Comparator.comparingInt(b -> -follows(b)));
        } else if ("id".equals(r.order)) {
            books.sort(Comparator.comparingInt(b -> -b.id));
        }
        return books;
    }

    private static List<Object> chapters(Site s) {
        return s.chapters.stream().map(c -> map("link", c.link, "title", c.title)).collect(Collectors.toList());
    }

    private static Book book(int id) {
        return first(data.books, b -> b.id == id);
    }

    /**
     * Base count from the catalogue plus follows added since start.
     */
    private static int follows(Book b) {
        return b.follow + follows.getOrDefault(b.id, 0);
    }

    private static String status(Book b) {
        // One fixed label for status 0 and the other for any other status.
        return b.status == 0 ? "连载中" : "完结";
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    /**
     * Strips the prefix and at most one trailing slash: "/t/book/12/" with prefix "/t/book/" gives
     * "12".
     */
    private static String rest(String path, String prefix) {
        String s = path.substring(prefix.length());
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * Arguments alternate key, value; a LinkedHashMap keeps that order in the JSON output, and a
     * null value is left out by the default Gson.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Splits on '&', decodes each side as UTF-8 and skips empty pairs. Example: "a=1&&b&c=x%20y"
     * gives a=1, b="" and c="x y"; a repeated key keeps its last value, and a null string gives an
     * empty map.
     */
    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /**
     * Bodies that the app decrypts are passed through StringCodec.encrypt before UTF-8 encoding;
     * every JSON reply may then be gzipped.
     */
    private static void json(HttpExchange ex, Object body, boolean encrypt) throws IOException {
        String s = gson.toJson(body);
        send(ex, 200, (encrypt ? StringCodec.encrypt(s) : s).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", true);
    }

    private static void file(HttpExchange ex, File f, String type) throws IOException {
        File file = f.getCanonicalFile();
        // The canonical path must lie under the canonical dataDir and be a regular file; a name
        // such as ../x that resolves outside it, or a folder, gets 404.
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            notFound(ex);
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()), type, false);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain", false);
    }

    /**
     * Gzip applies only when the caller allows it and the client's Accept-Encoding mentions gzip;
     * files and error texts are always sent as is.
     */
    private static void send(HttpExchange ex, int code, byte[] body, String type, boolean zip) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (zip && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(out)) {
                z.write(body);
            }
            body = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is that of the final, possibly compressed, bytes; a length of 0 makes the JDK
        // server use chunked encoding, which still ends after this empty write.
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        // Closing ends the exchange; each branch of route calls send exactly once before
        // returning.
        ex.close();
    }
}

/*
 * Stand-in for the Google Books API (https://www.googleapis.com/books/v1/), which no machine here
 * reaches. It answers the requests the app makes from the volumes in catalog.json beside it:
 *   GET /books/v1/volumes?q=...&maxResults=...&startIndex=...   search ("isbn:N" matches an
 *       identifier, every other word must be a word of the title or of an author; key= is ignored)
 *   GET /books/v1/volumes/{id}                                  one volume, 404 for an unknown id
 *   GET /books/v1/thumbnail/{id}.png                            a plain one-colour cover
 *   GET /books/v1/page/{id}                                     a plain page for the volume's links
 * Run: java stubs/books-api/BooksApiServer.java [folder]   (folder holds catalog.json and
 * run/server.p12; default stubs/books-api). It listens over HTTPS on 127.0.0.1:443; the start
 * script beside it makes the key and starts it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads catalog.json once at start-up into a list kept in file order and an index by id, then
 * answers every request over HTTPS from a cached thread pool. Unlike the live Google Books API,
 * its data never changes while it runs, and no volume outside that file exists. Search reads only
 * titles, authors and identifiers, never descriptions or book text.
 */
public class BooksApiServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static List<Map<String, Object>> volumes = new ArrayList<>();
    private static Map<String, Map<String, Object>> byId = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/books-api");
        String text = new String(Files.readAllBytes(dir.resolve("catalog.json")), StandardCharsets.UTF_8);
        Map<String, Object> catalog = (Map<String, Object>) new Parser(text).value();
        for (Object v : (List<Object>) catalog.get("volumes")) {
            Map<String, Object> volume = (Map<String, Object>) v;
            volumes.add(volume);
            byId.put((String) volume.get("id"), volume);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("run/server.p12").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BooksApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Books API stand-in: " + volumes.size() + " volumes, https://127.0.0.1:443/books/v1/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (!ex.getRequestMethod().equals("GET")) {
                error(ex, 405, "Method not allowed.");
            } else if (path.equals("/books/v1/volumes")) {
                search(ex, query);
            } else if (path.startsWith("/books/v1/volumes/") && byId.containsKey(path.substring(18))) {
                send(ex, 200, "application/json; charset=UTF-8", json(byId.get(path.substring(18))));
            } else if (path.startsWith("/books/v1/volumes/")) {
                error(ex, 404, "The volume ID could not be found.");
            } else if (path.startsWith("/books/v1/thumbnail/") && path.endsWith(".png")
                    && byId.containsKey(path.substring(20, path.length() - 4))) {
                // Every cover is a flat 128x192 PNG of one colour, chosen from the id's hash and
                // served from this host, where the live API links real cover images.
                send(ex, 200, "image/png", cover(path.substring(20, path.length() - 4)));
            } else if (path.startsWith("/books/v1/page/") && byId.containsKey(path.substring(15))) {
                // Gives only the title, authors and description as bare HTML, where the live API's
                // links lead to full book pages.
                send(ex, 200, "text/html; charset=UTF-8", page(byId.get(path.substring(15))));
            } else {
                error(ex, 404, "Not Found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(ex, 500, "Internal error.");
        } finally {
            ex.close();
        }
    }

    /** Every term must match: "isbn:N" an identifier, a word one of the title's or authors' words. */
    @SuppressWarnings("unchecked")
    private static void search(HttpExchange ex, Map<String, String> query) throws IOException {
        String q = query.get("q");
        int startIndex;
        int maxResults;
        try {
            startIndex = Integer.parseInt(query.getOrDefault("startIndex", "0"));
            maxResults = Integer.parseInt(query.getOrDefault("maxResults", "10"));
        } catch (NumberFormatException e) {
            error(ex, 400, "Invalid value for startIndex or maxResults.");
            return;
        }
        if (q == null || q.trim().isEmpty()) {
            error(ex, 400, "Missing query.");
            return;
        }
        if (startIndex < 0 || maxResults < 0 || maxResults > 40) {
            error(ex, 400, "Values must be within the range: [0, 40]");
            return;
        }
        List<String> isbns = new ArrayList<>();
        List<String> words = new ArrayList<>();
        // Only the isbn: prefix is understood here. The live API's other field prefixes, such as
        // intitle:, inauthor: or subject:, are split into plain words. For example, "intitle:dune"
        // becomes the words "intitle" and "dune", and matches only a volume whose title or author
        // words include both.
        for (String term : q.trim().split("\\s+")) {
            if (term.toLowerCase(Locale.ROOT).startsWith("isbn:")) {
                isbns.add(term.substring(5).replace("-", ""));
            } else {
                words.addAll(words(term));
            }
        }
        // Matches keep catalog order, while the live API ranks results by relevance by default, so
        // the best match need not come first here.
        List<Object> matches = new ArrayList<>();
        for (Map<String, Object> volume : volumes) {
            Map<String, Object> info = (Map<String, Object>) volume.get("volumeInfo");
            List<String> identifiers = new ArrayList<>();
            for (Object id : (List<Object>) info.getOrDefault("industryIdentifiers", new ArrayList<>())) {
                identifiers.add((String) ((Map<String, Object>) id).get("identifier"));
            }
            StringBuilder names = new StringBuilder((String) info.get("title"));
            for (Object author : (List<Object>) info.getOrDefault("authors", new ArrayList<>())) {
                names.append(' ').append(author);
            }
            List<String> own = words(names.toString());
            if ((isbns.size() + words.size()) > 0 && identifiers.containsAll(isbns) && own.containsAll(words)) {
                matches.add(volume);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("kind", "books#volumes");
        // This is the exact number of matches, whereas the live API's totalItems is an estimate
        // that can differ from the items a caller can actually page through.
        answer.put("totalItems", matches.size());
        if (startIndex < matches.size() && maxResults > 0) {
            answer.put("items", matches.subList(startIndex, Math.min(matches.size(), startIndex + maxResults)));
        }
        send(ex, 200, "application/json; charset=UTF-8", json(answer));
    }

    private static List<String> words(String text) {
        List<String> list = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                list.add(w);
            }
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A 128x192 cover of one colour, picked from the id, so that covers tell books apart. */
    private static byte[] cover(String id) throws IOException {
        BufferedImage image = new BufferedImage(128, 192, BufferedImage.TYPE_INT_RGB);
        float hue = (id.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.75f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static byte[] page(Map<String, Object> volume) {
        Map<String, Object> info = (Map<String, Object>) volume.get("volumeInfo");
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(info.get("title"))
                + "</title></head><body><h1>" + escape(info.get("title")) + "</h1><p>"
                + escape(String.join(", ", (List<String>) (List<?>) info.getOrDefault("authors", new ArrayList<>())))
                + "</p><p>" + escape(info.getOrDefault("description", "")) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        send(ex, code, "application/json; charset=UTF-8", json(Map.of("error", error)));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** JSON text in plain ASCII (other characters as \\u escapes), so any reader's charset works. */
    private static byte[] json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.append('\n').toString().getBytes(StandardCharsets.US_ASCII);
    }

    @SuppressWarnings("unchecked")
    private static void write(Object value, StringBuilder sb) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                sb.append(sep);
                write(e.getKey(), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<Object>) value) {
                sb.append(sep);
                write(item, sb);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(value); // number, boolean or null, kept as written in the catalog
        }
    }

    /** A small JSON reader: objects, arrays, strings, numbers (kept as their text), true/false/null. */
    private static class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            } else if (c == '"') {
                return string();
            } else {
                int start = i;
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                    i++;
                }
                String word = s.substring(start, i);
                if (word.equals("true") || word.equals("false")) {
                    return Boolean.valueOf(word);
                }
                if (word.equals("null")) {
                    return null;
                }
                return new java.math.BigDecimal(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    int k = "\"\\/bfnrt".indexOf(e);
                    if (e == 'u') {
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    } else if (k >= 0) {
                        sb.append("\"\\/\b\f\n\r\t".charAt(k));
                    } else {
                        throw new IllegalArgumentException("bad escape at " + i);
                    }
                } else {
                    sb.append(c);
                }
            }
            i++;
            return sb.toString();
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}

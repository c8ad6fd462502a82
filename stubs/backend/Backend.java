// Stand-in for the app's REST backend, which cannot be had: a small HTTPS server (JDK only) with
// every endpoint the app calls, its state in memory (users, children, bookmarks, ratings, records,
// uploads), and a seed catalogue read from seed.txt beside it.
// Run: java -cp target/classes backend.Backend PORT KEYSTORE PASSWORD HMAC_KEY SEED_FILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final int PAGE_SIZE = 10;

    /** The answer to a request: a status and a JSON body (or raw bytes for uploads). */
    static class Reply {
        final int status;
        final Object body;
        final String type;

        Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    final String hmacKey;
    final List<Map<String, Object>> stages = new ArrayList<>();
    final List<Map<String, Object>> contents = new ArrayList<>();
    final List<Map<String, Object>> external = new ArrayList<>();
    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> children = new LinkedHashMap<>();
    final Map<Integer, Integer> selectedChild = new HashMap<>();
    /** Keys are child id + "/" + isbn. */
    final Map<String, Boolean> bookmarks = new HashMap<>();
    final Map<String, Double> ratings = new HashMap<>();
    final Map<String, Map<String, Object>> records = new LinkedHashMap<>();
    final List<Map<String, String>> contentRequests = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    int nextId = 1;

    Backend(String hmacKey, List<String> seed) {
        this.hmacKey = hmacKey;
        for (String line : seed) {
            if (line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "stage":
                    stages.add(map("stage", Integer.parseInt(f[1]), "period", f[2], "ages", f[3], "description", f[4], "image", ""));
                    break;
                case "content":
                    contents.add(map("id", nextId++, "isbn", f[1], "title", f[2], "author", f[3], "publisher", f[4],
                            "stage", Integer.parseInt(f[5]), "description", f[6], "image", ""));
                    break;
                case "external":
                    external.add(map("isbn", f[1], "title", f[2], "author", f[3], "publisher", f[4], "description", f[5], "image", ""));
                    break;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        Backend backend = new Backend(args[3], Files.readAllLines(Paths.get(args[4]), StandardCharsets.UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("backend listening on https://localhost:" + port + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (Fail fail) {
            reply = new Reply(fail.status, map("detail", fail.getMessage()), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, map("detail", String.valueOf(e)), null);
        }
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body : Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Reply route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> q = parseForm(rawQuery);

        // Uploads travel on their own signed URLs, so they carry no request signature.
        if (rawPath.startsWith("/uploads/")) {
            String key = rawPath.substring("/uploads/".length());
            if ("PUT".equals(method)) {
                if (!sign(key).equals(q.get("signature"))) throw new Fail(403);
                uploads.put(key, body);
                uploadTypes.put(key, exchange.getRequestHeaders().getFirst("Content-Type"));
                return new Reply(200, new byte[0], "text/plain");
            }
            if (!uploads.containsKey(key)) throw new Fail(404);
            return new Reply(200, uploads.get(key), uploadTypes.get(key));
        }

        String signed = base + exchange.getRequestURI().toString();
        String timestamp = exchange.getRequestHeaders().getFirst("X-Timestamp");
        if (timestamp == null || !sign(signed + timestamp).equals(exchange.getRequestHeaders().getFirst("X-Authorization"))) {
            throw new Fail(401);
        }

        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        String route = method + " " + path;
        Matcher m;

        if (route.equals("POST /users/signin/")) return ok(userJson(signin(form)));
        if (route.equals("POST /users/signup/")) return ok(userJson(signup(form)));
        if (route.equals("POST /users/update-signin-date/")) {
            Map<String, Object> user = user(Integer.parseInt(form.get("user_id")));
            user.put("signin_date", java.time.LocalDateTime.now().toString());
            return ok(userJson(user));
        }
        if (route.equals("POST /users/password/reset")) {
            for (Map<String, Object> user : users.values()) {
                if (form.get("email").equals(user.get("email"))) return ok(map("detail", "sent"));
            }
            throw new Fail(404);
        }
        if (route.equals("POST /users/password/change")) {
            Map<String, Object> user = user(Integer.parseInt(form.get("user_id")));
            if (!form.get("password").equals(user.get("password"))) throw new Fail(403);
            user.put("password", form.get("new_password"));
            return ok(userJson(user));
        }
        if ((m = match("GET /users/(\\d+)/", route)) != null) return ok(userJson(user(id(m, 1))));
        if ((m = match("PUT /users/(\\d+)/", route)) != null) return ok(userJson(updateUser(user(id(m, 1)), form)));
        if ((m = match("GET /users/(\\d+)/children/", route)) != null) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> child : childrenOf(id(m, 1))) list.add(childJson(child));
            return ok(map("results", list));
        }
        if ((m = match("GET /users/(\\d+)/child/", route)) != null) {
            Integer selected = selectedChild.get(id(m, 1));
            if (selected == null) throw new Fail(404);
            return ok(childJson(children.get(selected)));
        }
        if ((m = match("POST /users/(\\d+)/children/(\\d+)/select", route)) != null) {
            Map<String, Object> child = child(id(m, 1), id(m, 2));
            selectedChild.put(id(m, 1), id(m, 2));
            return ok(childJson(child));
        }
        if ((m = match("POST /users/(\\d+)/children/", route)) != null) {
            int userId = id(m, 1);
            user(userId);
            Map<String, Object> child = map("id", nextId++, "parent_id", userId, "name", form.get("name"),
                    "birth_date", form.get("birth_date"), "profile_image", form.getOrDefault("profile_image", ""));
            children.put((Integer) child.get("id"), child);
            selectedChild.putIfAbsent(userId, (Integer) child.get("id"));
            return new Reply(201, childJson(child), null);
        }
        if ((m = match("PUT /users/(\\d+)/children/(\\d+)/", route)) != null) {
            Map<String, Object> child = child(id(m, 1), id(m, 2));
            for (String field : new String[]{"name", "birth_date", "profile_image"}) {
                if (form.containsKey(field)) child.put(field, form.get(field));
            }
            return ok(childJson(child));
        }
        if ((m = match("DELETE /users/(\\d+)/children/(\\d+)/", route)) != null) {
            int userId = id(m, 1);
            child(userId, id(m, 2));
            children.remove(id(m, 2));
            if (Integer.valueOf(id(m, 2)).equals(selectedChild.get(userId))) {
                selectedChild.remove(userId);
                List<Map<String, Object>> left = childrenOf(userId);
                if (!left.isEmpty()) selectedChild.put(userId, (Integer) left.get(0).get("id"));
            }
            Integer selected = selectedChild.get(userId);
            return ok(selected == null ? map("id", 0) : childJson(children.get(selected)));
        }
        if ((m = match("GET /users/children/(\\d+)/stats", route)) != null) {
            int childId = id(m, 1);
            int count = 0;
            double time = 0;
            for (Map<String, Object> record : records.values()) {
                if (record.get("child_id").equals(childId)) {
                    count++;
                    time += (Double) record.get("total_time");
                }
            }
            return ok(map("book_count", count, "read_time", time));
        }

        if (route.equals("GET /stages")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> stage : stages) list.add(stageJson((Integer) stage.get("stage")));
            return ok(map("results", list));
        }
        if (route.equals("GET /contents")) {
            int stage = Integer.parseInt(q.get("stage"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> content : contents) if (content.get("stage").equals(stage)) list.add(content);
            return ok(page(base, path, q, list, childParam(q)));
        }
        if (route.equals("GET /contents/library")) {
            int childId = childParam(q);
            int size = 0;
            for (Map<String, Object> stage : stages) size = Math.max(size, (Integer) stage.get("stage") + 1);
            List<Integer> bookmarked = new ArrayList<>(), recorded = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                bookmarked.add(0);
                recorded.add(0);
            }
            for (Map<String, Object> content : contents) {
                int stage = (Integer) content.get("stage");
                String key = childId + "/" + content.get("isbn");
                if (bookmarks.containsKey(key)) bookmarked.set(stage, bookmarked.get(stage) + 1);
                if (records.containsKey(key)) recorded.set(stage, recorded.get(stage) + 1);
            }
            return ok(map("bookmarked", bookmarked, "recorded", recorded));
        }
        if ((m = match("GET /contents/(\\d+)", route)) != null) {
            int childId = childParam(q);
            Map<String, ?> held = id(m, 1) == 0 ? bookmarks : records;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> content : contents) {
                if (held.containsKey(childId + "/" + content.get("isbn"))) list.add(content);
            }
            list.sort(Comparator.comparing(content -> (Integer) content.get("stage")));
            return ok(page(base, path, q, list, childId));
        }
        if (route.equals("POST /contents/bookmark") || route.equals("DELETE /contents/bookmark")) {
            int childId = childParam(q);
            Map<String, Object> content = content(q.get("isbn"));
            if (method.equals("POST")) bookmarks.put(childId + "/" + q.get("isbn"), true);
            else bookmarks.remove(childId + "/" + q.get("isbn"));
            return ok(contentJson(content, childId));
        }
        if (route.equals("POST /contents/rating")) {
            int childId = childParam(q);
            Map<String, Object> content = content(q.get("isbn"));
            ratings.put(childId + "/" + q.get("isbn"), Double.parseDouble(form.get("rating")));
            return ok(contentJson(content, childId));
        }
        if (route.equals("POST /contents/record")) {
            int childId = Integer.parseInt(form.get("child_id"));
            content(form.get("isbn"));
            String key = childId + "/" + form.get("isbn");
            Map<String, Object> record = records.get(key);
            if (record == null) {
                record = map("id", nextId++, "child_id", childId, "isbn", form.get("isbn"));
                records.put(key, record);
            }
            bookmarks.remove(key);
            record.put("last_date", form.get("last_date"));
            record.put("total_time", Double.parseDouble(form.get("total_time")));
            return new Reply(201, record, null);
        }
        if ((m = match("PUT /contents/records/(\\d+)", route)) != null) {
            for (Map<String, Object> record : records.values()) {
                if (record.get("id").equals(id(m, 1))) {
                    record.put("last_date", form.get("last_date"));
                    record.put("total_time", Double.parseDouble(form.get("total_time")));
                    return ok(record);
                }
            }
            throw new Fail(404);
        }

        if (route.equals("GET /search/contents")) {
            String query = q.get("query").toLowerCase();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> content : contents) {
                if (((String) content.get("title")).toLowerCase().contains(query)
                        || ((String) content.get("author")).toLowerCase().contains(query)) list.add(content);
            }
            return ok(page(base, path, q, list, childParam(q)));
        }
        if (route.equals("GET /search/external-contents")) {
            // The app encodes the keyword once more before sending it.
            String query = URLDecoder.decode(q.get("query"), StandardCharsets.UTF_8).toLowerCase();
            int start = Integer.parseInt(q.get("start_index"));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> item : external) {
                if (((String) item.get("title")).toLowerCase().contains(query)
                        || ((String) item.get("author")).toLowerCase().contains(query)) found.add(externalJson(item));
            }
            List<Object> results = found.subList(Math.min(start, found.size()), Math.min(start + PAGE_SIZE, found.size()));
            return ok(map("count", found.size(), "next", null, "previous", null, "results", results));
        }
        if (route.equals("POST /request/content")) {
            user(Integer.parseInt(form.get("user_id")));
            Map<String, String> request = new LinkedHashMap<>(form);
            contentRequests.add(request);
            Map<String, Object> item = map("isbn", form.get("isbn"), "title", form.get("title"), "author", form.get("author"),
                    "publisher", form.get("publisher"), "description", form.get("description"), "image", form.get("image"));
            return new Reply(201, externalJson(item), null);
        }
        if (route.equals("GET /s3/signedurl")) {
            String key = q.get("key");
            // A signed upload URL is bound to a content type.
            if (key == null || q.get("content_type") == null) throw new Fail(400);
            return ok(map("result", base + "/uploads/" + key + "?signature=" + sign(key)));
        }
        throw new Fail(404);
    }

    // ----- users and children

    Map<String, Object> signin(Map<String, String> form) {
        for (Map<String, Object> user : users.values()) {
            if (form.get("email").equals(user.get("email")) && form.get("password").equals(user.get("password"))) return user;
        }
        throw new Fail(403);
    }

    Map<String, Object> signup(Map<String, String> form) {
        if (form.containsKey("kakao_id")) {
            for (Map<String, Object> user : users.values()) {
                if (form.get("kakao_id").equals(user.get("kakao_id"))) return user;
            }
            return addUser(map("email", null, "password", null, "name", form.get("name"), "phone", null,
                    "kakao_id", form.get("kakao_id"), "type", 1));
        }
        for (Map<String, Object> user : users.values()) {
            if (form.get("email").equals(user.get("email"))) throw new Fail(403);
        }
        return addUser(map("email", form.get("email"), "password", form.get("password"), "name", form.get("name"),
                "phone", form.get("phone"), "kakao_id", "0", "type", 0));
    }

    Map<String, Object> addUser(Map<String, Object> user) {
        user.put("id", nextId++);
        user.put("profile_image", "");
        users.put((Integer) user.get("id"), user);
        return user;
    }

    Map<String, Object> updateUser(Map<String, Object> user, Map<String, String> form) {
        String email = form.get("email");
        if (email != null) {
            for (Map<String, Object> other : users.values()) {
                if (other != user && email.equals(other.get("email"))) throw new Fail(403);
            }
        }
        for (String field : new String[]{"email", "name", "phone", "profile_image"}) {
            if (form.containsKey(field)) user.put(field, form.get(field));
        }
        return user;
    }

    Map<String, Object> user(int id) {
        Map<String, Object> user = users.get(id);
        if (user == null) throw new Fail(404);
        return user;
    }

    Map<String, Object> child(int userId, int childId) {
        Map<String, Object> child = children.get(childId);
        if (child == null || !child.get("parent_id").equals(userId)) throw new Fail(404);
        return child;
    }

    List<Map<String, Object>> childrenOf(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> child : children.values()) if (child.get("parent_id").equals(userId)) list.add(child);
        return list;
    }

    Map<String, Object> userJson(Map<String, Object> user) {
        Map<String, Object> json = new LinkedHashMap<>(user);
        json.remove("password");
        return json;
    }

    Map<String, Object> childJson(Map<String, Object> child) {
        Map<String, Object> json = new LinkedHashMap<>(child);
        json.put("selected", child.get("id").equals(selectedChild.get((Integer) child.get("parent_id"))));
        return json;
    }

    // ----- contents

    Map<String, Object> content(String isbn) {
        for (Map<String, Object> content : contents) if (content.get("isbn").equals(isbn)) return content;
        throw new Fail(404);
    }

    Map<String, Object> stageJson(int number) {
        for (Map<String, Object> stage : stages) {
            if (stage.get("stage").equals(number)) {
                int count = 0;
                for (Map<String, Object> content : contents) if (content.get("stage").equals(number)) count++;
                Map<String, Object> json = new LinkedHashMap<>(stage);
                json.put("content_count", count);
                json.put("total_time", 0.0);
                return json;
            }
        }
        throw new Fail(404);
    }

    /** A catalogue content as one child sees it: its bookmark, its rating and its record. */
    Map<String, Object> contentJson(Map<String, Object> content, int childId) {
        Map<String, Object> json = new LinkedHashMap<>(content);
        String isbn = (String) content.get("isbn");
        String key = childId + "/" + isbn;
        json.put("stage", stageJson((Integer) content.get("stage")));
        json.put("type", 0);
        json.put("is_bookmarked", bookmarks.containsKey(key));
        double sum = 0;
        int count = 0;
        for (Map.Entry<String, Double> rating : ratings.entrySet()) {
            if (rating.getKey().endsWith("/" + isbn)) {
                sum += rating.getValue();
                count++;
            }
        }
        json.put("avg_rating", count == 0 ? -1.0 : sum / count);
        json.put("rating", ratings.getOrDefault(key, 0.0));
        json.put("record", records.get(key));
        return json;
    }

    Map<String, Object> externalJson(Map<String, Object> item) {
        Map<String, Object> json = new LinkedHashMap<>(item);
        json.put("external", true);
        json.put("avg_rating", -1.0);
        return json;
    }

    /** One page of a list; next holds ?page=N while more remain. */
    Map<String, Object> page(String base, String path, Map<String, String> q, List<Map<String, Object>> list, int childId) {
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int from = Math.min((page - 1) * PAGE_SIZE, list.size()), to = Math.min(page * PAGE_SIZE, list.size());
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> content : list.subList(from, to)) results.add(contentJson(content, childId));
        return map("count", list.size(), "next", to < list.size() ? pageUrl(base, path, q, page + 1) : null,
                "previous", page > 1 ? pageUrl(base, path, q, page - 1) : null, "results", results);
    }

    String pageUrl(String base, String path, Map<String, String> q, int page) {
        StringBuilder url = new StringBuilder(base + path + "?");
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("page")) url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        return url.append("page=").append(page).toString();
    }

    int childParam(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("child_id", "-1"));
    }

    // ----- helpers

    String sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hmacKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Matcher match(String pattern, String route) {
        Matcher m = Pattern.compile(pattern).matcher(route);
        return m.matches() ? m : null;
    }

    static int id(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    static Reply ok(Object body) {
        return new Reply(200, body, null);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static String encode(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else {
                out.append(value);
            }
        }
    }
}

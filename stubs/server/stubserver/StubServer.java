/*
 * Stand-in for the office's REST server (not part of the app): a small HTTP server on 127.0.0.1 that keeps
 * its data in memory, seeded from seed.json, and answers the paths of utils.ConnectionManager with the JSON
 * the app reads ("status_code" as a string: "000" ok, "404" exists, "301" forbidden, "203" session expired).
 * Each part of the app registers its endpoints from its own *Api class.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** One endpoint: the request's query and form fields in, the JSON reply (or a file's bytes) out. */
    public interface Handler {
        Object handle(Map<String, String> params) throws JSONException;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Every request that reached the server, in order: "METHOD path" and its fields. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    /** The server of this JVM, started on a free port on first use. */
    public static synchronized StubServer get() throws IOException {
        if (running == null) {
            running = new StubServer(0);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.baseUrl());
    }

    public StubServer(int port) throws IOException {
        reset();
        AuthApi.register(this);
        DonorApi.register(this);
        PresenceApi.register(this);
        EventApi.register(this);
        TransaksiApi.register(this);
        KurbanApi.register(this);
        VolunteerApi.register(this);
        AmilApi.register(this);
        OfficeApi.register(this);
        QueueApi.register(this);
        EventDeskApi.register(this);
        ReportApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Drops what was stored and loads the seed again (a fresh server, e.g. for each test). */
    public synchronized void reset() throws IOException {
        tables.clear();
        files.clear();
        requests.clear();
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    table(name).add(rows.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint by its path, e.g. "api/login" (a trailing slash in a request is ignored). */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A stored collection (seeded or filled by POSTs), created empty on first use. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Keeps the bytes of an uploaded file, served at the path (e.g. "foto/amil_1_0.png"); answers its link. */
    public synchronized String file(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl() + path;
    }

    /** The first row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && value.equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    /** The user of a request's "key" (POSTs) or "session" (GETs), or null when neither is known. */
    public JSONObject user(Map<String, String> params) {
        JSONObject byKey = find("users", "smbkey", params.get("key"));
        return byKey != null ? byKey : find("users", "session", params.get("session"));
    }

    public static JSONObject reply(String code, String status) throws JSONException {
        return new JSONObject().put("status_code", code).put("status", status);
    }

    public static JSONObject ok() throws JSONException {
        return reply("000", "SUKSES");
    }

    /** The "session expired" answer the app's screens read when the key or session is wrong. */
    public static JSONObject expired() throws JSONException {
        return reply("203", "Session expired");
    }

    /** The page "p" (from 1, the app's parameter; the first when absent) of the rows, 10 to a page. */
    public static JSONArray page(List<JSONObject> rows, Map<String, String> params) {
        int start = Math.max(0, number(params.get("p"), 1) - 1) * 10;
        JSONArray out = new JSONArray();
        for (int i = start; i < rows.size() && i < start + 10; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    /** True when the row's text holds the keyword (case-insensitive); an empty keyword matches all. */
    public static boolean matches(JSONObject row, String keyword) {
        return keyword == null || keyword.isEmpty()
                || row.toString().toLowerCase().contains(keyword.toLowerCase());
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        synchronized (this) {
            Map<String, String> logged = new LinkedHashMap<>(params);
            logged.put("request", exchange.getRequestMethod() + " " + path);
            requests.add(logged);
        }
        Handler handler = routes.get(path);
        int code = 200;
        Object answer;
        try {
            synchronized (this) {
                answer = files.containsKey(path) ? files.get(path) : handler == null ? null : handler.handle(params);
            }
            if (answer == null) {
                code = 404;
                answer = reply("404", "No such path: " + path);
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            answer = "{\"status_code\":\"500\",\"status\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        boolean binary = answer instanceof byte[];
        byte[] out = binary ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", binary ? URLConnection.guessContentTypeFromName(path)
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in for the game's server: a local HTTP server answering the SDK's API paths from data.json, each answer computed from the request.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class GameServer {

    /** One request as it arrived: query holds the query string and any form body; header names ignore case. */
    public record Req(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private record Answer(int status, String type, byte[] body) {}

    private static final Gson GSON = new Gson();
    private static final Pattern CDKEY = Pattern.compile("/game/cdkey/api/use/([^/]+)");
    private static final Pattern GIFT = Pattern.compile("/act/([^/]+)/process/exec");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final List<Req> requests = new CopyOnWriteArrayList<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final Set<String> used = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(7000000000000000L);

    private GameServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Data: system property gameserver.data, else data.json beside this class, else stubs/server/data.json. */
    public static GameServer start(int port) {
        try {
            String p = System.getProperty("gameserver.data");
            InputStream in = p != null ? new FileInputStream(p) : GameServer.class.getResourceAsStream("data.json");
            if (in == null) {
                in = new FileInputStream("stubs/server/data.json");
            }
            try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new GameServer(port, JsonParser.parseReader(rd).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("GameServer listening on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request received, in order. */
    public List<Req> requests() {
        return requests;
    }

    /** Every AppLog event posted to /service/2/app_log/, in order. */
    public List<JsonObject> events() {
        return events;
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
            }
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parse(new String(raw, StandardCharsets.UTF_8)));
            }
            Map<String, List<String>> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> h.put(k, List.copyOf(v)));
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), q, h, raw);
            requests.add(r);
            JsonElement d = obj(data, "delays").get(norm(r.path()));
            long delay = q.containsKey("delay_ms") ? Long.parseLong(q.get("delay_ms")) : d != null ? d.getAsLong() : 0;
            if (delay > 0) {
                Thread.sleep(delay);
            }
            a = route(r, ex.getRemoteAddress().getAddress().getHostAddress());
        } catch (Exception e) {
            a = json(500, env(500, String.valueOf(e), null));
        }
        System.out.println("[GameServer] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + a.status());
        try (OutputStream o = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", a.type());
            ex.sendResponseHeaders(a.status(), a.body().length == 0 ? -1 : a.body().length);
            o.write(a.body());
        } catch (IOException e) {
            // the client gave up (e.g. its timeout ran out during a delay)
        }
    }

    private Answer route(Req r, String addr) {
        Map<String, String> q = r.query();
        String path = norm(r.path());
        Matcher m;
        if ((m = CDKEY.matcher(path)).matches()) {
            return cdkey(m.group(1), q);
        }
        if ((m = GIFT.matcher(path)).matches()) {
            return gift(JsonParser.parseString(r.text()).getAsJsonObject());
        }
        switch (path) {
            case "/gsdk/game/role_list":
            case "/gsdk/game/server_list":
            case "/gsdk/game/server_role_list":
                return gameInfo(path, q);
            case "/gsdk/notice/list":
                return notices(q);
            case "/service/settings/v3": {
                JsonObject s = obj(data, "settings");
                return json(200, env(0, "success", with(with(new JsonObject(), "settings",
                        s.get("gsdk".equals(q.get("caller_name")) ? "sdk" : "app")), "vid_info", s.get("vid_info"))));
            }
            case "/gsdk/abtest/settings":
                return abtest(q);
            case "/gsdk/cloud/config": {
                JsonObject c = obj(obj(data, "cloud"), "default").deepCopy();
                obj(obj(data, "cloud"), String.valueOf(q.get("channel_id"))).entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
                return json(200, env(0, "success", c));
            }
            case "/gsdk/device/emulator":
                return emulator(r);
            case "/gsdk/location/ip":
                return location(addr, q.get("language"));
            case "/gsdk/web/whitelist":
                return json(200, env(0, "success", with(new JsonObject(), "white_list", arr(data, "white_list"))));
            case "/gsdk/netdiagnose/download": {
                String kb = q.get("size_kb");
                byte[] b = new byte[1024 * (kb != null ? Integer.parseInt(kb) : data.get("download_kb").getAsInt())];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) i;
                }
                return new Answer(200, "application/octet-stream", b);
            }
            case "/gsdk/file/upload":
                return json(200, r.body().length == 0 ? env(1, "empty file", null)
                        : env(0, "success", with(with(new JsonObject(), "file_type", GSON.toJsonTree(q.get("file_type"))),
                        "size", GSON.toJsonTree(r.body().length))));
            case "/service/2/device_register":
                return register(r);
            case "/service/2/app_log":
                return appLog(r);
            case "/debug/events":
                return json(200, GSON.toJsonTree(events));
            default:
                return json(404, env(404, "not found", null));
        }
    }

    /** Accepted once only, and only if data.json lists the key (for the asking app, when the entry names one). */
    private Answer cdkey(String appId, Map<String, String> q) {
        String key = q.get("cdkey");
        if (key == null || key.isEmpty()) {
            return json(200, env(1003, "missing cdkey", null));
        }
        JsonElement e = obj(data, "cdkeys").get(key);
        if (e == null || e.getAsJsonObject().has("app_id") && !e.getAsJsonObject().get("app_id").getAsString().equals(appId)) {
            return json(200, env(1001, "invalid cdkey", null));
        }
        if (!used.add("cdkey:" + key)) {
            return json(200, env(1002, "cdkey already used", null));
        }
        return json(200, env(0, "success", with(with(new JsonObject(), "cdkey", GSON.toJsonTree(key)),
                "reward", e.getAsJsonObject().get("reward"))));
    }

    /** A listed activity/process gives its reward once per device and role. */
    private Answer gift(JsonObject b) {
        String act = str(b, "activity_id"), proc = str(b, "process_id");
        JsonElement p = obj(obj(data, "activities"), act).get(proc);
        if (p == null) {
            return json(200, env(2001, "no such activity", null));
        }
        if (!used.add("gift:" + act + "/" + proc + "/" + str(b, "did") + "/" + str(b, "role_id"))) {
            return json(200, env(2002, "already exchanged", null));
        }
        JsonObject process = p.getAsJsonObject().deepCopy();
        process.addProperty("activity_id", act);
        process.addProperty("process_id", proc);
        return json(200, env(0, "success", with(new JsonObject(), "process", process)));
    }

    private Answer gameInfo(String path, Map<String, String> q) {
        String user = q.get("sdk_open_id"), version = q.get("game_version");
        if (!path.endsWith("/server_list") && (user == null || user.isEmpty())) {
            return json(200, env(1, "missing sdk_open_id", null));
        }
        if (path.endsWith("/role_list")) {
            return json(200, env(0, "success", with(new JsonObject(), "roles", roles(user, null))));
        }
        JsonArray servers = new JsonArray();
        for (JsonElement e : arr(data, "servers")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray versions = arr(s, "versions");
            if (versions.size() == 0 || version != null && versions.contains(GSON.toJsonTree(version))) {
                s.remove("versions");
                if (path.endsWith("/server_role_list")) {
                    s.add("roles", roles(user, str(s, "server_id")));
                }
                servers.add(s);
            }
        }
        return json(200, env(0, "success", with(new JsonObject(), "servers", servers)));
    }

    private JsonArray roles(String user, String serverId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(obj(obj(data, "users"), user), "roles")) {
            if (serverId == null || serverId.equals(str(e.getAsJsonObject(), "server_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Notices stored for the asked language and region (and scene, when a notice names one). */
    private Answer notices(Map<String, String> q) {
        String lang = q.get("game_language"), region = q.get("game_region"), scene = q.get("scene");
        if (lang == null || lang.isEmpty() || region == null || region.isEmpty() || scene == null || scene.isEmpty()) {
            return json(200, env(1, "missing game_language, game_region or scene", null));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(data, "notices")) {
            JsonObject n = e.getAsJsonObject();
            if (lang.equalsIgnoreCase(str(n, "language")) && region.equalsIgnoreCase(str(n, "region"))
                    && (!n.has("scene") || scene.equals(str(n, "scene")))) {
                out.add(n);
            }
        }
        return json(200, env(0, "success", with(new JsonObject(), "notices", out)));
    }

    /** Default experiment values, overridden by those stored for the asking unique_id. */
    private Answer abtest(Map<String, String> q) {
        String uid = q.get("unique_id");
        if (uid == null || uid.isEmpty()) {
            return json(200, env(1, "missing unique_id", null));
        }
        JsonObject ab = obj(data, "abtest"), s = obj(ab, "settings").deepCopy();
        obj(obj(ab, "users"), uid).entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
        return json(200, env(0, "success", with(with(new JsonObject(), "settings", s), "vid_info", ab.get("vid_info"))));
    }

    /** An emulator if any sent device field (query or header) contains a listed marker. */
    private Answer emulator(Req r) {
        JsonObject e = obj(data, "emulator");
        boolean any = false, emu = false;
        for (JsonElement f : arr(e, "fields")) {
            String v = r.query().get(f.getAsString());
            List<String> h = r.headers().get(f.getAsString());
            v = v != null ? v : h != null ? h.get(0) : null;
            if (v == null) {
                continue;
            }
            any = true;
            for (JsonElement mk : arr(e, "markers")) {
                emu |= v.toLowerCase().contains(mk.getAsString());
            }
        }
        return json(200, any ? env(0, "success", with(new JsonObject(), "is_emulator", GSON.toJsonTree(emu)))
                : env(1, "no device data", null));
    }

    /** The first stored location whose ip_prefix starts the asking address, names in the asked language. */
    private Answer location(String addr, String language) {
        for (JsonElement e : arr(data, "locations")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            String prefix = str(l, "ip_prefix");
            if (prefix == null || addr.startsWith(prefix)) {
                l.remove("ip_prefix");
                String lang = language == null ? "en" : language.toLowerCase().split("[-_]")[0];
                for (String k : new String[]{"country", "city", "district"}) {
                    localize(l.get(k), lang);
                }
                arr(l, "subdivisions").forEach(s -> localize(s, lang));
                return json(200, env(0, "success", l));
            }
        }
        return json(200, env(1, "unknown address " + addr, null));
    }

    private static void localize(JsonElement place, String lang) {
        if (place != null && place.isJsonObject() && place.getAsJsonObject().has("names")) {
            JsonObject names = place.getAsJsonObject().remove("names").getAsJsonObject();
            place.getAsJsonObject().add("name", names.has(lang) ? names.get(lang) : names.get("en"));
        }
    }

    /** Ids made once per device key (query or JSON body, top level or under "header"; else the body itself). */
    private Answer register(Req r) {
        JsonObject b = new JsonObject();
        try {
            b = JsonParser.parseString(r.text()).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: the key comes from the query or the raw body
        }
        String key = null;
        for (String k : new String[]{"device_key", "openudid", "clientudid", "udid"}) {
            String v = r.query().containsKey(k) ? r.query().get(k) : b.has(k) ? str(b, k) : str(obj(b, "header"), k);
            if (key == null && v != null && !v.isEmpty()) {
                key = v;
            }
        }
        String[] id = devices.computeIfAbsent(key != null ? key : r.text(),
                k -> new String[]{String.valueOf(ids.incrementAndGet()), String.valueOf(ids.incrementAndGet())});
        JsonObject o = new JsonObject();
        o.addProperty("device_id", id[0]);
        o.addProperty("install_id", id[1]);
        return json(200, o);
    }

    /** Keeps each event: the objects of every array in the body (event_v3, event, launch, ...), or the body itself. */
    private Answer appLog(Req r) {
        JsonElement b;
        try {
            b = JsonParser.parseString(r.text());
        } catch (RuntimeException e) {
            return json(400, env(400, "body is not JSON", null));
        }
        List<JsonObject> found = new ArrayList<>();
        if (b.isJsonArray()) {
            b.getAsJsonArray().forEach(e -> addIfObject(found, e));
        } else if (b.isJsonObject()) {
            b.getAsJsonObject().entrySet().stream().filter(e -> e.getValue().isJsonArray())
                    .forEach(e -> e.getValue().getAsJsonArray().forEach(x -> addIfObject(found, x)));
            if (found.isEmpty()) {
                found.add(b.getAsJsonObject());
            }
        }
        events.addAll(found);
        JsonObject o = env(0, "success", null);
        o.addProperty("server_time", System.currentTimeMillis() / 1000);
        return json(200, o);
    }

    private static void addIfObject(List<JsonObject> found, JsonElement e) {
        if (e.isJsonObject()) {
            found.add(e.getAsJsonObject());
        }
    }

    /** The path used for routing: repeated slashes collapsed, no trailing slash. */
    private static String norm(String path) {
        String p = path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static JsonObject env(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return data == null ? o : with(o, "data", data);
    }

    private static JsonObject with(JsonObject o, String k, JsonElement v) {
        o.add(k, v == null ? JsonNull.INSTANCE : v);
        return o;
    }

    private static Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = k == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}

/*
 * Stand-in for the app's own server (api.php?action=...), for runs and tests on this machine.
 * Answers {"code":0,"message":"...","data":...}; errors have code != 0 and a Chinese message.
 * Notices, privacy text and the release come from stubs/data/app.json; the release file is served
 * under /files/<name> from stubs/data/. Users, tokens, codes, backups and stat reports live in memory.
 * Run: java -cp <gson.jar>:<classes> stubs.AppServer [port]   (default 8080, from the project root)
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    static final String DATA_DIR = "stubs/data/";
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final SecureRandom RANDOM = new SecureRandom();

    static final List<Map<String, Object>> SESSIONS = Collections.synchronizedList(new ArrayList<>());
    static final List<Map<String, Object>> BINDS = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, Map<String, Object>> USERS = new HashMap<>();   // phone -> user (with password)
    static final Map<String, String> TOKENS = new HashMap<>();               // token -> phone
    static final Map<String, String> CODES = new HashMap<>();                // phone -> reset code
    static final Map<String, List<Map<String, Object>>> BACKUPS = new HashMap<>(); // phone -> newest first
    static int nextUserId = 1;
    static long nextBackupId = 1;

    /** What stat.session received, oldest first. */
    public static List<Map<String, Object>> sessions() { return new ArrayList<>(SESSIONS); }

    /** What stat.bind received, oldest first (with the bound phone when a token was sent). */
    public static List<Map<String, Object>> binds() { return new ArrayList<>(BINDS); }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AppServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { serveFile(ex, new File(path).getName()); return; }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] r;
            synchronized (AppServer.class) { r = dispatch(ex, q.getOrDefault("action", ""), q, body); }
            send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(result((Integer) r[0], (String) r[1], r[2])).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(result(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object[] ok(String msg, Object data) { return new Object[]{0, msg, data}; }
    static Object[] fail(int code, String msg) { return new Object[]{code, msg, null}; }

    static Object[] dispatch(HttpExchange ex, String action, Map<String, String> q, String body) throws IOException {
        String phone = TOKENS.get(bearer(ex));
        switch (action) {
            case "stat.session": {
                SESSIONS.add(bodyMap(body));
                return ok("ok", new HashMap<>());
            }
            case "stat.bind": {
                Map<String, Object> b = bodyMap(body);
                if (phone != null) b.put("phone", phone);
                BINDS.add(b);
                return ok("ok", new HashMap<>());
            }
            case "notify.latest": {
                List<?> list = (List<?>) appData().getOrDefault("notices", new ArrayList<>());
                Map<String, Object> d = new HashMap<>();
                d.put("notification", list.isEmpty() ? null : list.get(0));
                return ok("ok", d);
            }
            case "notify.list": {
                Map<String, Object> d = new HashMap<>();
                d.put("list", appData().getOrDefault("notices", new ArrayList<>()));
                return ok("ok", d);
            }
            case "privacy.latest": {
                Map<String, Object> d = new HashMap<>();
                d.put("privacy", appData().get("privacy"));
                return ok("ok", d);
            }
            case "app.latest": {
                @SuppressWarnings("unchecked")
                Map<String, Object> rel = (Map<String, Object>) appData().get("release");
                if (rel == null) return fail(1, "暂无版本信息");
                rel = new LinkedHashMap<>(rel);
                String file = String.valueOf(rel.remove("apk_file"));
                rel.put("apk_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + file);
                rel.put("apk_size", new File(DATA_DIR + file).length());
                Map<String, Object> d = new HashMap<>();
                d.put("release", rel);
                return ok("ok", d);
            }
            case "auth.register": {
                Map<String, Object> b = bodyMap(body);
                String p = str(b, "phone"), pwd = str(b, "password");
                if (p.isEmpty() || pwd.isEmpty()) return fail(1, "手机号和密码不能为空");
                if (USERS.containsKey(p)) return fail(1, "该手机号已注册");
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("id", nextUserId++);
                u.put("phone", p);
                u.put("email", str(b, "email"));
                u.put("nickname", str(b, "nickname"));
                u.put("avatar_url", "");
                u.put("user_level", "V1");
                u.put("password", pwd);
                USERS.put(p, u);
                return ok("注册成功", loginData(p));
            }
            case "auth.login": {
                Map<String, Object> b = bodyMap(body);
                Map<String, Object> u = USERS.get(str(b, "phone"));
                if (u == null || !u.get("password").equals(str(b, "password"))) return fail(1, "手机号或密码错误");
                return ok("登录成功", loginData(str(b, "phone")));
            }
            case "auth.profile": {
                if (phone == null) return fail(401, "请先登录");
                Map<String, Object> b = bodyMap(body);
                Map<String, Object> u = USERS.get(phone);
                if (b.get("nickname") != null) u.put("nickname", str(b, "nickname"));
                if (b.get("email") != null) u.put("email", str(b, "email"));
                if (!str(b, "password").isEmpty()) u.put("password", str(b, "password"));
                return ok("资料已更新", publicUser(u));
            }
            case "auth.forgot": {
                String p = str(bodyMap(body), "phone");
                if (!USERS.containsKey(p)) return fail(1, "该手机号未注册");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                CODES.put(p, code);
                Map<String, Object> d = new HashMap<>();
                d.put("debug_code", code);
                return ok("验证码已发送", d);
            }
            case "auth.reset": {
                Map<String, Object> b = bodyMap(body);
                String p = str(b, "phone");
                String pwd = str(b, "password").isEmpty() ? str(b, "new_password") : str(b, "password");
                if (!USERS.containsKey(p) || !str(b, "code").equals(CODES.get(p))) return fail(1, "验证码错误");
                if (pwd.isEmpty()) return fail(1, "新密码不能为空");
                USERS.get(p).put("password", pwd);
                CODES.remove(p);
                return ok("密码已重置", new HashMap<>());
            }
            case "backup.upload": {
                if (phone == null) return fail(401, "请先登录");
                JsonElement el;
                try { el = JsonParser.parseString(body); } catch (Exception e) { el = null; }
                if (el == null || !el.isJsonObject()) return fail(1, "备份数据格式错误");
                JsonObject o = el.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", nextBackupId++);
                item.put("size_bytes", body.getBytes(StandardCharsets.UTF_8).length);
                item.put("fuel_count", count(o, "fuelRecords"));
                item.put("maintenance_count", count(o, "maintenanceRecords"));
                item.put("insurance_count", count(o, "insuranceRecords"));
                item.put("diary_count", count(o, "diaryEntries"));
                item.put("modification_count", count(o, "modificationRecords"));
                String ua = ex.getRequestHeaders().getFirst("User-Agent");
                item.put("device_info", ua == null ? "" : ua);
                item.put("platform", q.getOrDefault("app_platform", ""));
                item.put("app_version", q.getOrDefault("app_version", ""));
                item.put("source", parseInt(q.get("source")));
                item.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                item.put("payload", body);
                List<Map<String, Object>> list = BACKUPS.computeIfAbsent(phone, k -> new ArrayList<>());
                list.add(0, item);
                while (list.size() > 3) list.remove(list.size() - 1);   // 只保留最新3份
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", item.get("id"));
                d.put("size_bytes", item.get("size_bytes"));
                d.put("created_at", item.get("created_at"));
                return ok("备份成功", d);
            }
            case "backup.list": {
                if (phone == null) return fail(401, "请先登录");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> it : BACKUPS.getOrDefault(phone, new ArrayList<>())) {
                    Map<String, Object> c = new LinkedHashMap<>(it);
                    c.remove("payload");
                    out.add(c);
                }
                return ok("ok", out);
            }
            case "backup.get": {
                if (phone == null) return fail(401, "请先登录");
                long id = parseInt(q.get("id"));
                for (Map<String, Object> it : BACKUPS.getOrDefault(phone, new ArrayList<>())) {
                    if (((Number) it.get("id")).longValue() == id) {
                        Map<String, Object> d = new HashMap<>();
                        d.put("payload", it.get("payload"));
                        return ok("ok", d);
                    }
                }
                return fail(1, "备份不存在");
            }
            default:
                return fail(404, "未知接口：" + action);
        }
    }

    static Map<String, Object> loginData(String phone) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, phone);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("user", publicUser(USERS.get(phone)));
        return d;
    }

    static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> c = new LinkedHashMap<>(u);
        c.remove("password");
        return c;
    }

    static int count(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().size() : 0;
    }

    static int parseInt(String s) {
        try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
    }

    static Map<String, Object> bodyMap(String body) {
        try {
            Map<String, Object> m = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
            return m == null ? new LinkedHashMap<>() : m;
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
    }

    static Map<String, Object> appData() throws IOException {
        String json = new String(Files.readAllBytes(new File(DATA_DIR + "app.json").toPath()), StandardCharsets.UTF_8);
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(DATA_DIR + name);
        if (!f.isFile()) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}

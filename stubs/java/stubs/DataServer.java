// Stand-in for the weather, geocode, fuel price, gas station and daily sentence services,
// for runs and tests on this machine.
// Data: stubs/data/data.json (relative to the project root). Endpoints (all GET, "lng,lat" coordinates):
//   geocode/regeo?location=lng,lat              -> {province, city, district} of the nearest city
//   weather/forecast?city=杭州市                 -> [Forecast...] of that city, dated from today
//   oil/price?province=浙江省                    -> {code:200, msg, data:{province,t89,t92,t95,t98,t0}}
//   place/around?location=lng,lat&radius=3000  -> {status:"1", count, pois:[...]} nearest first
//   daily/word                                  -> {code:200, msg, data:[{content, note}]} (one a day)
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataServer {
    private static final Gson GSON = new Gson();

    public static HttpServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/data/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            int status = 200;
            Object body;
            try {
                body = answer(data, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
                if (body == null) { status = 404; body = msg(404, "未知接口"); }
            } catch (RuntimeException e) {
                status = 400;
                body = msg(400, "参数错误: " + e.getMessage());
            }
            send(ex, status, GSON.toJson(body));
        });
        server.start();
        return server;
    }

    private static Object answer(JsonObject data, String path, Map<String, String> q) {
        if (path.endsWith("/geocode/regeo")) {
            double[] p = lngLat(q.get("location"));
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonElement e : data.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                double d = meters(p[0], p[1], c.get("lng").getAsDouble(), c.get("lat").getAsDouble());
                if (d < bestD) { bestD = d; best = c; }
            }
            Map<String, String> r = new HashMap<>();
            r.put("province", best.get("province").getAsString());
            r.put("city", best.get("city").getAsString());
            r.put("district", best.get("district").getAsString());
            return r;
        }
        if (path.endsWith("/weather/forecast")) {
            JsonArray days = data.getAsJsonObject("forecasts").getAsJsonArray(q.getOrDefault("city", ""));
            JsonArray out = new JsonArray();
            if (days == null) return out;
            LocalDate day = LocalDate.now();
            for (JsonElement e : days) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                // Stored forecasts carry no dates of their own. Whatever the day, the first entry
                // is dated today and each next one a day later, so a city gets the same forecast
                // on every run.
                f.addProperty("date", day.toString());
                day = day.plusDays(1);
                out.add(f);
            }
            return out;
        }
        if (path.endsWith("/oil/price")) {
            String province = q.getOrDefault("province", "");
            JsonObject prices = data.getAsJsonObject("prices").getAsJsonObject(province);
            if (prices == null) return msg(404, "暂无该省份油价");
            JsonObject r = msg(200, "success");
            JsonObject d = prices.deepCopy();
            d.addProperty("province", province);
            r.add("data", d);
            return r;
        }
        if (path.endsWith("/place/around")) {
            double[] p = lngLat(q.get("location"));
            double radius = Double.parseDouble(q.getOrDefault("radius", "3000"));
            List<double[]> hits = new ArrayList<>(); // {distance, index}
            JsonArray stations = data.getAsJsonArray("stations");
            for (int i = 0; i < stations.size(); i++) {
                JsonObject s = stations.get(i).getAsJsonObject();
                double d = meters(p[0], p[1], s.get("lng").getAsDouble(), s.get("lat").getAsDouble());
                if (d <= radius) hits.add(new double[]{d, i});
            }
            hits.sort((a, b) -> Double.compare(a[0], b[0]));
            JsonArray pois = new JsonArray();
            for (double[] h : hits) {
                JsonObject s = stations.get((int) h[1]).getAsJsonObject();
                JsonObject poi = new JsonObject();
                for (String k : new String[]{"id", "name", "type", "address"}) poi.add(k, s.get(k));
                poi.addProperty("location", s.get("lng").getAsString() + "," + s.get("lat").getAsString());
                poi.add("tel", s.get("tel"));
                poi.addProperty("distance", String.valueOf(Math.round(h[0])));
                pois.add(poi);
            }
            JsonObject r = new JsonObject();
            r.addProperty("status", "1");
            r.addProperty("count", String.valueOf(pois.size()));
            r.add("pois", pois);
            return r;
        }
        if (path.endsWith("/daily/word")) {
            JsonArray all = data.getAsJsonArray("sentences");
            JsonArray one = new JsonArray();
            // The sentence is picked by day of year modulo the list size. With 10 sentences, day
            // 45 gives entry 5, and the same sentence comes back every 10 days.
            one.add(all.get(LocalDate.now().getDayOfYear() % all.size()));
            JsonObject r = msg(200, "success");
            r.add("data", one);
            return r;
        }
        return null;
    }

    /** "lng,lat" -> {lng, lat} */
    private static double[] lngLat(String s) {
        if (s == null) throw new IllegalArgumentException("缺少 location");
        String[] parts = s.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Haversine distance in metres. */
    private static double meters(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject msg(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("DataServer on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }
}

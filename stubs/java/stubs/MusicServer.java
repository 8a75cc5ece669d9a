// Stand-in for the music chart service that MusicActivity's sources name.
// Data: stubs/data/music.json, songs per chart and type (relative to the project root).
//   GET <base>/music_<chart>_hot?type=<热歌榜|新歌榜|飙升榜|原创榜>
//       -> {code:200, title, singer, song_cover, song_url} for a random song of that chart and type;
//          a chart or type without songs -> {code:404, msg}
//   GET /media/<id>.wav  a short tone made here;  GET /media/cover.png  a small cover made here
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class MusicServer {
    private static final Pattern CHART = Pattern.compile(".*/music_([a-z]+)_hot$");
    private static final Pattern MEDIA = Pattern.compile(".*/media/(\\w+)\\.wav$");
    private static final Random RANDOM = new Random();

    public static HttpServer start(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/data/music.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] cover = coverPng();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Matcher m = MEDIA.matcher(path);
            if (m.matches()) { send(ex, 200, "audio/wav", tone(m.group(1))); return; }
            if (path.endsWith("/media/cover.png")) { send(ex, 200, "image/png", cover); return; }
            Map<String, Object> r = new LinkedHashMap<>();
            m = CHART.matcher(path);
            JsonObject chart = m.matches() ? data.getAsJsonObject(m.group(1)) : null;
            JsonArray songs = chart == null ? null : chart.getAsJsonArray(type(ex.getRequestURI().getRawQuery()));
            if (songs == null || songs.size() == 0) {
                r.put("code", 404);
                r.put("msg", "暂无该榜单");
            } else {
                // Each request picks a song at random from the fixed list in music.json, so two
                // calls for the same chart and type can answer differently.
                JsonObject song = songs.get(RANDOM.nextInt(songs.size())).getAsJsonObject();
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                r.put("code", 200);
                r.put("title", song.get("title").getAsString());
                r.put("singer", song.get("singer").getAsString());
                // Every song gets the same generated cover and a generated tone in place of its
                // own artwork and recording. Both links point back at this server through the
                // request's Host header.
                r.put("song_cover", host + "/media/cover.png");
                r.put("song_url", host + "/media/" + song.get("id").getAsString() + ".wav");
            }
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(r).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static String type(String rawQuery) {
        if (rawQuery == null) return "";
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("type=")) return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        return "";
    }

    /** Two seconds of a sine tone, 8 kHz 16-bit mono WAV, pitch taken from the song id. */
    private static byte[] tone(String id) {
        int rate = 8000, n = rate * 2;
        double freq = 330 + Math.floorMod(id.hashCode(), 12) * 30;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        return b.array();
    }

    /** A 64x64 single-colour PNG. */
    private static byte[] coverPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(40, 120, 200).getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("MusicServer on http://127.0.0.1:" + s.getAddress().getPort() + "/api");
    }
}

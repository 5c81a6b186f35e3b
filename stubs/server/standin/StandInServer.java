// Stand-in for the app's server, which can't be had here. It serves the video list JSON
// (GET /video), placeholder cover images (GET /img/<n>.png), a short placeholder clip
// (GET /media/<name>.mp4, from stubs/server/media/ or the folder in -Dstandin.media), the
// agreement pages (GET /grkfz/szfj/ttxq/yhxy_*.html and yszc_*.html), and records feedback
// forms (POST /feedBack). Start it from the repo root with
//   java stubs/server/standin/StandInServer.java [port]      (default port 8080, on 127.0.0.1)
// or in-process with StandInServer.start(port) (0 = a free port) and stop().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** Videos as {typenum, istj, name}; ids are the 1-based positions. */
    private static final String[][] VIDEOS = {
            {"2", "1", "推荐：中炮对屏风马"}, {"2", "1", "推荐：残局入门"}, {"2", "1", "推荐：开局十讲"},
            {"1", "1", "热门：当头炮"}, {"1", "1", "热门：顺手炮"}, {"1", "0", "热门：飞相局"},
            {"1", "1", "热门：仙人指路"},
            {"4", "1", "基础：棋子走法"}, {"4", "1", "基础：吃子与将军"}, {"4", "0", "基础：和棋规则"},
            {"5", "1", "文化：象棋的由来"}, {"5", "1", "文化：名局欣赏"}, {"5", "0", "文化：棋谱记法"},
            {"5", "1", "文化：象棋术语"},
    };
    private static final Pattern IMG = Pattern.compile("/img/(\\d+)\\.png");
    private static final Pattern MEDIA = Pattern.compile("/media/[^/]+\\.mp4");
    private static final Pattern PAGE = Pattern.compile("/grkfz/szfj/ttxq/(yhxy|yszc)_[^/]*\\.html");

    /** Every posted feedback form, in arrival order. */
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer s = new StandInServer(http);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Matcher m;
            if (method.equals("GET") && path.equals("/video")) {
                send(ex, 200, "application/json; charset=utf-8", videoJson(base(ex)));
            } else if (method.equals("GET") && (m = IMG.matcher(path)).matches()) {
                send(ex, 200, "image/png", png(Integer.parseInt(m.group(1))));
            } else if (method.equals("GET") && MEDIA.matcher(path).matches()) {
                Path clip = mediaDir().resolve("clip.mp4");
                if (Files.isRegularFile(clip)) {
                    send(ex, 200, "video/mp4", Files.readAllBytes(clip));
                } else {
                    notFound(ex);
                }
            } else if (method.equals("GET") && (m = PAGE.matcher(path)).matches()) {
                send(ex, 200, "text/html; charset=utf-8", page(m.group(1).equals("yhxy")));
            } else if (method.equals("POST") && path.equals("/feedBack")) {
                Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                System.out.println("feedback: " + form);
                feedbacks.add(form);
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** "http://host:port" as the client reached us. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host;
    }

    private static byte[] videoJson(String base) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < VIDEOS.length; i++) {
            int id = i + 1;
            String[] v = VIDEOS[i];
            if (i > 0) sb.append(',');
            sb.append("{\"id\":").append(id)
                    .append(",\"name\":\"").append(v[2])
                    .append("\",\"imgUrl\":\"").append(base).append("/img/").append(id).append(".png")
                    .append("\",\"videoUrl\":\"").append(base).append("/media/video").append(id).append(".mp4")
                    .append("\",\"typenum\":\"").append(v[0])
                    .append("\",\"istj\":\"").append(v[1]).append("\"}");
        }
        return sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A 320x180 PNG: a solid circle on a background, hue varying with n. */
    private static byte[] png(int n) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = (n * 0.13f) % 1f;
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.getHSBColor(hue, 0.8f, 0.6f));
        g.fillOval(110, 40, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Path mediaDir() {
        String dir = System.getProperty("standin.media");
        return dir != null ? Paths.get(dir) : Paths.get("stubs", "server", "media");
    }

    private static byte[] page(boolean agreement) {
        String title = agreement ? "用户协议" : "隐私政策";
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body><h2>" + title + "</h2>\n"
                + "<p>这是一个替身页面（stand-in page），并非正式的" + title + "。</p>\n"
                + "<p>This is a placeholder served by the local stand-in server.</p>\n"
                + "</body></html>\n";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

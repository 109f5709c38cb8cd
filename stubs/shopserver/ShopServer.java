// Stand-in for the shop's API server (http://api.shop.example/api/..., the 44 calls of DypApi) and its
// image hosts (*.example). The app's URLs stay as they are: the JVM's http.proxyHost/http.proxyPort point
// at this server, so requests arrive with absolute URIs and are routed by their path. /api/<name> goes to
// ShopStore, which answers from its in-memory data (seeded from seed.json); any other GET answers an
// uploaded file at that path, else a small placeholder PNG. Runs in the JVM only (com.sun.net.httpserver).
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final ShopStore store = new ShopStore();
    private final Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();
    private static final String DROP = new String("drop");

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds the loopback address at port (0 = any free port), loads the seed and starts serving. */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** start(0), then points the JVM's plain-HTTP proxy at it, so the app's own URLs reach it. */
    public static ShopServer startAsProxy() {
        ShopServer s = start(0);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed data and forgets tokens, uploads and everything stored since. */
    public void reset() {
        store.reset();
        answers.clear();
    }

    /**
     * For tests: until reset(), api/<endpoint> answers this body as it stands, as a faulty server would;
     * null drops the connection unanswered, as a failed network does.
     */
    public void answer(String endpoint, String body) {
        answers.put(endpoint, body == null ? DROP : body);
    }

    /** Ends answer(endpoint, ...): the endpoint answers from its data again. */
    public void answerNormally(String endpoint) {
        answers.remove(endpoint);
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("shop stand-in server on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.port()
                + " (use it as the HTTP proxy; logins are listed in seed.json)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // A proxy client sends "POST http://api.shop.example/api/login", a plain one "/api/login": same path.
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                String endpoint = path.substring("/api/".length()).replaceAll("/+$", "");
                String answer = answers.get(endpoint);
                if (answer == DROP) return;
                if (answer != null) {
                    send(ex, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject reply = store.call(endpoint, parse(ex));
                send(ex, "application/json; charset=utf-8", JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                ShopStore.Upload u = store.upload(path);
                if (u != null) send(ex, u.type, u.bytes);
                else send(ex, "image/png", placeholderPng(path));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JSONObject err = new JSONObject(true);
            err.put("code", 0);
            err.put("message", "服务器错误: " + e);
            send(ex, "application/json; charset=utf-8", err.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- requests: query string, application/x-www-form-urlencoded and multipart/form-data (UTF-8) ----

    /** The fields and files of one request. A field sent twice keeps both values; str() gives the first. */
    static final class Req {
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();

        String str(String key) {
            List<String> v = fields.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        boolean has(String key) {
            return !str(key).isEmpty();
        }

        /** The field as an int; -1 when missing or not a number. */
        int num(String key) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** Files sent as name, name[] or name[i]. */
        List<Part> files(String name) {
            List<Part> out = new ArrayList<>();
            for (Part p : parts) {
                if (p.name.equals(name) || p.name.startsWith(name + "[")) out.add(p);
            }
            return out;
        }

        void add(String key, String value) {
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** One uploaded file. */
    static final class Part {
        final String name, filename, type;
        final byte[] bytes;

        Part(String name, String filename, String type, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), q);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), q);
        }
        return q;
    }

    static void parseForm(String text, Req q) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.add(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        if (!m.find()) throw new IllegalArgumentException("multipart request without boundary: " + contentType);
        return m.group(2);
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Parts without a file name and with a text (or no) content type are fields; all others are files. */
    static void parseMultipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                dataStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String disposition = "", type = "";
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    if (h.equals("content-disposition")) disposition = line.substring(colon + 1).trim();
                    if (h.equals("content-type")) type = line.substring(colon + 1).trim();
                }
                Matcher name = NAME.matcher(disposition);
                Matcher file = FILENAME.matcher(disposition);
                byte[] data = Arrays.copyOfRange(body, Math.min(dataStart, end), end);
                String key = name.find() ? name.group(1) : "";
                String filename = file.find() ? file.group(1) : null;
                if (filename != null || !(type.isEmpty() || type.toLowerCase(Locale.ROOT).startsWith("text/"))) {
                    q.parts.add(new Part(key, filename == null ? "" : filename, type, data));
                } else {
                    q.add(key, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- placeholder pictures: a solid 64x64 PNG, its colour picked by the path ----

    private static final int[] COLOURS = {0x8ECAE6, 0xFFB703, 0x90BE6D, 0xF28482, 0xB8B8FF, 0x84A59D, 0xF6BD60, 0x9A8C98};
    private static final Map<Integer, byte[]> PNGS = new HashMap<>();

    static synchronized byte[] placeholderPng(String path) {
        int colour = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        return PNGS.computeIfAbsent(colour, c -> png(64, 64, c));
    }

    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * width]; // filter byte 0, then RGB triples
                for (int x = 0; x < width; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

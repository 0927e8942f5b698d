/*
 * Stand-in for the app's API server, because the real backend can't be had here. A small working
 * server on the JDK's HTTP server and Gson, bound to loopback only. Settings: system property
 * stub.port (default 8089) and stub.data (default stubs/data, relative to the working folder).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Serves /api/ (the three base URLs), /api/main/..., /api/user/..., /api/report/...,
 * /youtube_report, and the media the items point at: /hls/.../index.m3u8 with its .ts segments,
 * /img/*.png and /blob/N (seek-bar frames). Replies are JSON objects with status and msg.
 */
public class ApiServer {

    /** A 1x1 PNG; every image address serves it, and blobs are runs of it. */
    static final byte[] FRAME = png();

    private static ApiServer running;

    public final int port;
    /** The state; tests read what was recorded through its public methods. */
    public final Store store;
    private final HttpServer http;

    private ApiServer(int port, String dataDir) throws IOException {
        this.port = port;
        this.store = new Store("http://127.0.0.1:" + port, Paths.get(dataDir));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the configured port, or returns the one already running. */
    public static synchronized ApiServer start() {
        // Robolectric loads this class once per sandbox (e.g. per graphics mode) but the port is
        // one per JVM: a server started in another sandbox is stopped first. The JDK's HttpServer
        // class is shared by all sandboxes, so it is kept in the system properties.
        Object current = System.getProperties().get("stubserver.http");
        if (running != null && current != running.http) running = null;
        if (running == null) {
            if (current != null) ((HttpServer) current).stop(0);
            try {
                running = new ApiServer(Integer.getInteger("stub.port", 8089), System.getProperty("stub.data", "stubs/data"));
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
            System.getProperties().put("stubserver.http", running.http);
        }
        return running;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Throws away all state and reloads the data files (starts the server if needed). */
    public static synchronized ApiServer reset() {
        start().store.load();
        return running;
    }

    public static void main(String[] args) {
        ApiServer s = start();
        System.out.println("stub API server on http://127.0.0.1:" + s.port + "/api/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            parseForm(body.toString(StandardCharsets.UTF_8), params);

            if (path.startsWith("/hls/")) {
                media(ex, path);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", FRAME);
            } else if (path.startsWith("/blob/")) {
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                for (int i = 0; i < 60; i++) blob.write(FRAME);
                send(ex, 200, "application/octet-stream", blob.toByteArray());
            } else if (path.equals("/privacy")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Privacy policy and terms of use</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/subscription")) {
                String page = store.subscriptionPage(params.get("key"));
                if (page == null) json(ex, Store.fail(404, "No such key"));
                else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/youtube_report")) {
                json(ex, store.youtubeReport(params));
            } else if (path.equals("/api") || path.startsWith("/api/")) {
                String rest = path.length() <= 5 ? "" : URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8);
                json(ex, store.handle(rest, params));
            } else {
                json(ex, Store.fail(404, "Unknown address"));
            }
        } catch (RuntimeException e) {
            json(ex, Store.fail(500, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /**
     * index.m3u8 lists three 4-second segments; segN.ts is MPEG-TS: a PAT, a PMT and one PES of
     * 4 s of silent AAC (ADTS, 32 kHz mono, 125 frames) whose PTS runs on from the segment before.
     */
    private void media(HttpExchange ex, String path) throws IOException {
        if (path.endsWith("/index.m3u8")) {
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) m.append("#EXTINF:4.0,\nseg").append(i).append(".ts\n");
            m.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches(".*/seg[0-2]\\.ts")) {
            send(ex, 200, "video/mp2t", segment(path.charAt(path.length() - 4) - '0'));
        } else {
            json(ex, Store.fail(404, "Unknown media"));
        }
    }

    /** TS packets: PAT (PID 0) naming the PMT (PID 0x1000), whose one stream is ADTS AAC on PID 0x100. */
    private static byte[] segment(int n) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        packets(ts, 0, section(0x00, new byte[]{0, 1, (byte) 0xf0, 0x00}), n);
        packets(ts, 0x1000, section(0x02, new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xf0, 0, 0x0f, (byte) 0xe1, 0x00, (byte) 0xf0, 0}), n);
        ByteArrayOutputStream pes = new ByteArrayOutputStream();
        long pts = n * 360_000L; // 4 s at 90 kHz per segment
        // one silent AAC-LC frame: an empty single channel element and END; a 7-byte ADTS header
        byte[] frame = {(byte) 0xff, (byte) 0xf1, 0x54, 0x40, 0x01, 0x7f, (byte) 0xfc, 0x01, 0x40, 0x20, 0x07};
        int length = 3 + 5 + 125 * frame.length;
        pes.writeBytes(new byte[]{0, 0, 1, (byte) 0xc0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | (pts >> 29) & 0x0e), (byte) (pts >> 22), (byte) (0x01 | pts >> 14), (byte) (pts >> 7), (byte) (0x01 | pts << 1)});
        for (int i = 0; i < 125; i++) pes.writeBytes(frame);
        // continuity counters run on from the segment before
        packets(ts, 0x100, pes.toByteArray(), (pes.size() + 183) / 184 * n);
        return ts.toByteArray();
    }

    /** A PSI section (table id, id 1, version 0) around the body, with its MPEG-2 CRC32; pointer field first. */
    private static byte[] section(int tableId, byte[] body) {
        int len = 5 + body.length + 4;
        byte[] s = new byte[1 + 3 + len];
        s[1] = (byte) tableId;
        s[2] = (byte) (0xb0 | len >> 8);
        s[3] = (byte) len;
        s[5] = 1;
        s[6] = (byte) 0xc1;
        System.arraycopy(body, 0, s, 9, body.length);
        int crc = 0xffffffff;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xff) << 24;
            for (int b = 0; b < 8; b++) crc = crc < 0 ? crc << 1 ^ 0x04c11db7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        return s;
    }

    /**
     * Splits the payload into 188-byte TS packets on the PID, continuity counter from cc on; the
     * last one is padded by an adaptation field.
     */
    private static void packets(ByteArrayOutputStream ts, int pid, byte[] payload, int cc) {
        for (int at = 0; at < payload.length; at += 184, cc++) {
            int n = Math.min(184, payload.length - at);
            byte[] p = new byte[188];
            p[0] = 0x47;
            p[1] = (byte) ((at == 0 ? 0x40 : 0) | pid >> 8);
            p[2] = (byte) pid;
            p[3] = (byte) ((n < 184 ? 0x30 : 0x10) | cc & 0x0f);
            if (n < 184) {
                p[4] = (byte) (183 - n);
                Arrays.fill(p, 5, 188 - n, (byte) 0xff);
                if (n < 183) p[5] = 0;
            }
            System.arraycopy(payload, at, p, 188 - n, n);
            ts.writeBytes(p);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        // zlib stream of one scanline: filter 0, RGB 0x20 0x40 0x80 (stored block)
        // (0x0164 0x00e1 is the Adler-32 of those four bytes)
        chunk(out, "IDAT", new byte[]{0x78, 0x01, 0x01, 0x04, 0x00, (byte) 0xfb, (byte) 0xff, 0x00, 0x20, 0x40, (byte) 0x80,
                0x01, 0x64, 0x00, (byte) 0xe1});
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

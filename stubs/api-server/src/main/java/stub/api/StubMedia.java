// Stand-in for the app's backend: serves placeholder media (generated PNGs, the bundled clip, tone and subtitles) with Range support.
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StubMedia {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /**
     * rel is the path after /media/. Images are matched by their last "images/NAME.png" part, so an absolute image
     * URL that the app prefixes once more with its image CDN base still resolves.
     */
    void serve(HttpExchange ex, String rel) throws IOException {
        int img = rel.lastIndexOf("images/");
        byte[] data;
        String type;
        if (img >= 0 && rel.endsWith(".png")) {
            String name = rel.substring(img + 7, rel.length() - 4);
            data = cache.computeIfAbsent("png:" + name, k -> png(name));
            type = "image/png";
        } else if (rel.endsWith(".mp4")) {
            data = resource(rel.startsWith("video/") ? "episode.mp4" : "sample.mp4"); type = "video/mp4";
        } else if (rel.endsWith(".m4a")) {
            data = resource("sample.m4a"); type = "audio/mp4";
        } else if (rel.endsWith(".vtt")) {
            data = resource("sample.vtt"); type = "text/vtt; charset=utf-8";
        } else {
            byte[] msg = "{\"error\":\"NOT_FOUND\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, msg.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(msg); }
            return;
        }
        send(ex, data, type);
    }

    private byte[] resource(String name) {
        return cache.computeIfAbsent(name, k -> {
            try (InputStream in = StubMedia.class.getResourceAsStream("/stub/api/media/" + k)) {
                if (in == null) throw new IllegalStateException("missing media resource " + k);
                return in.readAllBytes();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Full body (200) or one byte range (206), with Content-Length and Accept-Ranges; HEAD sends headers only. */
    private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        int from = 0, to = data.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) from = Math.max(0, data.length - Integer.parseInt(m.group(2)));
            else { from = Integer.parseInt(m.group(1)); if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2))); }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int len = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
        ex.sendResponseHeaders(status, head ? -1 : len);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(data, from, len); }
    }

    /** A plain placeholder: a solid background with one solid shape, colours and shape picked from the name. */
    static byte[] png(String name) {
        int w = 240, h = 240;
        if (name.startsWith("h_")) { w = 320; h = 180; } else if (name.startsWith("v_")) { w = 180; h = 320; }
        int hash = name.hashCode();
        int bg = 0x202830 + (hash & 0x3f3f3f), fg = 0x808080 | (hash >>> 8 & 0x7f7f7f);
        boolean circle = (hash & 1) == 0;
        byte[] raw = new byte[h * (w * 3 + 1)];
        int i = 0, r = Math.min(w, h) / 3;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                boolean in = circle ? dx * dx + dy * dy <= r * r : Math.abs(dx) <= r && Math.abs(dy) <= r;
                int c = in ? fg : bg;
                raw[i++] = (byte) (c >> 16); raw[i++] = (byte) (c >> 8); raw[i++] = (byte) c;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w); d.writeInt(h); d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater def = new Deflater(9);
            def.setInput(raw);
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            def.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}

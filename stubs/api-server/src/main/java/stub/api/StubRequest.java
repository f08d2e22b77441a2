// Stand-in for the app's backend: one parsed request (query + form parameters), JSON helpers and the m_sig check.
package stub.api;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.mindrot.jbcrypt.BCrypt;

final class StubRequest {
    final String method, path, base;
    final List<String[]> query, form;

    StubRequest(HttpExchange ex, String path, String fallbackBase) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = host == null || host.isEmpty() ? fallbackBase : "http://" + host + "/";
        this.query = pairs(ex.getRequestURI().getRawQuery());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        this.form = "POST".equals(method) && ct.startsWith("application/x-www-form-urlencoded")
                ? pairs(new String(body, StandardCharsets.UTF_8)) : new ArrayList<>();
    }

    private static List<String[]> pairs(String raw) {
        List<String[]> out = new ArrayList<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            out.add(new String[]{dec(k), dec(v)});
        }
        return out;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** A parameter: the last form value of that name, else the first query value, else "". */
    String p(String name) {
        for (int i = form.size() - 1; i >= 0; i--) if (form.get(i)[0].equals(name)) return form.get(i)[1];
        for (String[] kv : query) if (kv[0].equals(name)) return kv[1];
        return "";
    }

    boolean has(String name) {
        for (String[] kv : form) if (kv[0].equals(name)) return true;
        for (String[] kv : query) if (kv[0].equals(name)) return true;
        return false;
    }

    int num(String name, int dflt) {
        try { return Integer.parseInt(p(name).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    String token() { return p("X-API-KEY"); }
    String deviceId() { return p("device_id"); }
    String media(String rel) { return base + "media/" + rel; }
    String img(String key) { return media("images/" + key + ".png"); }

    /** One page of a list: page numbers from 1, limit from the request (or the default). */
    <T> List<T> page(List<T> all, String pageKey, int dfltLimit) {
        int limit = Math.max(1, num("limit", dfltLimit)), page = Math.max(1, num(pageKey, 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /**
     * Checks m_sig as the app's interceptor builds it: query names in first-appearance order with their first
     * value, then the form fields in body order (m_sig left out; a repeated name keeps its first slot and takes
     * the last value); compact JSON; lowercase MD5 hex of json + salt; BCrypt of that. Returns null when the
     * signature matches the salt or the empty salt (which a remote-config override can set), else a reason.
     */
    String sigProblem(String salt) {
        String sig = null;
        JsonObject json = new JsonObject();
        for (String[] kv : query) if (!json.has(kv[0])) json.addProperty(kv[0], kv[1]);
        for (String[] kv : form) {
            if (kv[0].equals("m_sig")) sig = kv[1];
            else json.addProperty(kv[0], kv[1]);
        }
        if (sig == null || sig.isEmpty()) return "no m_sig";
        String text = json.toString();
        try {
            for (String s : new String[]{salt, ""}) if (BCrypt.checkpw(md5(text + s), sig)) return null;
        } catch (RuntimeException e) {
            return "malformed m_sig";
        }
        return "m_sig does not match the parameters " + json.keySet();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers: responses are built from ordered maps and lists, serialised by Gson (null values dropped)

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", "yes");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> err(String code, Object... kv) {
        Map<String, Object> m = obj("success", "no", "error", code, "details", List.of(code));
        m.putAll(obj(kv));
        return m;
    }

    static String or(String v, String dflt) { return v == null || v.isEmpty() ? dflt : v; }
}

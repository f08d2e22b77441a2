// Stand-in for the app's backend: the HTTP server, its route table, start/stop and the command-line entry point.
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * One server for the app's three Retrofit interfaces: MangoApi under /api/, MangoAuthApi under /auth/, AnalyticsApi
 * under /analytics/ (the prefix is stripped; the three share one route table), media and images under /media/.
 */
public final class ApiStub {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final StubContent content = StubContent.load();
    final StubState state = new StubState();
    final String salt;
    volatile StoreVerifier verifier = (productId, purchaseToken) -> false;
    private final Map<String, Function<StubRequest, Object>> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final StubMedia media = new StubMedia();

    private ApiStub(int port) throws IOException {
        salt = setting("stub.salt", "STUB_SALT", "stub-salt");
        new StubAuthRoutes(this).register();
        new StubContentRoutes(this).register();
        new StubUserRoutes(this).register();
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port). */
    public static ApiStub start(int port) {
        try {
            return new ApiStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    /** The app's tests set this to accept chosen store purchase tokens; null restores the refuse-all default. */
    public void setStoreVerifier(StoreVerifier v) { verifier = v != null ? v : (p, t) -> false; }
    /** A new pending TV sign-in pin (as a TV screen would show it), for POST endpoint/qr_auth/authorize_pin. */
    public String newTvPin() {
        synchronized (state) {
            String pin;
            do pin = StubState.digits(6); while (state.tvPins.contains(pin));
            state.tvPins.add(pin);
            return pin;
        }
    }

    public static void main(String[] args) {
        String p = args.length > 0 ? args[0] : setting("stub.port", "STUB_PORT", "8089");
        ApiStub stub = start(Integer.parseInt(p.trim()));
        log("API stand-in listening on " + stub.baseUrl() + " (port " + stub.port() + ")");
        log("prefixes: " + stub.baseUrl() + "api/ (MangoApi), auth/ (MangoAuthApi), analytics/ (AnalyticsApi), media/ (images, media)");
        log("m_sig salt: \"" + stub.salt + "\" (set with -Dstub.salt or STUB_SALT)");
        for (StubContent.SeedUser u : stub.content.users)
            log("seeded account: " + (u.email != null ? u.email : u.mobile) + " / " + u.password + (u.reset_password ? " (flagged for password reset)" : ""));
        log("TV pin waiting for authorisation: " + stub.newTvPin());
    }

    static String setting(String prop, String env, String dflt) {
        String v = System.getProperty(prop);
        if (v == null || v.isEmpty()) v = System.getenv(env);
        return v == null || v.isEmpty() ? dflt : v;
    }

    static void log(String s) { System.out.println("[api-stub] " + s); }

    void route(String key, Function<StubRequest, Object> h) { routes.put(key, h); }

    private void seed() {
        for (StubContent.SeedUser s : content.users) {
            StubState.User u = state.newUser(s.firstname, content.avatars.get(0).id);
            u.passHash = StubState.hash(s.password);
            if (s.email != null) u.email = s.email;
            if (s.mobile != null) { u.mobile = s.mobile; u.phoneCode = s.phone_code; }
            u.username = s.email != null ? s.email : s.mobile;
            if (s.lastname != null) u.lastname = s.lastname;
            if (s.country != null) u.country = s.country;
            if (s.city != null) u.city = s.city;
            if (s.gender != null) u.gender = s.gender;
            if (s.birthday != null) u.birthday = s.birthday;
            u.resetPassword = s.reset_password;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("media/")) { media.serve(ex, path.substring(6)); return; }
            int slash = path.indexOf('/');
            String prefix = slash < 0 ? "" : path.substring(0, slash);
            String rest = prefix.matches("api|auth|analytics") ? path.substring(slash + 1) : path;
            StubRequest r = new StubRequest(ex, rest, baseUrl());
            if (r.method.equals("POST")) {
                String problem = r.sigProblem(salt);
                if (problem != null) log("m_sig check failed on " + rest + ": " + problem);
            }
            Function<StubRequest, Object> h = routes.get(r.method + " " + rest);
            Object body;
            if (h == null) {
                log("no route for " + r.method + " /" + path);
                send(ex, 404, StubRequest.err("NOT_FOUND"));
                return;
            }
            synchronized (state) { body = h.apply(r); }
            send(ex, 200, body);
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            try { send(ex, 500, StubRequest.err("SERVER_ERROR")); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}

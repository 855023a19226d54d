// Stand-in backend: the local replacement of the SDK server (plain JDK HTTP on 127.0.0.1), started in-process by tests and the example.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on 127.0.0.1 only and answers every request with HTTP 200 and a JSON object. Query and form body are
 * merged (a body value wins); {@code ts} and {@code p} are decrypted and dispatched on the URL path. All state is in
 * memory and starts empty on each {@link #start}.
 */
public final class LocalServer {

    private static HttpServer http;
    private static Backend backend;
    private static int port;
    private static volatile boolean offline;

    private LocalServer() {
    }

    /** Starts on 127.0.0.1:port (0: any free port) with fresh state; a server already running here is stopped first. */
    public static synchronized void start(int port) {
        stop();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            port = server.getAddress().getPort();
            String base = "http://127.0.0.1:" + port + "/";
            Backend b = new Backend(new JSONObject(resource("init.json")), new JSONObject(resource("products.json")), base);
            server.createContext("/", LocalServer::serve);
            server.start();
            http = server;
            backend = b;
            LocalServer.port = port;
            log("listening on " + base);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("local server failed to start on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            offline = false;
            log("stopped");
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    static void log(String line) {
        System.out.println("[localserver] " + line);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            if (offline) {
                // Unreachable: no JSON answer, which the client takes as no answer at all.
                log(exchange.getRequestURI().getPath() + " <- dropped (offline)");
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.equals(Backend.PICTURE)) {
                // The placeholder picture that the share image and the popup's pictures point at.
                send(exchange, "image/png", resourceBytes(Backend.PICTURE));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            send(exchange, "application/json; charset=utf-8",
                    backend().handle(path, params).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // the query carries raw values; keep one that doesn't decode as it is
            }
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String resource(String name) throws IOException {
        return new String(resourceBytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] resourceBytes(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing class-path resource localserver/" + name);
            }
            return readAll(in);
        }
    }

    private static synchronized Backend backend() {
        if (backend == null) {
            throw new IllegalStateException("local server not started");
        }
        return backend;
    }

    // ---- accessors for tests (copies of the stored state) ----

    /** The last email code sent to this address (any send_type), or null. */
    public static String lastEmailCode(String email) {
        Backend b = backend();
        synchronized (b) {
            return b.lastCodes.get(email.trim().toLowerCase());
        }
    }

    /** Every log/active call: {time, device_key, first, request}. */
    public static List<JSONObject> activations() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.activations);
        }
    }

    /** Devices seen by log/active and init/index: {device_key, first_seen, last_seen, common fields}. */
    public static List<JSONObject> devices() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.devices.values());
        }
    }

    /** Every decrypted request that passed the envelope check: {path, time, request}. */
    public static List<JSONObject> requests() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.requests);
        }
    }

    /** Accounts: {user_id, game_id, kind (account|guest|oauth), user_name, email, phone, reg_time, deleted}. */
    public static List<JSONObject> accounts() {
        Backend b = backend();
        synchronized (b) {
            List<JSONObject> out = new ArrayList<>();
            try {
                for (Backend.Account a : b.accounts.values()) {
                    out.add(a.toJson());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }
    }

    /** Roles by (user_id, server_id, role_id): {user_id, server_id, role_id, server_name, role_name, role_level, vip_level, balance, last_event...}. */
    public static List<JSONObject> roles() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.roles.values());
        }
    }

    /** Every role report in order: {time, event (add|login|level), user_id, server_id, role_id, role_name, role_level}. */
    public static List<JSONObject> roleEvents() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.roleEvents);
        }
    }

    /** Good-comment popups offered, in order: {time, user_id, server_id, role_id}. */
    public static List<JSONObject> popupOffers() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.popupOffers);
        }
    }

    /** Good-comment popup reports, in order: {time, user_id, type (1 rate, 2 shown, 3 gallery), is_screenshot, channel}. */
    public static List<JSONObject> popupReports() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.popupReports);
        }
    }

    /** The gift code that the server made for this user, or null. */
    public static String giftCode(int userId) {
        Backend b = backend();
        synchronized (b) {
            return b.giftCodes.get(userId);
        }
    }

    /** Orders: {order_id, user_id, cp_order_id, cp_product_id, channel_product_id, amount_pay, currency, status (0|1), paid_by, payment, request...}. */
    public static List<JSONObject> orders() {
        Backend b = backend();
        synchronized (b) {
            return copy(b.orders.values());
        }
    }

    /** Sets a user's platform-currency balance; make_order answers 10001 while it covers the price. */
    public static void setWallet(int userId, String amount) {
        Backend b = backend();
        synchronized (b) {
            b.wallets.put(userId, new BigDecimal(amount));
        }
    }

    /** While offline, every request is answered 503 and not handled, as if the server could not be reached. */
    public static void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    /** The live init data of a game (cfg, urls, share, examine); a test may change it before the client's init. */
    public static JSONObject initData(String gameId) {
        return backend().gameData(gameId);
    }

    private static List<JSONObject> copy(Iterable<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>();
        try {
            for (JSONObject item : items) {
                out.add(new JSONObject(item.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}

// Stand-in for the servers the app calls, which cannot be had here: the account SDK's account and
// order server, the aggregation layer's server and the cloud-archive server. One small in-memory
// HTTP server on loopback; each *Routes file beside it adds the paths of one part of the app, and
// every answer is computed from the request and the state kept here.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** The port that res/raw/x_params and the MAR config point at. */
    public static final int DEFAULT_PORT = 18090;

    /** One path's handler: gives the reply body for a request. */
    public interface Route {
        String handle(Request req) throws Exception;
    }

    /** A request as the routes see it: form and query parameters merged, headers, raw body. */
    public static class Request {
        public String method;
        public String path;
        public String body;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** An account of the account SDK's server. */
    public static class Account {
        public String id, username, password, phone, nickName, token;
        public long coinNum;
        public String realName, idCard;
        /** The game it logged in through last. */
        public String gameAppId;
    }

    /** An order of the account SDK's server (state: 1 created, 2 submitted, 3 done, -1 failed). */
    public static class Order {
        public String orderId, uid, productId, productName;
        public int price, payType, state = 1;
        public long createTime, commitTime;
        /** Pay module's order type (2 buys coins, counted in extra), its extra and the paid transaction id. */
        public int orderType;
        public String extra = "", transid = "";
    }

    /** Known games: game app id to app key. */
    public final Map<String, String> games = new ConcurrentHashMap<>();
    /** Accounts by user id. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Orders by order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Free state for the routes, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    public final AtomicLong ids = new AtomicLong(10000);

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    private static StubServer shared;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        InitRoutes.register(this);
        AccountRoutes.register(this);
        UserCenterRoutes.register(this);
        OrderRoutes.register(this);
        MarRoutes.register(this);
        ArchiveRoutes.register(this);
        RealNameRoutes.register(this);
        http.start();
    }

    /** The one server of this JVM on DEFAULT_PORT, started on first use (waits while another holds the port). */
    public static synchronized StubServer shared() throws Exception {
        if (shared == null) {
            for (int tries = 0; ; tries++) {
                try {
                    shared = new StubServer(DEFAULT_PORT);
                    break;
                } catch (BindException e) {
                    if (tries > 600) throw e;
                    Thread.sleep(1000);
                }
            }
        }
        return shared;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** A new SMS code for a phone; printed, since no SMS is sent. */
    public String newSmsCode(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("StubServer: SMS code for " + phone + " is " + code);
        return code;
    }

    public Account accountByName(String username) {
        for (Account a : accounts.values()) {
            if (username != null && (username.equals(a.username) || username.equals(a.phone))) return a;
        }
        return null;
    }

    public Account accountByToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) return a;
        }
        return null;
    }

    /**
     * The text a request sign stands for: the sign is a 24-character key followed by the signed
     * text under 3DES (ECB, PKCS5 padding) with that key, in Base64. Null when it does not decode.
     */
    public static String signedText(String sign) {
        try {
            String key = sign.substring(0, 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(sign.substring(24)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex md5 of the UTF-8 bytes of text, as the app's signs use it. */
    public static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        req.body = read(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        if (!req.body.trim().startsWith("{")) parseForm(req.body, req.params);
        Route route = routes.get(req.path);
        int status = 200;
        String reply;
        if (route == null) {
            status = 404;
            reply = "{\"status\":404,\"message\":\"no such path\"}";
        } else {
            try {
                reply = route.handle(req);
            } catch (Exception e) {
                status = 500;
                reply = "{\"status\":500,\"message\":\"" + e + "\"}";
            }
        }
        System.out.println("StubServer: " + req.method + " " + req.path + " -> " + reply);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Starts the stand-in on the port given (0 for a free one) and keeps it running. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("StubServer listening on 127.0.0.1:" + server.port());
    }
}

// Stand-in server (not the real service): answers every host of stubs/hosts for the app's tests and manual runs, from data.json beside it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The course server, the platform list, the version, log and heartbeat servers, the subtitle, about-page and media
 * hosts and the WeChat sign-in service, in one program. Every host of stubs/hosts reaches the same routes (they are
 * told apart by path only); the platform is the one named by the "owner" header, else the one whose domain is the
 * Host. Port 80 is plain HTTP, port 443 HTTPS with the key store stubs/server/standin.p12.
 *
 * All state is one JSON tree: the data file as loaded, and what the requests add or change (tokens, heartbeats,
 * syncs, submissions, read marks, ...). {@link #start()} serves it in-process for tests, each call from the data
 * file again; {@link #state()} shows it. Run alone: see README ("The stand-in server").
 */
public class StandInServer {
    public static final String STORE_PASSWORD = "standin";
    /** Lifetime of a login token, in seconds; sent as "expires_in". */
    static final long TOKEN_SECONDS = 7 * 24 * 3600;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern RELATIVE = Pattern.compile("now(([+-]\\d+[mhd])*)");
    private static final Pattern TERM = Pattern.compile("([+-]\\d+)([mhd])");
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private static final List<Object[]> ROUTES = new ArrayList<>();

    private static HttpServer http;
    private static HttpsServer https;
    private static ServerSocket front;
    private static JsonObject state;
    private static boolean verbose;

    public static void main(String[] args) throws Exception {
        verbose = true;
        start();
        System.out.println("stand-in server: http://127.0.0.1:80 and https://127.0.0.1:443, data " + dataFile());
    }

    /** Serves on 127.0.0.1:80 and :443 (once a JVM; a server of another class loader is stopped first), from the data file again. */
    public static synchronized void start() throws IOException {
        reset();
        if (http != null) {
            return;
        }
        for (int i = 0; ; i++) {
            try {
                front = new ServerSocket();
                front.setReuseAddress(true);
                front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
                https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
                break;
            } catch (BindException e) {
                front.close();
                if (i == 20) {
                    throw e;
                }
                // most likely this server loaded by another class loader (another Robolectric sandbox)
                askToStop();
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServer::exchange);
            s.setExecutor(POOL);
            s.start();
        }
        final int backend = http.getAddress().getPort();
        final ServerSocket listening = front;
        POOL.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    final Socket client = listening.accept();
                    POOL.execute(() -> relay(client, backend));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public static synchronized void stop() {
        if (http != null) {
            try {
                front.close();
            } catch (IOException e) {
                // already closed
            }
            http.stop(0);
            https.stop(0);
            http = null;
        }
    }

    /** Forgets every change: the state is the data file again. */
    public static synchronized void reset() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile()), StandardCharsets.UTF_8)) {
            state = resolveDates(JsonParser.parseReader(in), Instant.now().truncatedTo(ChronoUnit.SECONDS)).getAsJsonObject();
        }
        for (String list : new String[]{"heartbeats", "logs", "devices", "outbox", "syncs", "submissions",
                "cast_subscriptions", "push_channels", "reminders", "questions"}) {
            state.add(list, new JsonArray());
        }
        for (String map : new String[]{"tokens", "wechat_tokens", "used_codes", "captcha_sessions"}) {
            state.add(map, new JsonObject());
        }
    }

    /** The live state: the data file plus everything requests have added or changed. */
    public static synchronized JsonObject state() {
        return state;
    }

    /** A login token for that user, as the login answer would give it (for tests that skip the login screen). */
    public static synchronized String tokenFor(String uid) {
        return issueToken(find("users", "uid", uid));
    }

    /** The code the captcha image of that session shows. */
    public static synchronized String captchaCode(String sessionid) {
        JsonArray all = state.getAsJsonArray("captchas");
        return s(all.get((sessionid.hashCode() & 0x7fffffff) % all.size()).getAsJsonObject(), "code");
    }

    static File dataFile() {
        return new File(System.getProperty("standin.dir", "stubs/server"), "standin/data.json");
    }

    public static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(dataFile().getParentFile().getParentFile(), "standin.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void askToStop() {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 80)) {
            s.getOutputStream().write("GET /standin/stop HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            readAll(s.getInputStream());
            Thread.sleep(200);
        } catch (Exception e) {
            // nothing of ours listens there
        }
    }

    /**
     * Port 80. The JDK server refuses request lines with characters java.net.URI does not take, such as the "|"
     * between offline heartbeats (HeartBeatUploader); this escapes them and hands the connection on, closing it
     * after one exchange.
     */
    private static void relay(Socket client, int backend) {
        try (Socket c = client; Socket b = new Socket(InetAddress.getLoopbackAddress(), backend)) {
            final InputStream in = c.getInputStream();
            String[] lines = head(in).split("\r\n");
            StringBuilder out = new StringBuilder();
            for (char ch : lines[0].toCharArray()) {
                boolean plain = ch > ' ' && ch < 127 && "\"<>\\^`{|}".indexOf(ch) < 0 || ch == ' ';
                out.append(plain ? String.valueOf(ch) : String.format("%%%02X", ch & 0xff));
            }
            out.append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].regionMatches(true, 0, "Connection:", 0, 11)) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            final OutputStream toBackend = b.getOutputStream();
            toBackend.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            POOL.execute(() -> copy(in, toBackend));
            String answer = head(b.getInputStream());
            if (answer.endsWith("\r\n\r\n")) {
                c.getOutputStream().write((answer.substring(0, answer.length() - 2) + "Connection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                copy(b.getInputStream(), c.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The head of an HTTP message: bytes up to and with the empty line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int ends = 0;
        for (int ch; ends < 4 && (ch = in.read()) >= 0; ) {
            head.write(ch);
            ends = ch == '\r' || ch == '\n' ? ends + 1 : 0;
        }
        return head.toString("ISO-8859-1");
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    // ---------------------------------------------------------------- requests

    /** One request: query and form/multipart fields, uploaded files, the raw body. */
    static final class Req {
        HttpExchange ex;
        String method;
        String path;
        String host;
        Map<String, String> q = new LinkedHashMap<>();
        Map<String, String> f = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        byte[] body;

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        /** A query or form field, the first of the names that is not empty. */
        String p(String... names) {
            for (String n : names) {
                String v = f.containsKey(n) ? f.get(n) : q.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }
    }

    /** An answer other than 200 + JSON. */
    static final class Reply {
        int code;
        String type;
        byte[] body;
        Map<String, String> headers = new HashMap<>();
        /** Bytes a second the body goes out at (a slow media host); 0 sends it at once. */
        int rate;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Ends a request with an error answer. */
    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(int code, JsonObject body) {
            super(body.toString());
            reply = json(code, body);
        }
    }

    /** The client's ErrorBean: error_code, message, error_description. */
    static Fail fail(int code, int errorCode, String message) {
        return new Fail(code, obj("error_code", errorCode, "message", message, "error_description", message));
    }

    interface Action {
        Object run(Req r, String[] g) throws Exception;
    }

    static void on(String method, String regex, Action action) {
        ROUTES.add(new Object[]{method, Pattern.compile(regex), action});
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            if (r.path.length() > 1 && r.path.endsWith("/")) {
                r.path = r.path.substring(0, r.path.length() - 1);
            }
            r.host = r.header("Host").replaceFirst(":\\d+$", "").toLowerCase();
            parseFields(ex.getRequestURI().getRawQuery(), r.q);
            r.body = readAll(ex.getRequestBody());
            String type = r.header("Content-Type");
            if (type.startsWith("application/x-www-form-urlencoded") || type.isEmpty()) {
                parseFields(new String(r.body, StandardCharsets.UTF_8), r.f);
            } else if (type.startsWith("multipart/")) {
                multipart(r, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (type.startsWith("application/json") && r.body.length > 0 && JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    r.f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            synchronized (StandInServer.class) {
                reply = route(r);
            }
        } catch (Fail e) {
            reply = e.reply;
        } catch (NumberFormatException e) {
            reply = fail(400, 40000, "参数不是数字: " + e.getMessage()).reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, 50000, String.valueOf(e)).reply;
        }
        if (verbose) {
            System.out.println(r.method + " " + r.host + ex.getRequestURI() + " -> " + reply.code);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", reply.type);
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            h.set(e.getKey(), e.getValue());
        }
        boolean none = reply.body == null || reply.body.length == 0 || reply.code == 204 || "HEAD".equals(r.method);
        ex.sendResponseHeaders(reply.code, none ? -1 : reply.body.length);
        int step = reply.rate > 0 ? Math.max(1, reply.rate / 10) : Integer.MAX_VALUE;
        for (int at = 0; !none && at < reply.body.length; at += step) {
            try {
                Thread.sleep(at > 0 ? 100 : 0);
            } catch (InterruptedException e) {
                break;
            }
            ex.getResponseBody().write(reply.body, at, Math.min(step, reply.body.length - at));
            ex.getResponseBody().flush();
        }
        ex.close();
        if ("/standin/stop".equals(r.path)) {
            POOL.execute(StandInServer::stop);
        }
    }

    private static Reply route(Req r) throws Exception {
        boolean pathKnown = false;
        for (Object[] route : ROUTES) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (route[0].equals(r.method) || "GET".equals(route[0]) && "HEAD".equals(r.method)) {
                String[] g = new String[m.groupCount() + 1];
                for (int i = 0; i < g.length; i++) {
                    g[i] = m.group(i);
                }
                Object answer = ((Action) route[2]).run(r, g);
                return answer instanceof Reply ? (Reply) answer : json(200, answer);
            }
        }
        throw pathKnown ? fail(405, 40500, "不支持的请求方法") : fail(404, 40400, "没有这个地址: " + r.path);
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void parseFields(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        Pattern file = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
        for (int at = indexOf(b, delimiter, 0); at >= 0; ) {
            int start = at + delimiter.length + 2;
            int next = indexOf(b, delimiter, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher n = name.matcher(head);
            if (n.find()) {
                if (file.matcher(head).find()) {
                    r.files.put(n.group(1), value);
                } else {
                    r.f.put(n.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- answers and data helpers

    static Reply json(int code, Object body) {
        return new Reply(code, JSON, GSON.toJson(body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body))
                .getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject find(String list, String key, String value) {
        for (JsonObject o : all(list)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Replaces "now", "now-30d", "now+2d+2h" (minutes, hours, days) by ISO-8601 UTC times. */
    private static JsonElement resolveDates(JsonElement e, Instant now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(resolveDates(m.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && RELATIVE.matcher(e.getAsString()).matches()) {
            Instant t = now;
            for (Matcher m = TERM.matcher(e.getAsString()); m.find(); ) {
                long n = Long.parseLong(m.group(1));
                t = t.plus(n, "m".equals(m.group(2)) ? ChronoUnit.MINUTES : "h".equals(m.group(2)) ? ChronoUnit.HOURS : ChronoUnit.DAYS);
            }
            return GSON.toJsonTree(t.toString());
        }
        return e;
    }

    /** pre / ing / post (or past, for live casts) from start and end against now. */
    static String phase(JsonObject o, String after) {
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(s(o, "start")))) {
            return "pre";
        }
        return now.isAfter(Instant.parse(s(o, "end"))) ? after : "ing";
    }

    /** A page of rows as the lists send it: count, next, previous, results. */
    static JsonObject page(Req r, List<JsonObject> rows, int defaultLimit) {
        int limit = r.p("limit", "page_size").isEmpty() ? defaultLimit : Math.max(1, Integer.parseInt(r.p("limit", "page_size")));
        int page = r.p("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.p("page")));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            results.add(rows.get(i));
        }
        StringBuilder url = new StringBuilder("http://" + r.host + r.ex.getRequestURI().getPath() + "?");
        for (Map.Entry<String, String> e : r.q.entrySet()) {
            if (!"page".equals(e.getKey())) {
                url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
            }
        }
        url.append("page=");
        return obj("count", rows.size(), "next", page * limit < rows.size() ? url.toString() + (page + 1) : null,
                "previous", page > 1 ? url.toString() + (page - 1) : null, "results", results);
    }

    // ---------------------------------------------------------------- platforms, tokens, users

    static JsonObject platform(String owner) {
        return find("platforms", "owner", owner);
    }

    /** The platform the request names by its owner header, else by its Host; null for neither. */
    static JsonObject platform(Req r) {
        String owner = r.header("owner");
        if (owner.isEmpty()) {
            return find("platforms", "domain", r.host);
        }
        JsonObject p = platform(owner);
        if (p == null) {
            throw fail(400, 40004, "未知的平台: " + owner);
        }
        return p;
    }

    static String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("tokens").add(token, obj("uid", s(user, "uid"),
                "expires", System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return token;
    }

    /** The token of Authorization ("Bearer t", "Bearer Bearer t", "t"), else of the access_token header or field. */
    static String token(Req r) {
        String t = r.header("Authorization");
        if (t.isEmpty() || t.endsWith("null")) {
            t = r.header("access_token");
        }
        if (t.isEmpty()) {
            t = r.p("access_token", "token");
        }
        while (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = t.substring(7).trim();
        }
        return t;
    }

    /** The signed-in user: a known, unexpired token of a user of the platform the request names. */
    static JsonObject user(Req r) {
        JsonObject t = state.getAsJsonObject("tokens").getAsJsonObject(token(r));
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw fail(401, 40100, "请重新登录");
        }
        JsonObject u = find("users", "uid", s(t, "uid"));
        JsonObject p = platform(r);
        if (p != null && !s(p, "owner").equals(s(u, "owner"))) {
            throw fail(401, 40100, "请重新登录（账号不属于该平台）");
        }
        return u;
    }

    static String domain(JsonObject user) {
        return s(platform(s(user, "owner")), "domain");
    }

    /** The login answer (UserBean): 202 without token for an account not activated yet. */
    static Reply loginAnswer(JsonObject u) {
        JsonObject p = platform(s(u, "owner"));
        JsonObject wechat = u.get("wechat").isJsonNull() ? null : u.getAsJsonObject("wechat");
        JsonObject bean = obj("uid", s(u, "uid"), "user_id", s(u, "uid"), "org_number", s(u, "number"),
                "secure_email", s(u, "secure_email"), "secure_mobile", s(u, "secure_mobile"),
                "domain", s(p, "domain"), "mode", s(p, "mode"), "owner", s(p, "owner"));
        if (!b(u, "activated")) {
            return json(202, bean);
        }
        String token = issueToken(u);
        String email = s(u, "email");
        JsonObject more = obj("username", s(u, "number"), "number", s(u, "number"), "name", s(u, "name"),
                "avatar", "http://" + s(p, "domain") + "/media/img/avatar-" + s(u, "uid") + ".png",
                "access_token", token, "refresh_token", "refresh-" + token, "expires_in", String.valueOf(TOKEN_SECONDS),
                "scope", "read write", "email", email, "email_domain", email.replaceFirst("^[^@]*@?", ""),
                "secure_email_verified", String.valueOf(b(u, "secure_email_verified")),
                "phone_number", s(u, "secure_mobile"), "gender", u.get("gender"), "mailing_address", null,
                "year_of_birth", null, "level_of_education", null, "goals", null, "verification_status", "",
                "unique_code", "u" + s(u, "uid"), "bind_password", true, "wechat_nickname", s(wechat, "nickname"));
        for (Map.Entry<String, JsonElement> e : more.entrySet()) {
            bean.add(e.getKey(), e.getValue());
        }
        return json(200, bean);
    }

    static JsonObject userInPlatform(JsonObject p, String number) {
        for (JsonObject u : all("users")) {
            if ((p == null || s(p, "owner").equals(s(u, "owner"))) && !number.isEmpty()
                    && (number.equals(s(u, "number")) || number.equals(s(u, "email")))) {
                return u;
            }
        }
        return null;
    }

    static void checkPassword(JsonObject u, String password) {
        if (!s(u, "password").equals(password)) {
            throw fail(400, 40003, "密码错误");
        }
    }

    static void mail(String to, String subject) {
        state.getAsJsonArray("outbox").add(obj("kind", "mail", "to", to, "subject", subject, "time", now()));
    }

    /** Sends a 6-digit SMS code (at most 5 a day to one number). */
    static void sms(String phone, String purpose) {
        int today = 0;
        for (JsonObject m : all("outbox")) {
            if (s(m, "to").equals(phone) && s(m, "time").startsWith(now().substring(0, 10))) {
                today++;
            }
        }
        if (phone.isEmpty()) {
            throw fail(400, 40006, "请填写手机号码");
        }
        if (today >= 5) {
            throw fail(400, 32230, "短信发送次数已达今日上限");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        state.getAsJsonArray("outbox").add(obj("kind", "sms", "to", phone, "purpose", purpose, "code", code,
                "used", false, "time", now()));
    }

    /** Takes the last unused SMS code sent to that number, if it is the one given. */
    static void checkSms(String phone, String code) {
        JsonObject last = null;
        for (JsonObject m : all("outbox")) {
            if ("sms".equals(s(m, "kind")) && s(m, "to").equals(phone) && !b(m, "used")) {
                last = m;
            }
        }
        if (last == null || !s(last, "code").equals(code)) {
            throw fail(400, 40007, "验证码错误");
        }
        last.addProperty("used", true);
    }

    static void checkCaptcha(Req r) {
        String session = r.p("sessionid").isEmpty() ? r.header("sessionid") : r.p("sessionid");
        JsonObject used = state.getAsJsonObject("used_codes");
        JsonObject shown = state.getAsJsonObject("captcha_sessions");
        boolean right = shown.has(session) && !used.has("captcha:" + session) && s(shown, session).equalsIgnoreCase(r.p("captcha", "code"));
        if (!session.isEmpty()) {
            used.addProperty("captcha:" + session, true);
        }
        if (!right) {
            throw fail(400, 40009, "验证码错误");
        }
    }

    // ---------------------------------------------------------------- courses

    static JsonObject courseById(long id) {
        return find("courses", "id", String.valueOf(id));
    }

    static boolean enrolled(JsonObject u, JsonObject course) {
        return u.getAsJsonArray("courses").contains(course.get("id"));
    }

    /** The course of that course_id (or number) on the user's platform, which the user must be enrolled in. */
    static JsonObject course(JsonObject u, String id) {
        JsonObject c = null;
        for (JsonObject o : all("courses")) {
            if ((id.equals(s(o, "course_id")) || id.equals(s(o, "id"))) && s(o, "owner").equals(s(u, "owner"))) {
                c = o;
            }
        }
        if (c == null) {
            throw fail(404, 40401, "课程不存在");
        }
        if (!enrolled(u, c)) {
            throw fail(403, 40301, "未选修该课程");
        }
        return c;
    }

    static List<JsonObject> chapters(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : all("chapters")) {
            if (s(ch, "course").equals(s(course, "id"))) {
                out.add(ch);
            }
        }
        return out;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** {chapter, sequential, chapter index, sequential index} of a sequential of the course, or null. */
    static Object[] sequential(JsonObject course, String seqId) {
        List<JsonObject> chapters = chapters(course);
        for (int i = 0; i < chapters.size(); i++) {
            List<JsonObject> seqs = list(chapters.get(i), "sequentials");
            for (int j = 0; j < seqs.size(); j++) {
                if (s(seqs.get(j), "id").equals(seqId)) {
                    return new Object[]{chapters.get(i), seqs.get(j), i, j};
                }
            }
        }
        return null;
    }

    static List<JsonObject> videos(JsonObject seq) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : list(seq, "verticals")) {
            out.addAll(list(v, "videos"));
        }
        return out;
    }

    /** {course, sequential, video} of every video of the platform's courses. */
    static List<JsonObject[]> allVideos(String owner) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject ch : all("chapters")) {
            JsonObject course = courseById(ch.get("course").getAsLong());
            if (owner == null || s(course, "owner").equals(owner)) {
                for (JsonObject seq : list(ch, "sequentials")) {
                    for (JsonObject v : videos(seq)) {
                        out.add(new JsonObject[]{course, seq, v});
                    }
                }
            }
        }
        return out;
    }

    static JsonObject courseRow(JsonObject c) {
        return obj("id", c.get("id"), "course_id", s(c, "course_id"), "name", s(c, "name"), "thumbnail", s(c, "thumbnail"),
                "status", phase(c, "post"), "start", s(c, "start"), "end", s(c, "end"),
                "schedule", obj("course", s(c, "schedule")), "credit", c.get("credit"), "term_id", c.get("term_id"),
                "downloadable", s(c, "downloadable"), "creditcast", s(c, "creditcast"));
    }

    /** Highest position the user's heartbeats reached in a video, -1 for none. */
    static double watched(JsonObject u, String videoId) {
        double max = -1;
        for (JsonObject h : all("heartbeats")) {
            if (s(h, "u").equals(s(u, "uid")) && s(h, "v").equals(videoId)) {
                try {
                    max = Math.max(max, Double.parseDouble(s(h, "cp")));
                } catch (NumberFormatException e) {
                    max = Math.max(max, 0);
                }
            }
        }
        return max;
    }

    /** A video counts as watched at 90 % of its length. */
    static boolean done(JsonObject u, JsonObject video) {
        return watched(u, s(video, "id")) >= 0.9 * video.get("length").getAsDouble();
    }

    static JsonObject lastSubmission(JsonObject u, String problemId) {
        JsonObject last = null;
        for (JsonObject sub : all("submissions")) {
            if (s(sub, "uid").equals(s(u, "uid")) && s(sub, "problem").equals(problemId)) {
                last = sub;
            }
        }
        return last;
    }

    static JsonObject syncBean(JsonObject u, JsonObject course) {
        JsonObject saved = null;
        for (JsonObject sync : all("syncs")) {
            if (s(sync, "uid").equals(s(u, "uid")) && s(sync, "course_id").equals(s(course, "course_id"))) {
                saved = sync;
            }
        }
        List<JsonObject> chapters = chapters(course);
        String seqId = saved != null ? s(saved, "sequential_id")
                : chapters.isEmpty() || list(chapters.get(0), "sequentials").isEmpty() ? "" : s(list(chapters.get(0), "sequentials").get(0), "id");
        Object[] at = sequential(course, seqId);
        return obj("course_id", s(course, "course_id"), "chapter_id", at == null ? "" : s((JsonObject) at[0], "id"),
                "sequential_id", seqId, "chapter_position", at == null ? 0 : at[2], "sequential_position", at == null ? 0 : at[3],
                "last_enter_time", saved == null ? "" : s(saved, "last_enter_time"),
                "last_modified_time", saved == null ? "" : s(saved, "last_modified_time"));
    }

    static JsonObject cast(JsonObject u, String castId, String courseNumber) {
        for (JsonObject c : all("live_casts")) {
            if (s(c, "id").equals(castId) && s(c, "owner").equals(s(u, "owner")) && s(c, "course").equals(courseNumber)) {
                return c;
            }
        }
        throw fail(404, 40402, "直播不存在");
    }

    static JsonObject castRow(JsonObject u, JsonObject c, boolean detail) {
        String base = "http://" + domain(u) + "/media/live/" + s(c, "id");
        JsonObject row = obj("id", detail ? c.get("id") : (Object) s(c, "id"), "title", s(c, "title"), "desp", s(c, "desp"),
                "cover", "http://" + domain(u) + "/media/img/cast-" + s(c, "id") + ".png",
                "start", s(c, "start"), "end", s(c, "end"), "state", phase(c, "past"), "toped", b(c, "toped"),
                "hls_stream", obj("hlssrc", base + ".m3u8", "hlsaudio", base + "-audio.m3u8", "hls720p", base + "-720p.m3u8", "hls480p", base + "-480p.m3u8"),
                "rtmp_stream", obj("rtmpsrc", base + ".m3u8", "rtmpaudio", base + "-audio.m3u8", "rtmp720p", base + "-720p.m3u8", "rtmp480p", base + "-480p.m3u8"));
        if (detail) {
            boolean notified = false;
            for (JsonObject sub : all("cast_subscriptions")) {
                notified |= s(sub, "uid").equals(s(u, "uid")) && s(sub, "cast").equals(s(c, "id"));
            }
            JsonArray guests = new JsonArray();
            for (JsonElement g : c.getAsJsonArray("guests")) {
                guests.add(obj("id", guests.size() + 1, "content", g.getAsString()));
            }
            row.addProperty("image", "http://" + domain(u) + "/media/img/cast-" + s(c, "id") + "-large.png");
            row.addProperty("open_notified", notified);
            row.add("rcd_stream", obj("rcdsrc", base + "-replay.mp4", "rcdaudio", base + "-replay-audio.mp4",
                    "rcd480p", base + "-replay-480p.mp4", "rcd720p", base + "-replay-720p.mp4"));
            row.add("honored_guests", guests);
        }
        return row;
    }

    static List<JsonObject> casts(JsonObject u, String courseNumber) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : all("live_casts")) {
            if (s(c, "owner").equals(s(u, "owner")) && s(c, "course").equals(courseNumber)) {
                rows.add(b(c, "toped") ? 0 : rows.size(), castRow(u, c, false));
            }
        }
        return rows;
    }

    static JsonObject wechatInfo(Req r) {
        List<String> texts = new ArrayList<>(r.f.values());
        texts.add(new String(r.body, StandardCharsets.UTF_8));
        for (String text : texts) {
            try {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                if (o.has("openid")) {
                    return o;
                }
            } catch (RuntimeException e) {
                // not this one
            }
        }
        throw fail(400, 61001, "缺少微信用户信息");
    }

    static JsonObject wechatUser(String openid) {
        for (JsonObject u : all("users")) {
            if (u.get("wechat").isJsonObject() && s(u.getAsJsonObject("wechat"), "openid").equals(openid)) {
                return u;
            }
        }
        return null;
    }

    static void linkWechat(JsonObject u, JsonObject info) {
        JsonObject other = wechatUser(s(info, "openid"));
        if (other != null && other != u) {
            throw fail(400, 61003, "该微信已绑定其他账号");
        }
        u.add("wechat", obj("openid", s(info, "openid"), "nickname", s(info, "nickname")));
    }

    // ---------------------------------------------------------------- files

    /** Small generated content: a header line, then a pattern; the same bytes for the same name. */
    static byte[] generated(String name, int size) {
        byte[] out = new byte[size];
        byte[] head = ("STAND-IN " + name + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            out[i] = i < head.length ? head[i] : (byte) (name.hashCode() * 31 + i * 7);
        }
        return out;
    }

    static byte[] apk(String file) {
        return generated("apk " + file, 32 * 1024);
    }

    /** The whole file, or the part a "Range: bytes=a-b" header asks for (206; 416 past the end). */
    static Reply file(Req r, String type, byte[] data) {
        String range = r.header("Range");
        Reply reply = new Reply(200, type, data);
        if (range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String[] ends = range.substring(6).split("-", -1);
            int len = data.length;
            long from = ends[0].isEmpty() ? len - Long.parseLong(ends[1]) : Long.parseLong(ends[0]);
            long to = ends[0].isEmpty() || ends[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(ends[1]));
            if (from >= len || from > to) {
                reply = new Reply(416, type, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + len);
            } else {
                reply = new Reply(206, type, Arrays.copyOfRange(data, (int) Math.max(0, from), (int) to + 1));
                reply.headers.put("Content-Range", "bytes " + Math.max(0, from) + "-" + to + "/" + len);
            }
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- routes

    static {
        on("GET", "/standin/stop", (r, g) -> obj("stopping", true));

        // platform list (www): all platforms, or those the app supports (appsupported=1) or not (0)
        on("GET", "/api/newcloud/plats", (r, g) -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : all("platforms")) {
                if (r.p("appsupported").isEmpty() || r.p("appsupported").equals(b(p, "app_supported") ? "1" : "0")) {
                    out.add(obj("id", p.get("id"), "name", s(p, "name"), "owner", s(p, "owner"), "mode", s(p, "mode"),
                            "domain", s(p, "domain"), "domain_prefix", s(p, "domain_prefix")));
                }
            }
            return out;
        });

        // ------------------------------------------------ account
        on("POST", "/api/oauth2/newcloud_access_token", (r, g) -> {
            JsonObject u = userInPlatform(platform(r), r.p("username", "number", "account", "login", "user_number", "email"));
            if (u == null || r.p("password").isEmpty() || !s(u, "password").equals(r.p("password"))) {
                throw fail(400, 40001, "账号或密码错误");
            }
            return loginAnswer(u);
        });
        // activation (AccActiveBindActivity sends user_id, name, email, password here) or a change of password
        on("POST", "/newcloud/api/v1/user/login/change-password", (r, g) -> {
            if (!r.p("user_id").isEmpty()) {
                JsonObject u = find("users", "uid", r.p("user_id"));
                JsonObject p = platform(r);
                if (u == null || b(u, "activated") || p != null && !s(p, "owner").equals(s(u, "owner"))) {
                    throw fail(400, 32100, "账号不存在或已激活");
                }
                if (r.p("password").length() < 6) {
                    throw fail(400, 32700, "密码至少 6 位");
                }
                for (JsonObject other : all("users")) {
                    if (other != u && !r.p("email").isEmpty() && (r.p("email").equals(s(other, "email")) || r.p("email").equals(s(other, "secure_email")))) {
                        throw fail(400, 32300, "该邮箱已被其他账号使用");
                    }
                }
                u.addProperty("name", r.p("name"));
                u.addProperty("password", r.p("password"));
                u.addProperty("email", r.p("email"));
                u.addProperty("activated", true);
                // the secure e-mail stays the one on file (set by the school, or later on BindEmailActivity)
                if (!s(u, "secure_email").isEmpty()) {
                    mail(s(u, "secure_email"), "请验证您的安全邮箱");
                }
                return obj();
            }
            JsonObject u = user(r);
            String next = r.p("new_password", "newpassword", "new_pwd", "newPassword");
            checkPassword(u, r.p("old_password", "oldpassword", "old_pwd", "oldPassword", "password"));
            if (next.length() < 6) {
                throw fail(400, 32700, "密码至少 6 位");
            }
            u.addProperty("password", next);
            return obj();
        });
        on("POST", "/newcloud/api/user/secure-email/set", (r, g) -> {
            JsonObject u = user(r);
            checkPassword(u, r.p("password"));
            if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw fail(400, 40005, "邮箱格式不正确");
            }
            u.addProperty("secure_email", r.p("email"));
            u.addProperty("secure_email_verified", false);
            mail(r.p("email"), "请验证您的密保邮箱");
            return obj();
        });
        on("POST", "/newcloud/api/user/secure-email/send", (r, g) -> {
            JsonObject u = user(r);
            if (s(u, "secure_email").isEmpty()) {
                throw fail(400, 40008, "未设置密保邮箱");
            }
            mail(s(u, "secure_email"), "请验证您的密保邮箱");
            return obj();
        });
        on("POST", "/newcloud/api/user/sms-code", (r, g) -> {
            String phone = r.p("phone", "mobile", "secure_mobile");
            if ("2".equals(r.p("type"))) {
                for (JsonObject other : all("users")) {
                    if (phone.equals(s(other, "secure_mobile"))) {
                        throw fail(400, 40010, "该手机号已被绑定");
                    }
                }
            }
            sms(phone, r.p("type"));
            return obj();
        });
        on("POST", "/newcloud/api/user/phone/bind", (r, g) -> {
            JsonObject u = user(r);
            checkPassword(u, r.p("password"));
            checkSms(r.p("phone", "mobile"), r.p("code"));
            u.addProperty("secure_mobile", r.p("phone", "mobile"));
            return obj();
        });
        // activation by phone: the SMS code is needed unless the phone is the one on file
        on("POST", "/newcloud/api/user/activate", (r, g) -> {
            JsonObject u = find("users", "uid", r.p("user_id"));
            if (u == null || b(u, "activated")) {
                throw fail(400, 32100, "账号不存在或已激活");
            }
            String phone = r.p("phone", "mobile");
            if (!r.p("code").isEmpty() || !phone.equals(s(u, "secure_mobile"))) {
                checkSms(phone, r.p("code"));
            }
            if (r.p("password").length() < 6) {
                throw fail(400, 32700, "密码至少 6 位");
            }
            u.addProperty("name", r.p("name"));
            u.addProperty("password", r.p("password"));
            u.addProperty("secure_mobile", phone);
            u.addProperty("activated", true);
            return obj();
        });
        on("GET", "/newcloud/api/user/info", (r, g) -> {
            JsonObject u = user(r);
            JsonObject p = platform(s(u, "owner"));
            JsonObject wechat = u.get("wechat").isJsonNull() ? null : u.getAsJsonObject("wechat");
            boolean notification = true;
            for (JsonObject rem : all("reminders")) {
                if (s(rem, "uid").equals(s(u, "uid")) && "study".equals(s(rem, "kind"))) {
                    notification = "1".equals(s(rem, "flag")) || "true".equals(s(rem, "flag"));
                }
            }
            return obj("plat", obj("cms_base", "http://" + s(p, "domain"), "lms_base", "http://" + s(p, "domain"),
                    "built", b(p, "built"), "mode", s(p, "mode"), "id", p.get("id"), "institution", p.get("institution")),
                    "user", obj("id", u.get("uid").getAsInt(), "user", u.get("uid").getAsInt(), "name", s(u, "name"),
                            "avatar", "http://" + s(p, "domain") + "/media/img/avatar-" + s(u, "uid") + ".png",
                            "role", s(u, "role"), "is_creator", false, "notification", notification,
                            "secure_email", s(u, "secure_email"), "secure_email_verfied", b(u, "secure_email_verified"),
                            "org_number", s(u, "number"), "secure_mobile", s(u, "secure_mobile"), "wechat_nickname", s(wechat, "nickname")),
                    "login", true, "url", "");
        });

        // ------------------------------------------------ forgotten password
        on("GET", "/validate_image", (r, g) -> {
            if (r.p("sessionid").isEmpty()) {
                throw fail(400, 40009, "缺少 sessionid");
            }
            JsonObject captcha = find("captchas", "code", captchaCode(r.p("sessionid")));
            state.getAsJsonObject("captcha_sessions").addProperty(r.p("sessionid"), s(captcha, "code"));
            return new Reply(200, "image/png", Base64.getDecoder().decode(s(captcha, "png")));
        });
        on("POST", "/newcloud/api/user/forgot-password/retrieve", (r, g) -> {
            checkCaptcha(r);
            JsonObject u = userInPlatform(platform(r), r.p("number"));
            if (u == null) {
                throw fail(404, 40400, "用户不存在");
            }
            if (s(u, "secure_email").isEmpty()) {
                throw fail(400, 40008, "未设置密保邮箱，请联系管理员重置密码");
            }
            mail(s(u, "secure_email"), "重置密码");
            return obj("secemail", s(u, "secure_email"));
        });
        on("POST", "/newcloud/api/user/forgot-password/check", (r, g) -> {
            checkCaptcha(r);
            JsonObject u = userInPlatform(platform(r), r.p("number"));
            if (u == null) {
                throw fail(404, 40400, "学号/工号不存在");
            }
            return obj("number", s(u, "number"), "secemail", s(u, "secure_email"), "securemobile", s(u, "secure_mobile"));
        });
        on("POST", "/newcloud/api/user/forgot-password/email", (r, g) -> {
            JsonObject u = userInPlatform(platform(r), r.p("number"));
            if (u == null || s(u, "secure_email").isEmpty()) {
                throw fail(404, 40400, "用户不存在或未设置密保邮箱");
            }
            mail(s(u, "secure_email"), "重置密码");
            return obj("secemail", s(u, "secure_email"));
        });
        on("POST", "/newcloud/api/user/forgot-password/sms", (r, g) -> {
            JsonObject u = userInPlatform(platform(r), r.p("number"));
            if (u == null || s(u, "secure_mobile").isEmpty()) {
                throw fail(404, 40400, "用户不存在或未绑定手机");
            }
            sms(s(u, "secure_mobile"), "reset");
            return obj("securemobile", s(u, "secure_mobile"));
        });
        on("POST", "/newcloud/api/user/forgot-password/sms/validate", (r, g) -> {
            JsonObject u = userInPlatform(platform(r), r.p("number"));
            if (u == null) {
                throw fail(404, 40400, "学号/工号不存在");
            }
            checkSms(s(u, "secure_mobile"), r.p("code"));
            return obj("sms_id", UUID.randomUUID().toString(), "user_id", s(u, "uid"));
        });

        // ------------------------------------------------ WeChat sign-in service and the course server's WeChat calls
        on("GET", "/sns/oauth2/access_token", (r, g) -> {
            JsonObject wx = state.getAsJsonObject("wechat");
            JsonObject account = null;
            for (JsonElement a : wx.getAsJsonArray("accounts")) {
                if (s(a.getAsJsonObject(), "code").equals(r.p("code"))) {
                    account = a.getAsJsonObject();
                }
            }
            JsonObject used = state.getAsJsonObject("used_codes");
            if (!s(wx, "appid").equals(r.p("appid")) || !s(wx, "secret").equals(r.p("secret"))) {
                return obj("errcode", 40013, "errmsg", "invalid appid or secret");
            }
            if (account == null || used.has("wechat:" + r.p("code")) || !"authorization_code".equals(r.p("grant_type"))) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            used.addProperty("wechat:" + r.p("code"), true);
            String token = "wx-" + UUID.randomUUID();
            state.getAsJsonObject("wechat_tokens").addProperty(token, s(account, "openid"));
            return obj("access_token", token, "expires_in", 7200, "refresh_token", "wx-refresh-" + token,
                    "openid", s(account, "openid"), "scope", "snsapi_userinfo", "unionid", s(account, "unionid"));
        });
        on("GET", "/sns/userinfo", (r, g) -> {
            String openid = s(state.getAsJsonObject("wechat_tokens"), r.p("access_token"));
            if (openid.isEmpty() || !openid.equals(r.p("openid"))) {
                return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            JsonObject a = null;
            for (JsonElement e : state.getAsJsonObject("wechat").getAsJsonArray("accounts")) {
                a = s(e.getAsJsonObject(), "openid").equals(openid) ? e.getAsJsonObject() : a;
            }
            // Province is always empty, country always CN and headimgurl points at this server's
            // own /media/img path, whereas the real WeChat userinfo answer gives the account's own
            // province and country and an image URL on WeChat's servers.
            return obj("openid", openid, "nickname", s(a, "nickname"), "sex", a.get("sex"), "language", r.p("lang"),
                    "city", s(a, "city"), "province", "", "country", "CN",
                    "headimgurl", "http://" + r.host + "/media/img/wx-" + openid + ".png", "privilege", new JsonArray(),
                    "unionid", s(a, "unionid"));
        });
        // signs in the user linked to that WeChat; 61002 if none is
        on("POST", "/newcloud/api/wechat/login", (r, g) -> {
            JsonObject u = wechatUser(s(wechatInfo(r), "openid"));
            if (u == null) {
                throw fail(400, 61002, "该微信未绑定账号");
            }
            return loginAnswer(u);
        });
        // links the WeChat to a school account (number, password, owner) and signs it in
        on("POST", "/newcloud/api/wechat/bind-login", (r, g) -> {
            JsonObject info = wechatInfo(r);
            JsonObject p = r.p("owner").isEmpty() ? platform(r) : platform(r.p("owner"));
            JsonObject u = userInPlatform(p, r.p("number", "username"));
            if (u == null || !s(u, "password").equals(r.p("password"))) {
                throw fail(400, 40001, "账号或密码错误");
            }
            linkWechat(u, info);
            return loginAnswer(u);
        });
        on("POST", "/newcloud/api/wechat/bind", (r, g) -> {
            linkWechat(user(r), wechatInfo(r));
            return obj();
        });
        on("POST", "/newcloud/api/wechat/unbind", (r, g) -> {
            JsonObject u = user(r);
            if (u.get("wechat").isJsonNull()) {
                throw fail(400, 61004, "未绑定微信");
            }
            u.add("wechat", JsonNull.INSTANCE);
            return obj();
        });

        // ------------------------------------------------ home, courses
        on("GET", "/newcloud/api/mobi/plat/set-up", (r, g) -> {
            JsonObject p = platform(s(user(r), "owner"));
            return obj("built", b(p, "built"), "id", p.get("id"), "institution", p.get("institution"),
                    "cloudcast", b(p, "cloudcast"), "mode", s(p, "mode"));
        });
        on("GET", "/newcloud/api/modules", (r, g) -> obj("modules", platform(s(user(r), "owner")).get("modules")));
        on("GET", "/newcloud/api/filter/manager/terms", (r, g) -> obj("list", platform(s(user(r), "owner")).get("terms")));
        // my courses, filtered by status (pre/ing/post), credit (1/0) and termid, paged by limit and page
        on("GET", "/newcloud/api/studentcourse", (r, g) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement id : user(r).getAsJsonArray("courses")) {
                JsonObject c = courseById(id.getAsLong());
                JsonObject row = courseRow(c);
                if ((r.p("status").isEmpty() || r.p("status").equals(s(row, "status")))
                        && (r.p("credit").isEmpty() || r.p("credit").equals(s(c, "credit")))
                        && (r.p("termid").isEmpty() || r.p("termid").equals(s(c, "term_id")))) {
                    rows.add(row);
                }
            }
            return page(r, rows, 10);
        });
        on("GET", "/api/v2/course/([^/]+)/chapters", (r, g) -> {
            JsonObject c = course(user(r), g[1]);
            boolean withSequentials = !"false".equals(r.p("show_sequentials"));
            boolean book = false;
            JsonArray chapters = new JsonArray();
            for (JsonObject ch : chapters(c)) {
                JsonArray seqs = new JsonArray();
                for (JsonObject seq : withSequentials ? list(ch, "sequentials") : new ArrayList<JsonObject>()) {
                    book |= "1".equals(s(seq, "is_book"));
                    seqs.add(obj("id", s(seq, "id"), "display_name", s(seq, "display_name"),
                            "type", obj("video", seq.has("verticals") ? s(list(seq, "verticals").get(0), "id") : null,
                                    "problem", seq.has("problems") ? s(seq, "id") + "-problems" : null),
                            "problem_duedate", s(seq, "due"), "is_book", s(seq, "is_book").isEmpty() ? "0" : s(seq, "is_book")));
                }
                chapters.add(obj("id", s(ch, "id"), "display_name", s(ch, "display_name"), "sequentials", seqs));
            }
            return obj("course_name", s(c, "name"), "downloadable", s(c, "downloadable"),
                    "book_url", book ? "http://" + r.host + "/book/" + s(c, "id") : "", "chapters", chapters);
        });
        // the video verticals of a sequential; one without videos (problems, discussion) has none to give: 404
        on("GET", "/api/v2/course/([^/]+)/sequential/([^/]+)/verticals", (r, g) -> {
            Object[] at = sequential(course(user(r), g[1]), g[2]);
            if (at == null) {
                throw fail(404, 40403, "章节不存在");
            }
            if (!((JsonObject) at[1]).has("verticals")) {
                throw fail(404, 40407, "该节没有视频");
            }
            JsonArray verticals = new JsonArray();
            for (JsonObject v : list((JsonObject) at[1], "verticals")) {
                JsonArray children = new JsonArray();
                for (JsonObject video : list(v, "videos")) {
                    children.add(obj("id", s(video, "id"), "display_name", s(video, "display_name"),
                            "source", video.has("ccid") ? s(video, "ccid") : s(video, "source"), "length", video.get("length"),
                            "track_en", s(video, "track_en"), "track_zh", s(video, "track_zh")));
                }
                verticals.add(obj("id", s(v, "id"), "display_name", s(v, "display_name"), "children", children));
            }
            return obj("verticals", verticals);
        });
        on("GET", "/api/v2/course/([^/]+)/sequential/([^/]+)/verticals/problem", (r, g) -> {
            JsonObject u = user(r);
            Object[] at = sequential(course(u, g[1]), g[2]);
            if (at == null) {
                throw fail(404, 40403, "章节不存在");
            }
            JsonObject seq = (JsonObject) at[1];
            JsonArray verticals = new JsonArray();
            if (seq.has("problems")) {
                JsonArray children = new JsonArray();
                for (JsonObject p : list(seq, "problems")) {
                    int done = 0;
                    for (JsonObject sub : all("submissions")) {
                        done += s(sub, "uid").equals(s(u, "uid")) && s(sub, "problem").equals(s(p, "id")) ? 1 : 0;
                    }
                    children.add(obj("id", s(p, "id"), "display_name", s(p, "display_name"), "problem_done", done,
                            "problem_url", "http://" + domain(u) + "/problem/" + s(p, "id")));
                }
                verticals.add(obj("id", s(seq, "id") + "-problems", "display_name", s(seq, "display_name"), "children", children));
            }
            return obj("verticals", verticals);
        });
        on("GET", "/api/v2/course/([^/]+)/sync", (r, g) -> {
            JsonObject u = user(r);
            return syncBean(u, course(u, g[1]));
        });
        // saves the reading position; empty ids keep the saved one
        on("POST", "/api/v2/course/([^/]+)/sync", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = course(u, g[1]);
            if (!r.p("sequential_id").isEmpty()) {
                Object[] at = sequential(c, r.p("sequential_id"));
                if (at == null || !r.p("chapter_id").isEmpty() && !r.p("chapter_id").equals(s((JsonObject) at[0], "id"))) {
                    throw fail(400, 40011, "章节不存在");
                }
                String when = r.p("timestamp").matches("\\d+") ? Instant.ofEpochMilli(Long.parseLong(r.p("timestamp"))).truncatedTo(ChronoUnit.SECONDS).toString() : now();
                state.getAsJsonArray("syncs").add(obj("uid", s(u, "uid"), "course_id", s(c, "course_id"),
                        "sequential_id", r.p("sequential_id"), "last_enter_time", when, "last_modified_time", now()));
            }
            return syncBean(u, c);
        });
        // progress of each video sequential: 2 watched, 1 begun, 0 not begun (from the heartbeats)
        on("GET", "/newcloud/api/video_progress/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = course(u, g[1]);
            JsonObject out = new JsonObject();
            for (JsonObject ch : chapters(c)) {
                for (JsonObject seq : list(ch, "sequentials")) {
                    if (seq.has("verticals")) {
                        int all = 0;
                        int done = 0;
                        boolean begun = false;
                        for (JsonObject v : videos(seq)) {
                            all++;
                            done += done(u, v) ? 1 : 0;
                            begun |= watched(u, s(v, "id")) >= 0;
                        }
                        out.addProperty(s(seq, "id"), done == all ? 2 : begun ? 1 : 0);
                    }
                }
            }
            return out;
        });
        on("GET", "/api/v2/course/([^/]+)/updates", (r, g) -> {
            JsonObject c = course(user(r), g[1]);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : all("announcements")) {
                if (s(a, "course").equals(s(c, "id"))) {
                    rows.add(obj("title", s(a, "title"), "content", s(a, "content"), "date", s(a, "date")));
                }
            }
            rows.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
            return obj("updates", GSON.toJsonTree(rows));
        });
        // score: videos watched and problems answered right, weighted by the course's rules; a course
        // without rules has no score (204)
        on("GET", "/newcloud/api/course_score/(\\d+)", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = course(u, g[1]);
            if (!c.has("rules")) {
                return new Reply(204, JSON, null);
            }
            double full = c.has("fullscore") ? c.get("fullscore").getAsDouble() : 100;
            List<JsonObject> videos = new ArrayList<>();
            List<JsonObject> problems = new ArrayList<>();
            for (JsonObject ch : chapters(c)) {
                for (JsonObject seq : list(ch, "sequentials")) {
                    videos.addAll(videos(seq));
                    problems.addAll(list(seq, "problems"));
                }
            }
            JsonArray items = new JsonArray();
            double finalScore = 0;
            for (JsonObject rule : list(c, "rules")) {
                boolean video = "video".equals(s(rule, "rtype"));
                List<JsonObject> parts = video ? videos : problems;
                double total = full * Double.parseDouble(s(rule, "rate"));
                double got = 0;
                double weight = 0;
                for (JsonObject part : parts) {
                    JsonObject sub = video ? null : lastSubmission(u, s(part, "id"));
                    double w = video ? 1 : part.get("score").getAsDouble();
                    weight += w;
                    got += (video ? done(u, part) : sub != null && b(sub, "correct")) ? w : 0;
                }
                double score = weight == 0 ? 0 : Math.round(total * got / weight * 10) / 10.0;
                finalScore += score;
                items.add(obj("rtype", s(rule, "rtype"), "name", s(rule, "name"), "score", score,
                        "each_score", parts.isEmpty() ? 0 : Math.round(total / parts.size() * 10) / 10.0, "total", total));
            }
            return obj("course_id", s(c, "course_id"), "course_name", s(c, "name"), "user_id", s(u, "uid"),
                    "final_score", Math.round(finalScore * 10) / 10.0, "passline", c.has("passline") ? c.get("passline") : (Object) 60,
                    "fullscore", full, "video_count", videos.size(), "progress_items", items, "rules", c.get("rules"));
        });

        // ------------------------------------------------ messages, reminders, push
        on("GET", "/newcloud/api/unread", (r, g) -> {
            JsonObject u = user(r);
            int course = 0;
            int study = 0;
            for (JsonObject n : all("notifications")) {
                if (s(n, "uid").equals(s(u, "uid")) && !b(n, "read")) {
                    course += "course".equals(s(n, "type")) ? 1 : 0;
                    study += "study".equals(s(n, "type")) ? 1 : 0;
                }
            }
            return obj("course_unread", course, "study_unread", study);
        });
        // marks read every notification of the type sent (a field "type", or any field whose value is course or study)
        on("POST", "/newcloud/api/unread", (r, g) -> {
            JsonObject u = user(r);
            String type = r.p("type");
            for (String v : r.f.values()) {
                type = type.isEmpty() && ("course".equals(v) || "study".equals(v)) ? v : type;
            }
            if (type.isEmpty()) {
                throw fail(400, 40012, "缺少消息类型");
            }
            for (JsonObject n : all("notifications")) {
                if (s(n, "uid").equals(s(u, "uid")) && type.equals(s(n, "type"))) {
                    n.addProperty("read", true);
                }
            }
            return obj();
        });
        on("GET", "/newcloud/api/student/notifications", (r, g) -> {
            JsonObject u = user(r);
            String type = r.p("type");
            for (String v : r.q.values()) {
                type = type.isEmpty() && ("course".equals(v) || "study".equals(v)) ? v : type;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : all("notifications")) {
                if (s(n, "uid").equals(s(u, "uid")) && (type.isEmpty() || type.equals(s(n, "type")))) {
                    JsonObject c = courseById(n.get("course").getAsLong());
                    rows.add(obj("id", n.get("id"), "type", s(n, "type"), "title", s(n, "title"), "termcourse_title", s(c, "name"),
                            "termcourse", c.get("id"), "course_id", s(c, "course_id"), "content", s(n, "content"),
                            "content_type", s(n, "content_type"), "created", s(n, "created"), "publisher", obj("name", s(n, "publisher")),
                            "remind_live_id", s(n, "remind_live_id"), "downloadable", s(c, "downloadable"), "read", b(n, "read")));
                }
            }
            rows.sort((x, y) -> s(y, "created").compareTo(s(x, "created")));
            return page(r, rows, 20);
        });
        Action remind = (r, g) -> {
            JsonObject u = user(r);
            String flag = r.p("is_open", "status", "open", "remind", "flag");
            for (String v : r.f.values()) {
                flag = flag.isEmpty() && v.matches("0|1|true|false") ? v : flag;
            }
            if (flag.isEmpty()) {
                throw fail(400, 40013, "缺少开关状态");
            }
            state.getAsJsonArray("reminders").add(obj("uid", s(u, "uid"), "kind", r.path.contains("/study/") ? "study" : "course",
                    "flag", flag, "fields", GSON.toJsonTree(r.f), "time", now()));
            return obj();
        };
        on("POST", "/newcloud/api/study/remind", remind);
        on("POST", "/newcloud/api/course/remind", remind);
        // the switches as last set: {"study": flag, "course": flag}, "" where never set
        on("GET", "/newcloud/api/(study|course)/remind", (r, g) -> {
            JsonObject u = user(r);
            JsonObject flags = obj("study", "", "course", "");
            for (JsonObject rem : all("reminders")) {
                if (s(rem, "uid").equals(s(u, "uid"))) {
                    flags.addProperty(s(rem, "kind"), s(rem, "flag"));
                }
            }
            return flags;
        });
        on("POST", "/newcloud/api/push/channel_id", (r, g) -> {
            JsonObject u = user(r);
            state.getAsJsonArray("push_channels").add(obj("uid", s(u, "uid"), "channel_id", r.p("channel_id", "channelId", "push_id"),
                    "device_type", r.p("device_type", "client_type", "platform", "type"), "fields", GSON.toJsonTree(r.f)));
            return obj();
        });
        // the settings screen sends this while it clears the session, so the token may be gone: a channel id sent tells which
        on("POST", "/newcloud/api/push/logout", (r, g) -> {
            String channel = r.p("channel_id");
            String uid = channel.isEmpty() ? s(user(r), "uid") : "";
            JsonArray kept = new JsonArray();
            for (JsonObject ch : all("push_channels")) {
                if (channel.isEmpty() ? !s(ch, "uid").equals(uid) : !s(ch, "channel_id").equals(channel)) {
                    kept.add(ch);
                }
            }
            state.add("push_channels", kept);
            return obj();
        });

        // ------------------------------------------------ live casts
        on("GET", "/newcloud/api/mobi/live-cast/peldavan-cloud", (r, g) -> {
            JsonObject u = user(r);
            return page(r, casts(u, ""), 10);
        });
        on("GET", "/newcloud/api/mobi/live-cast/peldavan-cloud/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            return castRow(u, cast(u, g[1], ""), true);
        });
        on("GET", "/newcloud/api/mobi/live-cast/credit-course/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            return page(r, casts(u, s(course(u, g[1]), "id")), 50);
        });
        on("GET", "/newcloud/api/mobi/live-cast/credit-course/([^/]+)/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            return castRow(u, cast(u, g[2], s(course(u, g[1]), "id")), true);
        });
        // reminder for a cast not started yet: 204
        on("POST", "/newcloud/api/mobi/live-cast/([^/]+)/set-notification", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = null;
            for (JsonObject o : all("live_casts")) {
                c = s(o, "id").equals(g[1]) && s(o, "owner").equals(s(u, "owner")) ? o : c;
            }
            if (c == null) {
                throw fail(404, 40402, "直播不存在");
            }
            if (!"pre".equals(phase(c, "past"))) {
                throw fail(400, 40014, "ing".equals(phase(c, "past")) ? "直播已开始" : "直播已结束");
            }
            for (JsonObject sub : all("cast_subscriptions")) {
                if (s(sub, "uid").equals(s(u, "uid")) && s(sub, "cast").equals(g[1])) {
                    throw fail(400, 40015, "已设置过提醒");
                }
            }
            state.getAsJsonArray("cast_subscriptions").add(obj("uid", s(u, "uid"), "cast", g[1], "time", now()));
            return new Reply(204, JSON, null);
        });
        // a question only while the cast is on
        on("POST", "/newcloud/api/mobi/live-cast/([^/]+)/question", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = find("live_casts", "id", g[1]);
            if (c == null || !s(c, "owner").equals(s(u, "owner"))) {
                throw fail(404, 40402, "直播不存在");
            }
            String content = r.p("content").trim();
            if (content.isEmpty() || content.length() > 300 || !"ing".equals(phase(c, "past"))) {
                throw fail(400, 38000, content.isEmpty() ? "内容为空" : content.length() > 300 ? "内容超过 300 字"
                        : "pre".equals(phase(c, "past")) ? "直播未开始" : "直播已结束");
            }
            JsonObject q = obj("id", String.valueOf(state.getAsJsonArray("questions").size() + 1), "content", content,
                    "toped", false, "created", now(), "userinfo", obj("id", u.get("uid").getAsInt(), "name", s(u, "name"),
                            "avatar", "http://" + domain(u) + "/media/img/avatar-" + s(u, "uid") + ".png"),
                    "replies", new JsonArray());
            state.getAsJsonArray("questions").add(obj("cast", g[1], "course_id", r.p("course_id"), "uid", s(u, "uid"), "question", q));
            return q;
        });

        // ------------------------------------------------ video sources and files
        // https://<platform domain>/api/v2/video/{ccid}/{10|20}: the file URLs this server serves
        on("GET", "/api/v2/video/([^/]+)/([^/]+)", (r, g) -> {
            JsonObject u;
            try {
                u = user(r);
            } catch (Fail e) {
                return json(401, obj("status", 401, "msg", "请重新登录"));
            }
            if (!g[2].matches("10|20")) {
                return json(400, obj("status", 400, "msg", "清晰度只有 10 和 20"));
            }
            for (JsonObject[] v : allVideos(s(u, "owner"))) {
                if (s(v[2], "ccid").equals(g[1])) {
                    if (!enrolled(u, v[0])) {
                        return json(403, obj("status", 403, "msg", "未选修该课程"));
                    }
                    JsonArray sources = new JsonArray();
                    sources.add("http://" + domain(u) + "/media/video/" + g[1] + "-" + g[2] + ".mp4");
                    return obj("sources", sources);
                }
            }
            return json(404, obj("status", 404, "msg", "视频不存在"));
        });
        on("GET", "/media/video/([^/]+)", (r, g) -> {
            for (JsonObject[] v : allVideos(null)) {
                String ccid = s(v[2], "ccid");
                if (g[1].equals(ccid + "-10.mp4") || g[1].equals(ccid + "-20.mp4") || s(v[2], "source").endsWith("/media/video/" + g[1])) {
                    Reply reply = file(r, "video/mp4", generated(g[1], g[1].endsWith("-20.mp4") ? 128 * 1024 : 64 * 1024));
                    reply.rate = v[2].has("rate") ? v[2].get("rate").getAsInt() : 0;
                    return reply;
                }
            }
            throw fail(404, 40404, "文件不存在");
        });
        on("GET", "/media/live/(\\d+)((-[a-z0-9]+)*)\\.(m3u8|ts|mp4)", (r, g) -> {
            if (find("live_casts", "id", g[1]) == null) {
                throw fail(404, 40404, "文件不存在");
            }
            if ("m3u8".equals(g[4])) {
                return file(r, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n"
                        + g[1] + g[2] + "-0.ts\n").getBytes(StandardCharsets.UTF_8));
            }
            return file(r, "ts".equals(g[4]) ? "video/mp2t" : "video/mp4", generated(g[0], 64 * 1024));
        });
        on("GET", "/media/img/[^/]+", (r, g) -> file(r, "image/png", Base64.getDecoder().decode(s(state, "image_png"))));
        on("GET", "/media/apk/([^/]+)", (r, g) -> {
            if (find("versions", "apk", g[1]) == null) {
                throw fail(404, 40404, "文件不存在");
            }
            return file(r, "application/vnd.android.package-archive", apk(g[1]));
        });
        on("GET", "/subtitles/([^/]+)", (r, g) -> {
            for (JsonObject[] v : allVideos(null)) {
                for (String track : new String[]{"track_en", "track_zh"}) {
                    if (s(v[2], track).endsWith("/subtitles/" + g[1])) {
                        String text = "1\n00:00:00,000 --> 00:00:05,000\n" + s(v[2], "display_name") + "\n\n2\n00:00:05,000 --> 00:00:10,000\n"
                                + ("track_en".equals(track) ? "Subtitle " : "字幕 ") + s(v[2], "ccid") + "\n";
                        return file(r, "application/x-subrip; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            throw fail(404, 40404, "字幕不存在");
        });
        // newest version of the platform asked for, with the size and md5 of the APK served
        on("GET", "/newcloud/api/appversion", (r, g) -> {
            String platform = r.p("platform").isEmpty() ? "android" : r.p("platform");
            JsonObject newest = null;
            for (JsonObject v : all("versions")) {
                if (platform.equals(s(v, "platform")) && (newest == null || v.get("app_version_code").getAsInt() > newest.get("app_version_code").getAsInt())) {
                    newest = v;
                }
            }
            if (newest == null) {
                throw fail(404, 40405, "没有该平台的版本");
            }
            byte[] apk = apk(s(newest, "apk"));
            return obj("version", s(newest, "version"), "app_version_code", newest.get("app_version_code"),
                    "description", s(newest, "description"), "platform", platform,
                    "url", "http://" + r.host + "/media/apk/" + s(newest, "apk"), "size", apk.length, "apk_signature", md5(apk),
                    "force_upgrade", newest.get("force_upgrade"));
        });

        // ------------------------------------------------ heartbeats, logs, devices
        on("POST", "/heartbeat", (r, g) -> {
            Map<String, String> beat = new LinkedHashMap<>(r.q);
            beat.putAll(r.f);
            if (!"heartbeat".equals(beat.get("et")) || beat.get("v") == null) {
                return json(400, obj("data", obj("tip", "缺少心跳字段", "bean_num", "", "time_len", "")));
            }
            JsonObject stored = GSON.toJsonTree(beat).getAsJsonObject();
            stored.addProperty("received", now());
            state.getAsJsonArray("heartbeats").add(stored);
            JsonObject u = find("users", "uid", beat.get("u"));
            return obj("data", obj("tip", "", "bean_num", "", "time_len", u == null ? "" : String.valueOf((int) watched(u, beat.get("v")))));
        });
        // offline heartbeats: one query of records "i=..&et=..&..." joined by "|", values as the client wrote them
        on("GET", "/offline", (r, g) -> {
            String raw = r.ex.getRequestURI().getRawQuery();
            int n = 0;
            for (String record : (raw == null ? "" : raw.replaceAll("%7[Cc]", "|")).split("\\|")) {
                JsonObject beat = new JsonObject();
                for (String pair : record.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        String value = pair.substring(eq + 1);
                        try {
                            value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                        } catch (IllegalArgumentException e) {
                            // a "%" of its own: kept as written
                        }
                        beat.addProperty(pair.substring(0, eq), value);
                    }
                }
                if (beat.has("v")) {
                    beat.addProperty("received", now());
                    beat.addProperty("offline", true);
                    state.getAsJsonArray("heartbeats").add(beat);
                    n++;
                }
            }
            return n == 0 ? json(400, obj("stored", 0)) : obj("stored", n);
        });
        // log upload: multipart uuid, uid, Authorization, owner, file (zip of JSON lines); the client needs {"success": true}
        on("POST", "/api/v2/logs", (r, g) -> {
            byte[] zip = r.files.get("file");
            if (zip == null) {
                return new Reply(400, JSON, "{\"success\": false}".getBytes(StandardCharsets.UTF_8));
            }
            JsonArray lines = new JsonArray();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\n")) {
                        if (!line.trim().isEmpty()) {
                            lines.add(line.trim());
                        }
                    }
                }
            }
            state.getAsJsonArray("logs").add(obj("uuid", r.p("uuid"), "uid", r.p("uid"), "owner", r.p("owner"),
                    "authorization", r.p("Authorization"), "bytes", zip.length, "lines", lines, "time", now()));
            return new Reply(200, JSON, "{\"success\": true}".getBytes(StandardCharsets.UTF_8));
        });
        on("POST", "/api/v2/device", (r, g) -> {
            if (r.p("uuid").isEmpty()) {
                return new Reply(400, JSON, "{\"success\": false}".getBytes(StandardCharsets.UTF_8));
            }
            state.getAsJsonArray("devices").add(obj("uuid", r.p("uuid"), "uid", r.p("uid"), "data", r.p("data"), "time", now()));
            return new Reply(200, JSON, "{\"success\": true}".getBytes(StandardCharsets.UTF_8));
        });

        // ------------------------------------------------ web pages
        on("GET", "/mobile/about_new", (r, g) -> {
            JsonObject p = platform(r.p("owner"));
            return html("关于我们", "<p>" + (p == null ? "课程平台" : s(p, "name")) + "移动客户端。</p><p>本页由替身服务器提供。</p>");
        });
        on("GET", "/book/(\\d+)", (r, g) -> {
            JsonObject u = user(r);
            JsonObject c = course(u, g[1]);
            StringBuilder body = new StringBuilder("<ol>");
            for (JsonObject ch : chapters(c)) {
                for (JsonObject seq : list(ch, "sequentials")) {
                    if ("1".equals(s(seq, "is_book"))) {
                        body.append("<li id=\"").append(s(seq, "id")).append("\">").append(s(seq, "display_name")).append("</li>");
                    }
                }
            }
            // the page asks the app's MoocBook bridge where the student is
            return html(s(c, "name") + " 电子书", body.append("</ol><p id=\"at\"></p><a href=\"back://close\">返回</a><script>if (window.MoocBook) {"
                    + " document.getElementById('at').textContent = MoocBook.getVideoId() + ' ' + MoocBook.getWatchTime();"
                    + " var at = document.getElementById(MoocBook.getSequentialId()); if (at) at.scrollIntoView(); }</script>").toString());
        });
        // a problem page; its form posts the answer back here, and the answer page goes to submit://...success=true&
        on("GET", "/problem/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            for (JsonObject[] p : problems(u)) {
                if (s(p[1], "id").equals(g[1])) {
                    StringBuilder body = new StringBuilder("<form method=\"post\"><p>" + s(p[1], "question") + "</p>");
                    for (JsonElement o : p[1].getAsJsonArray("options")) {
                        body.append("<label><input type=\"radio\" name=\"answer\" value=\"").append(o.getAsString()).append("\">")
                                .append(o.getAsString()).append("</label><br>");
                    }
                    // the answer carries the token the app's mobile bridge gives
                    body.append("<input type=\"hidden\" name=\"token\" value=\"").append(token(r)).append("\"><button>提交</button></form>")
                            .append("<script>if (window.mobile) document.forms[0].token.value = mobile.getToken();</script>");
                    return html(s(p[1], "display_name"), body.toString());
                }
            }
            throw fail(404, 40406, "题目不存在");
        });
        on("POST", "/problem/([^/]+)", (r, g) -> {
            JsonObject u = user(r);
            for (JsonObject[] p : problems(u)) {
                if (s(p[1], "id").equals(g[1])) {
                    boolean correct = s(p[1], "answer").equals(r.p("answer"));
                    if (p[0].has("due") && Instant.now().isAfter(Instant.parse(s(p[0], "due")))) {
                        return html("已过截止时间", "<a href=\"submit://result?success=false&problem=" + g[1] + "&\">返回</a>");
                    }
                    state.getAsJsonArray("submissions").add(obj("uid", s(u, "uid"), "problem", g[1], "answer", r.p("answer"),
                            "correct", correct, "time", now()));
                    String target = "submit://result?success=true&problem=" + g[1] + "&correct=" + correct + "&";
                    return html(correct ? "回答正确" : "回答错误", "<script>location.href='" + target + "';</script><a href=\"" + target + "\">继续</a>");
                }
            }
            throw fail(404, 40406, "题目不存在");
        });
    }

    /** {sequential, problem} of every problem in the user's courses. */
    static List<JsonObject[]> problems(JsonObject u) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject ch : all("chapters")) {
            if (enrolled(u, courseById(ch.get("course").getAsLong()))) {
                for (JsonObject seq : list(ch, "sequentials")) {
                    for (JsonObject p : list(seq, "problems")) {
                        out.add(new JsonObject[]{seq, p});
                    }
                }
            }
        }
        return out;
    }
}

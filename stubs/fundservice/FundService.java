/*
 * Backend stand-in: the app's server (URLs.ROOT_URl + URLs.transMap paths under /fundService) can't be
 * had, so this small HTTP server on a loopback port answers its form-encoded GET/POST requests with JSON
 * in the shapes the app's parsing code reads (errCode "" = success, errMsg = message, "0012" = login
 * expired). It keeps accounts (seeded from data/users.json, added by registration) and the tokens it
 * issues; a request carrying a token it doesn't know gets "0012". Lists and details come from the plain
 * data files in data/ (the folder is the system property fundservice.data, default
 * stubs/fundservice/data); what the app writes and reads back is kept in memory. Each area of the app
 * has its endpoints in one class (StartApi, UserApi, ...); a path no area serves answers an error.
 * Run alone: java -cp <classes> fundservice.FundService [port]
 */
package fundservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FundService {

    /** What an endpoint does with one request. */
    public interface Handler {
        Object handle(Call c) throws Reply;
    }

    /** An error answer: {"errCode": code, "errMsg": msg}. */
    public static class Reply extends Exception {
        public final String code;

        public Reply(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path below /fundService, its parameters and the server. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final FundService svc;

        Call(String path, Map<String, String> params, FundService svc) {
            this.path = path;
            this.params = params;
            this.svc = svc;
        }

        /** A parameter, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The logged-in account of this request's token; "0012" when there is none. */
        public Map<String, Object> user() throws Reply {
            Map<String, Object> u = svc.tokens.get(p("token"));
            if (u == null) throw new Reply(EXPIRED, "登录已过期，请重新登录");
            return u;
        }
    }

    public static final String EXPIRED = "0012";

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Object> files = new HashMap<String, Object>();
    private final Map<Class<?>, Object> apis = new HashMap<Class<?>, Object>();
    /** Accounts, seeded from data/users.json, and the tokens issued to them. */
    public final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    public final Map<String, Map<String, Object>> tokens = new HashMap<String, Map<String, Object>>();
    public final File dataDir = new File(System.getProperty("fundservice.data", "stubs/fundservice/data"));

    @SuppressWarnings("unchecked")
    public FundService(int port) throws IOException {
        for (Object u : (List<Object>) data("users.json")) {
            Map<String, Object> user = new LinkedHashMap<String, Object>((Map<String, Object>) u);
            users.add(user);
            if (user.get("token") != null) tokens.put((String) user.get("token"), user);
        }
        for (Class<?> area : new Class<?>[] {StartApi.class, UserApi.class, ProfileApi.class, FundApi.class,
                AccountApi.class, TradeApi.class, PtpApi.class, PtpAccountApi.class, InsuranceApi.class,
                CurrentApi.class, CommunityApi.class, MessageApi.class, RewardApi.class, SearchApi.class}) {
            try {
                apis.put(area, area.getConstructor(FundService.class).newInstance(this));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fundService/", this::exchange);
        server.start();
    }

    /** Starts a server on the port (0: a free one). */
    public static FundService start(int port) throws IOException {
        return new FundService(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to put in the system property fundservice.url, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    @SuppressWarnings("unchecked")
    public <T> T api(Class<T> area) {
        return (T) apis.get(area);
    }

    /** A data file, read once and kept: what an endpoint changes in it stays for later requests. */
    public synchronized Object data(String name) {
        Object v = files.get(name);
        if (v == null) {
            try {
                v = Json.parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("fundservice: no data file " + name, e);
            }
            files.put(name, v);
        }
        return v;
    }

    public Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) {
            if (phone.equals(u.get("phone"))) return u;
        }
        return null;
    }

    /** Issues a new token to the account and returns it. */
    public String login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        user.put("token", token);
        return token;
    }

    /** A success answer with the given keys and values. */
    public static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("errCode", "");
        m.put("errMsg", "");
        for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    public static void log(String line) {
        System.out.println("fundservice: " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/fundService".length());
        try {
            if (path.startsWith("/img/")) {
                File f = new File(dataDir, path.substring(1));
                send(ex, 200, f.isFile() ? "image/png" : "text/plain", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            log(ex.getRequestMethod() + " " + path + " " + params);
            Object answer;
            Handler h = routes.get(path);
            try {
                if (!params.getOrDefault("token", "").isEmpty() && !tokens.containsKey(params.get("token"))) {
                    throw new Reply(EXPIRED, "登录已过期，请重新登录");
                }
                if (h == null) throw new Reply("9999", path + " is not served yet");
                answer = h.handle(new Call(path, params, this));
            } catch (Reply r) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("errCode", r.code);
                m.put("errMsg", r.getMessage());
                answer = m;
            }
            String body = Json.write(answer).replace("{base}", url());
            send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        FundService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on " + s.url() + "/fundService");
    }
}

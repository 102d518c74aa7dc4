/* Stand-in for the product's HTTP API server (the "traffic server"; not available here): a small HTTP
 * server on 127.0.0.1 that does the API's work from what it is sent. Login checks the account and
 * password it was started with and hands out tokens that the other API routes check; organizations
 * are kept in memory; the countries come from /standin/countries.json; app versions given to
 * addVersion answer the upgrade route, and their APKs are served with Range support. API answers
 * use the {ret_code: 10000, ret_msg, data} envelope, errors the API's codes. */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    static final int OK = 10000;
    static final int TOKEN_INVALID = 100006;
    static final int TOKEN_LOST = 100008;
    static final int PARAM_EMPTY = 100101;
    static final int WRONG_PASSWORD = 110212;
    static final int INVITE_CODE_WRONG = 110231;
    static final int ORG_NOT_FOUND = 110233;
    static final int VERSION_NOT_FOUND = 240002;

    private static final Pattern UPGRADE = Pattern.compile(".*/v3/app/([^/]+)/os/android/version/(\\d+)");
    private static final Pattern APK = Pattern.compile("/apk/([^/]+)/(\\d+)\\.apk");
    private static final Pattern ORG = Pattern.compile("/v3/org/([^/]+)");
    private static final Pattern ORG_LOGIN = Pattern.compile("/v3/org/([^/]+)/login");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

    private final int port;
    private final String account;
    private final String password;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private HttpServer server;
    private int boundPort;
    private ExecutorService executor;

    // token -> account
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private int nextOrgId = 1001;
    // app -> versions in the order given
    private final Map<String, List<Version>> versions = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private String lastRange;

    static class Org {
        String id;
        String name;
        String inviteCode;
    }

    static class Version {
        int code;
        String name;
        String description;
        byte[] apk;
        String md5;
    }

    /**
     * A server for one account; port 0 picks a free port (see getPort after start).
     */
    public CloudServer(int port, String account, String password) {
        this.port = port;
        this.account = account;
        this.password = password;
    }

    /**
     * Starts listening on 127.0.0.1.
     */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        boundPort = server.getAddress().getPort();
    }

    /**
     * Stops the server and its threads.
     */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The port listened on (the chosen one when started with port 0; kept after stop).
     */
    public synchronized int getPort() {
        return boundPort != 0 ? boundPort : port;
    }

    /**
     * "http://127.0.0.1:port", the trafficServer to give AbSdkManager.init.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Adds a version of an app: its APK is served at baseUrl()/apk/app/versionCode.apk, and the
     * upgrade route (POST .../v3/app/app/os/android/version/code) answers the newest version
     * code given, with md5 as given.
     */
    public synchronized void addVersion(String app, int versionCode, String versionName, String description,
                                        byte[] apk, String md5) {
        Version v = new Version();
        v.code = versionCode;
        v.name = versionName;
        v.description = description;
        v.apk = apk;
        v.md5 = md5;
        versions.computeIfAbsent(app, k -> new ArrayList<>()).add(v);
    }

    /**
     * The requests seen so far, in order, as "METHOD path".
     */
    public synchronized List<String> requestsSeen() {
        return new ArrayList<>(requests);
    }

    /**
     * True when login (or org login) handed out this token.
     */
    public synchronized boolean tokenValid(String token) {
        return sessions.containsKey(token);
    }

    /**
     * The Range header of the last APK request (null when it had none).
     */
    public synchronized String lastRange() {
        return lastRange;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = readBody(ex.getRequestBody());
            synchronized (this) {
                requests.add(method + " " + path);
            }
            Matcher m;
            if ("POST".equals(method) && (m = UPGRADE.matcher(path)).matches()) {
                upgrade(ex, m.group(1));
            } else if ("GET".equals(method) && (m = APK.matcher(path)).matches()) {
                apk(ex, m.group(1), Integer.parseInt(m.group(2)));
            } else if ("POST".equals(method) && "/v3/account/login".equals(path)) {
                login(ex, json(body));
            } else if (path.startsWith("/v3/")) {
                api(ex, method, path, json(body));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        if (!account.equals(str(body, "account")) || !password.equals(str(body, "password"))) {
            error(ex, WRONG_PASSWORD, "Username or password is incorrect");
            return;
        }
        Map<String, Object> data = new HashMap<>();
        synchronized (this) {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, account);
            data.put("token", token);
        }
        ok(ex, data);
    }

    private void api(HttpExchange ex, String method, String path, JsonObject body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            error(ex, TOKEN_LOST, "Token is lost");
            return;
        }
        String user;
        synchronized (this) {
            user = sessions.get(auth.replaceFirst("^Bearer ", ""));
        }
        if (user == null) {
            error(ex, TOKEN_INVALID, "Access token is not valid");
            return;
        }
        Matcher m;
        if ("GET".equals(method) && "/v3/open/countries".equals(path)) {
            countries(ex);
        } else if ("POST".equals(method) && "/v3/org".equals(path)) {
            String name = str(body, "name");
            if (name == null || name.isEmpty()) {
                error(ex, PARAM_EMPTY, "name is empty");
                return;
            }
            Org org = new Org();
            synchronized (this) {
                org.id = String.valueOf(nextOrgId++);
                org.name = name;
                org.inviteCode = newInviteCode();
                orgs.put(org.id, org);
            }
            ok(ex, orgData(org, true));
        } else if ("POST".equals(method) && "/v3/org/join".equals(path)) {
            String code = str(body, "invite_code");
            Org found = null;
            synchronized (this) {
                for (Org org : orgs.values()) {
                    if (org.inviteCode.equals(code)) {
                        found = org;
                    }
                }
            }
            if (found == null) {
                error(ex, INVITE_CODE_WRONG, "invite code incorrect");
            } else {
                ok(ex, orgData(found, false));
            }
        } else if ("POST".equals(method) && (m = ORG_LOGIN.matcher(path)).matches()) {
            Org org;
            synchronized (this) {
                org = orgs.get(m.group(1));
            }
            if (org == null) {
                error(ex, ORG_NOT_FOUND, "org doesn't exist");
            } else {
                Map<String, Object> data = orgData(org, false);
                synchronized (this) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(token, user);
                    data.put("token", token);
                }
                ok(ex, data);
            }
        } else if ("GET".equals(method) && (m = ORG.matcher(path)).matches()) {
            Org org;
            synchronized (this) {
                org = orgs.get(m.group(1));
            }
            if (org == null) {
                error(ex, ORG_NOT_FOUND, "org doesn't exist");
            } else {
                ok(ex, orgData(org, true));
            }
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void countries(HttpExchange ex) throws IOException {
        InputStream in = CloudServer.class.getResourceAsStream("/standin/countries.json");
        JsonElement list;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            list = JsonParser.parseReader(reader);
        }
        ok(ex, list);
    }

    private void upgrade(HttpExchange ex, String app) throws IOException {
        Version newest = null;
        synchronized (this) {
            List<Version> list = versions.get(app);
            if (list != null) {
                for (Version v : list) {
                    if (newest == null || v.code > newest.code) {
                        newest = v;
                    }
                }
            }
        }
        // A ResponseMessage: ret_code 200 on success, data sent plain.
        Map<String, Object> answer = new LinkedHashMap<>();
        if (newest == null) {
            answer.put("ret_code", VERSION_NOT_FOUND);
            answer.put("ret_msg", "Version does not exist");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", baseUrl() + "/apk/" + app + "/" + newest.code + ".apk");
            data.put("md5", newest.md5);
            data.put("version", newest.name);
            data.put("version_code", newest.code);
            data.put("is_force", 0);
            data.put("is_h5", 0);
            data.put("description", newest.description);
            answer.put("ret_code", 200);
            answer.put("ret_msg", "OK");
            answer.put("data", data);
        }
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void apk(HttpExchange ex, String app, int code) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        byte[] apk = null;
        synchronized (this) {
            lastRange = range;
            List<Version> list = versions.get(app);
            if (list != null) {
                for (Version v : list) {
                    if (v.code == code) {
                        apk = v.apk;
                    }
                }
            }
        }
        if (apk == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher m = range != null ? RANGE.matcher(range.trim()) : null;
        if (m == null || !m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = (int) Math.min(Long.parseLong(m.group(2)), apk.length - 1);
        if (start >= apk.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(apk, start, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    private Map<String, Object> orgData(Org org, boolean withInviteCode) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", org.id);
        data.put("name", org.name);
        if (withInviteCode) {
            data.put("invite_code", org.inviteCode);
        }
        return data;
    }

    private String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            boolean used = false;
            for (Org org : orgs.values()) {
                used |= org.inviteCode.equals(sb.toString());
            }
            if (!used) {
                return sb.toString();
            }
        }
    }

    private void ok(HttpExchange ex, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret_code", OK);
        answer.put("ret_msg", "success");
        answer.put("data", data);
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange ex, int code, String msg) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret_code", code);
        answer.put("ret_msg", msg);
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

// Plain stand-in for the UIS sign-in server, for local runs and tests.
// Run: java stubs/uis/UisServer.java PORT stubs/uis/users.properties
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Loads each user's password and tenant list from the file given as the second argument, then
 * answers on loopback: POST /login checks query-string credentials and returns a random token kept
 * in memory, and GET /user and /tenants look that token up from the x-auth-token header. Nothing
 * here removes a token.
 */
public class UisServer {
    static final Map<String, String> PASSWORDS = new HashMap<>();
    static final Map<String, List<String[]>> TENANTS = new HashMap<>();
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] kv = line.split("=", 2), parts = kv[1].split(";", 2);
            List<String[]> tenants = new ArrayList<>();
            if (parts.length > 1) for (String t : parts[1].split(",")) if (!t.isBlank()) tenants.add(t.strip().split(":", 2));
            PASSWORDS.put(kv[0].strip(), parts[0]);
            TENANTS.put(kv[0].strip(), tenants);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", UisServer::handle);
        server.start();
        System.out.println("UIS stand-in listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        String user = TOKENS.get(Objects.toString(ex.getRequestHeaders().getFirst("x-auth-token"), ""));
        if (path.equals("/login") && method.equals("POST")) {
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String password = PASSWORDS.get(params.getOrDefault("username", ""));
            if (password == null || !password.equals(params.get("password"))) { send(ex, 401, msg("invalid username or password")); return; }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, params.get("username"));
            send(ex, 200, obj("token", token));
        } else if ((path.equals("/user") || path.equals("/tenants")) && method.equals("GET")) {
            if (user == null) { send(ex, 401, msg("unauthorized")); return; }
            if (path.equals("/user")) { send(ex, 200, obj("username", user)); return; }
            StringJoiner arr = new StringJoiner(",", "[", "]");
            for (String[] t : TENANTS.get(user)) arr.add(obj("tenantId", t[0], "tenantName", t.length > 1 ? t[1] : ""));
            send(ex, 200, arr.toString());
        } else {
            send(ex, 404, msg("not found"));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return m;
    }

    static String msg(String text) { return obj("message", text); }

    static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) j.add("\"" + kv[i] + "\":\"" + kv[i + 1] + "\"");
        return j.toString();
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (var os = ex.getResponseBody()) { os.write(b); }
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-in API server (signin.game.example, the app's setting signin_api_url), not
 * project code. It keeps mail accounts (mail to password hash and galnenia id) and tokens (token to
 * galnenia id) and answers the five form POSTs the app sends, from what they carry:
 * /registrationPrepareMail creates an account for a signed-in galnenia id at once (no mail is sent),
 * /getIntegrationAuth checks mail and hash and issues master and android tokens,
 * /requestMailAccountRevise moves an account to a new mail after checking the old mail and hash,
 * /requestPasswordReset counts requests for a known mail (no mail is sent; the fourth is refused),
 * /getLegacyAuth answers the galnenia id of a token; a token it did not issue is taken as a device
 * (Google) account's token and gets an id of its own the first time.
 * Form values arrive URL-encoded and are decoded.
 */
public final class SignInServer {
    /** Mail accounts: mail address to {password hash, galnenia id}. */
    public static final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** Tokens: token to galnenia id. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Password-reset requests per mail address. */
    public static final Map<String, Integer> resets = new ConcurrentHashMap<>();
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HttpServer server = StubHttp.serve("https://signin.game.example/");
        server.createContext("/", SignInServer::handle);
        server.start();
        started = true;
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String json;
        if (path.equals("/getLegacyAuth")) {
            json = legacyAuth(form.getOrDefault("token", ""));
        } else if (path.equals("/getIntegrationAuth")) {
            json = integrationAuth(form.getOrDefault("account", ""), form.getOrDefault("password", ""));
        } else if (path.equals("/registrationPrepareMail")) {
            String code = register(form.getOrDefault("mail_address", ""), form.getOrDefault("password", ""), form.getOrDefault("galnenia_id", ""));
            json = "{\"result\":" + code.equals("00000") + ",\"result_code\":\"" + code + "\"}";
        } else if (path.equals("/requestMailAccountRevise")) {
            json = code(revise(form.getOrDefault("mail_address", ""), form.getOrDefault("password", ""), form.getOrDefault("galnenia_id", ""),
                    form.getOrDefault("after_mail_address", ""), form.getOrDefault("after_password", "")));
        } else if (path.equals("/requestPasswordReset")) {
            json = code(reset(form.getOrDefault("account", "")));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String code(String code) {
        return "{\"result_code\":\"" + code + "\"}";
    }

    private static String legacyAuth(String token) {
        if (token.isEmpty()) {
            return code("10001");
        }
        String id = tokens.computeIfAbsent(token, t -> "G" + (tokens.size() + 1));
        return "{\"result_code\":\"00000\",\"galnenia_id\":\"" + id + "\"}";
    }

    private static String integrationAuth(String mail, String hash) {
        String[] account = accounts.get(mail);
        if (account == null || !account[0].equals(hash)) {
            return "{\"status\":false}";
        }
        String master = UUID.randomUUID().toString();
        String android = UUID.randomUUID().toString();
        tokens.put(master, account[1]);
        tokens.put(android, account[1]);
        return "{\"status\":true,\"ban\":false,\"master\":{\"status\":true,\"token\":\"" + master + "\",\"remaining_time\":86400},"
                + "\"android\":{\"status\":true,\"token\":\"" + android + "\",\"remaining_time\":86400}}";
    }

    private static String register(String mail, String hash, String id) {
        if (mail.isEmpty() || hash.isEmpty() || id.isEmpty()) {
            return "10001";
        }
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "40003";
        }
        if (accounts.containsKey(mail)) {
            return "40001";
        }
        for (String[] account : accounts.values()) {
            if (account[1].equals(id)) {
                return "40002";
            }
        }
        accounts.put(mail, new String[] {hash, id});
        return "00000";
    }

    private static String revise(String mail, String hash, String id, String newMail, String newHash) {
        if (mail.isEmpty() || hash.isEmpty() || id.isEmpty() || newMail.isEmpty() || newHash.isEmpty()) {
            return "10001";
        }
        String[] account = accounts.get(mail);
        if (account == null) {
            return "20001";
        }
        if (!account[1].equals(id)) {
            return "40004";
        }
        if (!account[0].equals(hash)) {
            return "40005";
        }
        if (newMail.equals(mail)) {
            return "40002";
        }
        if (!newMail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "40003";
        }
        if (accounts.containsKey(newMail)) {
            return "40001";
        }
        accounts.remove(mail);
        accounts.put(newMail, new String[] {newHash, id});
        return "00000";
    }

    private static String reset(String mail) {
        if (!accounts.containsKey(mail)) {
            return "20002";
        }
        return resets.merge(mail, 1, Integer::sum) > 3 ? "40003" : "00000";
    }
}

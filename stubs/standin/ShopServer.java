package standin;

import com.android.billingclient.api.s_2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's shop servers, not project code.
 * shop.example registers purchase receipts (POST /purchase_register/...): the form must come from
 * android/googleplay with a galnenia id and token, a signature and a receipt whose
 * obfuscatedAccountId is that id; a receipt is recorded once by its orderId and credits the coins of
 * its product ("..._stone100" gives 100) to the id's ledger. It answers with the receipt codes of
 * com.android.billingclient.api.s_2: type a(1) with one item, b(1) registered, b(10) registered
 * before, b(2) refused.
 * coins.example and game-service.example answer POST /utility/getcoin/ with {"coin":N} from the
 * ledger, or with an error object when the id or token is missing.
 * Play billing itself is not served here: the app's billing library finds no Play Store and reports
 * billing unavailable, and only a test may hand the app a purchase.
 */
public final class ShopServer {
    /** Coins held per galnenia id. */
    public static final Map<String, Integer> coins = new ConcurrentHashMap<>();
    /** Registered receipts: orderId to the receipt JSON. */
    public static final Map<String, String> receipts = new ConcurrentHashMap<>();
    private static final Pattern STONES = Pattern.compile("stone(\\d+)$");
    private static boolean started;

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        HttpServer shop = StubHttp.serve("https://shop.example/");
        shop.createContext("/purchase_register/", ShopServer::register);
        shop.start();
        for (String url : new String[] {"https://coins.example/", "https://game-service.example/"}) {
            HttpServer coin = StubHttp.serve(url);
            coin.createContext("/utility/getcoin/", ShopServer::coin);
            coin.start();
        }
        started = true;
    }

    private static void register(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // receipt_data comes last and is not form-encoded
        int at = body.indexOf("&receipt_data=");
        Map<String, String> form = form(at < 0 ? body : body.substring(0, at));
        String id = form.getOrDefault("galnenia_id", "");
        int code = s_2.b(2);
        String payload = "";
        try {
            String json = at < 0 ? "" : body.substring(at + "&receipt_data=".length());
            JSONObject receipt = new JSONObject(json);
            String orderId = receipt.optString("orderId");
            payload = receipt.optString("developerPayload");
            if ("android".equals(form.get("platform_code")) && "googleplay".equals(form.get("distribution_code"))
                    && !id.isEmpty() && !form.getOrDefault("galnenia_token", "").isEmpty()
                    && !form.getOrDefault("signature", "").isEmpty() && !orderId.isEmpty()
                    && id.equals(receipt.optString("obfuscatedAccountId"))) {
                if (receipts.putIfAbsent(orderId, json) != null) {
                    code = s_2.b(10);
                } else {
                    Matcher stones = STONES.matcher(receipt.optString("productId"));
                    coins.merge(id, stones.find() ? Integer.parseInt(stones.group(1)) : 0, Integer::sum);
                    code = s_2.b(1);
                }
            }
        } catch (JSONException e) {
            // refused below
        }
        try {
            JSONObject item = new JSONObject().put("developer_payload", payload).put("result_code", String.valueOf(code));
            send(exchange, new JSONObject().put("receipt_result_code", String.valueOf(s_2.a(1)))
                    .put("receipt_result", new JSONArray().put(item)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void coin(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String id = form.getOrDefault("galnenia_id", "");
        if (id.isEmpty() || form.getOrDefault("galnenia_token", "").isEmpty()) {
            send(exchange, "{\"error\":\"galnenia_id and galnenia_token are required\"}");
        } else {
            send(exchange, "{\"coin\":" + coins.getOrDefault(id, 0) + "}");
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

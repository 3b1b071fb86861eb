// Stand-in for the app's API server (VpnApiClient.BASE_API_URL), which can't be reached here: a
// small HTTP server on 127.0.0.1 that serves every path of api/VpnApi.java. Nodes, products and
// ads come from the data files beside it; users, orders, feedback, events and reports are kept in
// memory; a node's config is encrypted with the app's AES key.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldetia.tapswiftvpn.utils.AESUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public final HttpServer server;
    public final JsonArray nodes = load("nodes.json");
    public final JsonArray products = load("products.json");
    public final JsonArray ads = load("ads.json");
    /** Users by device id. */
    public final Map<String, JsonObject> users = Collections.synchronizedMap(new HashMap<>());
    /** What each POST path was sent, in order, and the query of every request. */
    public final Map<String, List<JsonObject>> received = Collections.synchronizedMap(new HashMap<>());
    public final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<>());
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    /** When not 0, every call is answered with this code and no data. */
    public volatile int failCode = 0;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void reset() {
        users.clear();
        received.clear();
        queries.clear();
        tokens.clear();
        failCode = 0;
    }

    /** A copy: the server's threads go on adding to the list. */
    public List<JsonObject> received(String path) {
        List<JsonObject> list = received.getOrDefault(path, Collections.emptyList());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static JsonArray load(String name) {
        return JsonParser.parseReader(new InputStreamReader(ApiServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /**
     * Every reply is sent with HTTP status 200; the result code, including failCode, appears only
     * in the JSON field "code".
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        queries.add(query);
        String token = exchange.getRequestHeaders().getFirst("token");
        tokens.add(token);
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
        }
        JsonObject answer = new JsonObject();
        int code = 200;
        JsonElement data = null;
        JsonObject user = userByToken(token);
        switch (path) {
            case "/api/vpn/list": data = nodes; break;
            case "/api/order/productList": data = products; break;
            case "/api/ad/list": data = ads; break;
            case "/api/vpn/config":
                JsonObject node = nodeById(query.get("id"));
                if (node == null) {
                    code = 404;
                } else {
                    data = new JsonObject();
                    data.getAsJsonObject().addProperty("config", encrypt("client\ndev tun\nproto udp\nremote " + node.get("ip").getAsString() + " 1194\n"));
                }
                break;
            // A repeated install from the same deviceId returns the same user. New userIds count
            // up from the map size, so the first device gets "u1" and the second "u2".
            case "/api/user/install":
                String deviceId = body.get("deviceId").getAsString();
                data = users.computeIfAbsent(deviceId, id -> {
                    JsonObject u = new JsonObject();
                    u.addProperty("userId", "u" + (users.size() + 1));
                    u.addProperty("token", UUID.randomUUID().toString());
                    u.addProperty("vip", false);
                    return u;
                });
                break;
            // A known token is all that is checked: verify sets that user's vip to true without
            // reading the body, and restore changes nothing. A missing or unknown token matches no
            // user and gives 401.
            case "/api/order/verify":
            case "/api/order/restore":
                if (user == null) {
                    code = 401;
                } else if (path.endsWith("verify")) {
                    user.addProperty("vip", true);
                }
                break;
            // POST bodies are recorded before this switch, so any POST to another path answers
            // 200. A GET to such a path answers 200 only after that path has been POSTed.
            default:
                if (!received.containsKey(path)) {
                    code = 404;
                }
        }
        if (failCode != 0) {
            code = failCode;
            data = null;
        }
        answer.addProperty("code", code);
        if (data != null) {
            answer.add("data", data);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject userByToken(String token) {
        synchronized (users) {
            for (JsonObject user : users.values()) {
                if (user.get("token").getAsString().equals(token)) {
                    return user;
                }
            }
        }
        return null;
    }

    private JsonObject nodeById(String id) {
        for (JsonElement node : nodes) {
            if (node.getAsJsonObject().get("id").getAsString().equals(id)) {
                return node.getAsJsonObject();
            }
        }
        return null;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtil.getKey().getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the union SDK's server (a game's server that can't be had here): a plain HTTP
 * server on 127.0.0.1 answering the five POSTs of the vivo channel with the server's envelope
 * {"ret": 1, "data": {...}} or {"ret": 0, "msg": "..."}, each answer computed from the request.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServerStub implements HttpHandler {

    private final HttpServer server;
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
    private volatile String newestVersion = "";

    public SdkServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address to give as the server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The newest version that the version check reports. */
    public void setNewestVersion(String versionName) {
        newestVersion = versionName;
    }

    /** The last request body posted to the path, or null. */
    public JSONObject request(String path) {
        return requests.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            requests.put(path, request);
            JSONObject data = answer(path, request);
            answer.put("ret", 1).put("data", data);
        } catch (JSONException | IllegalArgumentException e) {
            try {
                answer.put("ret", 0).put("msg", e.getMessage());
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/api/v1/device/active":
                require(!request.optString("app_id").isEmpty(), "app_id 不能为空");
                return data;
            case "/api/v1/vivo/online/version":
                return data.put("packageName", request.getString("package_name")).put("versionName", newestVersion);
            case "/api/v1/order/audit/check":
                int sellPrice = request.getInt("sell_price");
                require(sellPrice > 0, "订单金额错误");
                return data.put("real_price", sellPrice);
            case "/api/v2/user/login":
                JSONObject auth = request.getJSONObject("auth_info");
                require(!auth.optString("token").isEmpty(), "vivo token 无效");
                String openId = auth.getString("open_id");
                return data.put("user_id", "u_" + openId).put("account", "vivo_" + openId)
                        .put("access_token", UUID.randomUUID().toString());
            case "/api/v1/order/create":
                JSONObject order = request.getJSONObject("order");
                require(!request.optString("access_token").isEmpty(), "请先登录");
                return data.put("zk_orderno", "ZK" + order.getString("out_trade_no"))
                        .put("signature", Integer.toHexString(order.toString().hashCode()));
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    private static void require(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Stand-in for the app's JSON web API (the ApiNew_one server, which can't be had here): a plain HTTP server on the
 * JDK's com.sun.net.httpserver. It starts from the data file stubs/server/data.json, keeps its state in memory and
 * computes each answer from the request and that state. Run by hand: see the README.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    public static final String DATA_FILE = "stubs/server/data.json";

    private final JsonObject data;
    private final JsonArray fundRequests = new JsonArray(), withdrawRequests = new JsonArray();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at port (0: a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.url());
    }

    /** The address the app's setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data: getIndex's fields, the withdraw rules, packages and users; change them to change the answers. */
    public JsonObject index() {
        return data.getAsJsonObject("index");
    }

    public JsonObject withdrawRules() {
        return data.getAsJsonObject("withdraw");
    }

    public synchronized JsonObject user(String id) {
        return findUser("id", id);
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The withdrawal OTP last sent to mobile: the stand-in sends no SMS, it prints the code instead. */
    public synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    public JsonArray fundRequests() {
        return fundRequests;
    }

    public JsonArray withdrawRequests() {
        return withdrawRequests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.equals("/" + index().get("admin_QRCode").getAsString())) {
            body = Base64.getDecoder().decode(data.get("qr_png").getAsString());
            type = "image/png";
        } else if (path.equals("/ApiNew_one/web_payment")) {
            body = ("<html><body><h3>Payment</h3><p>Amount: " + escape(params.get("amount")) + "</p><p>Package: "
                    + escape(params.get("pack_id")) + "</p><p>Status: unpaid (no payment gateway here)</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            JsonElement answer = path.startsWith("/ApiNew_one/") ? answer(path.substring(12), params) : null;
            if (answer == null) {
                code = 404;
                answer = json("responce", false, "error", "Not found: " + path);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonElement answer(String name, Map<String, String> p) {
        JsonObject user = user(p.getOrDefault("user_id", ""));
        JsonObject rules = withdrawRules();
        switch (name) {
            case "getIndex": {
                JsonArray list = new JsonArray();
                list.add(index());
                return json("responce", true, "data", list);
            }
            case "get_packages":
                return json("status", "success", "data", data.get("packages"));
            case "get_time_slots": {
                JsonObject answer = json("responce", true, "data", rules.get("time_slots"));
                for (String key : new String[]{"min_amount", "withdraw_limit", "w_saturday", "w_sunday"}) {
                    answer.add(key, rules.get(key));
                }
                return answer;
            }
            case "get_common_data":
                return user == null ? json("responce", false, "error", "User not found") : json("responce", true, "user_details", user);
            case "getWalletAmount": {
                JsonArray list = new JsonArray();
                if (user != null) {
                    JsonObject wallet = new JsonObject();
                    for (String key : new String[]{"wallet_points", "win_points", "capped_amount"}) {
                        wallet.add(key, user.get(key));
                    }
                    list.add(wallet);
                }
                return list;
            }
            case "AddFund_qrdetails": {
                String error = user == null ? "User not found" : checkPoints(p.get("points"), index().get("min_amount"), index().get("max_amount"));
                if (error == null && p.getOrDefault("qr_image", "").isEmpty()) {
                    error = "Payment screenshot required";
                }
                if (error != null) {
                    return json("responce", false, "error", error);
                }
                fundRequests.add(request(p, "pending"));
                return json("responce", true, "data", "Request sent to admin");
            }
            case "request_points": {
                int points = parsePoints(p.get("points"));
                if (user == null || points <= 0) {
                    return json("status", "failed", "message", user == null ? "User not found" : "Invalid points");
                }
                String status = p.getOrDefault("request_status", "pending");
                fundRequests.add(request(p, status));
                if (status.equals("approved")) {
                    add(user, "wallet_points", points);
                }
                return json("status", "success", "message", "Request " + status);
            }
            case "generate_otp_for_withdrawal": {
                String mobile = p.getOrDefault("mobile", "");
                if (findUser("mobileno", mobile) == null) {
                    return json("status", "failed", "message", "Mobile number not registered");
                }
                String otp = String.valueOf(1000 + random.nextInt(9000));
                otps.put(mobile, otp);
                System.out.println("OTP for " + mobile + ": " + otp);
                JsonObject answer = json("status", "success", "message", "OTP sent to " + mobile);
                if (index().get("otp_status").getAsString().equals("0")) {
                    answer.addProperty("otp", otp);
                }
                return answer;
            }
            case "verify_withdrawal_otp": {
                String otp = otps.get(p.getOrDefault("mobile", ""));
                if (otp == null || !otp.equals(p.get("otp"))) {
                    return json("status", "failed", "message", "Invalid OTP");
                }
                otps.remove(p.get("mobile"));
                return json("status", "success", "message", "OTP verified");
            }
            case "insert_withdraw_request": {
                int points = parsePoints(p.get("points"));
                String error = user == null ? "User not found" : points <= 0 ? "Invalid points"
                        : points > user.get("win_points").getAsInt() ? "Insufficient winning balance" : null;
                if (error == null && countToday(p.get("user_id"), p.get("date")) >= rules.get("withdraw_limit").getAsInt()) {
                    error = "Withdraw request limit reached for today";
                }
                if (error != null) {
                    return json("status", "failed", "message", error);
                }
                withdrawRequests.add(request(p, p.getOrDefault("request_status", "pending")));
                add(user, "win_points", -points);
                return json("status", "success", "message", "Withdraw request sent");
            }
            default:
                return null;
        }
    }

    private static String checkPoints(String points, JsonElement min, JsonElement max) {
        int value = parsePoints(points);
        return value < min.getAsInt() || value > max.getAsInt() ? "Points must be from " + min.getAsString() + " to " + max.getAsString() : null;
    }

    /** Whole points from "500" or "500.00"; -1 when not a number. */
    private static int parsePoints(String points) {
        try {
            return (int) Double.parseDouble(points);
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    private int countToday(String userId, String date) {
        int count = 0;
        for (JsonElement request : withdrawRequests) {
            JsonObject r = request.getAsJsonObject();
            count += r.get("user_id").getAsString().equals(userId) && r.get("date").getAsString().equals(date) ? 1 : 0;
        }
        return count;
    }

    private static JsonObject request(Map<String, String> params, String status) {
        JsonObject request = new Gson().toJsonTree(params).getAsJsonObject();
        request.addProperty("status", status);
        return request;
    }

    private static void add(JsonObject user, String key, int points) {
        user.addProperty(key, String.valueOf(user.get(key).getAsInt() + points));
    }

    /** {flag: flagValue, key: value}: the shape of every JSON object answer. */
    private static JsonObject json(String flag, Object flagValue, String key, Object value) {
        JsonObject answer = new JsonObject();
        answer.add(flag, new Gson().toJsonTree(flagValue));
        answer.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return answer;
    }
}

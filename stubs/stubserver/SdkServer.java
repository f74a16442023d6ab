// Stand-in for the SDK's game server, for tests and the example app: an in-memory HTTP server on
// 127.0.0.1 that answers the SDK's requests (users, orders, analysis events and its web pages) from
// what it is sent. Plain JDK (com.sun.net.httpserver) and Gson only. Replies: {code, error_msg, data}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class SdkServer {
    /** The server's RSA private key (PKCS#8, Base64); the SDK's RSAServiceUtils holds its public half. */
    static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDfthw6/h3+TKxI6FpAhrAN6FiPTS7sWX3t4fMJZ3cFIMN66d0WzRxvARhzmj4HrFDm1A3etLqLuKWm97qmt5XEAWt7XWUhlK7Tzrg5zyXRqdlH3sRD0q4sumNUeZPsvkAfYJMBJUjwvAnYxY2qQjEfsK1YITz6akz2pQUQ4uimA8k4rwV7fUfgM19/5Sz3DUuOf70b9NULBbK4uoNbcXv7lUlWg7GbSuzb2snIWVdfm3OwhVVrB4IYzaVmBH0fgl9v6AzEtcG9K8hPnSrtjJI1azf7s19o0khbDWteT8Lw0EOwcTh0upb4SlnEnQoHCMEigK1hr33zU+uCChUv0wl1AgMBAAECggEABtZefYQFpv1gMXDLgAkKm7xXyWEwB4XaKOU3guMrjurdZyxZQeVhbmTWnHIrf+hWYu6g2o/GhdLnwK6gowe/3qLHikvgOcbBZ2vrH/7LTQPQCoBDVh2Z0jPybbZMnzc9PK2aUa2cjVUsFEW32q95jmuQqc66hsCtLj7rZK9dZShwTM20YddyE7ZM/nn93kCFXPVgFj4u4Zfm+7TlJSHPPEbEptqbrcSHCcmwZn70ZGLt3qKDmmlQkML6QMBl0MeGkkEd+h+OyMClePyofqp4K5Z+XJVSRao/Ue3odZvX5eDbx/JBSzEVYTKqOR+e7FDjZn8Iy2JD0cZwBVdsfv7GzwKBgQD0amQ2+8OEheJuOGOzVqrPQnXtePnsLo/lvw0Fsy1jiopx4lXYoUZ3EtVPnNlLZL5r0olG/T/e3omrocmabfCnkr8cxk1EYVCbw4dZ9LfaPE9Z+cDBE87kJlvNxqLaHyhOZR54yr8eStT/0Uq2a7wYWxHGT6T35O9TXhV8Skme+wKBgQDqUIE6c21YbVLklArMD2YGGao9h9M8SZq+cU6Z1/XmOEU4SRRXf9I26CskqTdQV6tUCSJP+jPTABQScTJHpGIDtOXv/i2MfWA0SKNSRCJ3j1qXqFP1BCbtfnJ45sUh0m7Ia744VA14XEUttJjkFAptlMmnmpcTcFUAoQD6E/fOTwKBgQCkzqSairMwxhKDndRkljkBHmBka2Gih1cSZPwD7ujZKQ7nceXO+BiKrBFX6HyBIQJhtApK6vNJdadBKwvE7QMMC6CAZ5qsVC5FidfXqXLbXjVnh0gZKSElqFPY8mrXR5EnI3ojmxq5812izd5iGU0w4x+eKBAl86IJBfTY5UK1RwKBgQCGTmDUXSc3AWr7JDRQJR9orbtcC4ezzcjKEm5oVlZXgLeEfLcRNG4NFOTt3aScA7RrtdSaHSMpdakLrSCR2hJoZ39JIdt/5LmJHn2nAPD0sRHPTifZkGizxr/ctwIV0eW4MbHV3a/e5pyshxD/4tDbYOZ5kG26MbA3bRH/RgTLlwKBgHW3s01o3ZTMbssCp6AHUE2l9xVEb9E9JKXQ3LeYoZPaAkB39UTmF6QRd7rci5KZIcWZZXldCD6KaYluPmOVWdf8bwuzkY/U6w7z+/HwRMuxY6JkboJegkCE6jFad9fGCGXWO4BX93fwpq5V5qa+q4DhqNFs4OJwxza0168r6F4Y";
    /** Fields of a user record that go out in replies (UserInfoBean's names). */
    static final String[] USER_FIELDS = {"userId", "userName", "token", "accountType", "userType", "email",
            "phoneNumber", "thirdPartyId"};

    private HttpServer http;
    private int port;
    private String appId = "1001";
    private String appKey = "7c1e4b9a2f6d4e08b3a5c9d1e2f7a640";
    private String isAbroad = "1";
    private String thirdArr = "3003,3004";
    private String appPackage = "com.brisavo.payapp";
    private String appClass = "com.brisavo.payapp.PayActivity";
    private final Map<String, String> productPay = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> resetKeys = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();
    private final KeyPair playKeys;
    private Map<String, String> p;

    public SdkServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            playKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in on the given port (default 18090, the SDK properties' url) until killed. */
    public static void main(String[] args) throws IOException {
        new SdkServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
    }

    public void start(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- settings and what a test may look at ----

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAbroad(String isAbroad) {
        this.isAbroad = isAbroad;
    }

    public void setThirdArr(String thirdArr) {
        this.thirdArr = thirdArr;
    }

    /** How a product is paid: "google" (default), "web" (the pay page here) or "app" (another app). */
    public synchronized void setProductPay(String productId, String way) {
        productPay.put(productId, way);
    }

    /** The app that "app" products are paid through. */
    public void setAppPay(String packagePath, String classPath) {
        appPackage = packagePath;
        appClass = classPath;
    }

    /** The last code "sent" to a phone number or e-mail address (as an SMS or mail would bring it). */
    public synchronized String lastCode(String to) {
        return codes.get(to);
    }

    /** Analysis events received, in order. */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /** The stored record of a user (JSON, with password and bound zone / role), or null. */
    public synchronized String user(String userName) {
        JsonObject u = find(users, "userName", userName);
        return u == null ? null : u.toString();
    }

    /** The stored order (JSON: status 0 created, 1 paid, 2 consumed; notifyUrl decrypted), or null. */
    public synchronized String order(String gameOrderId) {
        JsonObject o = find(orders, "gameOrderId", gameOrderId);
        return o == null ? null : o.toString();
    }

    /** Public key (Base64 X.509) standing for the Play console key that create hands out. */
    public String playPublicKey() {
        return Base64.getEncoder().encodeToString(playKeys.getPublic().getEncoded());
    }

    /** Signs purchase data with the Play key (SHA1withRSA, Base64), as the store would. */
    public String sign(String data) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(playKeys.getPrivate());
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body = page(path, ex.getRequestMethod());
        String type = "text/html; charset=utf-8";
        if (body == null) {
            JsonObject reply = api(path);
            body = reply == null ? null : reply.toString();
            type = "application/json; charset=utf-8";
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private String v(String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    // ---- the API ----

    private JsonObject api(String path) {
        JsonObject d = new JsonObject();
        JsonObject u;
        JsonObject o;
        switch (path) {
            case "user/submitInit":
                if (!signed(appId, v("source"), v("advChannel"), appKey)) return badSign();
                d.addProperty("isAbroad", isAbroad);
                d.addProperty("thirdArr", thirdArr);
                return reply(200, "", d);
            case "user/register": {
                if (!signed(appId, v("userName"), v("password"), v("source"), appKey)) return badSign();
                if (v("password").isEmpty()) return reply(103, "password is empty", d);
                String name = v("userName");
                if (!name.isEmpty() && find(users, "userName", name) != null) return reply(101, "name taken", d);
                u = newUser(name.isEmpty() ? "guest" + (100000 + random.nextInt(900000)) : name, v("password"),
                        1, name.isEmpty() ? 0 : 1);
                if (v("isEmail").equals("1")) u.addProperty("email", name);
                u.addProperty("phoneNumber", v("phoneNumber"));
                return login(u);
            }
            case "user/login":
                if (!signed(appId, v("userName"), v("password"), appKey)) return badSign();
                u = find(users, "userName", v("userName"));
                if (u == null) return reply(105, "no such account", d);
                if (!u.get("password").getAsString().equals(v("password"))) return reply(102, "wrong password", d);
                return login(u);
            case "user/thirdLogin": {
                if (!signed(appId, v("thirdPartyId"), v("thirdType"), appKey)) return badSign();
                String thirdKey = v("thirdType") + ":" + v("thirdPartyId");
                u = find(users, "thirdKey", thirdKey);
                if (u == null) {
                    u = newUser(v("userName"), v("password"), 2, 1);
                    u.addProperty("thirdKey", thirdKey);
                    u.addProperty("thirdPartyId", v("thirdPartyId"));
                    u.addProperty("email", v("email"));
                    u.addProperty("nickName", v("nickName"));
                }
                return login(u);
            }
            case "user/sendCode":
                if (!signed(appId, v("phoneNumber"), appKey)) return badSign();
                if (v("phoneNumber").isEmpty()) return reply(103, "no phone number", d);
                codes.put(v("phoneNumber"), newCode());
                return reply(200, "", d);
            case "user/phoneLogin":
                if (!signed(appId, v("phoneNumber"), v("code"), appKey)) return badSign();
                if (!v("code").equals(codes.get(v("phoneNumber")))) return reply(103, "wrong verification code", d);
                codes.remove(v("phoneNumber"));
                u = find(users, "phoneNumber", v("phoneNumber"));
                if (u == null) {
                    u = newUser(v("phoneNumber"), "", 3, 1);
                    u.addProperty("phoneNumber", v("phoneNumber"));
                }
                return login(u);
            case "user/forgetPwd": {
                if (!signed(appId, v("userName"), appKey)) return badSign();
                u = find(users, "userName", v("userName"));
                if (u == null) return reply(105, "no such account", d);
                String email = u.get("email").getAsString();
                String phone = u.get("phoneNumber").getAsString();
                if (email.isEmpty() && phone.isEmpty()) return reply(106, "no e-mail or phone bound", d);
                String key = UUID.randomUUID().toString();
                resetKeys.put(u.get("userId").getAsString(), key);
                codes.put(phone.isEmpty() ? email : phone, newCode());
                d.addProperty("email", email);
                d.addProperty("phoneNumber", phone);
                d.addProperty("userId", u.get("userId").getAsInt());
                d.addProperty("key", key);
                return reply(200, "", d);
            }
            case "user/resetPwd": {
                if (!signed(appId, v("userId"), v("password"), v("verifyCode"), v("key"), appKey)) return badSign();
                u = find(users, "userId", v("userId"));
                if (u == null) return reply(105, "no such account", d);
                String phone = u.get("phoneNumber").getAsString();
                String to = phone.isEmpty() ? u.get("email").getAsString() : phone;
                if (!v("key").equals(resetKeys.get(v("userId"))) || !v("verifyCode").equals(codes.get(to))
                        || v("password").isEmpty()) {
                    return reply(103, "wrong key or verification code", d);
                }
                resetKeys.remove(v("userId"));
                codes.remove(to);
                u.addProperty("password", v("password"));
                return reply(200, "", d);
            }
            case "user/logout":
                if (!signed(appId, v("userId"), v("token"), appKey)) return badSign();
                u = loggedIn();
                if (u == null) return reply(104, "bad token", d);
                u.addProperty("token", "");
                return reply(200, "", d);
            case "user/bindZone":
                if (!signed(appId, v("userId"), v("serverId"), v("roleId"), v("token"), appKey)) return badSign();
                u = loggedIn();
                if (u == null) return reply(104, "bad token", d);
                for (String k : new String[]{"serverId", "roleId", "roleName"}) u.addProperty(k, v(k));
                return reply(200, "", d);
            case "user/roleInfo":
                if (!signed(appId, v("userId"), v("zoneId"), v("roleId"), v("type"), v("token"), appKey)) {
                    return badSign();
                }
                u = loggedIn();
                if (u == null) return reply(104, "bad token", d);
                JsonObject role = new JsonObject();
                for (String k : new String[]{"zoneId", "roleId", "roleName", "roleLevel", "roleBalance",
                        "partyName", "vipLevel", "type"}) {
                    role.addProperty(k, v(k));
                }
                u.add("role", role);
                return reply(200, "", d);
            case "analysis/event":
                if (!signed(appId, v("event"), appKey)) return badSign();
                events.add(v("event"));
                return reply(200, "", d);
            case "order/create":
                return createOrder(d);
            case "order/googleCharge":
                if (!signed(appId, v("orderId"), v("transactionId"), appKey)) return badSign();
                o = find(orders, "transactionId", v("transactionId"));
                if (o == null || !o.get("gameOrderId").getAsString().equals(v("gameOrderId"))
                        || v("orderId").isEmpty() || v("purchaseToken").isEmpty()) {
                    return reply(203, "order check failed", d);
                }
                o.addProperty("status", 1);
                o.addProperty("googleOrderId", v("orderId"));
                o.addProperty("purchaseToken", v("purchaseToken"));
                d.addProperty("transactionId", v("transactionId"));
                d.addProperty("gameOrderId", v("gameOrderId"));
                return reply(200, "", d);
            case "order/googleConsumer":
                if (!signed(appId, v("source"), v("purchaseToken"), appKey)) return badSign();
                o = find(orders, "purchaseToken", v("purchaseToken"));
                if (o == null || o.get("status").getAsInt() != 1) return reply(203, "order check failed", d);
                o.addProperty("status", 2);
                d.addProperty("gameOrderId", o.get("gameOrderId").getAsString());
                return reply(200, "", d);
            case "order/queryOrderInfo":
                if (!signed(v("gameOrderId"), appKey, appId)) return badSign();
                o = find(orders, "gameOrderId", v("gameOrderId"));
                if (o == null) return reply(203, "no such order", d);
                for (String k : new String[]{"gameOrderId", "transactionId", "productId", "money", "status"}) {
                    d.add(k, o.get(k));
                }
                return reply(200, "", d);
            case "order/checkChannelPay": {
                if (!signed(v("userId"), appId, appKey)) return badSign();
                LinkedHashSet<String> ways = new LinkedHashSet<>();
                ways.add("google");
                ways.addAll(productPay.values());
                JsonArray list = new JsonArray();
                for (String way : ways) list.add(way);
                d.add("payWays", list);
                return reply(200, "", d);
            }
            case "order/getOrderList": {
                if (!signed(v("userId"), appKey, appId)) return badSign();
                int page = Math.max(1, Integer.parseInt(v("pageNumber").isEmpty() ? "1" : v("pageNumber")));
                JsonArray list = new JsonArray();
                int total = 0;
                for (JsonObject order : orders) {
                    if (!order.get("userId").getAsString().equals(v("userId"))) continue;
                    if (total >= (page - 1) * 10 && total < page * 10) list.add(order.deepCopy());
                    total++;
                }
                d.addProperty("pageNumber", page);
                d.addProperty("total", total);
                d.add("orders", list);
                return reply(200, "", d);
            }
            default:
                return null;
        }
    }

    private JsonObject createOrder(JsonObject d) {
        if (!signed(v("userId"), v("productId"), v("gameZoneId"), v("roleId"), v("source"), v("chargingType"),
                v("gameOrderId"), v("money"), appKey)) {
            return badSign();
        }
        if (find(users, "userId", v("userId")) == null) return reply(105, "no such account", d);
        if (find(orders, "gameOrderId", v("gameOrderId")) != null) return reply(201, "repeated order id", d);
        String notifyUrl;
        try {
            notifyUrl = decrypt(v("notifyUrl"));
        } catch (Exception e) {
            return reply(103, "notifyUrl can't be read", d);
        }
        JsonObject o = new JsonObject();
        String transactionId = "T" + System.currentTimeMillis() + (orders.size() + 1);
        o.addProperty("transactionId", transactionId);
        for (String k : new String[]{"gameOrderId", "userId", "productId", "money", "gameZoneId", "roleId",
                "level", "cpPrivateInfo", "language"}) {
            o.addProperty(k, v(k));
        }
        o.addProperty("notifyUrl", notifyUrl);
        o.addProperty("channelProduct", v("productId"));
        o.addProperty("status", 0);
        orders.add(o);
        d.addProperty("transactionId", transactionId);
        d.addProperty("channelProduct", v("productId"));
        String way = productPay.containsKey(v("productId")) ? productPay.get(v("productId")) : "google";
        if (way.equals("web")) {
            d.addProperty("url", url() + "pay/web?transactionId=" + transactionId);
        } else {
            if (way.equals("app")) {
                d.addProperty("packagePath", appPackage);
                d.addProperty("classPath", appClass);
            }
            d.addProperty("publicKey", playPublicKey());
        }
        return reply(200, "", d);
    }

    private JsonObject newUser(String userName, String password, int accountType, int userType) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", users.size() + 1);
        u.addProperty("userName", userName);
        u.addProperty("password", password);
        u.addProperty("token", "");
        u.addProperty("accountType", accountType);
        u.addProperty("userType", userType);
        u.addProperty("email", "");
        u.addProperty("phoneNumber", "");
        u.addProperty("thirdPartyId", "");
        users.add(u);
        return u;
    }

    /** A login: a new token for the user, and the user in the reply. */
    private JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject d = new JsonObject();
        for (String k : USER_FIELDS) d.add(k, u.get(k));
        return reply(200, "", d);
    }

    /** The user named by userId whose token is the one sent, or null. */
    private JsonObject loggedIn() {
        JsonObject u = find(users, "userId", v("userId"));
        return u == null || v("token").isEmpty() || !u.get("token").getAsString().equals(v("token")) ? null : u;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("error_msg", msg);
        r.add("data", data);
        return r;
    }

    private static JsonObject badSign() {
        return reply(103, "sign error", new JsonObject());
    }

    /** Whether the request's sign is the MD5 (lower-case hex) of the given parts, as the SDK makes it. */
    private boolean signed(String... parts) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("", parts)
                    .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString().equals(v("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** notifyUrl: URL-encoded Base64 of RSA/ECB/PKCS1Padding blocks made with the server's public key. */
    private static String decrypt(String text) throws Exception {
        if (text.contains("%")) text = URLDecoder.decode(text, StandardCharsets.UTF_8);
        byte[] data = Base64.getMimeDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 256) {
            byte[] block = cipher.doFinal(data, i, Math.min(256, data.length - i));
            sb.append(new String(block, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    // ---- pages ----

    private String page(String path, String method) {
        switch (path) {
            case "userProtocol_ft.html":
                return html("使用者協議", "<p>這是 SDK 伺服器替身提供的使用者協議頁。</p>");
            case "userProtocol.html":
                return html("用户协议", "<p>这是 SDK 服务器替身提供的用户注册协议页。</p>");
            case "customer/service":
                return html("Customer service", "<p>Customer service of the SDK server stand-in.</p>");
            case "center/index":
                return html("User center", "<p>userId: " + esc(v("userId")) + "</p><p>userName: "
                        + esc(v("userName")) + "</p>"
                        + "<button onclick=\"window.android.getClient('2')\">Switch account</button>"
                        + "<button onclick=\"window.android.getClient('1')\">Close</button>");
            case "pay/web":
                return payPage(method);
            default:
                return null;
        }
    }

    /** GET shows the order and a pay button; the POST marks it paid and tells the SDK's page host. */
    private String payPage(String method) {
        JsonObject o = find(orders, "transactionId", v("transactionId"));
        if (o == null) return html("Pay", "<p>No such order.</p>");
        if (method.equals("POST")) {
            if (o.get("status").getAsInt() == 0) o.addProperty("status", 1);
            return html("Pay", "<p>Paid.</p><script>window.zhangyu.onResult('1')</script>");
        }
        return html("Pay", "<p>Order " + esc(o.get("gameOrderId").getAsString()) + ": "
                + esc(o.get("money").getAsString()) + "</p><form method=\"post\"><input type=\"hidden\" "
                + "name=\"transactionId\" value=\"" + esc(v("transactionId")) + "\"><button>Pay</button></form>"
                + "<button onclick=\"window.zhangyu.onResult('0')\">Cancel</button>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

// Stand-in for the SDK's account/payment server (http://api.sdk-host.example/Api/...), which cannot
// be had here. It runs in memory on loopback: tests start it in-process and point the JVM at it as
// an HTTP proxy, so the SDK keeps its absolute URLs. It checks appid and sign, keeps sessions,
// accounts, SMS codes, orders and reported roles, and never marks an order paid.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkServer {

    public static final String HOST = "http://api.sdk-host.example";

    private static final Map<String, String> ROUTES = Map.ofEntries(
            Map.entry("/Api/Common/SdkInit", "SdkInit"), Map.entry("/Api/Common/FusionInit", "FusionInit"),
            Map.entry("/Api/Common/SdkUpdate", "SdkUpdate"), Map.entry("/Api/Common/RequestSMS", "RequestSMS"),
            Map.entry("/Api/Common/Register", "Register"), Map.entry("/Api/Common/Login", "Login"),
            Map.entry("/Api/Common/FusionLogin", "FusionLogin"), Map.entry("/Api/Common/ResetPwd", "ResetPwd"),
            Map.entry("/Api/Member/GetPay", "GetPay"), Map.entry("/Api/Member/CenterToPay", "CenterToPay"),
            Map.entry("/Api/Member/Loginout", "Loginout"), Map.entry("/Api/Member/Isshiming", "Isshiming"),
            Map.entry("/Api/Member/FusionPay", "FusionPay"), Map.entry("/Api/Rolemember/Roleinfo", "Roleinfo"),
            Map.entry("/Api/PayBack/VerBack", "VerBack"));
    /** Endpoints that need no session (or only a session id, Roleinfo). */
    private static final Set<String> NO_TOKEN = Set.of("SdkInit", "FusionInit", "Roleinfo", "VerBack");
    private static final Set<String> NEED_LOGIN = Set.of("GetPay", "CenterToPay", "FusionPay", "Isshiming");
    private static final Set<String> PAY_CHARS = Set.of("alipaywap", "wechat", "credit", "deposit", "union");
    private static final Pattern CHANNEL_ID = Pattern.compile(
            "\"(uid|userId|userid|user_id|openid|openId|accountId|username|userName)\"\\s*:\\s*\"?([^\",}\\]]+)");

    private static final class Account {
        final String uname, uid, type;
        String pwd;
        Account(String uname, String pwd, String uid, String type) { this.uname = uname; this.pwd = pwd; this.uid = uid; this.type = type; }
    }

    private static final class Session {
        final String token;
        Account user; // null until a login
        Session(String token) { this.token = token; }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String appId, appKey;
    private final SecureRandom random = new SecureRandom();

    // in-memory state, guarded by this
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final Map<String, String> initOverrides = new HashMap<>();
    private int nextUid = 100001, orderSeq;

    // settings
    private volatile boolean verbose;
    private String latestVersion, updateType, updateUrl = "", updateContent = "";
    private String loginValid = "", realNameUrl = "", paySelf = "0", gameUrl;

    private SdkServer(int port, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    // ------------------------------------------------------------------ lifecycle

    public static SdkServer start(String appId, String appKey) {
        return start(0, appId, appKey);
    }

    public static SdkServer start(int port, String appId, String appKey) {
        try {
            SdkServer s = new SdkServer(port, appId, appKey);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Points this JVM's plain-HTTP traffic at the stand-in. */
    public SdkServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    /** Stops the server and clears the proxy setting if it still points here. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // ------------------------------------------------------------------ settings

    public void setVerbose(boolean verbose) { this.verbose = verbose; }

    /** Latest app version for SdkUpdate; updateType "1" forced, "2" optional. */
    public synchronized void setLatestVersion(String version, String updateType, String url, String content) {
        this.latestVersion = version;
        this.updateType = updateType;
        this.updateUrl = url == null ? "" : url;
        this.updateContent = content == null ? "" : content;
    }

    /** Overrides one field of the SdkInit/FusionInit data (e.g. "libaofloat" -> "0"). */
    public synchronized void setInitField(String key, String value) { initOverrides.put(key, value); }

    /** "valid" sent with login data (a page the SDK opens after login); default "". */
    public synchronized void setLoginValid(String valid) { this.loginValid = valid == null ? "" : valid; }

    /** Real-name page URL: Isshiming answers result true with it as data.valid; unset (default), result false. */
    public synchronized void setRealNameUrl(String url) { this.realNameUrl = url == null ? "" : url; }

    /** payself answered by FusionPay: "1" own pay screen, "0" channel pay (default). */
    public synchronized void setPaySelf(String paySelf) { this.paySelf = paySelf; }

    /** gameurl sent with login data; default a page on the SDK host. */
    public synchronized void setGameUrl(String url) { this.gameUrl = url; }

    // ------------------------------------------------------------------ state for tests

    /** Creates a name/password account; returns its uid. */
    public synchronized String addAccount(String uname, String pwd) {
        return newAccount(uname, pwd, "account").uid;
    }

    public synchronized String password(String uname) { return accounts.containsKey(uname) ? accounts.get(uname).pwd : null; }

    /** Whether some session is logged in as uname. */
    public synchronized boolean isLoggedIn(String uname) {
        return sessions.values().stream().anyMatch(s -> s.user != null && s.user.uname.equals(uname));
    }

    /** The SMS code kept for a number (null if none). */
    public synchronized String smsCode(String mobile) { return smsCodes.get(mobile); }

    public synchronized List<Map<String, String>> roles() { return copy(roles); }

    public synchronized List<Map<String, String>> orders() { return copy(orders); }

    /** Endpoint names received (e.g. "SdkInit", "Login"), in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Fields of the last request to an endpoint (sign included), or null. */
    public synchronized Map<String, String> lastRequest(String endpoint) {
        Map<String, String> m = lastRequests.get(endpoint);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String endpoint = ROUTES.get(path);
            if (endpoint == null && path.startsWith("/Page/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>" + path.substring(6)
                        + "</h3><p>SDK server stand-in page</p></body></html>");
                return;
            }
            if (endpoint == null) {
                log("404 " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm("GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : body);
            String reply;
            synchronized (this) {
                requests.add(endpoint);
                lastRequests.put(endpoint, form);
                reply = Json.write(dispatch(endpoint, form));
            }
            log(endpoint + " " + form + "\n    -> " + reply);
            send(ex, 200, "application/json; charset=utf-8", reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** md5(sorted "key=value" joined by "&" + appKey), lowercase hex; sign itself left out. */
    public static String sign(Map<String, String> fields, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(appKey).toString());
    }

    // ------------------------------------------------------------------ endpoints

    private Map<String, Object> dispatch(String ep, Map<String, String> f) {
        if (!appId.equals(f.get("appid"))) return fail("应用不存在(appid " + f.get("appid") + ")");
        if (!sign(f, appKey).equals(f.get("sign"))) return fail("签名错误");
        Session session = sessions.get(f.get("sessid"));
        if (!NO_TOKEN.contains(ep) && (session == null || !session.token.equals(f.get("token")))) {
            return fail("会话无效，请重新初始化");
        }
        if (NEED_LOGIN.contains(ep) && session.user == null) return fail("请先登录");
        switch (ep) {
            case "SdkInit": case "FusionInit": return init();
            case "SdkUpdate": return update(f.get("pkversion"));
            case "RequestSMS": return requestSms(f.get("mobile"), f.get("type"));
            case "Register": return register(session, f);
            case "Login": return login(session, f.get("uname"), f.get("password"));
            case "FusionLogin": return fusionLogin(session, f.get("verinfo"));
            case "Loginout": session.user = null; return ok("退出成功", null);
            case "ResetPwd": return resetPwd(f.get("mobile"), f.get("verifycode"));
            case "GetPay": return getPay(session.user);
            case "CenterToPay": return centerToPay(session.user, f);
            case "Isshiming": return realNameUrl.isEmpty() ? fail("无需实名认证") : ok("", Json.map("valid", realNameUrl));
            case "FusionPay": return fusionPay(session.user, f);
            case "Roleinfo": return roleinfo(session, f);
            case "VerBack": return verBack(f.get("billno"));
            default: throw new IllegalStateException(ep);
        }
    }

    private Map<String, Object> init() {
        String sessid = hex(16), token = hex(16);
        sessions.put(sessid, new Session(token));
        Map<String, Object> data = Json.map("sessid", sessid, "token", token, "qq", "800012345",
                "phone", "400-000-1234", "fpwd", page("ForgetPwd", ""),
                "userfloat", "1", "servicefloat", "1", "libaofloat", "1", "tuijianfloat", "1", "gonggaofloat", "1",
                "libaonew", "1", "servicenew", "1", "announcement_new", "1");
        data.putAll(initOverrides);
        return ok("初始化成功", data);
    }

    private Map<String, Object> update(String pkversion) {
        boolean newer = latestVersion != null && compareVersions(latestVersion, pkversion) > 0;
        return ok("", Json.map("newversion", newer, "updatetype", newer ? updateType : "0",
                "versionurl", newer ? updateUrl : "", "updatecontent", newer ? updateContent : "",
                "announcemenstatus", false, "announcementurl", ""));
    }

    private Map<String, Object> requestSms(String mobile, String type) {
        if (mobile == null || !mobile.matches("\\d{11}")) return fail("请输入正确的11位手机号");
        boolean registered = accounts.containsKey(mobile);
        if (registered && "1".equals(type)) {
            Map<String, Object> r = fail("该手机号已注册，请使用密码登录");
            r.put("data", Json.map("code", "1"));
            return r;
        }
        if (!registered && !"1".equals(type)) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[SdkServer] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", Json.map("code", "0"));
    }

    private Map<String, Object> register(Session session, Map<String, String> f) {
        String uname = f.getOrDefault("uname", ""), pwd = f.getOrDefault("password", "");
        String code = f.getOrDefault("verifycode", "");
        Account a;
        if ("1".equals(f.get("visitor"))) {
            do {
                uname = "yk" + (10_000_000 + random.nextInt(90_000_000));
            } while (accounts.containsKey(uname));
            a = newAccount(uname, randomPassword(), "visitor");
        } else if (!code.isEmpty()) {
            if (!code.equals(smsCodes.get(uname))) return fail("验证码错误或已过期");
            if (accounts.containsKey(uname)) return fail("该手机号已注册");
            smsCodes.remove(uname);
            a = newAccount(uname, code, "phone");
        } else {
            if (uname.isEmpty()) return fail("账号不能为空");
            if (pwd.isEmpty()) return fail("密码不能为空");
            if (accounts.containsKey(uname)) return fail("该账号已被注册");
            a = newAccount(uname, pwd, "account");
        }
        return ok("注册成功", loginData(session, a));
    }

    private Map<String, Object> login(Session session, String uname, String pwd) {
        if (uname == null || uname.isEmpty() || pwd == null || pwd.isEmpty()) return fail("账号或密码不能为空");
        Account a = accounts.get(uname);
        if (a == null) return fail("账号不存在");
        if (!a.pwd.equals(pwd)) return fail("密码错误");
        return ok("登录成功", loginData(session, a));
    }

    private Map<String, Object> fusionLogin(Session session, String verinfo) {
        if (verinfo == null || verinfo.replaceAll("[\\s\\[\\]{}]", "").isEmpty() || "null".equals(verinfo)) {
            return fail("渠道登录信息无效");
        }
        Matcher m = CHANNEL_ID.matcher(verinfo);
        String id = m.find() ? m.group(2).trim().replaceAll("[^A-Za-z0-9_.@-]", "") : "";
        String uname = "qd_" + (id.isEmpty() ? md5(verinfo).substring(0, 12) : id);
        Account a = accounts.get(uname);
        if (a == null) a = newAccount(uname, randomPassword(), "channel");
        return ok("登录成功", loginData(session, a));
    }

    private Map<String, Object> resetPwd(String mobile, String code) {
        Account a = accounts.get(mobile);
        if (a == null) return fail("该手机号未注册");
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(mobile))) return fail("验证码错误或已过期");
        smsCodes.remove(mobile);
        a.pwd = code;
        return ok("密码已重置为验证码", null);
    }

    private Map<String, Object> getPay(Account user) {
        List<Object> paylist = List.of(payMode("alipaywap", "支付宝"), payMode("wechat", "微信支付"),
                payMode("platform", "平台币"), payMode("smspay", "短信支付"), payMode("credit", "信用卡"));
        List<Object> reward = List.of(Json.map("amount", 100, "award", 5.0), Json.map("amount", 500, "award", 30.0));
        return ok("", Json.map("glod", 0, "money", 0, "rate", 10, "activity", "",
                "purl", page("Platform", "&uid=" + user.uid), "paylist", paylist, "reward", reward));
    }

    private Map<String, Object> centerToPay(Account user, Map<String, String> f) {
        if (!user.uid.equals(f.get("uid"))) return fail("用户信息不匹配，请重新登录");
        if (!validAmount(f.get("amount"))) return fail("支付金额错误");
        String target = f.get("paytarget"), paychar = f.get("paychar");
        if ("2".equals(target)) return fail("平台币余额不足，请先充值");
        if (!("5".equals(target) || "1".equals(target)) || !PAY_CHARS.contains(paychar)) {
            return fail("不支持的支付方式");
        }
        Map<String, String> order = newOrder(user, f, paychar);
        return ok("下单成功", Json.map("Billno", order.get("billno"), "PayUrl", order.get("payurl")));
    }

    private Map<String, Object> fusionPay(Account user, Map<String, String> f) {
        if (!validAmount(f.get("amount"))) return fail("支付金额错误");
        Map<String, String> order = newOrder(user, f, "fusion");
        String orderId = order.get("billno");
        return ok("下单成功", Json.map("uid", user.uid, "orderid", orderId, "payself", paySelf,
                "purl", order.get("payurl"), "order_sign", md5(orderId + f.get("amount") + user.uid + appKey),
                "orderNumber", f.getOrDefault("billno", ""), "accessKey", hex(8)));
    }

    private Map<String, Object> roleinfo(Session session, Map<String, String> f) {
        if (session == null) return fail("会话无效，请重新初始化");
        String uid = f.get("uid");
        if (accounts.values().stream().noneMatch(a -> a.uid.equals(uid))) return fail("用户不存在");
        Map<String, String> role = new LinkedHashMap<>();
        for (String k : List.of("uid", "serverid", "servername", "roleid", "rolename", "rolelevel")) {
            role.put(k, f.getOrDefault(k, ""));
        }
        roles.add(role);
        return ok("角色信息已记录", null);
    }

    private Map<String, Object> verBack(String billno) {
        for (Map<String, String> o : orders) {
            if (billno != null && (billno.equals(o.get("billno")) || billno.equals(o.get("cpbillno")))) {
                return ok("订单未支付", Json.map("Billno", o.get("billno"), "PayUrl", o.get("payurl"), "status", o.get("status")));
            }
        }
        return fail("订单不存在");
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> loginData(Session session, Account a) {
        session.user = a;
        String q = "&uid=" + a.uid;
        return Json.map("gametoken", hex(16), "time", String.valueOf(System.currentTimeMillis() / 1000),
                "uid", a.uid, "uname", a.uname, "pwd", a.pwd,
                "userurl", page("User", q), "orderurl", page("Order", q), "libaourl", page("Gift", q),
                "service", page("Service", q), "tuijian", page("Recommend", q), "valid", loginValid,
                "gameurl", gameUrl != null ? gameUrl : page("Game", q), "accountId", a.uid,
                "gonggaourl", page("Announcement", q));
    }

    private Account newAccount(String uname, String pwd, String type) {
        Account a = new Account(uname, pwd, String.valueOf(nextUid++), type);
        accounts.put(uname, a);
        return a;
    }

    private Map<String, String> newOrder(Account user, Map<String, String> f, String paychar) {
        String billno = "EJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("billno", billno);
        order.put("cpbillno", f.getOrDefault("billno", ""));
        order.put("uid", user.uid);
        order.put("paychar", paychar);
        for (String k : List.of("amount", "subject", "serverid", "roleid", "extrainfo")) order.put(k, f.getOrDefault(k, ""));
        order.put("status", "unpaid"); // a billing stand-in: nothing is ever paid
        order.put("payurl", page("Pay", "&billno=" + billno));
        orders.add(order);
        return order;
    }

    private String page(String name, String query) {
        return HOST + "/Page/" + name + "?appid=" + appId + query;
    }

    private static Map<String, Object> payMode(String paychar, String payname) {
        return Json.map("paychar", paychar, "payname", payname, "overdrawn", 0);
    }

    private static boolean validAmount(String amount) {
        try { return amount != null && Double.parseDouble(amount) > 0; } catch (NumberFormatException e) { return false; }
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); non-digits separate parts. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = Json.map("result", true, "msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return Json.map("result", false, "msg", msg);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte v : b) sb.append(String.format("%02x", v));
        return sb.toString();
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte v : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", v));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        return new ArrayList<>(list.stream().map(m -> (Map<String, String>) new LinkedHashMap<>(m)).toList());
    }

    private void log(String line) { if (verbose) System.out.println("[SdkServer] " + line); }

    /** Usage: SdkServer [port [appid [appkey]]] - runs until killed, printing each request. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8580;
        String appid = args.length > 1 ? args[1] : "10001";
        String appkey = args.length > 2 ? args[2] : "ej10001demoappkey";
        SdkServer s = start(port, appid, appkey);
        s.setVerbose(true);
        System.out.println("[SdkServer] listening on 127.0.0.1:" + s.port() + " appid=" + appid + " appkey=" + appkey
                + " (use it as the HTTP proxy for " + HOST + ")");
        Thread.currentThread().join();
    }
}

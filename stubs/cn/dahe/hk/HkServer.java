/*
 * Stand-in for the app's servers, hk.dahe.cn and sms-host.example, which can't be had here: one small
 * HTTP server on 127.0.0.1:80, and HTTPS on 443 with the build's self-signed key for the /user/ calls
 * (the JVM reaches it through stubs/hosts), that answers every call of
 * shared/API.md from stubs/hk-data.tsv and from what the app sent before. Readers, favourites,
 * votes, subscriptions, users, sessions and sent codes live in memory.
 */
package cn.dahe.hk;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class HkServer {
    private static HttpServer server;
    private static HttpsServer tls;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    // the data file's rows, in file order
    private static final List<String[]> channels = new ArrayList<>();
    private static final List<String[]> ads = new ArrayList<>();
    private static final List<String[]> news = new ArrayList<>();
    // in-memory state
    private static final Map<String, Reader> readers = new HashMap<>();
    private static final Map<String, String[]> users = new LinkedHashMap<>(); // key: phone, or from:openid
    private static final Map<String, String[]> sessions = new HashMap<>();
    private static final Map<String, Object[]> codes = new HashMap<>(); // phone -> {code, sent at}

    static class Reader {
        List<String> channels = new ArrayList<>();
        LinkedHashMap<String, Long> favourites = new LinkedHashMap<>();
        Map<String, String> votes = new HashMap<>();
        long saves;
    }

    /** Starts the server once per JVM, on 127.0.0.1:80. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", HkServer::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        tls.createContext("/", HkServer::handle);
        tls.start();
    }

    /**
     * Stops the server, as when the network between the app and it fails. Not synchronized: stop
     * waits for a call in progress, which needs the lock to finish.
     */
    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            tls.stop(0);
        }
    }

    /** Forgets every reader, user, session and code, and reads the data file again. */
    public static synchronized void reset() throws Exception {
        channels.clear();
        ads.clear();
        news.clear();
        readers.clear();
        users.clear();
        sessions.clear();
        codes.clear();
        File data = new File("stubs/hk-data.tsv");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t", -1);
                if (f[0].equals("channel")) channels.add(f);
                else if (f[0].equals("ad")) ads.add(f);
                else if (f[0].equals("news")) news.add(f);
                else if (f[0].equals("user")) users.put(f[3], new String[]{f[1], f[2], f[3], f[4]});
            }
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Map<String, Object> answer;
            synchronized (HkServer.class) {
                answer = answer(ex, ex.getRequestURI().getPath(), p);
            }
            byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The logged-in user's reader, else the robot's (the device id), else the anonymous one. */
    private static Reader reader(HttpExchange ex, Map<String, String> p) {
        String key = "anonymous";
        String robot = p.get("robot");
        if (robot != null && !robot.isEmpty() && !robot.equals("null")) key = "robot:" + robot;
        String[] user = sessionUser(ex);
        if (user != null) key = "user:" + user[0];
        Reader r = readers.get(key);
        if (r == null) {
            r = new Reader();
            for (int i = 0; i < channels.size() && i < 10; i++) r.channels.add(channels.get(i)[1]);
            readers.put(key, r);
        }
        return r;
    }

    private static String[] sessionUser(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";\\s*")) {
                if (c.startsWith("HKSESSION=")) return sessions.get(c.substring(10));
            }
        }
        return null;
    }

    private static Map<String, Object> loggedIn(HttpExchange ex, String[] user, String msg) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        ex.getResponseHeaders().add("Set-Cookie", "HKSESSION=" + token + "; Path=/");
        return map("status", "1", "msg", msg, "data", map("uid", user[0], "username", user[1], "phone", user[2]));
    }

    private static String[] channel(String id) {
        for (String[] c : channels) if (c[1].equals(id)) return c;
        return null;
    }

    private static String[] article(String newsid) {
        for (String[] n : news) if (n[1].equals(newsid)) return n;
        return null;
    }

    private static Map<String, Object> board(String[] c) {
        return map("id", c[1], "name", c[3], "imgUrl", "http://hk.dahe.cn/img/channel" + c[1] + ".png");
    }

    private static Map<String, Object> subItem(String[] c, Reader r) {
        Map<String, Object> m = board(c);
        m.put("status", r.channels.contains(c[1]) ? 1 : 0);
        return m;
    }

    private static Map<String, Object> article(String[] n, Reader r) {
        String vote = r.votes.get(n[1]);
        return map("newsid", n[1], "title", n[9], "img", "http://hk.dahe.cn/img/" + n[1] + ".jpg",
                "url", "http://hk.dahe.cn/news/" + n[1] + ".html", "keyword", n[7], "pubtime", n[3],
                "source", n[8], "store", r.favourites.containsKey(n[1]) ? "1" : "0", "pracis", vote == null ? "0" : vote,
                "subsumary", n[9], "height", n[4], "width", n[5], "ad", n[6].equals("1"));
    }

    private static Map<String, Object> answer(HttpExchange ex, String path, Map<String, String> p) {
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        Reader r = reader(ex, p);
        // passwords and open ids are taken over TLS only
        if (path.startsWith("/user/") && !(ex instanceof HttpsExchange)) return null;
        if (path.equals("/channel/listByUser")) {
            List<Object> cls = new ArrayList<>();
            for (String id : r.channels) cls.add(board(channel(id)));
            List<Object> hes = new ArrayList<>();
            for (String[] a : ads) {
                hes.add(map("id", a[3], "type", a[2], "url", "http://hk.dahe.cn/news/" + a[3] + ".html",
                        "imgurl", "http://hk.dahe.cn/img/ad" + a[1] + ".jpg", "newsTitle", a[4]));
            }
            return map("status", "1", "data", map("cls", cls, "hes", hes));
        }
        if (path.equals("/channel/bydep")) {
            Map<String, List<Object>> deps = new LinkedHashMap<>();
            for (String[] c : channels) deps.computeIfAbsent(c[2], k -> new ArrayList<>()).add(subItem(c, r));
            List<Object> data = new ArrayList<>();
            deps.forEach((name, ctos) -> data.add(map("depname", name, "ctos", ctos)));
            return map("status", "1", "data", data);
        }
        if (path.equals("/channel/subscript")) {
            r.channels.clear();
            for (String id : p.getOrDefault("cls", "").split(",")) {
                if (channel(id) != null && !r.channels.contains(id)) r.channels.add(id);
            }
            return map("status", "1", "msg", "订阅成功");
        }
        if (path.startsWith("/channel/subscriptByOne/")) {
            String cid = p.get("cid");
            if (channel(cid) == null) return map("status", "0", "msg", "栏目不存在");
            r.channels.remove(cid);
            if (last.equals("1")) r.channels.add(cid);
            return map("status", "1", "msg", last.equals("1") ? "订阅成功" : "已取消订阅");
        }
        if (path.equals("/channel/sort")) {
            List<String> order = new ArrayList<>();
            for (String id : p.getOrDefault("channels", "").split(",")) {
                if (r.channels.contains(id) && !order.contains(id)) order.add(id);
            }
            for (String id : r.channels) if (!order.contains(id)) order.add(id);
            r.channels = order;
            return map("status", "1", "msg", "排序成功");
        }
        if (path.equals("/news/last")) {
            List<String[]> list = new ArrayList<>();
            for (String[] n : news) if (n[2].equals(p.get("cid"))) list.add(n);
            list.sort((a, b) -> Long.compare(Long.parseLong(b[3]), Long.parseLong(a[3])));
            int from = 0;
            for (int i = 0; i < list.size(); i++) if (list.get(i)[1].equals(p.get("nid"))) from = i + 1;
            int len = Integer.parseInt(p.getOrDefault("len", "20"));
            List<Object> data = new ArrayList<>();
            for (int i = from; i < list.size() && data.size() < len; i++) data.add(article(list.get(i), r));
            return map("status", "1", "data", data);
        }
        if (path.startsWith("/news/store/")) {
            String[] n = article(last);
            if (n == null) return map("success", "0", "msg", "新闻不存在");
            if (parts[3].equals("1")) {
                r.favourites.put(n[1], ++r.saves);
                return map("success", "1", "msg", "收藏成功");
            }
            r.favourites.remove(n[1]);
            return map("success", "1", "msg", "已取消收藏");
        }
        if (path.equals("/news/delstore")) {
            r.favourites.clear();
            return map("success", "1", "msg", "已清空收藏");
        }
        if (path.equals("/news/zc")) {
            if (article(p.get("nid")) == null) return map("success", "0", "msg", "新闻不存在");
            r.votes.put(p.get("nid"), p.get("type"));
            return map("success", "1", "msg", "1".equals(p.get("type")) ? "点赞成功" : "已反对");
        }
        if (path.startsWith("/news/mystore/")) {
            List<String> saved = new ArrayList<>(r.favourites.keySet());
            saved.sort((a, b) -> Long.compare(r.favourites.get(b), r.favourites.get(a)));
            int page = Integer.parseInt(last);
            List<Object> data = new ArrayList<>();
            for (int i = (page - 1) * 10; i >= 0 && i < saved.size() && i < page * 10; i++) {
                data.add(article(article(saved.get(i)), r));
            }
            return map("status", "1", "data", data);
        }
        if (path.equals("/dahe/common/search")) {
            String keyword = p.getOrDefault("keyword", "");
            List<Object> columns = new ArrayList<>();
            for (String[] c : channels) if (c[3].contains(keyword)) columns.add(subItem(c, r));
            List<Object> found = new ArrayList<>();
            for (String[] n : news) if (n[9].contains(keyword) || n[7].contains(keyword)) found.add(article(n, r));
            return map("status", "1", "data", map("columns", columns, "news", found));
        }
        if (path.equals("/user/login")) {
            String[] user = users.get(p.get("mobile"));
            if (user == null || !user[3].equals(p.get("pwd"))) return map("status", "17", "msg", "用户名或密码错误");
            return loggedIn(ex, user, "登录成功");
        }
        if (path.equals("/user/reg")) {
            String mobile = p.get("mobile");
            Object[] sent = codes.get(mobile);
            if (sent == null || !sent[0].equals(p.get("checkCode"))) return map("status", "2", "msg", "验证码错误");
            if (users.containsKey(mobile)) return map("status", "0", "msg", "该手机号已注册");
            codes.remove(mobile);
            String[] user = {String.valueOf(users.size() + 1), mobile, mobile, p.get("pwd")};
            users.put(mobile, user);
            return loggedIn(ex, user, "注册成功");
        }
        if (path.equals("/user/updatepwd")) {
            String[] user = users.get(p.get("mobile"));
            if (user == null) return map("status", "9", "msg", "用户不存在");
            if (!user[3].equals(p.get("oldpwd"))) return map("status", "0", "msg", "旧密码错误");
            if (user[3].equals(p.get("password"))) return map("status", "14", "msg", "新密码不能与旧密码相同");
            user[3] = p.get("password");
            return map("status", "1", "msg", "密码修改成功");
        }
        if (path.equals("/user/thiredload")) {
            String key = p.get("from") + ":" + p.get("openid");
            String[] user = users.get(key);
            if (user == null) {
                user = new String[]{String.valueOf(users.size() + 1), p.get("nickname"), "", null};
                users.put(key, user);
            }
            return loggedIn(ex, user, "登录成功");
        }
        if (path.equals("/app/common/sms")) {
            String mobile = p.getOrDefault("mobile", "");
            Object[] sent = codes.get(mobile);
            if (!mobile.matches("^1[34578]\\d{9}$")) return map("status", "4");
            if (users.containsKey(mobile)) return map("status", "6");
            if (sent != null && System.currentTimeMillis() - (Long) sent[1] < 180_000) return map("status", "5");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(mobile, new Object[]{code, System.currentTimeMillis()});
            System.out.println("HkServer: SMS code " + code + " to " + mobile);
            return map("status", "0");
        }
        return null;
    }

    /** The code last sent to a mobile, as the phone would show it. */
    public static synchronized String sentCode(String mobile) {
        Object[] sent = codes.get(mobile);
        return sent == null ? null : (String) sent[0];
    }
}

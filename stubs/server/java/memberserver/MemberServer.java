/*
 * Stand-in for the member server the app calls at Final.httpUrl, written for this project from the
 * app's call sites (the endpoints, parameters and fields its callers send and read). Plain JDK.
 *
 * Run: java -cp <classes> memberserver.MemberServer <port> [<data folder>, default stubs/server/data]
 * It listens on 127.0.0.1 and answers any path whose last segment is an endpoint name, e.g.
 * /miaolangzhong/memberBusiness/JlStudy.do?requestType=1, with JSON (UTF-8). Parameters come from
 * the query string and from a urlencoded POST body. Users, SMS codes and records live in memory.
 */
package memberserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;
import static memberserver.Json.obj;

public final class MemberServer {
    /** Success, as every caller checks it. */
    static final String OK = "1001";
    /** A refusal: wrong SMS code or password, licence checks; for systemSetting.do 3: a newer version. */
    static final String REFUSED = "1002";
    /** A missing or wrong parameter. */
    static final String BAD = "1003";
    /** id and key do not belong to a signed-in user. */
    static final String NO_LOGIN = "1004";

    private static final String[] MERIDIAN_KEYS = {"lu", "li", "st", "sp", "ht", "si", "bl", "ki", "pc", "te", "gb", "lr"};
    private static final String[] ELEMENT_KEYS = {"jin", "mu", "shui", "huo", "tu"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class User {
        final int id;
        final String phone;
        String md5;
        String key;

        User(int id, String phone, String md5) {
            this.id = id;
            this.phone = phone;
            this.md5 = md5;
        }
    }

    /** A saved measurement: its owner, the filter fields and the answer item of JlBalance.do 4. */
    private static final class Rec {
        final int user;
        final LocalDate day;
        final String name, phone;
        final Json item;

        Rec(int user, LocalDate day, String name, String phone, Json item) {
            this.user = user;
            this.day = day;
            this.name = name;
            this.phone = phone;
            this.item = item;
        }
    }

    private final HttpServer http;
    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Rec> records = new ArrayList<>();

    private MemberServer(int port, File dataDir) throws IOException {
        data = new Data(dataDir);
        for (Map<String, String> u : data.users) {
            users.add(new User(users.size() + 1, u.get("phone"), u.get("md5").toLowerCase()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: memberserver.MemberServer <port> [<data folder>]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        MemberServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Member server stand-in at http://127.0.0.1:" + server.port() + "/miaolangzhong/memberBusiness/");
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) with the data in dataDir. */
    public static MemberServer start(int port, File dataDir) throws IOException {
        MemberServer server = new MemberServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (last.endsWith(".do")) {
                Map<String, String> p = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, UTF_8), p);
                String host = ex.getRequestHeaders().getFirst("Host");
                Json answer = answer(last, p, "http://" + (host != null ? host : "127.0.0.1:" + port()));
                if (answer != null) {
                    send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(UTF_8));
                    return;
                }
            } else if (last.equals(data.settings.get("apk")) || last.equals(data.settings.get("shop"))) {
                String type = last.endsWith(".html") ? "text/html;charset=UTF-8" : "application/vnd.android.package-archive";
                send(ex, 200, type, Files.readAllBytes(new File(data.dir, last).toPath()));
                return;
            }
            send(ex, 404, "text/plain;charset=UTF-8", ("no such endpoint: " + path).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of an endpoint, or null for an unknown one (404). */
    private synchronized Json answer(String endpoint, Map<String, String> p, String base) {
        switch (endpoint) {
            case "JlStudy.do": return study(p);
            case "JlAdjuvantTherapy.do": return therapy(p);
            case "JlBalance.do": return balance(p);
            case "systemSetting.do": return setting(p, base);
            case "sendCode.do": return sendCode(p);
            case "memberMobileReg.do": return register(p);
            case "updateMemberPwd.do": return changePassword(p);
            case "memberLoginJl.do": return login(p);
            // Licence stand-ins: a recharge code is never valid ("1000" would be success).
            case "getCheckCode.do": return err(REFUSED, blank(p.get("code_num")) ? "请输入充值码" : "充值码无效");
            // and a pen's MAC address is never authorised.
            case "bluetooth.do": return err(REFUSED, "该测量笔未授权");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- JlStudy.do

    private Json study(Map<String, String> p) {
        switch (type(p)) {
            case 1: return ok("listJingluo", meridianList(1, 12));
            case 2: {
                int id = number(p.get("id"), 1, 12);
                if (id < 0) return err(BAD, "经络编号有误");
                return ok("upJingluo", meridianName(id == 1 ? 12 : id - 1), "downJingluo", meridianName(id == 12 ? 1 : id + 1),
                        "jingluo", meridianDetail(id));
            }
            case 3: return ok("listQjbm", meridianList(13, 20));
            case 4: {
                int id = number(p.get("id"), 13, 20);
                return id < 0 ? err(BAD, "经络编号有误") : ok("jingluo", meridianDetail(id));
            }
            case 5: return pointSearch(p);
            case 6: {
                Map<String, String> pt = Data.find(data.points, "id", String.valueOf(p.get("jingxueId")));
                if (pt == null) return err(BAD, "穴位编号有误");
                return ok("jingxue", obj("id", Integer.valueOf(pt.get("id")), "name", pt.get("name"), "code", pt.get("code"),
                        "jingluoName", meridianName(jingluo(pt)), "pic", pt.get("pic"), "note", pt.get("note"),
                        "location", pt.get("location"), "zhenci", pt.get("zhenci"), "texiao", pt.get("texiao"),
                        "zhuzhi", pt.get("zhuzhi")));
            }
            default: return err(BAD, "请求类型有误");
        }
    }

    private List<Json> meridianList(int from, int to) {
        List<Json> list = new ArrayList<>();
        for (int id = from; id <= to; id++) list.add(obj("name", meridianName(id), "jingluoId", id));
        return list;
    }

    private Json meridianDetail(int id) {
        Map<String, String> m = data.meridian(id);
        return obj("jingluoId", id, "name", m.get("name"), "content", m.get("content"), "zouxiang", m.get("zouxiang"),
                "fenbu", m.get("fenbu"), "jm_binghou", m.get("jm_binghou"), "zhuzhi", m.get("zhuzhi"),
                "zangfu", m.get("zangfu"), "jl_gejue", m.get("jl_gejue"));
    }

    /** JlStudy.do 5: acupoints by jxmc (name part), by location (body part) or by jingluoId + jingxueAttrId lists ("" = any). */
    private Json pointSearch(Map<String, String> p) {
        List<Map<String, String>> found;
        if (p.containsKey("jxmc")) {
            found = points(pt -> pt.get("name").contains(p.get("jxmc")));
        } else if (p.containsKey("location")) {
            String part = p.get("location");
            if (!Data.PARTS.contains(part)) return err(BAD, "部位有误", "listJingxue", List.of());
            found = points(pt -> pt.get("part").equals(part));
        } else if (p.containsKey("jingluoId") || p.containsKey("jingxueAttrId")) {
            Set<Integer> jl = ids(p.getOrDefault("jingluoId", ""), 1, 20);
            Set<Integer> at = ids(p.getOrDefault("jingxueAttrId", ""), 1, 8);
            if (jl == null || at == null) return err(BAD, "经络或属穴编号有误", "listJingxue", List.of());
            found = points(pt -> (jl.isEmpty() || jl.contains(jingluo(pt)))
                    && (at.isEmpty() || !Collections.disjoint(at, Data.attrs(pt))));
        } else {
            return err(BAD, "缺少查询条件", "listJingxue", List.of());
        }
        return ok("listJingxue", nameIds(found));
    }

    // ---------------------------------------------------------------- JlAdjuvantTherapy.do

    private Json therapy(Map<String, String> p) {
        switch (type(p)) {
            case 3: {
                String keyword = p.get("keyword");
                if (keyword == null) return err(BAD, "缺少关键词", "listJingxue", List.of());
                return ok("listJingxue", nameIds(points(pt -> pt.get("name").contains(keyword)
                        || pt.get("zhuzhi").contains(keyword) || pt.get("texiao").contains(keyword))));
            }
            case 4: {
                List<Json> list = new ArrayList<>();
                for (Map<String, String> d : data.diseases) list.add(obj("name", d.get("name"), "id", Integer.valueOf(d.get("id"))));
                return ok("listJD", list);
            }
            case 5: {
                Map<String, String> d = Data.find(data.diseases, "id", String.valueOf(p.get("id")));
                if (d == null) return err(BAD, "病症编号有误");
                List<Object> kv = new ArrayList<>(List.of("id", Integer.valueOf(d.get("id")), "name", d.get("name"),
                        "zhengzhuang", d.get("zhengzhuang")));
                for (int i = 1; i <= 4; i++) {
                    String point = d.get("point" + i);
                    // picN is the acupoint's name shown on the slot, picN_img its picture file.
                    kv.addAll(List.of("note" + i, d.get("step" + i), "pic" + i, point,
                            "pic" + i + "_img", Data.find(data.points, "name", point).get("pic")));
                }
                return ok("jd", obj(kv.toArray()));
            }
            case 6: {
                List<Json> list = new ArrayList<>();
                for (Map<String, String> s : data.symptoms) list.add(obj("name", s.get("name"), "num", Integer.valueOf(s.get("num"))));
                return ok("listKS", list);
            }
            case 7: {
                Map<String, String> s = Data.find(data.symptoms, "num", String.valueOf(p.get("num")));
                if (s == null) return err(BAD, "症状分类有误", "listKZ", List.of());
                List<Json> list = new ArrayList<>();
                for (String k : s.get("keywords").split(",")) list.add(obj("keyword", k));
                return ok("listKZ", list);
            }
            default: return err(BAD, "请求类型有误");
        }
    }

    // ---------------------------------------------------------------- JlBalance.do

    private Json balance(Map<String, String> p) {
        User user = signedIn(p);
        if (user == null) return err(NO_LOGIN, "请先登录");
        switch (type(p)) {
            case 2: return pointsForTest(p);
            case 3: return saveRecord(user, p);
            case 4: return listRecords(user, p);
            case 5: {
                String name = p.get("jxmc");
                if (name == null) return err(BAD, "缺少穴位名称");
                List<Json> list = new ArrayList<>();
                for (Map<String, String> pt : points(pt -> pt.get("name").contains(name))) {
                    list.add(obj("jingluo_id", jingluo(pt), "jingxueId", Integer.valueOf(pt.get("id")),
                            "jingluoName", meridianName(jingluo(pt)), "name", pt.get("name"), "code", pt.get("code"),
                            "pic", pt.get("pic"), "xishu", Double.valueOf(pt.get("xishu"))));
                }
                return ok("listJingxue", list);
            }
            case 7: return syndromes(p);
            case 8: {
                String wuxing = p.get("wuxing");
                if (wuxing == null) return err(BAD, "缺少五行参数");
                List<Json> list = new ArrayList<>();
                for (String e : wuxing.split(",")) {
                    if (e.isBlank()) continue;
                    Map<String, String> v = Data.find(data.viscera, "element", e.strip());
                    if (v == null) return err(BAD, "五行参数有误");
                    list.add(obj("jielun", v.get("jielun")));
                }
                return ok("listViscera", list);
            }
            case 9: {
                List<String> texts = new ArrayList<>();
                for (String k : ELEMENT_KEYS) {
                    String v = p.get(k);
                    if (!"0".equals(v) && !"1".equals(v)) return err(BAD, "五行参数有误");
                    if (v.equals("1")) texts.add(Data.find(data.wuxing, "key", k).get("jielun"));
                }
                if (texts.isEmpty()) texts.add(Data.find(data.wuxing, "key", "none").get("jielun"));
                // The caller parses msg itself as JSON and reads jielun.
                return ok("msg", obj("jielun", String.join("", texts)).toString());
            }
            default: return err(BAD, "请求类型有误");
        }
    }

    /**
     * JlBalance.do 2: for each meridian sent, its point of each attribute sent, in the order sent.
     * One item per meridian and attribute, as the result screen divides each meridian's sum by the
     * number of attributes; so a yin meridian's 输穴 and 原穴 (one point) come as two items, and
     * yuanxue is non-empty on the 原穴 item only.
     */
    private Json pointsForTest(Map<String, String> p) {
        Set<Integer> jl = ids(p.get("jingluoId"), 1, 12);
        Set<Integer> at = ids(p.get("jingxueAttrId"), 1, 8);
        if (jl == null || at == null) return err(BAD, "经络或属穴编号有误");
        List<Json> list = new ArrayList<>();
        for (int j : jl) {
            for (int a : at) {
                for (Map<String, String> pt : points(pt -> jingluo(pt) == j && Data.attrs(pt).contains(a))) {
                    list.add(obj("jingluo_id", j, "jingxueId", Integer.valueOf(pt.get("id")), "jingluoName", meridianName(j),
                            "name", pt.get("name"), "xishu", Double.valueOf(pt.get("xishu")), "pic", pt.get("pic"),
                            "code", pt.get("code"), "type_name", Data.ATTR[a], "yuanxue", a == 6 ? Data.ATTR[6] : ""));
                }
            }
        }
        return ok("listJinxue", list);
    }

    private Json saveRecord(User user, Map<String, String> p) {
        List<Object> kv = new ArrayList<>(List.of("id", records.size() + 1, "name", p.getOrDefault("name", ""),
                "phone", p.getOrDefault("phone", ""), "shuxue", p.getOrDefault("shuxue", "")));
        for (String k : MERIDIAN_KEYS) {
            String v = p.get(k);
            if (v == null || !v.matches("-?\\d+,-?\\d+")) return err(BAD, "测量数据有误");
            kv.addAll(List.of(k, v));
        }
        String avg = p.get("avg");
        if (avg == null || !avg.matches("-?\\d+")) return err(BAD, "测量数据有误");
        LocalDateTime now = LocalDateTime.now();
        kv.addAll(List.of("avg", avg, "record_time", now.format(TIME)));
        records.add(new Rec(user.id, now.toLocalDate(), p.getOrDefault("name", ""), p.getOrDefault("phone", ""), obj(kv.toArray())));
        return ok("msg", "保存成功");
    }

    /** JlBalance.do 4: the user's records; name and phone must match unless empty; the dates are inclusive. */
    private Json listRecords(User user, Map<String, String> p) {
        String name = p.getOrDefault("name", ""), phone = p.getOrDefault("phone", "");
        LocalDate from, to;
        try {
            from = day(p.get("beginTime"));
            to = day(p.get("endTime"));
        } catch (RuntimeException e) {
            return err(BAD, "时间格式有误");
        }
        List<Json> list = new ArrayList<>();
        for (Rec r : records) {
            if (r.user == user.id && (name.isEmpty() || r.name.equals(name)) && (phone.isEmpty() || r.phone.equals(phone))
                    && (from == null || !r.day.isBefore(from)) && (to == null || !r.day.isAfter(to))) {
                list.add(r.item);
            }
        }
        return ok("ListJingxueConclusion", list);
    }

    /** "yyyy-MM-dd" (single-digit month and day allowed); null or "" gives null. */
    private static LocalDate day(String s) {
        if (s == null || s.isEmpty()) return null;
        String[] f = s.strip().split("-");
        if (f.length != 3) throw new IllegalArgumentException(s);
        return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    /** JlBalance.do 7: 虚证 and 实证 texts for the meridian ids sent (comma lists, a trailing comma is fine), advice for each. */
    private Json syndromes(Map<String, String> p) {
        Set<Integer> shi = ids(p.get("shizhengId"), 1, 12);
        Set<Integer> xu = ids(p.get("xuzhengId"), 1, 12);
        if (shi == null || xu == null) return err(BAD, "经络编号有误");
        List<Json> xuList = new ArrayList<>(), shiList = new ArrayList<>(), advice = new ArrayList<>();
        for (int id : xu) xuList.add(obj("jingluoName", meridianName(id), "xuzheng", syndrome(id, "xuzheng")));
        for (int id : shi) shiList.add(obj("jingluoName", meridianName(id), "shizheng", syndrome(id, "shizheng")));
        Set<Integer> all = new LinkedHashSet<>(shi);
        all.addAll(xu);
        for (int id : all) advice.add(obj("cure_advice", meridianName(id) + "：" + syndrome(id, "cure_advice")));
        return ok("listXuzheng", xuList, "listShizheng", shiList, "listCureAdvice", advice);
    }

    private String syndrome(int id, String col) {
        return Data.find(data.syndromes, "jingluo", String.valueOf(id)).get(col);
    }

    // ---------------------------------------------------------------- systemSetting.do

    private Json setting(Map<String, String> p, String base) {
        switch (type(p)) {
            // The shop page (a billing stand-in: nothing is sold).
            case 2: return ok("url", base + "/miaolangzhong/files/" + data.settings.get("shop"));
            case 3: {
                String newest = data.settings.get("version");
                int cmp;
                try {
                    cmp = compareVersions(p.get("version"), newest);
                } catch (RuntimeException e) {
                    return err(BAD, "版本号有误");
                }
                if (cmp >= 0) return ok("msg", "已是最新版本");
                return obj("res", REFUSED, "msg", "发现新版本 " + newest,
                        "url", base + "/miaolangzhong/files/" + data.settings.get("apk"));
            }
            case 5: {
                // losetime_jl is read before res, so it is in every answer; remaining days are always 0.
                int id = number(p.get("id"), 1, Integer.MAX_VALUE);
                if (id < 0 || id > users.size()) return err(BAD, "用户不存在", "losetime_jl", 0);
                return ok("losetime_jl", 0);
            }
            case 7: {
                if (!"jl".equals(p.get("code"))) return err(BAD, "code有误", "remind", "");
                return ok("remind", data.settings.get("remind"));
            }
            default: return err(BAD, "请求类型有误");
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.strip().split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    // ---------------------------------------------------------------- accounts

    private Json sendCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (!isPhone(phone)) return err(BAD, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        // In place of the SMS.
        System.out.println("SMS code for " + phone + ": " + code);
        return ok("msg", "验证码已发送");
    }

    private Json register(Map<String, String> p) {
        Json wrong = checkCode(p);
        if (wrong != null) return wrong;
        String phone = p.get("phone");
        if (userByPhone(phone) != null) return err(REFUSED, "该手机号已注册");
        users.add(new User(users.size() + 1, phone, p.get("password").toLowerCase()));
        codes.remove(phone);
        return ok("msg", "注册成功");
    }

    private Json changePassword(Map<String, String> p) {
        Json wrong = checkCode(p);
        if (wrong != null) return wrong;
        User user = userByPhone(p.get("phone"));
        if (user == null) return err(REFUSED, "该手机号未注册");
        user.md5 = p.get("password").toLowerCase();
        codes.remove(user.phone);
        return ok("msg", "密码修改成功");
    }

    /** phone, password (an md5) and the SMS code last sent to that phone; null when all are right. */
    private Json checkCode(Map<String, String> p) {
        if (!isPhone(p.get("phone"))) return err(BAD, "请输入正确的手机号");
        if (!isMd5(p.get("password"))) return err(BAD, "密码格式有误");
        if (blank(p.get("code"))) return err(BAD, "请输入验证码");
        if (!p.get("code").equals(codes.get(p.get("phone")))) return err(REFUSED, "验证码错误");
        return null;
    }

    private Json login(Map<String, String> p) {
        if (blank(p.get("phone")) || blank(p.get("password"))) return err(BAD, "请输入手机号和密码");
        User user = userByPhone(p.get("phone"));
        if (user == null || !isMd5(p.get("password")) || !user.md5.equalsIgnoreCase(p.get("password"))) {
            return err(REFUSED, "手机号或密码错误");
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        user.key = String.format("%032x", new java.math.BigInteger(1, key));
        return ok("msg", "登录成功", "id", user.id, "key_jl", user.key, "losetime_jl", 0);
    }

    /** The user whose id and key were sent, or null. */
    private User signedIn(Map<String, String> p) {
        int id = number(p.get("id"), 1, users.size());
        if (id < 0) return null;
        User user = users.get(id - 1);
        return user.key != null && user.key.equals(p.get("key")) ? user : null;
    }

    private User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static Json ok(Object... kv) {
        List<Object> all = new ArrayList<>(List.of("res", OK));
        all.addAll(List.of(kv));
        return obj(all.toArray());
    }

    private static Json err(String res, String msg, Object... kv) {
        List<Object> all = new ArrayList<>(List.of("res", res, "msg", msg));
        all.addAll(List.of(kv));
        return obj(all.toArray());
    }

    private static int type(Map<String, String> p) {
        return number(p.get("requestType"), 1, 99);
    }

    /** s as an int within lo..hi, or -1. */
    private static int number(String s, int lo, int hi) {
        try {
            int n = Integer.parseInt(s.strip());
            return n >= lo && n <= hi ? n : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A comma list of ids within lo..hi, in order ("" = empty, empty items are skipped), or null when missing or wrong. */
    private static Set<Integer> ids(String csv, int lo, int hi) {
        if (csv == null) return null;
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : csv.split(",")) {
            if (s.isBlank()) continue;
            int n = number(s, lo, hi);
            if (n < 0) return null;
            ids.add(n);
        }
        return ids;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isMd5(String s) {
        return s != null && s.matches("[0-9a-fA-F]{32}");
    }

    private String meridianName(int id) {
        return data.meridian(id).get("name");
    }

    private static int jingluo(Map<String, String> point) {
        return Integer.parseInt(point.get("jingluo"));
    }

    private List<Map<String, String>> points(Predicate<Map<String, String>> test) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> pt : data.points) {
            if (test.test(pt)) found.add(pt);
        }
        return found;
    }

    private static List<Json> nameIds(List<Map<String, String>> points) {
        List<Json> list = new ArrayList<>();
        for (Map<String, String> pt : points) list.add(obj("name", pt.get("name"), "id", Integer.valueOf(pt.get("id"))));
        return list;
    }
}

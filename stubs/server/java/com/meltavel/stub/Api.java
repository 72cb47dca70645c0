// Stand-in server for the app's servers: the handlers, one small method per path, each computing
// its reply from the request fields and the store.
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reply families: v3 paths answer the bare JSON payload or "error^message"; v4-v7 paths answer
 * {"flag":"1","message":payload} or {"flag":"0","message":"error"}; a few answer raw text.
 */
final class Api {
    /** A failure with a message for the user. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Route {
        String handle(Req r);
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final Pattern VERSION = Pattern.compile("/v[3-7]/");

    static {
        // the way in
        v3("/v3/login/userLoginSDO.do", Api::userLogin);
        flag("/v7/login/userLogin2SDO.do", Api::userLogin2);
        flag("/v7/login/getFuncSDO.do", Api::visitorFuncs);
        v3("/v3/login/registerJpushSDO.do", Api::registerJpush);
        v3("/v3/login/loadSectSDO.do", Api::loadSect);
        // the home screen
        flag("/v7/notice/getNoticeFrstSDO.do", Api::noticeFirst);
        flag("/v5/common/getSectListSDO.do", Api::sectList);
        flag("/v5/repair/getCsmCountSDO.do", r -> taskCount(r, "repair_tasks", true));
        flag("/v7/casualphoto/getCsmCountSDO.do", r -> taskCount(r, "casual_photos", false));
        raw("/index.php", Api::jsonRpc);
        raw("/apkVerCode/mfmsver.json", Api::version);
        LoginApi.register();
        RegisterApi.register();
        HouseApi.register();
        EvaluateApi.register();
        FeatureApi.register();
        KotlinApi.register();
        PayApi.register();
        BeautyApi.register();
        CenterApi.register();
        SectApi.register();
        RepairApi.register();
    }

    private Api() {
    }

    // ------------------------------------------------------------------ routing and families

    static void v3(String path, Function<Req, Object> h) {
        ROUTES.put(path, r -> {
            try {
                return JSON.toJSONString(locked(h, r));
            } catch (Fail f) {
                return "error^" + f.getMessage();
            }
        });
    }

    static void flag(String path, Function<Req, Object> h) {
        ROUTES.put(path, r -> {
            JSONObject out = new JSONObject(true);
            try {
                Object payload = locked(h, r);
                out.put("flag", "1");
                out.put("message", payload);
            } catch (Fail f) {
                out.put("flag", "0");
                out.put("message", f.getMessage());
            }
            return out.toJSONString();
        });
    }

    static void raw(String path, Function<Req, Object> h) {
        ROUTES.put(path, r -> String.valueOf(locked(h, r)));
    }

    private static Object locked(Function<Req, Object> h, Req r) {
        synchronized (Store.LOCK) {
            return h.apply(r);
        }
    }

    /** The route for a path: from its version segment on, else its longest registered suffix. */
    static Route find(String path) {
        Matcher m = VERSION.matcher(path);
        if (m.find()) {
            return ROUTES.get(path.substring(m.start()));
        }
        for (int i = path.indexOf('/'); i >= 0; i = path.indexOf('/', i + 1)) {
            Route route = ROUTES.get(path.substring(i));
            if (route != null) {
                return route;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject need(JSONObject row, String message) {
        if (row == null) {
            throw new Fail(message);
        }
        return row;
    }

    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            Object v = row == null ? null : row.get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    static JSONObject parseObject(String text) {
        try {
            JSONObject o = JSON.parseObject(text);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    /** One page of rows: currentPage 1-based (0 or none counts as 1), pageSize (default 10); all rows when neither is sent. */
    static List<JSONObject> page(Req r, List<JSONObject> rows) {
        if (r.f("currentPage").isEmpty() && r.f("pageSize").isEmpty()) {
            return rows;
        }
        int page = Math.max(1, number(r.f("currentPage"), 1));
        int size = Math.max(1, number(r.f("pageSize"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Whether the row's field contains the text. */
    static boolean has(JSONObject row, String key, String text) {
        String v = row == null ? null : row.getString(key);
        return v != null && v.contains(text);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.add(o);
        }
        return a;
    }

    /** Keeps an uploaded file (table files) and returns the path it is served back at. */
    static String keep(String dir, byte[] data) {
        JSONObject row = new JSONObject(true);
        row.put("path", "/upload/" + dir + "/" + Store.newId("F") + ".jpg");
        row.put("base64", java.util.Base64.getEncoder().encodeToString(data));
        return Store.insert("files", row).getString("path");
    }

    /** The kept file whose path ends the request's path (on any host and base), or null. */
    static byte[] file(String path) {
        synchronized (Store.LOCK) {
            for (JSONObject f : Store.table("files")) {
                if (path.endsWith(f.getString("path"))) {
                    return java.util.Base64.getDecoder().decode(f.getString("base64"));
                }
            }
        }
        return null;
    }

    static JSONObject role(Req r) {
        return need(Store.one("user_roles", "ur_id", r.f("ur_id")), "角色不存在，请重新登录");
    }

    /** The sects a role covers: its managed sects, or the sects of its houses. */
    static List<String> sectsOf(JSONObject role) {
        List<String> ids = Store.list(role, "sect_ids");
        for (String hou : Store.list(role, "hou_ids")) {
            JSONObject h = Store.one("houses", "hou_id", hou);
            if (h != null && !ids.contains(h.getString("sect_id"))) {
                ids.add(h.getString("sect_id"));
            }
        }
        return ids;
    }

    /** The function rows (Ap_func) given to a role code, in catalog order. */
    static JSONArray funcsOf(String roleCode) {
        List<String> codes = Store.list(Store.one("role_funcs", "role_code", roleCode), "func_codes");
        JSONArray out = new JSONArray();
        for (JSONObject f : Store.table("funcs")) {
            if (codes.contains(f.getString("func_code"))) {
                out.add(pick(f, "func_id", "func_code", "func_code_parent", "func_name", "href_addr", "func_no"));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ login

    /** App_user {au_name, au_password} (+ jpush_id) -> the user's roles [Ap_use_role]. */
    static Object userLogin(Req r) {
        JSONObject au = parseObject(r.f("App_user"));
        String name = au.getString("au_name") != null ? au.getString("au_name").trim() : r.f("au_name");
        String pwd = au.getString("au_password");
        if (name.isEmpty() || pwd == null || pwd.isEmpty()) {
            throw new Fail("请输入用户名和密码");
        }
        List<JSONObject> found = Store.where("users",
                u -> name.equals(u.getString("au_name")) || name.equals(u.getString("au_phone")));
        JSONObject user = found.isEmpty() ? null : found.get(0);
        if (user == null || !pwd.equals(user.getString("au_password"))) {
            throw new Fail("用户名或密码错误");
        }
        String auId = user.getString("au_id");
        List<JSONObject> roles = Store.where("user_roles", "au_id", auId);
        if (roles.isEmpty()) {
            throw new Fail("该用户没有可用的角色");
        }
        if (!r.f("jpush_id").isEmpty()) {
            user.put("jpush_id", r.f("jpush_id"));
        }
        user.put("login_date", today());
        JSONObject session = new JSONObject(true);
        session.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        session.put("au_id", auId);
        session.put("ur_id", "");
        session.put("login_date", today());
        Store.table("sessions").removeIf(s -> Store.eq(s.get("au_id"), auId) && "".equals(s.get("ur_id")));
        Store.insert("sessions", session);
        JSONArray out = new JSONArray();
        for (JSONObject role : roles) {
            out.add(pick(role, "ur_id", "au_id", "role_code", "role_name"));
        }
        return out;
    }

    /**
     * ur_id (+ sect_id, hou_id to pick a house or sect) -> [[User],[Ap_func...]]. Needs a login
     * of that user: the request's session_id or the session issued by userLoginSDO.
     */
    static Object userLogin2(Req r) {
        JSONObject role = role(r);
        String auId = role.getString("au_id");
        JSONObject user = need(Store.one("users", "au_id", auId), "用户不存在");
        JSONObject session = Store.one("sessions", "session_id", r.f("session_id"));
        if (session == null || !Store.eq(session.get("au_id"), auId)) {
            List<JSONObject> mine = Store.where("sessions", "au_id", auId);
            session = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        }
        if (session == null) {
            throw new Fail("登录已失效，请重新登录");
        }
        session.put("ur_id", role.getString("ur_id"));

        JSONObject u = pick(user, "au_id", "au_name", "au_password", "au_nick", "au_sex", "au_email",
                "au_is_binding", "is_authentication", "url", "bg_theme", "integration", "create_date");
        u.put("session_id", session.getString("session_id"));
        u.put("ur_id", role.getString("ur_id"));
        u.put("role_code", role.getString("role_code"));
        u.put("login_date", today());
        // the house (owners) and the sect shown
        List<String> hous = Store.list(role, "hou_ids");
        String houId = hous.contains(r.f("hou_id")) ? r.f("hou_id") : hous.isEmpty() ? "" : hous.get(0);
        JSONObject hou = Store.one("houses", "hou_id", houId);
        List<String> sects = sectsOf(role);
        String sectId = hou != null ? hou.getString("sect_id")
                : sects.contains(r.f("sect_id")) ? r.f("sect_id") : role.getString("sect_id");
        JSONObject sect = Store.one("sects", "sect_id", sectId);
        JSONObject unit = Store.one("units", "unit_id", hou == null ? null : hou.getString("unit_id"));
        u.putAll(pick(hou, "hou_id", "hou_no", "hou_addr", "unit_id", "addr_id"));
        u.putAll(pick(unit, "unit_no", "unit_addr"));
        u.putAll(pick(sect, "sect_id", "st_name_frst", "st_addr_frst", "csp_id", "hpb_id", "hpb_code"));
        u.put("sect_name", sect == null ? "" : sect.getString("st_name_frst"));
        u.put("sect_addr", sect == null ? "" : sect.getString("st_addr_frst"));
        return array(array(u), funcsOf(role.getString("role_code")));
    }

    /** The visitor's function set: [[Ap_func...]]. */
    static Object visitorFuncs(Req r) {
        return array(funcsOf("APP001"));
    }

    /** au_id, jpush_id -> stores the push id on the user; replies [{au_id, jpush_id}]. */
    static Object registerJpush(Req r) {
        JSONObject user = need(Store.one("users", "au_id", r.f("au_id")), "用户不存在");
        if (r.f("jpush_id").isEmpty()) {
            throw new Fail("缺少推送编号");
        }
        user.put("jpush_id", r.f("jpush_id"));
        return array(pick(user, "au_id", "jpush_id"));
    }

    /** au_id (+ sect_id) -> one group of Hou per role of the user: [[Hou...],...]. */
    static Object loadSect(Req r) {
        need(Store.one("users", "au_id", r.f("au_id")), "用户不存在");
        JSONArray groups = new JSONArray();
        for (JSONObject role : Store.where("user_roles", "au_id", r.f("au_id"))) {
            JSONArray group = new JSONArray();
            List<String> hous = Store.list(role, "hou_ids");
            List<String> ids = hous.isEmpty() ? Store.list(role, "sect_ids") : hous;
            for (String id : ids) {
                JSONObject hou = hous.isEmpty() ? null : Store.one("houses", "hou_id", id);
                JSONObject sect = Store.one("sects", "sect_id", hou == null ? id : hou.getString("sect_id"));
                JSONObject h = pick(hou, "hou_id", "hou_no", "hou_addr");
                h.putAll(pick(sect, "sect_id", "st_name_frst"));
                h.put("role_code", role.getString("role_code"));
                h.put("ur_id", role.getString("ur_id"));
                group.add(h);
            }
            groups.add(group);
        }
        return groups;
    }

    // ------------------------------------------------------------------ home screen

    /** sect_id? -> [[newest Notice_info of that sect (or of all)],[Csp_activity banners]]. */
    static Object noticeFirst(Req r) {
        String sect = r.f("sect_id");
        List<JSONObject> notices = Store.where("notices", n -> sect.isEmpty()
                || "".equals(n.getString("sect_id")) || Store.eq(n.get("sect_id"), sect));
        notices.sort(Comparator.comparing((JSONObject n) -> n.getString("start_date")).reversed());
        JSONArray first = new JSONArray();
        if (!notices.isEmpty()) {
            first.add(notices.get(0));
        }
        String day = today();
        JSONArray banners = new JSONArray();
        for (JSONObject a : Store.table("csp_activity")) {
            String range = a.getString("rela_id") == null ? "" : a.getString("rela_id");
            String end = a.getString("act_enddate");
            if ((range.isEmpty() || range.equals(sect)) && (end == null || end.isEmpty() || end.compareTo(day) >= 0)) {
                banners.add(a);
            }
        }
        return array(first, banners);
    }

    /** ur_id -> [Sect] the role covers. */
    static Object sectList(Req r) {
        JSONArray out = new JSONArray();
        for (String id : sectsOf(role(r))) {
            JSONObject s = Store.one("sects", "sect_id", id);
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * ur_id, au_id, sect_id? -> [TaskCountDto{weijieshou, weichuli, yichuli}] over the sect (when
     * bySect, as the repair lists; else every sect of the role, as the appeal lists), by the
     * task_state groups of RepairApi.group.
     */
    static Object taskCount(Req r, String table, boolean bySect) {
        JSONObject role = role(r);
        if (!r.f("au_id").isEmpty() && !Store.eq(role.get("au_id"), r.f("au_id"))) {
            throw new Fail("无权查看");
        }
        List<String> sects = sectsOf(role);
        if (bySect && !r.f("sect_id").isEmpty()) {
            sects = sects.contains(r.f("sect_id")) ? List.of(r.f("sect_id")) : List.of();
        }
        int open = 0;
        int doing = 0;
        int done = 0;
        for (JSONObject t : Store.table(table)) {
            if (!sects.contains(t.getString("sect_id"))) {
                continue;
            }
            String st = RepairApi.group(t.getString("task_state"));
            if (st.equals("000")) {
                open++;
            } else if (st.equals("200")) {
                doing++;
            } else if (st.equals("400")) {
                done++;
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("weijieshou", String.valueOf(open));
        c.put("weichuli", String.valueOf(doing));
        c.put("yichuli", String.valueOf(done));
        return array(c);
    }

    /** JSON-RPC 2.0 (news): getContentList {channel} -> result {status, message:[Xm_news]}. */
    static Object jsonRpc(Req r) {
        // An unreadable or non-object body becomes an empty object here, so it is answered with
        // -32601 "Method not found", whereas JSON-RPC 2.0 assigns -32700 to a parse error and
        // -32600 to an invalid request.
        JSONObject call = parseObject(r.text());
        JSONObject out = new JSONObject(true);
        out.put("jsonrpc", "2.0");
        // A call without an id (a notification) still gets a reply in this stub, while JSON-RPC
        // 2.0 has the server send no reply to a notification.
        out.put("id", call.get("id"));
        if (!"getContentList".equals(call.getString("method"))) {
            JSONObject err = new JSONObject(true);
            err.put("code", -32601);
            err.put("message", "Method not found");
            out.put("error", err);
            return out.toJSONString();
        }
        JSONArray params = call.getJSONArray("params");
        Object p = params == null || params.isEmpty() ? null : params.get(0);
        JSONObject args = p instanceof JSONObject ? (JSONObject) p : parseObject(p == null ? null : p.toString());
        String channel = args.getString("channel") == null ? "" : args.getString("channel");
        JSONArray news = new JSONArray();
        for (JSONObject n : Store.where("news", "channel", channel)) {
            news.add(pick(n, "title", "date", "image", "link"));
        }
        news.sort(Comparator.comparing((Object n) -> ((JSONObject) n).getString("date")).reversed());
        JSONObject result = new JSONObject(true);
        result.put("status", news.isEmpty() ? 0 : 1);
        result.put("message", news);
        out.put("result", result);
        return out.toJSONString();
    }

    /** The update file: [{verCode, verName, context}], newest first. */
    static Object version(Req r) {
        List<JSONObject> rows = new ArrayList<>(Store.table("versions"));
        rows.sort(Comparator.comparing((JSONObject v) -> Long.parseLong(v.getString("verCode"))).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject v : rows) {
            out.add(pick(v, "verCode", "verName", "context"));
        }
        return out.toJSONString();
    }

    // ------------------------------------------------------------------ uploaded files

    /** Keeps each file uploaded with the request; returns the URLs it is served back from. */
    static List<String> keep(Req r) {
        List<String> urls = new ArrayList<>();
        for (byte[] data : r.files.values()) {
            urls.add("https://www.property-service.example/wyweb" + keep("center", data));
        }
        return urls;
    }
}

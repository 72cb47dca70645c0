// Stand-in server for the app's servers: the handlers for the user centre.
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The user centre: the profile (the users row, with the house and session fields a login gives),
 * the password, the houses of the owner role (hou_ids, the first the default; per link a row of
 * au_addrs), the vote right checked against vote_codes, the communities of the user's roles,
 * messages, points (users.integration and integral_logs), coupons (coupon_types, coupon_batches,
 * coupons, fix_units) and the two pages shown in a web view.
 */
final class CenterApi {

    private CenterApi() {
    }

    static void register() {
        Api.flag("/v7/login/getUserInfoSDO.do", r -> Api.array(fullUser(r, "", r.f("hou_id"))));
        Api.flag("/v7/login/updateAppUserInfoSDO.do", CenterApi::updateUser);
        Api.v3("/v3/login/updatePasswordbyPasswordSDO.do", CenterApi::changePassword);
        Api.flag("/v7/login/getAddrSDO.do", r -> houses(user(r.f("au_id"))));
        Api.flag("/v7/login/addAddrInSDO.do", CenterApi::setDefaultHouse);
        Api.flag("/v7/login/deleteAddrSDO.do", CenterApi::deleteHouse);
        Api.flag("/v4/evote/setAuthSDO.do", CenterApi::voteRight);
        Api.v3("/v3/login/getCsmAddrSDO.do", CenterApi::sects);
        Api.v3("/v3/login/setCsmSelectSDO.do", CenterApi::setDefaultSect);
        Api.v3("/v3/login/getMyMessageInfoSDO.do", CenterApi::messages);
        Api.raw("/html/message.html", CenterApi::messagePage);
        Api.v3("/v3/coupon/getIntegralByUserSDO.do", r -> Api.array(Api.pick(user(r.f("au_id")), "au_id", "integration")));
        Api.v3("/v3/coupon/getIntegralSourceSDO.do", r -> pointLogs(r, "1"));
        Api.v3("/v3/coupon/getIntegralUseSDO.do", r -> pointLogs(r, "2"));
        Api.raw("/html/integral/jifenguize.html", CenterApi::rulesPage);
        Api.v3("/v3/coupon/getCouponTypeSDO.do", r -> rows("coupon_types", "ct_id", "name"));
        Api.v3("/v3/coupon/getCouponListByTypeSDO.do", CenterApi::onSale);
        Api.v3("/v3/coupon/buyCouponSDO.do", CenterApi::exchange);
        Api.v3("/v3/coupon/getMyCouponListSDO.do", CenterApi::myCoupons);
        Api.v3("/v3/coupon/getFixListSDO.do", r -> rows("fix_units", "ru_id", "ru_name"));
        Api.v3("/v3/coupon/consumeFixCouponSDO.do", CenterApi::spend);
        NeighbourApi.register();
    }

    // ------------------------------------------------------------------ shared

    static JSONObject user(String auId) {
        return Api.need(Store.one("users", "au_id", auId), "用户不存在");
    }

    static String now() {
        return new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
    }

    private static JSONArray rows(String table, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : Store.table(table)) {
            out.add(Api.pick(row, keys));
        }
        return out;
    }

    /** Newest first by create_date and create_time. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject x) -> x.getString("create_date") + x.getString("create_time")).reversed());
        return rows;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ profile and password

    /**
     * The user's whole row as a login gives it (session, role, house and community fields) with
     * the profile fields, so that the app may store it over its saved user. Role: urId, else the
     * request session's, else the user's first.
     */
    private static JSONObject fullUser(Req r, String urId, String houId) {
        JSONObject session = Store.one("sessions", "session_id", r.f("session_id"));
        if (urId.isEmpty() && session != null) {
            urId = session.getString("ur_id");
        }
        List<JSONObject> roles = Store.where("user_roles", "au_id", r.f("au_id"));
        if ((urId == null || urId.isEmpty()) && !roles.isEmpty()) {
            urId = roles.get(0).getString("ur_id");
        }
        JSONObject role = Api.need(Store.one("user_roles", "ur_id", urId), "角色不存在，请重新登录");
        if (!r.f("au_id").isEmpty() && !Store.eq(role.get("au_id"), r.f("au_id"))) {
            throw new Api.Fail("无权查看该用户");
        }
        Req login = new Req();
        login.fields.put("ur_id", urId);
        login.fields.put("session_id", r.f("session_id"));
        login.fields.put("hou_id", houId);
        JSONObject u = ((JSONArray) ((JSONArray) Api.userLogin2(login)).get(0)).getJSONObject(0);
        JSONObject user = user(u.getString("au_id"));
        u.putAll(Api.pick(user, "au_signature", "au_age", "au_job", "au_interest"));
        JSONObject hou = Store.one("houses", "hou_id", u.getString("hou_id"));
        JSONObject addr = hou == null ? null : addr(user, hou);
        u.putAll(Api.pick(addr, "addr_id", "live_age"));
        return u;
    }

    /**
     * App_user {au_id, au_nick, au_signature, au_sex, au_age, au_job, au_interest}, Au_addr
     * {au_id, hou_id, live_age}, ur_id (+ a picture: the new avatar) -> [the user's whole row].
     */
    static Object updateUser(Req r) {
        JSONObject app = Api.parseObject(r.f("App_user"));
        JSONObject user = user(app.getString("au_id"));
        if (app.getString("au_nick") == null || app.getString("au_nick").trim().isEmpty()) {
            throw new Api.Fail("昵称不能为空");
        }
        for (String key : new String[]{"au_nick", "au_signature", "au_sex", "au_age", "au_job", "au_interest"}) {
            if (app.containsKey(key)) {
                user.put(key, app.getString(key));
            }
        }
        List<String> pictures = Api.keep(r);
        if (!pictures.isEmpty()) {
            user.put("url", pictures.get(0));
        }
        JSONObject au = Api.parseObject(r.f("Au_addr"));
        JSONObject hou = Store.one("houses", "hou_id", au.getString("hou_id"));
        if (hou != null && Store.list(ownerRole(user), "hou_ids").contains(hou.getString("hou_id")) && au.containsKey("live_age")) {
            addr(user, hou).put("live_age", au.getString("live_age"));
        }
        r.fields.put("au_id", user.getString("au_id"));
        return Api.array(fullUser(r, r.f("ur_id"), au.getString("hou_id") == null ? "" : au.getString("hou_id")));
    }

    /** au_name, password (the old one), new_password -> [{au_name}]. */
    static Object changePassword(Req r) {
        JSONObject user = Api.need(RegisterApi.userByPhone(r.f("au_name")), "用户不存在");
        if (!r.f("password").equals(user.getString("au_password"))) {
            throw new Api.Fail("原密码错误");
        }
        if (r.f("new_password").length() < 6 || r.f("new_password").length() > 18) {
            throw new Api.Fail("密码须为6-18位");
        }
        user.put("au_password", r.f("new_password"));
        return Api.array(Api.pick(user, "au_name"));
    }

    // ------------------------------------------------------------------ houses and the vote right

    private static JSONObject ownerRole(JSONObject user) {
        List<JSONObject> owner = Store.where("user_roles",
                x -> Store.eq(x.get("au_id"), user.get("au_id")) && "APP002".equals(x.getString("role_code")));
        return owner.isEmpty() ? null : owner.get(0);
    }

    /** The user's link to the house (made, not yet verified, on first use). */
    private static JSONObject addr(JSONObject user, JSONObject hou) {
        List<JSONObject> found = Store.where("au_addrs", a -> Store.eq(a.get("au_id"), user.get("au_id"))
                && Store.eq(a.get("hou_id"), hou.get("hou_id")));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JSONObject a = new JSONObject(true);
        a.put("addr_id", RegisterApi.freshId("au_addrs", "addr_id", ""));
        a.put("au_id", user.getString("au_id"));
        a.put("hou_id", hou.getString("hou_id"));
        a.put("is_authentication", "0");
        a.put("live_age", "");
        return Store.insert("au_addrs", a);
    }

    /** The owner role's houses, the default first: [MyHouseBean]. */
    static JSONArray houses(JSONObject user) {
        JSONArray out = new JSONArray();
        List<String> ids = Store.list(ownerRole(user), "hou_ids");
        for (String id : ids) {
            JSONObject h = Store.one("houses", "hou_id", id);
            if (h == null) {
                continue;
            }
            JSONObject a = addr(user, h);
            JSONObject s = Store.one("sects", "sect_id", h.getString("sect_id"));
            JSONObject b = Api.pick(h, "hou_id", "hou_addr", "hou_area", "unit_id", "sect_id");
            b.put("au_id", user.getString("au_id"));
            b.put("addr_id", a.getString("addr_id"));
            b.put("addr_is_select", out.isEmpty() ? "1" : "0");
            String live = a.getString("live_age");
            b.put("live_age", live != null && live.matches("\\d{1,8}") ? Integer.parseInt(live) : 0);
            b.put("is_authentication", a.getString("is_authentication"));
            b.put("au_is_binding", Api.pick(user, "au_is_binding").getString("au_is_binding"));
            b.put("sect_name", Api.pick(s, "st_name_frst").getString("st_name_frst"));
            b.put("sect_addr", Api.pick(s, "st_addr_frst").getString("st_addr_frst"));
            out.add(b);
        }
        return out;
    }

    /** The owner role's hou_ids of the user, which must hold the house. */
    private static JSONArray houIds(JSONObject user, String hou) {
        JSONObject role = ownerRole(user);
        if (role == null || !Store.list(role, "hou_ids").contains(hou)) {
            throw new Api.Fail("该房屋未关联到您的账号");
        }
        return role.getJSONArray("hou_ids");
    }

    /** Au_addr (a house of the list) -> it becomes the default: the new list. */
    static Object setDefaultHouse(Req r) {
        JSONObject au = Api.parseObject(r.f("Au_addr"));
        JSONObject user = user(au.getString("au_id"));
        JSONArray ids = houIds(user, au.getString("hou_id"));
        ids.remove(au.getString("hou_id"));
        ids.add(0, au.getString("hou_id"));
        return houses(user);
    }

    /** Au_addr (+ delete when it is the house in use) -> the house leaves the list: the new list. */
    static Object deleteHouse(Req r) {
        JSONObject au = Api.parseObject(r.f("Au_addr"));
        JSONObject user = user(au.getString("au_id"));
        String hou = au.getString("hou_id");
        JSONArray ids = houIds(user, hou);
        if (hou.equals(ids.getString(0))) {
            throw new Api.Fail("请更换默认小区再删除");
        }
        ids.remove(hou);
        Store.table("au_addrs").removeIf(a -> Store.eq(a.get("au_id"), user.get("au_id")) && Store.eq(a.get("hou_id"), hou));
        return houses(user);
    }

    /**
     * addr_id (or, when empty, the default house of the user au_name), code -> the owner's vote
     * right on that house when the code is the one texted for it: [{addr_id, is_authentication}].
     */
    static Object voteRight(Req r) {
        JSONObject addr;
        if (r.f("addr_id").isEmpty()) {
            JSONArray mine = houses(Api.need(RegisterApi.userByPhone(r.f("au_name")), "请先登录"));
            addr = mine.isEmpty() ? null : Store.one("au_addrs", "addr_id", mine.getJSONObject(0).getString("addr_id"));
        } else {
            addr = Store.one("au_addrs", "addr_id", r.f("addr_id"));
        }
        Api.need(addr, "请先关联房屋");
        JSONObject code = Store.one("vote_codes", "hou_id", addr.getString("hou_id"));
        if (code == null || !code.getString("code").equals(r.f("code"))) {
            throw new Api.Fail("验证码错误，请重新输入");
        }
        addr.put("is_authentication", "1");
        user(addr.getString("au_id")).put("is_authentication", "1");
        return Api.array(Api.pick(addr, "addr_id", "is_authentication"));
    }

    // ------------------------------------------------------------------ communities and messages

    /**
     * au_id -> [Csm_addr] for each community of the user's roles; the selected one is the first
     * role's community (the one a login opens).
     */
    static Object sects(Req r) {
        JSONObject user = user(r.f("au_id"));
        List<JSONObject> roles = Store.where("user_roles", "au_id", user.getString("au_id"));
        List<String> ids = new ArrayList<>();
        for (JSONObject role : roles) {
            for (String id : Api.sectsOf(role)) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (String id : ids) {
            JSONObject c = Api.pick(Store.one("sects", "sect_id", id), "sect_id", "st_name_frst", "st_addr_frst");
            c.put("ca_id", id);
            c.put("au_id", user.getString("au_id"));
            c.put("addr_is_select", Store.eq(roles.get(0).get("sect_id"), id) ? "1" : "0");
            out.add(c);
        }
        return out;
    }

    /**
     * au_id, ca_id -> every role of the user that covers that community opens it at login (an
     * owner role through its first house there, which goes first): [].
     */
    static Object setDefaultSect(Req r) {
        user(r.f("au_id"));
        List<JSONObject> roles = Store.where("user_roles", x -> Store.eq(x.get("au_id"), r.f("au_id"))
                && Api.sectsOf(x).contains(r.f("ca_id")));
        if (roles.isEmpty()) {
            throw new Api.Fail("该小区不在您的小区列表中");
        }
        for (JSONObject role : roles) {
            role.put("sect_id", r.f("ca_id"));
            JSONArray hous = role.getJSONArray("hou_ids");
            for (int i = 0; hous != null && i < hous.size(); i++) {
                if (Store.eq(Api.pick(Store.one("houses", "hou_id", hous.getString(i)), "sect_id").get("sect_id"), r.f("ca_id"))) {
                    hous.add(0, hous.remove(i));
                    break;
                }
            }
        }
        return new JSONArray();
    }

    /** au_id, currentPage, pageSize -> [MessageInfo], newest first. */
    static Object messages(Req r) {
        return Api.page(r, newestFirst(Store.where("messages", "au_id", user(r.f("au_id")).getString("au_id"))));
    }

    /** mi_id -> the message as a page. */
    static Object messagePage(Req r) {
        JSONObject m = Store.one("messages", "mi_id", r.f("mi_id"));
        return m == null ? html("我的消息", "<p>该消息不存在</p>")
                : html("我的消息", "<p>" + m.getString("mi_content") + "</p><p>" + m.getString("create_date") + "</p>");
    }

    // ------------------------------------------------------------------ points and coupons

    /** au_name, currentPage, pageSize -> [Operatin] earned ("1") or spent ("2"), newest first. */
    static Object pointLogs(Req r, String kind) {
        JSONObject user = Api.need(RegisterApi.userByPhone(r.f("au_name")), "用户不存在");
        return Api.page(r, newestFirst(Store.where("integral_logs", x -> Store.eq(x.get("au_id"), user.get("au_id"))
                && kind.equals(x.getString("integral_identify")))));
    }

    static Object rulesPage(Req r) {
        StringBuilder items = new StringBuilder("<ul>");
        for (JSONObject rule : Store.table("integral_rules")) {
            String points = rule.getString("points");
            items.append("<li>").append(rule.getString("rule"))
                    .append(points == null || points.isEmpty() ? "" : "：+" + points + "积分").append("</li>");
        }
        return html("积分规则", items.append("</ul>").toString());
    }

    private static boolean current(JSONObject batch) {
        return batch.getString("end_date").compareTo(Api.today()) >= 0;
    }

    private static JSONObject couponInfo(JSONObject batch) {
        return Api.pick(batch, "batch_code", "ct_id", "name", "amt", "integral", "regulation", "start_date", "end_date");
    }

    /** au_id, ct_id (empty: every type), currentPage, pageSize -> [Coupon_info] on sale, count = stock. */
    static Object onSale(Req r) {
        user(r.f("au_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : Store.table("coupon_batches")) {
            if ((r.f("ct_id").isEmpty() || r.f("ct_id").equals(b.getString("ct_id")))
                    && current(b) && b.getIntValue("stock") > 0) {
                JSONObject c = couponInfo(b);
                c.put("count", b.getString("stock"));
                rows.add(c);
            }
        }
        return Api.page(r, rows);
    }

    /**
     * au_id, coupon_result [{batch_code, count}] -> the coupons, paid with points (logged as
     * spent); refused as a whole when the points or a batch's stock fall short. Replies the new
     * coupons.
     */
    static Object exchange(Req r) {
        JSONObject user = user(r.f("au_id"));
        JSONArray wanted;
        try {
            wanted = JSON.parseArray(r.f("coupon_result"));
        } catch (RuntimeException e) {
            wanted = null;
        }
        if (wanted == null || wanted.isEmpty()) {
            throw new Api.Fail("请选择优惠券");
        }
        long cost = 0;
        for (int i = 0; i < wanted.size(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            JSONObject b = Api.need(Store.one("coupon_batches", "batch_code", w.getString("batch_code")), "优惠券不存在");
            int n = w.getIntValue("count");
            if (n < 1 || !current(b) || n > b.getIntValue("stock")) {
                throw new Api.Fail(b.getString("name") + "库存不足");
            }
            cost += n * b.getLongValue("integral");
        }
        long before = user.getLongValue("integration");
        if (cost > before) {
            throw new Api.Fail("积分不足");
        }
        JSONArray out = new JSONArray();
        StringBuilder what = new StringBuilder("兑换");
        for (int i = 0; i < wanted.size(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            JSONObject b = Store.one("coupon_batches", "batch_code", w.getString("batch_code"));
            int n = w.getIntValue("count");
            b.put("stock", String.valueOf(b.getIntValue("stock") - n));
            what.append(i == 0 ? "" : "、").append(b.getString("name")).append("×").append(n);
            for (int k = 0; k < n; k++) {
                JSONObject c = new JSONObject(true);
                c.put("coupon_code", Store.newId("QC"));
                c.put("batch_code", b.getString("batch_code"));
                c.put("au_id", user.getString("au_id"));
                c.put("status", "2");
                c.put("use_date", "");
                c.put("ru_id", "");
                c.put("remark", "");
                out.add(Store.insert("coupons", c));
            }
        }
        user.put("integration", String.valueOf(before - cost));
        JSONObject log = new JSONObject(true);
        log.put("operatin_id", Store.newId("OP"));
        log.put("au_id", user.getString("au_id"));
        log.put("integral_identify", "2");
        log.put("int_event", "");
        log.put("operatin_event", what.toString());
        log.put("before_integral", String.valueOf(before));
        log.put("current_integral", String.valueOf(cost));
        log.put("later_integral", String.valueOf(before - cost));
        log.put("create_date", Api.today());
        log.put("create_time", now());
        Store.insert("integral_logs", log);
        return out;
    }

    /** A held coupon's status: "2" unused, "3" used, "4" an unused one past its end date. */
    private static String status(JSONObject coupon, JSONObject batch) {
        String s = coupon.getString("status");
        return "2".equals(s) && !current(batch) ? "4" : s;
    }

    /** au_id, status, currentPage, pageSize -> [Coupon_info] the user holds in that status. */
    static Object myCoupons(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.where("coupons", "au_id", user(r.f("au_id")).getString("au_id"))) {
            JSONObject b = Store.one("coupon_batches", "batch_code", c.getString("batch_code"));
            if (b != null && r.f("status").equals(status(c, b))) {
                JSONObject info = couponInfo(b);
                info.putAll(Api.pick(c, "coupon_code", "use_date"));
                rows.add(info);
            }
        }
        return Api.page(r, rows);
    }

    /** au_id, coupon_code, ru_id, remark -> the unused coupon is spent at that firm: [coupon]. */
    static Object spend(Req r) {
        JSONObject c = Store.one("coupons", "coupon_code", r.f("coupon_code"));
        if (c == null || !Store.eq(c.get("au_id"), r.f("au_id"))
                || !"2".equals(status(c, Store.one("coupon_batches", "batch_code", c.getString("batch_code"))))) {
            throw new Api.Fail("该优惠券不可使用");
        }
        Api.need(Store.one("fix_units", "ru_id", r.f("ru_id")), "请选择企业");
        if (r.f("remark").length() > 50) {
            throw new Api.Fail("备注不能超过50个字");
        }
        c.put("status", "3");
        c.put("use_date", Api.today());
        c.put("ru_id", r.f("ru_id"));
        c.put("remark", r.f("remark"));
        return Api.array(c);
    }
}

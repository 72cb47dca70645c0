// Stand-in server for the app's servers: the handlers for registration and the community pickers.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Registration: the name check, SMS codes (table sms_codes {au_phone, code, verified}), the code
 * check (bare "0" owner only, "1" the phone is also a listed community manager, table
 * csm_candidates), owner registration with a house and manager registration. The community,
 * unit and room pickers list sects, units and houses from the store.
 */
final class RegisterApi {
    private static final Random RANDOM = new Random();

    private RegisterApi() {
    }

    static void register() {
        Api.v3("/v3/login/isNameExistSDO.do", RegisterApi::nameExists);
        Api.v3("/v3/login/getCodeSDO.do", RegisterApi::sendCode);
        Api.raw("/v3/login/checkVerCodeSDO.do", r -> {
            try {
                return checkCode(r);
            } catch (Api.Fail f) {
                return "error^" + f.getMessage();
            }
        });
        Api.flag("/v7/login/addAppUserSDO.do", RegisterApi::addOwner);
        Api.flag("/v5/login/registerCsmSDO.do", RegisterApi::addManager);
        Api.flag("/v7/sect/getSectByAddrSDO.do", RegisterApi::sectsByAddr);
        Api.flag("/v7/sect/getUnitListSDO.do", RegisterApi::units);
        Api.flag("/v7/sect/getHouListSDO.do", RegisterApi::rooms);
    }

    // ------------------------------------------------------------------ account and codes

    static JSONObject userByPhone(String phone) {
        List<JSONObject> found = Store.where("users",
                u -> phone.equals(u.getString("au_name")) || phone.equals(u.getString("au_phone")));
        return found.isEmpty() ? null : found.get(0);
    }

    static String mobile(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Api.Fail("请输入有效的手机号码");
        }
        return phone;
    }

    /** au_phone -> [] when free; error "该手机号已注册" when a user has it. */
    static Object nameExists(Req r) {
        if (userByPhone(r.f("au_phone")) != null) {
            throw new Api.Fail("该手机号已注册");
        }
        return new JSONArray();
    }

    /** au_phone -> issues a fresh 6-digit code (kept in sms_codes); replies [{au_phone}]. */
    static Object sendCode(Req r) {
        String phone = mobile(r.f("au_phone"));
        Store.table("sms_codes").removeIf(c -> phone.equals(c.getString("au_phone")));
        JSONObject code = new JSONObject(true);
        code.put("au_phone", phone);
        code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.put("verified", "0");
        code.put("create_date", Api.today());
        Store.insert("sms_codes", code);
        return Api.array(Api.pick(code, "au_phone"));
    }

    /** au_phone, ver_code -> "1" when the phone is a listed community manager, else "0". */
    static Object checkCode(Req r) {
        JSONObject code = Store.one("sms_codes", "au_phone", r.f("au_phone"));
        if (code == null || !code.getString("code").equals(r.f("ver_code"))) {
            throw new Api.Fail("验证码错误");
        }
        code.put("verified", "1");
        return Store.one("csm_candidates", "au_phone", r.f("au_phone")) == null ? "0" : "1";
    }

    /** A new user with a verified code and a free phone; the role is added by the caller. */
    static JSONObject newUser(Req r) {
        String phone = mobile(r.f("au_name"));
        String pwd = r.f("au_password");
        if (pwd.length() < 6 || pwd.length() > 18) {
            throw new Api.Fail("密码须为6-18位");
        }
        if (userByPhone(phone) != null) {
            throw new Api.Fail("该手机号已注册");
        }
        JSONObject code = Store.one("sms_codes", "au_phone", phone);
        if (code == null || !"1".equals(code.getString("verified"))) {
            throw new Api.Fail("请先验证手机号");
        }
        JSONObject u = new JSONObject(true);
        u.put("au_id", freshId("users", "au_id", ""));
        u.put("au_name", phone);
        u.put("au_phone", phone);
        u.put("au_password", pwd);
        u.put("au_nick", "");
        u.put("au_sex", "");
        u.put("au_email", "");
        u.put("au_is_binding", r.f("au_is_binding").isEmpty() ? "0" : r.f("au_is_binding"));
        u.put("is_authentication", "0");
        u.put("url", "");
        u.put("bg_theme", "");
        u.put("integration", "0");
        u.put("create_date", Api.today());
        u.put("jpush_id", "");
        return u;
    }

    /** Stores the user and role, consumes the code and logs the new role in: [[User],[Ap_func]]. */
    private static Object loginNew(JSONObject user, JSONObject role) {
        Store.insert("users", user);
        Store.insert("user_roles", role);
        Store.table("sms_codes").removeIf(c -> Store.eq(c.get("au_phone"), user.get("au_phone")));
        JSONObject session = new JSONObject(true);
        session.put("session_id", java.util.UUID.randomUUID().toString().replace("-", ""));
        session.put("au_id", user.getString("au_id"));
        session.put("ur_id", role.getString("ur_id"));
        session.put("login_date", Api.today());
        Store.insert("sessions", session);
        Req login = new Req();
        login.fields.put("ur_id", role.getString("ur_id"));
        login.fields.put("session_id", session.getString("session_id"));
        return Api.userLogin2(login);
    }

    /** au_name, au_password, hou_id, au_is_binding -> a new owner of that house, logged in. */
    static Object addOwner(Req r) {
        JSONObject hou = Api.need(Store.one("houses", "hou_id", r.f("hou_id")), "请选择房屋");
        JSONObject user = newUser(r);
        JSONObject role = new JSONObject(true);
        role.put("ur_id", freshId("user_roles", "ur_id", "UR"));
        role.put("au_id", user.getString("au_id"));
        role.put("role_code", "APP002");
        role.put("role_name", "业主");
        role.put("hou_ids", Api.array(hou.getString("hou_id")));
        role.put("sect_ids", new JSONArray());
        role.put("sect_id", hou.getString("sect_id"));
        return loginNew(user, role);
    }

    /** au_name, au_password -> a new community manager of the sects listed for that phone. */
    static Object addManager(Req r) {
        JSONObject listed = Api.need(Store.one("csm_candidates", "au_phone", r.f("au_name")),
                "该手机号不是物业登记的小区经理");
        JSONObject user = newUser(r);
        user.put("au_nick", listed.getString("csm_name"));
        List<String> sects = Store.list(listed, "sect_ids");
        JSONObject role = new JSONObject(true);
        role.put("ur_id", freshId("user_roles", "ur_id", "UR"));
        role.put("au_id", user.getString("au_id"));
        role.put("role_code", "APP003");
        role.put("role_name", "小区经理");
        role.put("hou_ids", new JSONArray());
        role.put("sect_ids", new JSONArray(new ArrayList<>(sects)));
        role.put("sect_id", sects.isEmpty() ? "" : sects.get(0));
        return loginNew(user, role);
    }

    static String freshId(String table, String key, String prefix) {
        String id;
        do {
            id = Store.newId(prefix);
        } while (Store.one(table, key, id) != null);
        return id;
    }

    // ------------------------------------------------------------------ pickers

    /** select_addr, sect_flag ("0" name, "1" house address) -> [Sect]. */
    static Object sectsByAddr(Req r) {
        String text = r.f("select_addr");
        if (text.isEmpty()) {
            throw new Api.Fail("请输入查询内容");
        }
        List<JSONObject> found;
        if ("1".equals(r.f("sect_flag"))) {
            found = Store.where("sects", s -> Api.has(s, "st_addr_frst", text)
                    || !Store.where("houses", h -> Store.eq(h.get("sect_id"), s.get("sect_id"))
                            && Api.has(h, "hou_addr", text)).isEmpty());
        } else {
            found = Store.where("sects", s -> Api.has(s, "st_name_frst", text));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : found) {
            rows.add(Api.pick(s, "sect_id", "st_name_frst", "st_addr_frst", "hpb_id"));
        }
        return Api.page(r, rows);
    }

    /** sect_id, select -> [Unit{unit_id, unit_no, unit_addr, sect_id, is_bs, hou_id, hou_addr}]. */
    static Object units(Req r) {
        Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请先选择小区");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Store.where("units", "sect_id", r.f("sect_id"))) {
            if (!Api.has(u, "unit_addr", r.f("select"))) {
                continue;
            }
            JSONObject out = Api.pick(u, "unit_id", "unit_no", "unit_addr", "sect_id", "is_bs");
            JSONObject own = "1".equals(u.getString("is_bs")) ? Store.one("houses", "unit_id", u.getString("unit_id")) : null;
            out.putAll(Api.pick(own, "hou_id", "hou_addr"));
            rows.add(out);
        }
        return Api.page(r, rows);
    }

    /** unit_id, select -> [Hou{hou_id, hou_no, hou_addr, sect_id}]. */
    static Object rooms(Req r) {
        Api.need(Store.one("units", "unit_id", r.f("unit_id")), "请先选择门牌号码");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : Store.where("houses", "unit_id", r.f("unit_id"))) {
            if (Api.has(h, "hou_addr", r.f("select"))) {
                rows.add(Api.pick(h, "hou_id", "hou_no", "hou_addr", "sect_id"));
            }
        }
        return Api.page(r, rows);
    }
}

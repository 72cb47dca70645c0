// Stand-in server for the app's servers: the handlers for linking and verifying houses.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

/**
 * Houses: the v3 pickers (sects, units, rooms), the search by district (table districts, joined to
 * sects by hpb_code) and address, linking a house to a user (an owner role's hou_ids), the
 * floor-area check (table hou_checks) and addresses reported as missing (table fail_addrs).
 */
final class HouseApi {

    private HouseApi() {
    }

    static void register() {
        Api.v3("/v3/sect/getSectListSDO.do", HouseApi::sects);
        Api.v3("/v3/sect/getUnitListSDO.do", HouseApi::units);
        Api.v3("/v3/sect/getHouListSDO.do", HouseApi::rooms);
        Api.v3("/v3/sect/getHouListByAddrSDO.do", HouseApi::housesByAddr);
        Api.v3("/v3/sect/addHouWithFailAddrSDO.do", HouseApi::reportAddr);
        // success in the envelope SecSetAddressActivity reads, a failure as the error text every caller checks first
        Api.raw("/v3/login/addManagerToUserSDO.do", r -> {
            try {
                JSONObject out = new JSONObject(true);
                out.put("flag", "1");
                out.put("message", link(r));
                return out.toJSONString();
            } catch (Api.Fail f) {
                return "error^" + f.getMessage();
            }
        });
        Api.v3("/v3/login/addCheckSDO.do", HouseApi::link);
        Api.flag("/v7/login/addCheckSDO.do", HouseApi::link);
        Api.v3("/v3/login/addAppUserSDO.do", r -> {
            checkArea(r, house(r));
            return RegisterApi.addOwner(r);
        });
    }

    // ------------------------------------------------------------------ lists

    /** One page of rows: currentPage 1-based, pageSize (default 10). */
    private static JSONObject hou(JSONObject h) {
        JSONObject out = Api.pick(h, "hou_id", "hou_no", "hou_addr", "unit_id", "sect_id");
        out.put("st_name_frst", Api.pick(Store.one("sects", "sect_id", h.getString("sect_id")), "st_name_frst")
                .getString("st_name_frst"));
        return out;
    }

    /** select, currentPage, pageSize -> [Sect] whose name or address holds select. */
    static Object sects(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : Store.table("sects")) {
            if (Api.has(s, "st_name_frst", r.f("select")) || Api.has(s, "st_addr_frst", r.f("select"))) {
                rows.add(Api.pick(s, "sect_id", "st_name_frst", "st_addr_frst", "hpb_id", "cs_tel"));
            }
        }
        return Api.page(r, rows);
    }

    /** sect_id, select -> [Unit] of that sect. */
    static Object units(Req r) {
        Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请先选择小区");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Store.where("units", "sect_id", r.f("sect_id"))) {
            if (Api.has(u, "unit_addr", r.f("select"))) {
                rows.add(Api.pick(u, "unit_id", "unit_no", "unit_addr", "sect_id"));
            }
        }
        return Api.page(r, rows);
    }

    /** unit_id, select -> [Hou] of that unit whose room number or address holds select. */
    static Object rooms(Req r) {
        Api.need(Store.one("units", "unit_id", r.f("unit_id")), "请先选择门牌");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : Store.where("houses", "unit_id", r.f("unit_id"))) {
            if (Api.has(h, "hou_no", r.f("select")) || Api.has(h, "hou_addr", r.f("select"))) {
                rows.add(hou(h));
            }
        }
        return Api.page(r, rows);
    }

    private static JSONObject district(String hpbId) {
        return Api.need(Store.one("districts", "hpb_id", hpbId), "请选择区县");
    }

    /** hpb_id, addr, currentPage, pageSize -> [Hou] in that district whose address holds addr. */
    static Object housesByAddr(Req r) {
        JSONObject d = district(r.f("hpb_id"));
        String addr = r.f("addr");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : Store.table("houses")) {
            JSONObject s = Store.one("sects", "sect_id", h.getString("sect_id"));
            if (s != null && Store.eq(s.get("hpb_code"), d.get("hpb_code"))
                    && (Api.has(h, "hou_addr", addr) || (s.getString("st_addr_frst") + h.getString("hou_addr")).contains(addr))) {
                rows.add(hou(h));
            }
        }
        return Api.page(r, rows);
    }

    // ------------------------------------------------------------------ reports

    /** ah_addr, hpb_id, au_name -> a pending report of an address not in the list: [row]. */
    static Object reportAddr(Req r) {
        JSONObject d = district(r.f("hpb_id"));
        String addr = r.f("ah_addr");
        if (addr.isEmpty()) {
            throw new Api.Fail("请填写房屋地址");
        }
        boolean pending = !Store.where("fail_addrs", a -> addr.equals(a.getString("ah_addr"))
                && "0".equals(a.getString("ah_status"))).isEmpty();
        if (pending) {
            throw new Api.Fail("该地址已提交，正在审核中");
        }
        JSONObject row = new JSONObject(true);
        row.put("ah_id", Store.newId("AH"));
        row.put("ah_addr", addr);
        row.put("hpb_id", d.getString("hpb_id"));
        row.put("au_name", r.f("au_name"));
        row.put("ah_status", "0");
        row.put("create_date", Api.today());
        return Api.array(Store.insert("fail_addrs", row));
    }

    // ------------------------------------------------------------------ link and check

    private static JSONObject house(Req r) {
        return Api.need(Store.one("houses", "hou_id", r.f("hou_id")), "请选择房屋");
    }

    /** With au_is_binding "1" the hou_area sent must match the house's floor area. */
    private static boolean checkArea(Req r, JSONObject hou) {
        if (!"1".equals(r.f("au_is_binding"))) {
            return false;
        }
        double given;
        try {
            given = Double.parseDouble(r.f("hou_area"));
        } catch (NumberFormatException e) {
            throw new Api.Fail("请输入房屋建筑面积");
        }
        if (Math.abs(given - hou.getDoubleValue("hou_area")) >= 0.01) {
            throw new Api.Fail("房屋建筑面积与登记信息不符，请核对后重新输入");
        }
        return true;
    }

    /**
     * au_id, hou_id, au_is_binding (+ hou_area when "1") -> links the house to the user's owner
     * role (made when missing); a matching area marks the user verified. Replies [User].
     */
    static Object link(Req r) {
        JSONObject user = Api.need(Store.one("users", "au_id", r.f("au_id")), "用户不存在");
        JSONObject hou = house(r);
        boolean verified = checkArea(r, hou);
        List<JSONObject> owner = Store.where("user_roles",
                x -> Store.eq(x.get("au_id"), user.get("au_id")) && "APP002".equals(x.getString("role_code")));
        JSONObject role;
        if (owner.isEmpty()) {
            role = new JSONObject(true);
            role.put("ur_id", Store.newId("UR"));
            role.put("au_id", user.getString("au_id"));
            role.put("role_code", "APP002");
            role.put("role_name", "业主");
            role.put("hou_ids", new JSONArray());
            role.put("sect_ids", new JSONArray());
            role.put("sect_id", hou.getString("sect_id"));
            Store.insert("user_roles", role);
        } else {
            role = owner.get(0);
        }
        JSONArray hous = role.getJSONArray("hou_ids");
        if (!hous.contains(hou.getString("hou_id"))) {
            if (!"1".equals(r.f("flag"))) {
                hous.add(hou.getString("hou_id"));
            } else {
                throw new Api.Fail("该房屋未关联到您的账号");
            }
        } else if (!verified) {
            throw new Api.Fail("该房屋已关联到您的账号");
        }
        JSONObject check = new JSONObject(true);
        check.put("au_id", user.getString("au_id"));
        check.put("hou_id", hou.getString("hou_id"));
        check.put("hou_area", r.f("hou_area"));
        check.put("result", verified ? "1" : "0");
        check.put("check_date", Api.today());
        Store.insert("hou_checks", check);
        if (verified) {
            user.put("au_is_binding", "1");
        }
        JSONObject u = Api.pick(user, "au_id", "au_name", "au_nick", "au_is_binding", "is_authentication");
        u.putAll(Api.pick(hou, "hou_id", "hou_no", "hou_addr", "unit_id", "sect_id"));
        return Api.array(u);
    }
}

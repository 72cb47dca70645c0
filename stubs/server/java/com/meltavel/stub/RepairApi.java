// Stand-in server for the app's servers: the handlers for repairs and professional service companies.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Repairs (table repair_tasks) and appeals (casual_photos, see AppealApi) are rows in the app's
 * Task_list shape; their progress is in task_logs, their photos in attachments (uploaded files
 * are kept by Api.keep and served back at file_path). task_state: 000 sent, 200 accepted by staff
 * (csm_au_id), 400 done, 700 rated, others as CodesItem names them. Staff accept and finish
 * repairs; owners rate finished ones or withdraw (delete) ones not yet accepted. A visitor's
 * request carries the phone checked by SMS code and may register that phone as an owner. The
 * service categories (service_infos, level 1 and 2), companies (companies, serving the
 * sub-categories pu_sif_ids in the districts pu_ser_range) and their fees (company_fees).
 */
final class RepairApi {
    private static final String HOST = "https://www.property-service.example/wyweb";

    private RepairApi() {
    }

    static void register() {
        Api.v3("/v3/repair/addRepairSDO.do", r -> Api.array(out(add(r, "repair_tasks"))));
        Api.flag("/v5/repair/getHadRepairSDO.do", r -> list(r, "repair_tasks"));
        Api.flag("/v7/repair/getHadRepairSDO.do", RepairApi::byPhone);
        Api.flag("/v7/repair/getRepairSDO.do", RepairApi::detail);
        Api.v3("/v3/casualphoto/deleteTaskSDO.do", RepairApi::withdraw);
        Api.v3("/v3/repair/addEstSDO.do", r -> rate(r, task("repair_tasks", r)));
        Api.flag("/v5/repair/updateTaskByManagerSDO.do", RepairApi::manage);
        Api.flag("/v7/repair/addRepairSDO.do", r -> publish(r, "repair_tasks"));
        Api.flag("/v7/repair/confirmRegisterSDO.do", RepairApi::confirmRegister);
        Api.flag("/v7/casualphoto/confirmRegisterSDO.do", RepairApi::confirmRegister);
        Api.v3("/v3/service/getServiceInfoSDO.do", r -> Store.where("service_infos", "pu_si_level", r.f("level")));
        Api.v3("/v3/service/getServiceInfoScodSDO.do", r -> Store.where("service_infos",
                s -> "2".equals(s.getString("pu_si_level")) && Store.eq(s.get("pu_si_id_first"), r.f("pu_si_id_first"))));
        Api.v3("/v3/service/getPuListSDO.do", RepairApi::companies);
        Api.v3("/v3/service/getPuInfoSDO.do", r -> Api.array(company(r)));
        Api.v3("/v3/service/getSerStandardSDO.do",
                r -> Api.array(Store.where("company_fees", "pu_id", company(r).get("pu_id")), Api.array(company(r))));
        AppealApi.register();
    }

    // ------------------------------------------------------------------ tasks

    /** Groups a state as the staff tabs and counts do: "000" not accepted, "200" being handled, "400" done. */
    static String group(String state) {
        if ("000".equals(state) || "100".equals(state)) {
            return "000";
        }
        return "200".equals(state) || "500".equals(state) ? "200" : "900".equals(state) ? "900" : "400";
    }

    static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    static JSONObject task(String table, Req r) {
        return Api.need(Store.one(table, "task_id", r.f("task_id")), "该单据不存在");
    }

    /** A new task in table from the request's Task_list fields, with the uploaded photos. */
    static JSONObject add(Req r, String table) {
        boolean repair = "repair_tasks".equals(table);
        String type = repair ? "2" : r.f("task_type");
        JSONObject sect = Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请先选择小区");
        if (!r.f("au_id").isEmpty()) {
            Api.need(Store.one("users", "au_id", r.f("au_id")), "用户不存在");
        }
        if (r.f("task_description").isEmpty()) {
            throw new Api.Fail(repair ? "请输入报修描述！" : "请输入投诉表扬内容！");
        }
        if (repair && !r.f("task_class").matches("[12]") || !repair && !type.matches("[134]")) {
            throw new Api.Fail("请选择分类！");
        }
        if (repair && "1".equals(r.f("task_class")) && !r.f("task_part").matches("[0-7]")) {
            throw new Api.Fail("请选择报修部位！");
        }
        if ((repair || "1".equals(type)) && !r.f("task_tel").matches("[0-9-]{7,20}")) {
            throw new Api.Fail("请填写联系电话！");
        }
        if ("1".equals(type) && !r.f("complaint_content").matches("[1-5]")) {
            throw new Api.Fail("请选择反映问题类别！");
        }
        JSONObject t = new JSONObject(true);
        t.put("task_id", Store.newId(repair ? "T" : "P"));
        t.put("task_type", type);
        for (String k : new String[]{"task_class", "task_part", "task_description", "task_tel", "complaint_content",
                "au_id", "hou_id", "pu_id"}) {
            t.put(k, r.f(k));
        }
        t.put("sect_id", sect.getString("sect_id"));
        t.put("task_state", "000");
        t.put("create_date", Api.today());
        t.put("create_time", now());
        t.put("csm_au_id", "");
        Store.insert(table, t);
        log(t, "000", r.f("au_id"));
        int i = 0;
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            JSONObject att = new JSONObject(true);
            att.put("attch_id", Store.newId("A"));
            att.put("task_id", t.getString("task_id"));
            att.put("au_id", r.f("au_id"));
            att.put("file_name", "photo" + (++i) + ".jpg");
            att.put("file_path", HOST + Api.keep("task", file.getValue()));
            att.put("file_size", String.valueOf(file.getValue().length));
            Store.insert("attachments", att);
        }
        return t;
    }

    /** Moves a task to state and records it in its log. */
    static void log(JSONObject t, String state, String auId) {
        t.put("task_state", state);
        t.put("get_date", Api.today());
        t.put("get_time", now());
        JSONObject user = Store.one("users", "au_id", auId);
        JSONObject log = new JSONObject(true);
        log.put("log_id", Store.newId("L"));
        log.put("task_id", t.getString("task_id"));
        log.put("task_state", state);
        log.put("get_date", t.getString("get_date"));
        log.put("get_time", t.getString("get_time"));
        log.put("au_name", user == null ? "" : user.getString("au_nick"));
        Store.insert("task_logs", log);
    }

    /** A task as the app reads it: with its community, address, accepting staff, first photo and last reply. */
    static JSONObject out(JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.putAll(t);
        JSONObject sect = Store.one("sects", "sect_id", t.get("sect_id"));
        JSONObject hou = Store.one("houses", "hou_id", t.get("hou_id"));
        JSONObject unit = Store.one("units", "unit_id", hou == null ? null : hou.get("unit_id"));
        String road = unit != null ? unit.getString("unit_addr").replace(unit.getString("unit_no"), "")
                : sect == null ? "" : sect.getString("st_addr_frst");
        o.put("st_name_frst", sect == null ? "" : sect.getString("st_name_frst"));
        o.put("task_road", road);
        o.put("task_unit", unit == null ? "" : unit.getString("unit_no"));
        o.put("task_unit_no", hou == null ? "" : hou.getString("hou_no") + "室");
        o.put("hou_addr", hou == null ? road : hou.getString("hou_addr"));
        JSONObject csm = Store.one("users", "au_id", t.get("csm_au_id"));
        o.put("au_name", csm == null ? "" : csm.getString("au_nick"));
        List<JSONObject> atts = Store.where("attachments", "task_id", t.get("task_id"));
        o.put("file_path", atts.isEmpty() ? "" : atts.get(0).getString("file_path"));
        for (JSONObject f : Store.where("feedbacks", "task_id", t.get("task_id"))) {
            if (!Store.eq(f.get("au_id"), t.get("au_id"))) {
                o.putAll(Api.pick(f, "feedback_inf", "sys_date", "sys_time"));
            }
        }
        return o;
    }

    static JSONArray outs(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject t : rows) {
            a.add(out(t));
        }
        return a;
    }

    /** Newest first, one page. */
    static JSONArray newest(Req r, List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject t) -> t.getString("create_date") + t.getString("create_time")).reversed());
        return outs(Api.page(r, rows));
    }

    /**
     * ur_id, au_id, sect_id?, task_state (a tab's group, or all) -> an owner's own tasks, or the
     * tasks of the communities a staff or housing-office role covers (only sect_id when given).
     */
    static Object list(Req r, String table) {
        JSONObject role = Api.role(r);
        if (!r.f("au_id").isEmpty() && !Store.eq(role.get("au_id"), r.f("au_id"))) {
            throw new Api.Fail("无权查看");
        }
        boolean own = "APP002".equals(role.getString("role_code"));
        List<String> sects = Api.sectsOf(role);
        if (!r.f("sect_id").isEmpty()) {
            sects.retainAll(List.of(r.f("sect_id")));
        }
        String state = r.f("task_state");
        return newest(r, Store.where(table, t -> (own ? Store.eq(t.get("au_id"), role.get("au_id"))
                : sects.contains(t.getString("sect_id"))) && (state.isEmpty() || state.equals(group(t.getString("task_state"))))));
    }

    /** A visitor's repairs: au_name (a phone checked by SMS code) -> the repairs sent with that phone. */
    static Object byPhone(Req r) {
        JSONObject code = Store.one("sms_codes", "au_phone", r.f("au_name"));
        if (code == null || !"1".equals(code.getString("verified"))) {
            throw new Api.Fail("请先验证手机号");
        }
        return newest(r, Store.where("repair_tasks", "task_tel", r.f("au_name")));
    }

    /** task_id -> [[Task_list],[Task_log... newest first],[Attachments...]]. */
    static Object detail(Req r) {
        JSONObject t = task("repair_tasks", r);
        List<JSONObject> logs = Store.where("task_logs", "task_id", t.get("task_id"));
        Collections.reverse(logs);
        return Api.array(Api.array(out(t)), logs, Store.where("attachments", "task_id", t.get("task_id")));
    }

    /** task_id -> deletes a repair (or appeal) that staff have not accepted yet. */
    static Object withdraw(Req r) {
        String table = Store.one("repair_tasks", "task_id", r.f("task_id")) != null ? "repair_tasks" : "casual_photos";
        JSONObject t = task(table, r);
        if (!"000".equals(group(t.getString("task_state")))) {
            throw new Api.Fail("已受理的单据不能撤回");
        }
        Store.table(table).remove(t);
        Store.table("attachments").removeIf(a -> Store.eq(a.get("task_id"), t.get("task_id")));
        return Api.array(Api.pick(t, "task_id"));
    }

    /** est_lel (stars, whole levels), est_content -> a finished task rated (700). */
    static Object rate(Req r, JSONObject t) {
        if ("700".equals(t.getString("task_state"))) {
            throw new Api.Fail("已评价");
        }
        if (!"400".equals(t.getString("task_state"))) {
            throw new Api.Fail("尚未完工，不能评价");
        }
        float level;
        try {
            level = Float.parseFloat(r.f("est_lel"));
        } catch (NumberFormatException e) {
            level = 0;
        }
        if (level < 1 || level > 5 || r.f("est_content").isEmpty()) {
            throw new Api.Fail("请输入评价信息");
        }
        t.put("est_lel", String.valueOf(Math.round(level)));
        t.put("est_content", r.f("est_content"));
        log(t, "700", t.getString("au_id"));
        return Api.array(out(t));
    }

    /** task_id, au_id (staff of its community), flag "1" accept (000 -> 200) or "2" done (200 -> 400). */
    static Object manage(Req r) {
        JSONObject t = task("repair_tasks", r);
        if (!staffOf(r.f("au_id"), t)) {
            throw new Api.Fail("无权处理该报修单");
        }
        String from = "1".equals(r.f("flag")) ? "000" : "2".equals(r.f("flag")) ? "200" : null;
        if (from == null || !from.equals(group(t.getString("task_state")))) {
            throw new Api.Fail("该报修单已被处理，请刷新");
        }
        if ("000".equals(from)) {
            t.put("csm_au_id", r.f("au_id"));
        }
        log(t, "000".equals(from) ? "200" : "400", r.f("au_id"));
        return Api.array(out(t));
    }

    /** Whether the user is a manager or repairman of the task's community. */
    static boolean staffOf(String auId, JSONObject t) {
        return !Store.where("user_roles", x -> Store.eq(x.get("au_id"), auId)
                && List.of("APP003", "APP006").contains(x.getString("role_code"))
                && Api.sectsOf(x).contains(t.getString("sect_id"))).isEmpty();
    }

    /**
     * The visitor's submission: task_tel with its SMS ver_code, the task's fields (and photos), and
     * is_register "1" with au_password to register the phone -> [{hou_addr, create_date, ...}].
     */
    static Object publish(Req r, String table) {
        JSONObject code = Store.one("sms_codes", "au_phone", r.f("task_tel"));
        if (code == null || !code.getString("code").equals(r.f("ver_code"))) {
            throw new Api.Fail("验证码错误");
        }
        JSONObject t = add(r, table);
        try {
            if ("1".equals(r.f("is_register"))) {
                newOwner(r.f("task_tel"), r.f("au_password"), r.f("hou_id"), r.f("sect_id"));
            }
        } catch (Api.Fail f) {
            Store.table(table).remove(t);
            throw f;
        }
        return Api.array(Api.pick(out(t), "task_id", "task_type", "task_tel", "hou_addr", "create_date", "create_time",
                "task_description"));
    }

    /** task_tel (a phone that sent a repair or appeal), au_password, hou_id?, sect_id -> a new owner. */
    static Object confirmRegister(Req r) {
        String tel = r.f("task_tel");
        if (Store.where("repair_tasks", "task_tel", tel).isEmpty() && Store.where("casual_photos", "task_tel", tel).isEmpty()) {
            throw new Api.Fail("该手机号没有提交过报修或随手拍");
        }
        return Api.array(Api.pick(newOwner(tel, r.f("au_password"), r.f("hou_id"), r.f("sect_id")), "au_name"));
    }

    /** Registers a verified phone as an owner (of the house, if one is given); its tasks become the user's. */
    private static JSONObject newOwner(String tel, String password, String houId, String sectId) {
        Req q = new Req();
        q.fields.put("au_name", tel);
        q.fields.put("au_password", password);
        JSONObject user = RegisterApi.newUser(q);
        JSONObject hou = Store.one("houses", "hou_id", houId);
        JSONObject role = new JSONObject(true);
        role.put("ur_id", Store.newId("UR"));
        role.put("au_id", user.getString("au_id"));
        role.put("role_code", "APP002");
        role.put("role_name", "业主");
        role.put("hou_ids", hou == null ? new JSONArray() : Api.array(houId));
        role.put("sect_ids", new JSONArray());
        role.put("sect_id", hou == null ? sectId : hou.getString("sect_id"));
        Store.insert("users", user);
        Store.insert("user_roles", role);
        Store.table("sms_codes").removeIf(c -> tel.equals(c.getString("au_phone")));
        for (String table : new String[]{"repair_tasks", "casual_photos"}) {
            for (JSONObject t : Store.where(table, x -> tel.equals(x.getString("task_tel")) && "".equals(x.getString("au_id")))) {
                t.put("au_id", user.getString("au_id"));
            }
        }
        return user;
    }

    // ------------------------------------------------------------------ service companies

    static JSONObject company(Req r) {
        return Api.need(Store.one("companies", "pu_id", r.f("pu_id")), "该商家不存在");
    }

    /** pu_sif_id?, search?, hpb? (a district id), order? (pu_popularity / pu_recom) -> a page of companies. */
    static Object companies(Req r) {
        List<JSONObject> rows = new ArrayList<>(Store.where("companies", c ->
                (r.f("pu_sif_id").isEmpty() || Store.list(c, "pu_sif_ids").contains(r.f("pu_sif_id")))
                        && (Api.has(c, "pu_name", r.f("search")) || Api.has(c, "pu_sername", r.f("search")))
                        && Api.has(c, "pu_ser_range", r.f("hpb"))));
        if (r.f("order").matches("pu_popularity|pu_recom")) {
            rows.sort(Comparator.comparing((JSONObject c) -> Double.parseDouble(c.getString(r.f("order")))).reversed());
        }
        return Api.page(r, rows);
    }
}

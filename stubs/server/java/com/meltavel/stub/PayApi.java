// Stand-in server for the app's servers: the handlers for fee payment and housing-fund applications.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Fee payment: the billing office's paths (flat replies {"flag":"1", key: value...}, errors
 * {"flag":"0","message":text}) over a house's number (table fee_accounts), its bills (fee_bills)
 * and the orders sent to the bank (fee_orders); the bank page pays an order, the web pay page
 * shows what a house owes. Housing-fund applications (fund_applies, see data-pay.json): the
 * owner applies, confirms or sends back the company's figures; the community manager lists,
 * confirms, returns or applies for an owner.
 */
final class PayApi {

    private PayApi() {
    }

    static void register() {
        Api.flag("/getHounumByIdSDO.do", PayApi::houNum);
        flat("/getBillDetailSDO.do", PayApi::billDetail);
        flat("/getStopCarBillDetailSDO.do", r -> billList("bill_detail", unpaid(house(r), "1")));
        flat("/getBillPayDetailSDO.do", PayApi::paidOrders);
        flat("/saveBillListSDO.do", PayApi::saveBills);
        Api.raw("/gotoBank.do", PayApi::bank);
        Api.raw("/wyqs/wyjf", PayApi::payPage);
        for (String name : new String[]{"apply", "modeone", "modetwo"}) {
            Api.raw("/html/apply/" + name + ".html", r -> {
                JSONObject p = Store.one("fund_pages", "page", name);
                return html(p.getString("title"), Store.list(p, "items"), null);
            });
        }
        Api.flag("/v5/apply/getApplyInfoSDO.do", r -> houseInfo(house(r)));
        Api.flag("/v5/apply/getProgressSDO.do", r -> progress(latest(house(r))));
        Api.flag("/v5/apply/sendApplyInfoSDO.do", r -> apply(r, "01", user(r).getString("au_phone")));
        Api.flag("/v5/apply/sendApplyByorgSDO.do", r -> apply(r, "02", RegisterApi.mobile(r.f("phone_number"))));
        Api.flag("/v5/apply/userMakeSDO.do", r -> ownerStep(r, false, "待公积金中心办理", "已确认，等待公积金中心办理"));
        Api.flag("/v5/apply/userBackSDO.do", r -> ownerStep(r, true, "已退回物业企业重新核对", "已退回物业企业重新核对物业费"));
        Api.flag("/v5/apply/userApplyListSDO.do", PayApi::records);
        Api.flag("/v5/apply/getApplyListSDO.do", PayApi::tasks);
        Api.flag("/v5/apply/getApplyInfoByIDSDO.do", r -> taskInfo(task(r)));
        Api.flag("/v5/apply/orgMakeSDO.do", PayApi::confirm);
        Api.flag("/v5/apply/orgBackSDO.do", PayApi::sendBack);
        Api.flag("/v5/apply/getHouListSDO.do", PayApi::managedHouses);
        ReportApi.register();
    }

    /** The billing office's flat family. */
    private static void flat(String path, Function<Req, JSONObject> h) {
        Api.raw(path, r -> {
            JSONObject out = new JSONObject(true);
            try {
                JSONObject keys = h.apply(r);
                out.put("flag", "1");
                out.putAll(keys);
            } catch (Api.Fail f) {
                out.put("flag", "0");
                out.put("message", f.getMessage());
            }
            return out.toJSONString();
        });
    }

    // ------------------------------------------------------------------ bills

    private static JSONObject house(Req r) {
        return Api.need(Store.one("houses", "hou_id", r.f("hou_id")), "房屋不存在");
    }

    /** hou_id -> [{hou_num}]: the house's number at the billing office. */
    static Object houNum(Req r) {
        return Api.array(Api.pick(Api.need(Store.one("fee_accounts", "hou_id", house(r).get("hou_id")),
                "该房屋尚未开通缴费"), "hou_num"));
    }

    /** The house's bills of a type (0 property, 1 parking), newest first; status null for all. */
    private static List<JSONObject> bills(JSONObject hou, String type, String status) {
        List<JSONObject> rows = Store.where("fee_bills", b -> Store.eq(b.get("hou_id"), hou.get("hou_id"))
                && Store.eq(b.get("bill_type"), type) && (status == null || Store.eq(b.get("status"), status)));
        rows.sort(Comparator.comparing((JSONObject b) -> b.getString("bill_date")).reversed());
        return rows;
    }

    private static List<JSONObject> unpaid(JSONObject hou, String type) {
        return bills(hou, type, "0");
    }

    private static String sum(List<JSONObject> rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject b : rows) {
            total = total.add(new BigDecimal(b.getString("own_cspfee")));
        }
        return total.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject billList(String key, List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (JSONObject b : rows) {
            list.add(Api.pick(b, "bill_detail_id", "bill_type", "bill_date", "own_cspfee", "pay_name", "remark"));
        }
        JSONObject out = new JSONObject(true);
        out.put(key, list);
        return out;
    }

    /** The monthly property fee: the newest property bill's amount. */
    private static String monthly(JSONObject hou) {
        List<JSONObject> all = bills(hou, "0", null);
        return all.isEmpty() ? "" : all.get(0).getString("own_cspfee");
    }

    /**
     * hou_id, type "1" -> {hou_addr, receivable (monthly fee), zje (all property bills), wj
     * (unpaid)}; without type -> {bill_detail: the unpaid property bills, newest first}.
     */
    static JSONObject billDetail(Req r) {
        JSONObject hou = house(r);
        if (!"1".equals(r.f("type"))) {
            return billList("bill_detail", unpaid(hou, "0"));
        }
        JSONObject out = new JSONObject(true);
        out.put("hou_addr", sect(hou).getString("st_name_frst") + hou.getString("hou_addr"));
        out.put("receivable", monthly(hou));
        out.put("zje", sum(bills(hou, "0", null)));
        out.put("wj", sum(unpaid(hou, "0")));
        return out;
    }

    /** create_id (au_name), bill_type -> {bill_list: the user's paid orders of that type, newest first}. */
    static JSONObject paidOrders(Req r) {
        Api.need(RegisterApi.userByPhone(r.f("create_id")), "用户不存在");
        List<JSONObject> rows = Store.where("fee_orders", o -> Store.eq(o.get("create_id"), r.f("create_id"))
                && Store.eq(o.get("bill_type"), r.f("bill_type")) && "1".equals(o.getString("pay_status")));
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("create_date") + o.getString("create_time")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject o : rows) {
            list.add(Api.pick(o, "pay_batch_no", "pay_status", "create_date", "create_time", "create_id",
                    "order_remark", "cspfee_amt", "bill_type"));
        }
        JSONObject out = new JSONObject(true);
        out.put("bill_list", list);
        return out;
    }

    /** Every value of a query field that may repeat. */
    private static List<String> all(Req r, String name) {
        List<String> out = new ArrayList<>();
        for (String pair : r.query == null ? new String[0] : r.query.split("&")) {
            if (pair.startsWith(name + "=")) {
                out.add(URLDecoder.decode(pair.substring(name.length() + 1), Charset.forName("GBK")));
            }
        }
        return out;
    }

    /**
     * create_id, hou_id, bill_detail_id (repeated in the query) -> an order waiting for the bank:
     * {pay_batch_no, order_remark, money}.
     */
    static JSONObject saveBills(Req r) {
        JSONObject user = Api.need(RegisterApi.userByPhone(r.f("create_id")), "请先登录");
        JSONObject hou = house(r);
        List<JSONObject> chosen = new ArrayList<>();
        for (String id : all(r, "bill_detail_id")) {
            JSONObject b = Store.one("fee_bills", "bill_detail_id", id);
            if (b == null || !Store.eq(b.get("hou_id"), hou.get("hou_id"))) {
                throw new Api.Fail("账单不存在");
            }
            if ("1".equals(b.getString("status"))) {
                throw new Api.Fail("账单已缴纳，请刷新后重试");
            }
            chosen.add(b);
        }
        if (chosen.isEmpty()) {
            throw new Api.Fail("请选择缴费账单");
        }
        chosen.sort(Comparator.comparing((JSONObject b) -> b.getString("bill_date")));
        String first = chosen.get(0).getString("bill_date");
        String last = chosen.get(chosen.size() - 1).getString("bill_date");
        String remark = first.substring(0, 4) + "年" + first.substring(4, 6) + "月"
                + (first.equals(last) ? "" : "-" + last.substring(4, 6) + "月") + chosen.get(0).getString("pay_name");
        List<String> ids = new ArrayList<>();
        chosen.forEach(b -> ids.add(b.getString("bill_detail_id")));
        JSONObject order = new JSONObject(true);
        order.put("pay_batch_no", Store.newId("PB"));
        order.put("create_id", user.getString("au_name"));
        order.put("hou_id", hou.getString("hou_id"));
        order.put("bill_type", chosen.get(0).getString("bill_type"));
        order.put("bill_detail_ids", ids);
        order.put("cspfee_amt", sum(chosen));
        order.put("order_remark", remark);
        order.put("create_date", Api.today());
        order.put("create_time", now());
        order.put("pay_status", "0");
        Store.insert("fee_orders", order);
        JSONObject out = Api.pick(order, "pay_batch_no", "order_remark");
        out.put("money", order.getString("cspfee_amt"));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    /**
     * The bank's page for an order (pay_batch_no, bank_code, unionpay); its link (the same query
     * with pay=1) pays the order: the order and its bills become paid, and the page's link closes
     * the app's page through the object the app hands it ("activity").
     */
    static Object bank(Req r) {
        JSONObject order = Store.one("fee_orders", "pay_batch_no", r.f("pay_batch_no"));
        if (order == null) {
            return html("网上支付", List.of("订单不存在"), null);
        }
        List<String> lines = new ArrayList<>(List.of(order.getString("order_remark"), "金额：¥" + order.getString("cspfee_amt"),
                "1".equals(r.f("unionpay")) ? "银联在线支付" : "网上银行支付（银行代码 " + r.f("bank_code") + "）"));
        if ("1".equals(order.getString("pay_status"))) {
            return html("订单已支付", lines, "<a href=\"javascript:activity.finish()\">返回</a>");
        }
        if (!"1".equals(r.f("pay"))) {
            return html("网上支付", lines, "<a href=\"gotoBank.do?" + r.query + "&pay=1\">确认支付</a>");
        }
        order.put("pay_status", "1");
        order.put("create_date", Api.today());
        order.put("create_time", now());
        for (String id : Store.list(order, "bill_detail_ids")) {
            JSONObject b = Store.one("fee_bills", "bill_detail_id", id);
            b.put("status", "1");
            b.put("pay_batch_no", order.getString("pay_batch_no"));
        }
        return html("支付成功", lines, "<a href=\"javascript:activity.finish()\">返回</a>");
    }

    /** hzapid (the house's number), phonenum -> the house's unpaid property bills and their sum. */
    static Object payPage(Req r) {
        JSONObject acct = Store.one("fee_accounts", "hou_num", r.f("hzapid"));
        if (acct == null) {
            return html("物业缴费", List.of("未找到房户：" + r.f("hzapid")), null);
        }
        JSONObject hou = Store.one("houses", "hou_id", acct.getString("hou_id"));
        List<JSONObject> due = unpaid(hou, "0");
        List<String> lines = new ArrayList<>(List.of("房屋地址：" + sect(hou).getString("st_name_frst") + hou.getString("hou_addr"),
                "房户编号：" + acct.getString("hou_num"), "缴费人：" + r.f("phonenum"), "应缴金额：¥" + sum(due)));
        for (JSONObject b : due) {
            lines.add(b.getString("bill_date").substring(0, 4) + "年" + b.getString("bill_date").substring(4, 6) + "月"
                    + b.getString("pay_name") + " ¥" + b.getString("own_cspfee"));
        }
        return html("物业缴费", lines, null);
    }

    /** A plain page: the title, one paragraph per line (as text) and an optional link. */
    static String html(String title, List<String> lines, String link) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String line : lines) {
            s.append("<p>").append(escape(line)).append("</p>");
        }
        return s.append(link == null ? "" : "<p>" + link + "</p>").append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ housing-fund applications

    private static JSONObject sect(JSONObject hou) {
        return Store.one("sects", "sect_id", hou.getString("sect_id"));
    }

    private static JSONObject user(Req r) {
        return Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
    }

    /** The sects the user manages (community-manager roles). */
    private static List<String> managed(Req r) {
        List<String> sects = new ArrayList<>();
        for (JSONObject role : Store.where("user_roles", "au_id", user(r).get("au_id"))) {
            if ("APP003".equals(role.getString("role_code"))) {
                sects.addAll(Store.list(role, "sect_ids"));
            }
        }
        if (sects.isEmpty()) {
            throw new Api.Fail("您不是小区经理");
        }
        return sects;
    }

    /** au_id, hou_id: the user owns the house or manages its sect. */
    private static JSONObject own(Req r) {
        JSONObject hou = house(r);
        for (JSONObject role : Store.where("user_roles", "au_id", user(r).get("au_id"))) {
            if (Store.list(role, "hou_ids").contains(hou.getString("hou_id"))
                    || Store.list(role, "sect_ids").contains(hou.getString("sect_id"))) {
                return hou;
            }
        }
        throw new Api.Fail("该房屋未关联到您的账号");
    }

    /** UserSectHou {csp_name, hou_addr, hou_id, st_name_frst}. */
    private static JSONObject houseInfo(JSONObject hou) {
        JSONObject out = Api.pick(hou, "hou_id", "hou_addr");
        out.putAll(Api.pick(sect(hou), "st_name_frst", "csp_name"));
        return out;
    }

    private static List<JSONObject> applies(JSONObject hou) {
        List<JSONObject> rows = Store.where("fund_applies", "hou_id", hou.get("hou_id"));
        rows.sort(Comparator.comparing((JSONObject a) -> a.getString("apply_date") + a.getString("apply_time")).reversed());
        return rows;
    }

    private static JSONObject latest(JSONObject hou) {
        List<JSONObject> rows = applies(hou);
        if (rows.isEmpty()) {
            throw new Api.Fail("您还没有提交申请");
        }
        return rows.get(0);
    }

    /** PayApplyProgress of an application, as the owner sees it. */
    private static JSONObject progress(JSONObject a) {
        JSONObject hou = Store.one("houses", "hou_id", a.getString("hou_id"));
        JSONObject out = Api.pick(a, "csp_fee", "apply_name", "apply_date", "status", "house_addr", "task_status",
                "audit_phone", "return_reason", "remark", "mode1", "mode2");
        out.put("hou_num", Api.pick(Store.one("fee_accounts", "hou_id", hou.getString("hou_id")), "hou_num").getString("hou_num"));
        out.putAll(Api.pick(sect(hou), "csp_name", "cs_tel"));
        return out;
    }

    /**
     * au_id, hou_id, apply_name, house_addr, hou_area (+ the applicant's phone) -> a new
     * application with the company; refused while another one of the house is open or done.
     */
    private static Object apply(Req r, String taskType, String phone) {
        JSONObject hou = own(r);
        for (String[] field : new String[][]{{"apply_name", "请输入申请人姓名"}, {"house_addr", "请输入房产证地址"}, {"hou_area", "请输入产证面积"}}) {
            if (r.f(field[0]).isEmpty()) {
                throw new Api.Fail(field[1]);
            }
        }
        List<JSONObject> before = applies(hou);
        if (!before.isEmpty() && !"02".equals(before.get(0).getString("status"))) {
            throw new Api.Fail("该房屋已有公积金支付物业费申请，请查看办理进度");
        }
        JSONObject a = new JSONObject(true);
        a.put("task_id", Store.newId("T"));
        a.put("hou_id", hou.getString("hou_id"));
        a.put("apply_name", r.f("apply_name"));
        a.put("apply_tel", phone);
        a.put("house_addr", r.f("house_addr"));
        a.put("hou_area", r.f("hou_area"));
        a.put("csp_fee", "");
        a.put("apply_date", Api.today());
        a.put("apply_time", now());
        a.put("status", "01");
        a.put("task_status", "待物业企业确认");
        a.put("remark", "已提交，等待物业企业确认");
        a.put("task_type", taskType);
        a.put("csm_list", "01");
        a.put("csm_status", "01");
        a.put("csm_task_status", "02".equals(taskType) ? "代为申请" : "");
        Store.insert("fund_applies", a);
        return "提交成功";
    }

    /**
     * au_id, hou_id: the owner confirms (A4) or sends back (A5) the figures of an application in
     * "03"; either way it is then in hand ("04"), with the fund centre or again with the company.
     */
    private static Object ownerStep(Req r, boolean back, String taskStatus, String remark) {
        JSONObject a = latest(own(r));
        if (!"03".equals(a.getString("status"))) {
            throw new Api.Fail("当前申请不需要核对");
        }
        a.put("status", "04");
        a.put("task_status", taskStatus);
        a.put("remark", remark);
        if (back) {
            a.put("csm_list", "01");
            a.put("csm_status", "04");
            a.put("csm_task_status", "业主退回");
        }
        return "操作成功";
    }

    /** au_id, hou_id -> [PayRecord] of the house, newest first. */
    static Object records(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : applies(own(r))) {
            out.add(Api.pick(a, "apply_date", "apply_time", "audit_phone", "return_reason", "status", "task_status", "remark"));
        }
        return out;
    }

    /**
     * au_id (a manager), status (01 to do, 02 done), hou_addr, start_date, end_date (yyyy-MM-dd
     * or empty), currentPage, pageSize -> [PayCsmApplyItem] of the managed sects, newest first.
     */
    static Object tasks(Req r) {
        List<String> sects = managed(r);
        String from = r.f("start_date").replace("-", "");
        String to = r.f("end_date").replace("-", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : Store.where("fund_applies", "csm_list", r.f("status"))) {
            JSONObject hou = Store.one("houses", "hou_id", a.getString("hou_id"));
            String day = a.getString("apply_date");
            if (sects.contains(hou.getString("sect_id")) && Api.has(hou, "hou_addr", r.f("hou_addr"))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JSONObject item = Api.pick(a, "apply_date", "apply_time", "task_id", "task_type", "oper_date", "oper_time");
                item.put("hou_addr", hou.getString("hou_addr"));
                item.put("status", a.getString("csm_status"));
                item.put("task_status", a.getString("csm_task_status"));
                rows.add(item);
            }
        }
        rows.sort(Comparator.comparing((JSONObject a) -> a.getString("apply_date") + a.getString("apply_time")).reversed());
        return Api.page(r, rows);
    }

    /** au_id (a manager), task_id -> the application, in a managed sect. */
    private static JSONObject task(Req r) {
        List<String> sects = managed(r);
        JSONObject a = Api.need(Store.one("fund_applies", "task_id", r.f("task_id")), "申请不存在");
        if (!sects.contains(Store.one("houses", "hou_id", a.getString("hou_id")).getString("sect_id"))) {
            throw new Api.Fail("无权处理该申请");
        }
        return a;
    }

    /** PayCsmApplyInfo: the application, the figures the company confirms and its bank account. */
    private static JSONObject taskInfo(JSONObject a) {
        JSONObject hou = Store.one("houses", "hou_id", a.getString("hou_id"));
        JSONObject sect = sect(hou);
        JSONObject out = Api.pick(a, "apply_name", "apply_tel", "task_id", "house_addr");
        out.put("status", a.getString("csm_status"));
        out.put("csp_fee", a.getString("csp_fee").isEmpty() ? monthly(hou) : a.getString("csp_fee"));
        out.put("hou_addr", hou.getString("hou_addr"));
        out.put("csp_name", sect.getString("csp_name"));
        out.put("sect_name", sect.getString("st_name_frst"));
        out.put("sect_addr", sect.getString("st_addr_frst"));
        out.putAll(Api.pick(Store.one("csp_accounts", "csp_id", sect.getString("csp_id")), "bank_name", "account_name", "account_num"));
        return out;
    }

    private static JSONObject toDo(Req r) {
        JSONObject a = task(r);
        if (!"01".equals(a.getString("csm_list"))) {
            throw new Api.Fail("该申请已处理");
        }
        a.put("csm_list", "02");
        a.put("oper_date", Api.today());
        a.put("oper_time", now());
        return a;
    }

    /** au_id, task_id -> the company confirms its figures; the owner is asked to check them. */
    static Object confirm(Req r) {
        JSONObject a = toDo(r);
        a.put("csp_fee", monthly(Store.one("houses", "hou_id", a.getString("hou_id"))));
        a.put("csm_status", "01");
        a.put("csm_task_status", "已确认");
        a.put("status", "03");
        a.put("task_status", "请核对物业费信息");
        a.put("remark", "物业企业已确认");
        return "操作成功";
    }

    /** au_id, task_id, return_reason, audit_phone -> the application goes back to the owner. */
    static Object sendBack(Req r) {
        if (r.f("return_reason").isEmpty() || r.f("audit_phone").isEmpty()) {
            throw new Api.Fail("请输入退回理由和联系电话");
        }
        JSONObject a = toDo(r);
        a.put("csm_status", "02");
        a.put("csm_task_status", "已退回");
        a.put("status", "02");
        a.put("task_status", "已退回");
        a.put("return_reason", r.f("return_reason"));
        a.put("audit_phone", r.f("audit_phone"));
        a.put("remark", "");
        return "操作成功";
    }

    /** au_id (a manager), hou_addr -> [Au_addr] of the managed sects whose address holds it. */
    static Object managedHouses(Req r) {
        List<String> sects = managed(r);
        JSONArray out = new JSONArray();
        for (JSONObject h : Store.table("houses")) {
            if (sects.contains(h.getString("sect_id")) && Api.has(h, "hou_addr", r.f("hou_addr"))) {
                JSONObject a = Api.pick(h, "hou_id", "hou_addr", "hou_area", "sect_id", "unit_id");
                a.put("sect_name", sect(h).getString("st_name_frst"));
                out.add(a);
            }
        }
        return out;
    }
}

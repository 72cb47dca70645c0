// Stand-in server for the app's servers: the handlers for the feature shop and the older feature home.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * The shop API (.../featureshop/webeshop/api/*SDO.do): one form field requ_message holding
 * {"message":{...}}, replies in GBK as {"head":{"flag","err_message"},"message":payload}; a
 * user's calls name the session in accessid. Tables: shop_products, shop_orgs, shop_regions,
 * shop_receipts, shop_orders (see data-feature.json). The older feature home answers v3 arrays.
 */
final class FeatureApi {
    private static final String GBK = "text/plain; charset=GBK";
    private static final String HTML = "text/html; charset=UTF-8";

    private FeatureApi() {
    }

    static void register() {
        shop("classProlistSDO.do", FeatureApi::products);
        shop("producationSDO.do", FeatureApi::product);
        shop("receiptListSDO.do", m -> receipts(user(m)));
        shop("addreceiptSDO.do", m -> Store.table("shop_regions"));
        shop("addreceiptokSDO.do", FeatureApi::saveReceipt);
        shop("weborderSDO.do", FeatureApi::order);
        shop("weborderlistSDO.do", FeatureApi::orders);
        shop("weborderdetailSDO.do", FeatureApi::orderDetail);
        shop("orderOprateSDO.do", FeatureApi::operate);
        Api.raw("/featureshop/prodetail.do", FeatureApi::productPage);
        Api.v3("/v3/feature/getFeatureListSDO.do", FeatureApi::featureHome);
        Api.v3("/v3/feature/getOrgInfoSDO.do", FeatureApi::featureServers);
        Api.raw("/feature/orgPage.do", FeatureApi::serverPage);
        Api.raw("/html/feature/deflate/index.html", FeatureApi::applyPage);
    }

    // ------------------------------------------------------------------ the shop envelope

    private static void shop(String name, Function<JSONObject, Object> h) {
        Api.raw("/featureshop/webeshop/api/" + name, r -> {
            r.replyType = GBK;
            JSONObject m = Api.parseObject(r.f("requ_message")).getJSONObject("message");
            JSONObject head = new JSONObject(true);
            JSONObject out = new JSONObject(true);
            out.put("head", head);
            try {
                Object payload = h.apply(m == null ? new JSONObject() : m);
                head.put("flag", "1");
                head.put("err_message", "");
                if (payload != null) {
                    out.put("message", payload);
                }
            } catch (Api.Fail f) {
                head.put("flag", "0");
                head.put("err_message", f.getMessage());
            }
            return out.toJSONString();
        });
    }

    private static String s(JSONObject m, String key) {
        String v = m.getString(key);
        return v == null ? "" : v.trim();
    }

    /** The au_id of the session in accessid (and userid, when sent, must be that user). */
    private static String user(JSONObject m) {
        JSONObject session = Api.need(Store.one("sessions", "session_id", s(m, "accessid")), "登录已失效，请重新登录");
        if (!s(m, "userid").isEmpty() && !Store.eq(session.get("au_id"), s(m, "userid"))) {
            throw new Api.Fail("登录已失效，请重新登录");
        }
        return session.getString("au_id");
    }

    // ------------------------------------------------------------------ products

    private static JSONObject org(JSONObject p) {
        return Api.pick(Store.one("shop_orgs", "org_id", p.getString("org_id")), "org_name", "org_addr", "service_tel");
    }

    private static JSONObject productRow(JSONObject p) {
        JSONObject out = Api.pick(p, "pro_id", "pro_name", "pro_price", "is_start_price", "unit", "is_num", "org_id");
        out.putAll(org(p));
        List<String> pics = Store.list(p, "pics");
        out.put("file_path", pics.isEmpty() ? "" : pics.get(0));
        return out;
    }

    /** class_id or keyword (in the name or provider), currentPage, pageSize -> one page of [Pro_info]. */
    static Object products(JSONObject m) {
        String cls = s(m, "class_id");
        String key = s(m, "keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : Store.table("shop_products")) {
            JSONObject row = productRow(p);
            if ((cls.isEmpty() || cls.equals(p.getString("class_id")))
                    && (Api.has(row, "pro_name", key) || Api.has(row, "org_name", key))) {
                rows.add(row);
            }
        }
        Req page = new Req();
        page.fields.put("currentPage", s(m, "currentPage"));
        page.fields.put("pageSize", s(m, "pageSize"));
        return Api.page(page, rows);
    }

    /** proid, oper_type "1" detail, "2" for the order form (adds the user's addresses). */
    static Object product(JSONObject m) {
        JSONObject p = Api.need(Store.one("shop_products", "pro_id", s(m, "proid")), "该服务已下架");
        JSONObject out = productRow(p);
        JSONArray pics = new JSONArray();
        for (String f : Store.list(p, "pics")) {
            JSONObject pic = new JSONObject();
            pic.put("file_path", f);
            pics.add(pic);
        }
        out.put("piclist", pics);
        out.put("detailurl", "featureshop/prodetail.do?pro_id=" + p.getString("pro_id"));
        if ("2".equals(s(m, "oper_type"))) {
            out.put("user_addr", receipts(user(m)));
        }
        return out;
    }

    /** The description page the detail screen shows: the product's name, provider and text. */
    static Object productPage(Req r) {
        r.replyType = HTML;
        JSONObject p = Store.one("shop_products", "pro_id", r.f("pro_id"));
        if (p == null) {
            return page("该服务已下架", "");
        }
        return page(p.getString("pro_name"), "<p>" + org(p).getString("org_name") + "</p><p>" + p.getString("pro_pdetail") + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ addresses

    /** A user's addresses; a deleted one (is_delete "1") stays only for the orders made with it. */
    private static List<JSONObject> mine(String auId) {
        return Store.where("shop_receipts", rc -> Store.eq(rc.get("user_id"), auId) && !"1".equals(rc.getString("is_delete")));
    }

    private static JSONObject mine(String auId, String receiptId, String error) {
        for (JSONObject rc : mine(auId)) {
            if (Store.eq(rc.get("receipt_id"), receiptId)) {
                return rc;
            }
        }
        throw new Api.Fail(error);
    }

    /** A user's addresses with the region names, the default first. */
    static JSONArray receipts(String auId) {
        JSONArray out = new JSONArray();
        for (JSONObject rc : mine(auId)) {
            JSONObject row = Api.pick(rc, "receipt_id", "receipt_name", "phone", "post_code", "receipt_addr", "is_flag",
                    "remark", "province_id", "city_id", "region_id");
            row.putAll(names(rc.getString("province_id"), rc.getString("city_id"), rc.getString("region_id")));
            out.add("1".equals(rc.getString("is_flag")) ? 0 : out.size(), row);
        }
        return out;
    }

    /** {province_name, city_name, region_name} of three ids, each level inside the one above. */
    private static JSONObject names(String province, String city, String region) {
        JSONObject out = new JSONObject(true);
        JSONObject p = Store.one("shop_regions", "province_id", province);
        JSONObject c = within(p, "citys", "city_id", city);
        JSONObject d = within(c, "regions", "region_id", region);
        if (d == null) {
            throw new Api.Fail("请选择所在地区");
        }
        out.put("province_name", p.getString("province_name"));
        out.put("city_name", c.getString("city_name"));
        out.put("region_name", d.getString("region_name"));
        return out;
    }

    private static JSONObject within(JSONObject parent, String list, String key, String id) {
        JSONArray rows = parent == null ? null : parent.getJSONArray(list);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (Store.eq(rows.getJSONObject(i).get(key), id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** oper_type "1" adds, "2" edits, "3" deletes one of the user's addresses. */
    static Object saveReceipt(JSONObject m) {
        String auId = user(m);
        String op = s(m, "oper_type");
        JSONObject rc = null;
        if (!"1".equals(op)) {
            rc = mine(auId, s(m, "receipt_id"), "地址不存在");
            if ("3".equals(op)) {
                rc.put("is_delete", "1");
                return null;
            }
        }
        if (s(m, "receipt_name").isEmpty() || s(m, "receipt_addr").isEmpty()) {
            throw new Api.Fail("请填写收件人和详细地址");
        }
        if (!s(m, "phone").matches("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}")) {
            throw new Api.Fail("请输入正确的联系电话");
        }
        if (!s(m, "post_code").matches("\\d{6}")) {
            throw new Api.Fail("请输入6位邮政编码");
        }
        names(s(m, "province_id"), s(m, "city_id"), s(m, "region_id"));
        if (rc == null) {
            rc = Store.insert("shop_receipts", new JSONObject(true));
            rc.put("receipt_id", Store.newId("RC"));
            rc.put("user_id", auId);
        }
        for (String k : new String[]{"receipt_name", "phone", "post_code", "province_id", "city_id", "region_id",
                "receipt_addr", "remark"}) {
            rc.put(k, s(m, k));
        }
        rc.put("is_flag", "1".equals(s(m, "is_flag")) || mine(auId).size() == 1 ? "1" : "0");
        if ("1".equals(rc.getString("is_flag"))) {
            for (JSONObject other : mine(auId)) {
                if (other != rc) {
                    other.put("is_flag", "0");
                }
            }
        }
        return "1".equals(op) ? Api.pick(rc, "receipt_id") : null;
    }

    // ------------------------------------------------------------------ orders

    /** userid, receipt_id, pro_id, pro_num, service_time, remark -> a pending order {od_id, od_no}. */
    static Object order(JSONObject m) {
        String auId = user(m);
        JSONObject p = Api.need(Store.one("shop_products", "pro_id", s(m, "pro_id")), "该服务已下架");
        JSONObject rc = mine(auId, s(m, "receipt_id"), "请选择服务地址");
        if (s(m, "service_time").isEmpty()) {
            throw new Api.Fail("请选择预约上门时间");
        }
        int num;
        try {
            num = Integer.parseInt(s(m, "pro_num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1) {
            throw new Api.Fail("请选择服务时长或次数");
        }
        Date now = new Date();
        JSONObject od = new JSONObject(true);
        od.put("od_id", Store.newId("OD"));
        od.put("od_no", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + od.getString("od_id").substring(2));
        od.put("user_id", auId);
        od.put("pro_id", p.getString("pro_id"));
        od.put("pro_num", String.valueOf(num));
        od.put("od_amt", new BigDecimal(p.getString("pro_price")).multiply(BigDecimal.valueOf(num)).toPlainString());
        od.put("receipt_id", rc.getString("receipt_id"));
        od.put("service_time", s(m, "service_time"));
        od.put("remark", s(m, "remark"));
        od.put("od_status", "01");
        od.put("od_date", new SimpleDateFormat("yyyyMMdd").format(now));
        od.put("od_time", new SimpleDateFormat("HHmmss").format(now));
        Store.insert("shop_orders", od);
        return Api.pick(od, "od_id", "od_no");
    }

    /** An order joined with its product, provider and address. */
    private static JSONObject orderRow(JSONObject od) {
        JSONObject out = Api.pick(od, "od_id", "od_no", "od_status", "service_time", "od_amt", "receipt_id", "pro_id",
                "pro_num", "remark", "od_date", "od_time");
        JSONObject p = Store.one("shop_products", "pro_id", od.getString("pro_id"));
        JSONObject pro = productRow(p);
        out.putAll(Api.pick(pro, "pro_name", "file_path", "org_name", "pro_price"));
        out.put("pro_total", od.getString("od_amt"));
        out.put("receive_tel", pro.getString("service_tel"));
        JSONObject rc = Store.one("shop_receipts", "receipt_id", od.getString("receipt_id"));
        out.putAll(Api.pick(rc, "receipt_name", "phone", "receipt_addr"));
        out.putAll(names(rc.getString("province_id"), rc.getString("city_id"), rc.getString("region_id")));
        return out;
    }

    /** The user's orders, newest first. */
    static Object orders(JSONObject m) {
        String auId = user(m);
        List<JSONObject> list = Store.where("shop_orders", "user_id", auId);
        list.sort(Comparator.comparing((JSONObject od) -> od.getString("od_date") + od.getString("od_time")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject od : list) {
            out.add(orderRow(od));
        }
        return out;
    }

    private static JSONObject ownOrder(JSONObject m) {
        JSONObject od = Store.one("shop_orders", "od_id", s(m, "od_id"));
        if (od == null || !Store.eq(od.get("user_id"), user(m))) {
            throw new Api.Fail("订单不存在");
        }
        return od;
    }

    /** od_id -> the order with its one product line in prolist. */
    static Object orderDetail(JSONObject m) {
        JSONObject row = orderRow(ownOrder(m));
        JSONObject out = Api.pick(row, "od_id", "od_no", "od_status", "od_date", "od_time", "service_time", "receipt_id",
                "od_amt");
        out.put("prolist", Api.array(row));
        return out;
    }

    /** od_id, od_status (as the app saw it), opt_type "3" cancels a pending order, "4" deletes a closed one. */
    static Object operate(JSONObject m) {
        JSONObject od = ownOrder(m);
        String status = od.getString("od_status");
        if (!status.equals(s(m, "od_status"))) {
            throw new Api.Fail("订单状态已变更，请刷新后再试");
        }
        if ("3".equals(s(m, "opt_type")) && "01".equals(status)) {
            od.put("od_status", "04");
        } else if ("4".equals(s(m, "opt_type")) && ("03".equals(status) || "04".equals(status))) {
            Store.table("shop_orders").remove(od);
        } else {
            throw new Api.Fail("该订单当前不能进行此操作");
        }
        return null;
    }

    // ------------------------------------------------------------------ the older feature home (v3)

    /** sect_id -> [[banner Feature],[group 1],[group 2],[group 3]], each group one Feature with its serverinfolist. */
    static Object featureHome(Req r) {
        JSONArray banners = new JSONArray();
        for (JSONObject b : Store.table("feature_banners")) {
            if (b.getString("sect_id").isEmpty() || b.getString("sect_id").equals(r.f("sect_id"))) {
                banners.add(Api.pick(b, "feature_img"));
            }
        }
        JSONArray out = Api.array(banners);
        for (JSONObject g : Store.table("feature_groups")) {
            JSONObject group = Api.pick(g, "feature_name", "feature_unit_icon");
            JSONArray items = new JSONArray();
            for (JSONObject f : Store.where("feature_services", "slot", g.getString("slot"))) {
                items.add(Api.pick(f, "feature_id", "feature_name", "feature_unit_icon", "feature_url"));
            }
            group.put("serverinfolist", items);
            out.add(Api.array(group));
        }
        return out;
    }

    /** feature_id -> [[Ser_image],[Feature_server]] of that service. */
    static Object featureServers(Req r) {
        JSONObject f = Api.need(Store.one("feature_services", "feature_id", r.f("feature_id")), "该服务暂未开通");
        JSONArray images = new JSONArray();
        for (String url : Store.list(f, "images")) {
            JSONObject img = new JSONObject();
            img.put("image_url", url);
            images.add(img);
        }
        JSONArray servers = new JSONArray();
        for (JSONObject s : Store.where("feature_servers", "feature_id", f.getString("feature_id"))) {
            JSONObject row = Api.pick(s, "fs_id", "feature_id", "fser_name", "img_url", "tel_phone", "colnum_order");
            row.put("web_url", "https://www.property-service.example/wyweb/feature/orgPage.do?fs_id=" + s.getString("fs_id"));
            servers.add(row);
        }
        return Api.array(images, servers);
    }

    /** A provider's page: its name, introduction and phone. */
    static Object serverPage(Req r) {
        r.replyType = HTML;
        JSONObject s = Store.one("feature_servers", "fs_id", r.f("fs_id"));
        if (s == null) {
            return page("服务商不存在", "");
        }
        String tel = s.getString("tel_phone").isEmpty() ? "" : "<p>电话：" + s.getString("tel_phone") + "</p>";
        return page(s.getString("fser_name"), "<p>" + s.getString("intro") + "</p>" + tel);
    }

    /** The "apply for a service" page: the services one can apply for. */
    static Object applyPage(Req r) {
        r.replyType = HTML;
        StringBuilder items = new StringBuilder("<ul>");
        for (JSONObject f : Store.table("feature_services")) {
            items.append("<li>").append(f.getString("feature_name")).append("</li>");
        }
        return page("申请服务", items.append("</ul>").toString());
    }
}

// Stand-in server for the app's servers: the handlers for the best-property awards (applications,
// recommendations, the vote) and for scanning a house code.
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Awards: the posts (table election_posts), the company search (csps), the head photo (kept in
 * files), applications and recommendations (table election_recoms, with the kept paths of their
 * images), the intro page (election_info, election_acts), the candidates (candidates) and the
 * votes (candidate_votes: once a day per user and category). Scan: a house code, is_belong from
 * the user's owner roles.
 */
final class BeautyApi {

    private BeautyApi() {
    }

    static void register() {
        Api.v3("/v3/election/getPostListSDO.do", r -> Store.table("election_posts"));
        Api.v3("/v3/election/getCspListSDO.do", BeautyApi::companies);
        Api.v3("/v3/election/fileUploadforOneSDO.do", BeautyApi::uploadOne);
        text("/v3/election/saveCsperSDO.do", BeautyApi::savePerson);
        text("/v3/election/saveSectSDO.do", BeautyApi::saveSect);
        text("/v3/election/saveCspSDO.do", BeautyApi::saveCompany);
        Api.raw("/v3/election/index5.do", BeautyApi::introPage);
        Api.v3("/v3/beautifulproperty/getPropertyInfoSDO.do", BeautyApi::overview);
        Api.v3("/v3/beautifulproperty/getBestPerListSDO.do", BeautyApi::candidates);
        Api.v3("/v3/beautifulproperty/commitBestPerSDO.do", BeautyApi::vote);
        Api.flag("/v7/code/scanCodeSDO.do", BeautyApi::scan);
    }

    /** Replies the handler's plain text, or "error^message". */
    private static void text(String path, Function<Req, Object> h) {
        Api.raw(path, r -> {
            try {
                return h.apply(r);
            } catch (Api.Fail f) {
                return "error^" + f.getMessage();
            }
        });
    }

    // ------------------------------------------------------------------ forms

    /** csp_name -> [Csp] whose name holds it (all for an empty name). */
    static Object companies(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : Store.table("csps")) {
            if (Api.has(c, "csp_name", r.f("csp_name"))) {
                out.add(Api.pick(c, "csp_id", "csp_name", "csp_ent_qualification", "csp_legal_rep_name"));
            }
        }
        return out;
    }

    /** One photo -> {file_path} it is served back at. */
    static Object uploadOne(Req r) {
        if (r.files.isEmpty()) {
            throw new Api.Fail("请选择要上传的照片");
        }
        JSONObject out = new JSONObject(true);
        out.put("file_path", Api.keep("election", r.files.values().iterator().next()));
        return out;
    }

    /** The request's fields named in keys, plus the user, the kept images and the date. */
    private static JSONObject save(Req r, String kind, String... keys) {
        Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
        JSONObject row = new JSONObject(true);
        row.put("recom_id", Store.newId("EL"));
        row.put("kind", kind);
        row.put("au_id", r.f("au_id"));
        for (String k : keys) {
            row.put(k, r.f(k));
        }
        JSONArray files = new JSONArray();
        for (byte[] f : r.files.values()) {
            files.add(Api.keep("election", f));
        }
        row.put("files", files);
        row.put("create_date", Api.today());
        return Store.insert("election_recoms", row);
    }

    private static JSONObject company(Req r) {
        return Api.need(Store.one("csps", "csp_id", r.f("csp_id")), "请选择物业公司");
    }

    /**
     * An application (with the head photo file_path) or, with recom_name, the recommendation of
     * a person: elect_name, elect_tel, elect_post (a post code), csp_id, introduction.
     */
    static Object savePerson(Req r) {
        boolean apply = r.f("recom_name").isEmpty();
        company(r);
        Api.need(Store.one("election_posts", "ci_sp_code", r.f("elect_post")), "请选择工作岗位");
        if (apply && Store.one("files", "path", r.f("file_path")) == null) {
            throw new Api.Fail("请先上传照片");
        }
        JSONObject row = save(r, apply ? "apply" : "person", "elect_name", "elect_tel", "elect_post", "csp_id",
                "csp_name", "introduction", "file_path", "recom_name", "recom_tel");
        return apply ? "申请已提交，请等待审核" : "已推荐" + row.getString("elect_name") + "参评最美物业人，感谢您的参与";
    }

    /** The recommendation of a community: sect_id, recom_name, recom_tel, recom_reason. */
    static Object saveSect(Req r) {
        JSONObject sect = Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请选择小区");
        save(r, "sect", "sect_id", "sect_name", "recom_name", "recom_tel", "recom_reason");
        return "已推荐" + sect.getString("st_name_frst") + "参评最美物业小区，感谢您的参与";
    }

    /** The recommendation of a company: csp_id, recom_name, recom_tel, recom_reason. */
    static Object saveCompany(Req r) {
        JSONObject csp = company(r);
        save(r, "csp", "csp_id", "csp_name", "sect_id", "recom_name", "recom_tel", "recom_reason");
        return "已推荐" + csp.getString("csp_name") + "参评最美物业公司，感谢您的参与";
    }

    // ------------------------------------------------------------------ the vote

    private static JSONObject info() {
        List<JSONObject> rows = Store.table("election_info");
        return rows.isEmpty() ? new JSONObject() : rows.get(0);
    }

    /** The intro page: title, text and each category's dates and number of candidates. */
    static Object introPage(Req r) {
        JSONObject info = info();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(info.getString("title")).append("</title></head><body><h1>").append(info.getString("title"))
                .append("</h1><p>").append(info.getString("content")).append("</p><ul>");
        for (JSONObject a : Store.table("election_acts")) {
            html.append("<li>").append(a.getString("p_name")).append("：").append(a.getString("act_startdate"))
                    .append("至").append(a.getString("act_enddate")).append("，参选")
                    .append(Store.where("candidates", "p_type", a.get("p_type")).size()).append("个</li>");
        }
        return html.append("</ul></body></html>");
    }

    /** -> [[BeautyActInfo{p_type, dates, count of candidates}], {filepath, url}]. */
    static Object overview(Req r) {
        JSONArray acts = new JSONArray();
        for (JSONObject a : Store.table("election_acts")) {
            JSONObject o = Api.pick(a, "act_startdate", "p_type", "act_enddate");
            o.put("count", Store.where("candidates", "p_type", a.get("p_type")).size());
            acts.add(o);
        }
        return Api.array(acts, Api.pick(info(), "filepath", "url"));
    }

    private static boolean votedToday(String auId, String type) {
        return !Store.where("candidate_votes", v -> Store.eq(v.get("au_id"), auId)
                && Store.eq(v.get("p_type"), type) && Api.today().equals(v.getString("vote_date"))).isEmpty();
    }

    /** {flag: "1" when the user voted in this category today, lasttime: hours to midnight}. */
    private static JSONObject status(String auId, String type) {
        boolean voted = votedToday(auId, type);
        long minutes = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toMinutes();
        JSONObject s = new JSONObject(true);
        s.put("flag", voted ? "1" : "0");
        s.put("lasttime", voted ? (minutes + 59) / 60 + "小时" : "");
        return s;
    }

    /**
     * actid, au_id, p_type, select (name or number), currentPage, pageSize -> [status,
     * [VoteDetail]] with the tickets counted and isvote 1 for today's choices of the user.
     */
    static Object candidates(Req r) {
        String actid = r.f("actid");
        String select = r.f("select");
        List<JSONObject> rows = Store.where("candidates", c -> Store.eq(c.get("p_type"), r.f("p_type"))
                && (actid.isEmpty() || actid.equals(c.getString("actid")))
                && (Api.has(c, "name", select) || Api.has(c, "csper_code", select)));
        JSONArray out = new JSONArray();
        int n = 0;
        for (JSONObject c : Api.page(r, rows)) {
            JSONObject d = Api.pick(c, "ci_id", "name", "csper_code", "sex", "birth_date", "elect_post", "csp_name",
                    "introduction", "picture", "p_type");
            List<JSONObject> votes = Store.where("candidate_votes", "ci_id", c.get("ci_id"));
            d.put("ticket_count", c.getIntValue("ticket_count") + votes.size());
            d.put("isvote", votes.stream().anyMatch(v -> Store.eq(v.get("au_id"), r.f("au_id"))
                    && Api.today().equals(v.getString("vote_date"))) ? 1 : 0);
            d.put("row_s", ++n);
            JSONArray list = new JSONArray();
            for (String p : Store.list(c, "list")) {
                JSONObject f = new JSONObject();
                f.put("file_path", p);
                list.add(f);
            }
            d.put("list", list);
            out.add(d);
        }
        return Api.array(status(r.f("au_id"), r.f("p_type")), out);
    }

    /** ci_id_arr [{ci_id}], au_id, p_type -> stores the votes, once a day per category: [status]. */
    static Object vote(Req r) {
        String auId = Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录").getString("au_id");
        String type = r.f("p_type");
        JSONArray ids;
        try {
            ids = JSON.parseArray(r.f("ci_id_arr"));
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) {
            throw new Api.Fail("请选择");
        }
        if (votedToday(auId, type)) {
            throw new Api.Fail("今天已投过票，请明天再来");
        }
        List<JSONObject> picked = new ArrayList<>();
        for (Object o : ids) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString("ci_id") : String.valueOf(o);
            JSONObject c = Store.one("candidates", "ci_id", id);
            if (c == null || !Store.eq(c.get("p_type"), type)) {
                throw new Api.Fail("参选对象不存在");
            }
            picked.add(c);
        }
        for (JSONObject c : picked) {
            JSONObject v = new JSONObject(true);
            v.put("au_id", auId);
            v.put("ci_id", c.get("ci_id"));
            v.put("p_type", type);
            v.put("vote_date", Api.today());
            Store.insert("candidate_votes", v);
        }
        return Api.array(status(auId, type));
    }

    // ------------------------------------------------------------------ scan

    /**
     * hou_id (+ au_id) -> [MessageBean]: the house's address, is_belong "1" / "0" whether one
     * of the user's owner roles holds it, "" for a visitor; error_message when the user already
     * holds three houses but not this one; empty for no such house. The ids go out as numbers,
     * which the app reads them as.
     */
    static Object scan(Req r) {
        String houId = r.f("hou_id");
        if (houId.isEmpty()) {
            throw new Api.Fail("二维码无效");
        }
        JSONArray out = new JSONArray();
        JSONObject hou = Store.one("houses", "hou_id", houId);
        if (hou == null) {
            return out;
        }
        JSONObject m = Api.pick(hou, "hou_addr");
        m.putAll(Api.pick(Store.one("sects", "sect_id", hou.get("sect_id")), "st_name_frst"));
        m.putAll(Api.pick(Store.one("units", "unit_id", hou.get("unit_id")), "unit_addr"));
        for (String k : new String[]{"hou_id", "unit_id", "sect_id"}) {
            m.put(k, Long.parseLong(hou.getString(k)));
        }
        String belong = "";
        String error = "";
        if (!r.f("au_id").isEmpty()) {
            JSONObject user = Api.need(Store.one("users", "au_id", r.f("au_id")), "用户不存在");
            belong = Store.where("user_roles", x -> Store.eq(x.get("au_id"), r.f("au_id"))
                    && Store.list(x, "hou_ids").contains(houId)).isEmpty() ? "0" : "1";
            if ("0".equals(belong) && CenterApi.houses(user).size() >= 3) { // the most MyHouseActivity allows
                error = "您已绑定三套房屋";
            }
        }
        m.put("is_belong", belong);
        m.put("error_message", error);
        out.add(m);
        return out;
    }
}

// Stand-in server for the app's servers: the handlers for community information (activity/sect).
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Community information: basic info and corrections, contract texts (version, pages, PDF), the
 * tips pages, notices and e-votes, maintenance funds (sect accounts, public revenue, a house's own
 * fund, its transactions and withdrawals), repair contractors, termite-control companies and
 * the public-service hotline pages. Tables are described in data-sect.json.
 */
final class SectApi {
    /** Contract pages: name, contract_type, the versions it shows (see SectFunctionActivity). */
    private static final String[][] PAGES = {
            {"getRealtyServiceContractNew", "01", "01"}, {"getRealtyServiceContractOld", "01", "02"},
            {"getCspcontract", "01", "03"}, {"generalAssemblyProcedure", "02", "01"}, {"getHocrule", "02", "02"},
            {"managementSpecification", "03", "01"}, {"getHocpact", "03", "02 102"},
            {"interimManagementProtocol", "03", "101"}, {"maintenanceManagementProtocol", "04", "01"},
            {"getHmfmpact", "04", "02"}};
    private static final String[] HOTLINES = {"citizen", "urben-1", "property1", "water1", "green1", "gasService", "Sanitation1"};
    /** Notice list tab type -> dept_type of the notice (房管部门, 物业公司, 业委会). */
    private static final Map<String, String> DEPTS = Map.of("80", "3", "83", "1", "95", "2");

    private SectApi() {
    }

    static void register() {
        Api.flag("/v7/sect/getSectSDO.do", SectApi::sectInfo);
        Api.v3("/v3/correct/addOrUpdateCorrectSDO.do", SectApi::correct);
        Api.flag("/v3/contract/determineVersionNumberSDO.do", SectApi::contractVersion);
        for (String[] p : PAGES) {
            raw("/v3/contract/" + p[0] + ".do", r -> contractPage(r, p));
        }
        raw("/v3/contract/getPdfbySectIdSDO.do", SectApi::contractPdf);
        raw("/v3/contract/pdfFile.do", SectApi::pdfFile);
        raw("/v3/tips/index.do", SectApi::tips);
        raw("/v3/tips/detail.do", SectApi::tip);
        Api.flag("/v7/notice/getNoticeListSDO.do", SectApi::notices);
        Api.v3("/v3/notice/getNoticeInfoSDO.do", SectApi::notice);
        Api.flag("/v4/evote/getEvoteInfoSDO.do", SectApi::evote);
        Api.flag("/v4/evote/saveEvoteSDO.do", SectApi::saveEvote);
        Api.flag("/v4/owneracct/getSectAcctInfoSDO.do", SectApi::sectFunds);
        Api.flag("/v7/owneracct/getSectPublicRevenueSDO.do", SectApi::revenue);
        raw("/v3/owneracct/getohouAcctInfoSDO.do", SectApi::balance);
        Api.v3("/v3/owneracct/getWaterOfOwnerSDO.do", SectApi::waters);
        raw("/v3/owneracct/getDrawDetailSDO.do", SectApi::draw);
        Api.v3("/v3/sect/getRepairCompanySDO.do", SectApi::repairCompanies);
        Api.flag("/v5/baiyicomp/getBaiyiCompSDO.do", SectApi::termiteCompanies);
        Api.flag("/v5/baiyicomp/getBaiyisfbzSDO.do", SectApi::feeImages);
        for (String page : HOTLINES) {
            raw("/serviceapp/html/" + page + ".html", r -> hotline(page));
        }
    }

    /** A path answering plain text (a page, a number, a JSON object) or "error^message". */
    private static void raw(String path, Function<Req, Object> h) {
        Api.raw(path, r -> {
            try {
                return h.apply(r);
            } catch (Api.Fail f) {
                return "error^" + f.getMessage();
            }
        });
    }

    private static JSONArray one(JSONObject row) {
        return row == null ? new JSONArray() : Api.array(row);
    }

    private static double sum(List<?> rows, String key) {
        double s = 0;
        for (Object o : rows) {
            s += ((JSONObject) o).getDoubleValue(key);
        }
        return s;
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static JSONObject sect(String id) {
        return Api.need(Store.one("sects", "sect_id", id), "请先选择小区");
    }

    private static JSONObject house(String id) {
        return Api.need(Store.one("houses", "hou_id", id), "请先关联房屋");
    }

    // ------------------------------------------------------------------ basic info, corrections

    /** sect_id, au_id? -> [[Sect],[Csp],[Hoc],[the user's pending Correct...]]. */
    static Object sectInfo(Req r) {
        JSONObject sect = sect(r.f("sect_id"));
        JSONObject s = Api.pick(sect, "sect_id", "st_name_frst", "st_addr_frst", "cs_tel");
        JSONObject detail = Store.one("sect_details", "sect_id", sect.getString("sect_id"));
        if (detail != null) {
            s.putAll(Api.pick(detail, "st_cnst_area", "st_kind", "sect_finish_date", "csm_name"));
        }
        JSONObject csp = Store.one("csps", "csp_id", sect.getString("csp_id"));
        JSONArray corrects = new JSONArray();
        corrects.addAll(Store.where("corrects", c -> !r.f("au_id").isEmpty() && Store.eq(c.get("au_id"), r.f("au_id"))
                && Store.eq(c.get("sect_id"), sect.get("sect_id")) && "0".equals(c.getString("info_status"))));
        return Api.array(one(s), one(csp == null ? null : Api.pick(csp, "csp_name", "csp_ent_qualification", "csp_legal_rep_name")),
                one(Store.one("hocs", "sect_id", sect.getString("sect_id"))), corrects);
    }

    /** correct_table, correct_field, correct_info, au_id, sect_id -> the user's pending correction: [Correct]. */
    static Object correct(Req r) {
        Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
        sect(r.f("sect_id"));
        if (r.f("correct_info").isEmpty()) {
            throw new Api.Fail("请填写纠错信息");
        }
        List<JSONObject> mine = Store.where("corrects", c -> Store.eq(c.get("au_id"), r.f("au_id"))
                && Store.eq(c.get("sect_id"), r.f("sect_id")) && Store.eq(c.get("correct_table"), r.f("correct_table"))
                && Store.eq(c.get("correct_field"), r.f("correct_field")) && "0".equals(c.getString("info_status")));
        JSONObject row = mine.isEmpty() ? Store.insert("corrects", new JSONObject(true)) : mine.get(0);
        if (mine.isEmpty()) {
            row.put("correct_id", Store.newId("CR"));
            row.put("correct_table", r.f("correct_table"));
            row.put("correct_field", r.f("correct_field"));
        }
        row.put("correct_info", r.f("correct_info"));
        row.put("sys_date", Api.today());
        row.put("info_status", "0");
        row.put("au_id", r.f("au_id"));
        row.put("sect_id", r.f("sect_id"));
        return Api.array(row);
    }

    // ------------------------------------------------------------------ contracts and tips

    private static JSONObject contract(String sectId, String type) {
        List<JSONObject> rows = Store.where("contracts", c -> Store.eq(c.get("sect_id"), sectId)
                && Store.eq(c.get("contract_type"), type));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** sectId, contractType -> {contract_ver} ("" when the sect has none of that type). */
    static Object contractVersion(Req r) {
        sect(r.f("sectId"));
        JSONObject c = contract(r.f("sectId"), r.f("contractType"));
        JSONObject out = new JSONObject(true);
        out.put("contract_ver", c == null ? "" : c.getString("contract_ver"));
        return out;
    }

    /** sect_id -> the page of that sect's contract of the page's type and version. */
    static Object contractPage(Req r, String[] page) {
        JSONObject sect = sect(r.f("sect_id"));
        JSONObject c = contract(sect.getString("sect_id"), page[1]);
        if (c == null || !(" " + page[2] + " ").contains(" " + c.getString("contract_ver") + " ")) {
            return html(sect.getString("st_name_frst"), "<p>暂无该合同文本</p>");
        }
        return html(c.getString("title"), "<p>" + sect.getString("st_name_frst") + "</p><p>" + c.getString("content") + "</p>");
    }

    /** flag (1-4), sect_id -> {url} of the contract's PDF ("" when none is uploaded). */
    static Object contractPdf(Req r) {
        JSONObject c = contract(sect(r.f("sect_id")).getString("sect_id"), "0" + r.f("flag"));
        String pdf = c == null ? "" : c.getString("pdf");
        JSONObject out = new JSONObject(true);
        out.put("url", pdf.isEmpty() ? "" : "https://www.housing.example/web/appservice/appservices/v3/contract/pdfFile.do?name=" + pdf);
        return out.toJSONString();
    }

    /** name -> a one-page PDF of that contract's title and text (CJK text in the standard STSong-Light font). */
    static Object pdfFile(Req r) {
        JSONObject c = Api.need(Store.one("contracts", "pdf", r.f("name")), "文件不存在");
        List<String> lines = new ArrayList<>(List.of(c.getString("title")));
        for (String t = c.getString("content"); !t.isEmpty(); t = t.substring(Math.min(30, t.length()))) {
            lines.add(t.substring(0, Math.min(30, t.length())));
        }
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 24 TL");
        for (String line : lines) {
            text.append(" <");
            line.chars().forEach(ch -> text.append(String.format("%04X", ch)));
            text.append("> Tj T*");
        }
        text.append(" ET");
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[<</Type/Font"
                        + "/Subtype/CIDFontType0/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>"
                        + "/FontDescriptor<</Type/FontDescriptor/FontName/STSong-Light/Flags 6/FontBBox[-25 -254 1000 880]"
                        + "/ItalicAngle 0/Ascent 880/Descent -120/CapHeight 880/StemV 93>>>>]>>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = out.length();
        return out.append(xref).append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n")
                .append(at).append("\n%%EOF\n").toString();
    }

    /** The tips page: each tip's title, linking to its own page. */
    static Object tips(Req r) {
        StringBuilder body = new StringBuilder("<ul>");
        for (JSONObject t : Store.table("tips")) {
            body.append("<li><a href=\"detail.do?id=").append(t.getString("tip_id")).append("\">")
                    .append(t.getString("title")).append("</a></li>");
        }
        return html("物业小知识", body.append("</ul>").toString());
    }

    /** id -> one tip's page. */
    static Object tip(Req r) {
        JSONObject t = Api.need(Store.one("tips", "tip_id", r.f("id")), "内容不存在");
        return html(t.getString("title"), "<p>" + t.getString("content") + "</p>");
    }

    /** The page of one public-service hotline. */
    static Object hotline(String page) {
        JSONObject h = Api.need(Store.one("hotlines", "page", page), "页面不存在");
        return html(h.getString("title"), "<p>服务电话：" + h.getString("phone") + "</p><p>" + h.getString("intro") + "</p>");
    }

    // ------------------------------------------------------------------ notices and e-votes

    /** A vote item's state for a house: "3" closed, "2" voted, "1" open. */
    private static String state(JSONObject vote, String mo, String hou) {
        if (vote.getString("vote_end_date").compareTo(Api.today()) < 0) {
            return "3";
        }
        return ballot(mo, hou) == null ? "1" : "2";
    }

    private static JSONObject ballot(String mo, String hou) {
        List<JSONObject> b = Store.where("evote_ballots", x -> Store.eq(x.get("mo_id"), mo) && Store.eq(x.get("hou_id"), hou));
        return b.isEmpty() ? null : b.get(0);
    }

    /** A vote's state for a house: closed, all items voted, or open. */
    private static String voteState(JSONObject vote, String hou) {
        String out = "2";
        for (Object m : vote.getJSONArray("molist")) {
            String s = state(vote, ((JSONObject) m).getString("mo_id"), hou);
            out = "3".equals(s) ? s : "1".equals(s) ? "1" : out;
        }
        return out;
    }

    /** sect_id, type ("" all, 80/83/95 by department), hou_id?, currentPage, pageSize -> [Notice_info], newest first. */
    static Object notices(Req r) {
        String dept = DEPTS.get(r.f("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : Store.table("notices")) {
            if ((Store.eq(n.get("sect_id"), r.f("sect_id")) || "".equals(n.getString("sect_id")))
                    && (dept == null || dept.equals(n.getString("dept_type")))) {
                JSONObject out = Api.pick(n, "msg_id", "msg_type", "msg_title", "start_date", "dept_type", "foreign_key", "org_name");
                JSONObject vote = Store.one("evotes", "bppid", n.getString("foreign_key"));
                out.put("agree_state", vote == null ? "" : voteState(vote, r.f("hou_id")));
                rows.add(out);
            }
        }
        rows.sort(Comparator.comparing((JSONObject n) -> n.getString("start_date")).reversed());
        return Api.page(r, rows);
    }

    /** msg_id -> [Notice_info]. */
    static Object notice(Req r) {
        return Api.array(Api.need(Store.one("notices", "msg_id", r.f("msg_id")), "该通知不存在"));
    }

    /** The voting house: addr_id names it, else the session's user's house in the vote's sect. */
    private static String voter(Req r, JSONObject vote) {
        JSONObject h = Store.one("houses", "addr_id", r.f("addr_id"));
        if (h == null) {
            h = Store.one("houses", "hou_id", r.f("addr_id"));
        }
        if (h != null) {
            return h.getString("hou_id");
        }
        JSONObject session = Api.need(Store.one("sessions", "session_id", r.f("session_id")), "请先登录");
        for (JSONObject role : Store.where("user_roles", "au_id", session.get("au_id"))) {
            for (String hou : Store.list(role, "hou_ids")) {
                if (Store.eq(house(hou).get("sect_id"), vote.get("sect_id"))) {
                    return hou;
                }
            }
        }
        throw new Api.Fail("您在该小区没有房屋，不能参加表决");
    }

    private static JSONObject vote(Req r) {
        return Api.need(Store.one("evotes", "bppid", r.f("bppid")), "该表决不存在");
    }

    /** bppid, addr_id -> EVote with each item's state and this house's choice. */
    static Object evote(Req r) {
        JSONObject vote = vote(r);
        String hou = voter(r, vote);
        JSONObject out = Api.pick(vote, "bppid", "wsname", "vote_start_date", "vote_end_date");
        JSONArray items = new JSONArray();
        for (Object o : vote.getJSONArray("molist")) {
            JSONObject m = Api.pick((JSONObject) o, "mo_id", "mo_name", "item");
            JSONObject b = ballot(m.getString("mo_id"), hou);
            m.put("agree_state", state(vote, m.getString("mo_id"), hou));
            m.put("agree", b == null ? "" : b.getString("agree"));
            items.add(m);
        }
        out.put("molist", items);
        return out;
    }

    /** bppid, mo_id, agree (1 agree, 2 oppose), addr_id -> the ballot of this house. */
    static Object saveEvote(Req r) {
        JSONObject vote = vote(r);
        String hou = voter(r, vote);
        if (vote.getJSONArray("molist").stream().noneMatch(m -> Store.eq(((JSONObject) m).get("mo_id"), r.f("mo_id")))) {
            throw new Api.Fail("该表决事项不存在");
        }
        if (!"1".equals(r.f("agree")) && !"2".equals(r.f("agree"))) {
            throw new Api.Fail("请勾选您的意见");
        }
        switch (state(vote, r.f("mo_id"), hou)) {
            case "3":
                throw new Api.Fail("表决已结束");
            case "2":
                throw new Api.Fail("您已表决过该事项");
            default:
                break;
        }
        JSONObject b = new JSONObject(true);
        b.put("bppid", vote.getString("bppid"));
        b.put("mo_id", r.f("mo_id"));
        b.put("hou_id", hou);
        b.put("agree", r.f("agree"));
        b.put("vote_date", Api.today());
        return Store.insert("evote_ballots", b);
    }

    // ------------------------------------------------------------------ maintenance funds

    /** One account: [[AcctMoneyInfo{date, prime_bal, final_bal}],[income AcctWater],[outlay AcctWater]]. */
    private static JSONArray account(JSONObject row) {
        JSONArray in = row.getJSONArray("income");
        JSONArray out = row.getJSONArray("outlay");
        JSONObject info = Api.pick(row, "date", "prime_bal");
        info.put("final_bal", money(row.getDoubleValue("prime_bal") + sum(in, "tran_amt") - sum(out, "tran_amt")));
        return Api.array(Api.array(info), in, out);
    }

    /** hou_id -> {sp: account, sh: [account x3], flag: kh|zh} of the house's sect; flag "0" when it has none. */
    static Object sectFunds(Req r) {
        String sect = house(r.f("hou_id")).getString("sect_id");
        List<JSONObject> rows = Store.where("sect_funds", "sect_id", sect);
        if (rows.isEmpty()) {
            throw new Api.Fail("本房屋没有查询到小区信息！");
        }
        rows.sort(Comparator.comparing((JSONObject f) -> f.getIntValue("seq")));
        JSONObject out = new JSONObject(true);
        JSONArray sh = new JSONArray();
        for (JSONObject f : rows) {
            if ("sp".equals(f.getString("kind"))) {
                out.put("sp", account(f));
                out.put("flag", f.getString("flag"));
            } else {
                sh.add(account(f));
            }
        }
        if (!sh.isEmpty()) {
            out.put("sh", sh);
        }
        return out;
    }

    /** hou_id -> the public revenue account of the house's sect. */
    static Object revenue(Req r) {
        String sect = house(r.f("hou_id")).getString("sect_id");
        return account(Api.need(Store.one("sect_revenues", "sect_id", sect), "本小区暂无公共收益信息"));
    }

    private static List<JSONObject> waterRows(String hou) {
        List<JSONObject> rows = Store.where("hou_waters", "hou_id", house(hou).getString("hou_id"));
        if (rows.isEmpty()) {
            throw new Api.Fail("本房屋暂无维修资金账户");
        }
        rows.sort(Comparator.comparing((JSONObject w) -> w.getString("tran_date")).reversed());
        return rows;
    }

    /** hou_id -> the balance of the house's own fund (its payments in less its payments out), as bare text. */
    static Object balance(Req r) {
        double b = 0;
        for (JSONObject w : waterRows(r.f("hou_id"))) {
            b += ("1".equals(w.getString("tran_flag")) ? -1 : 1) * w.getDoubleValue("tran_amt");
        }
        return money(b);
    }

    /** hou_id, acct_flag ("" all, 1 out, 2 in), currentPage, pageSize -> [AcctWater], newest first. */
    static Object waters(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : waterRows(r.f("hou_id"))) {
            if (r.f("acct_flag").isEmpty() || r.f("acct_flag").equals(w.getString("tran_flag"))) {
                rows.add(Api.pick(w, "tran_date", "tran_flag", "tran_type", "type_name", "tran_amt", "batch_no"));
            }
        }
        return Api.page(r, rows);
    }

    /** hou_acct, batch_no -> {flag: "1"|"2", data: the withdrawal with its totals}. */
    static Object draw(Req r) {
        List<JSONObject> rows = Store.where("draws", d -> Store.eq(d.get("hou_id"), r.f("hou_acct"))
                && Store.eq(d.get("batch_no"), r.f("batch_no")));
        JSONObject d = Api.need(rows.isEmpty() ? null : rows.get(0), "未查询到该笔支取的明细");
        JSONArray detil = d.getJSONArray("detil");
        JSONObject data = "1".equals(d.getString("kind")) ? Api.pick(d, "ot_reg_date") : Api.pick(d, "wsname", "final_amt", "bo_remark");
        data.put("1".equals(d.getString("kind")) ? "reb_tran_amt" : "tot_reb_tran_amt", money(sum(detil, "reb_tran_amt")));
        data.put("bd_tran_amt", money(sum(detil, "bd_tran_amt")));
        data.put("count", String.valueOf(detil.size()));
        data.put("detil", detil);
        JSONObject out = new JSONObject(true);
        out.put("flag", d.getString("kind"));
        out.put("data", data);
        return out.toJSONString();
    }

    // ------------------------------------------------------------------ contractors, termite control

    /** type (trade code), order (workspace_num|hoc_num|work_amt), currentPage, pageSize -> [Wxdw_info], largest first. */
    static Object repairCompanies(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.table("repair_companies")) {
            if (r.f("type").isEmpty() || Store.list(c, "types").contains(r.f("type"))) {
                rows.add(Api.pick(c, "wxdw_id", "sgdw_name", "workspace_num", "hoc_num", "work_amt"));
            }
        }
        if (List.of("workspace_num", "hoc_num", "work_amt").contains(r.f("order"))) {
            rows.sort(Comparator.comparing((JSONObject c) -> c.getDoubleValue(r.f("order"))).reversed());
        }
        return Api.page(r, rows);
    }

    /** flag ("1" one district hpb_id, "0" all), currentPage, pageSize -> one page of AntEntity, one array per district. */
    static Object termiteCompanies(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.table("termite_companies")) {
            if (!"1".equals(r.f("flag")) || r.f("hpb_id").equals(c.getString("hpb_id"))) {
                rows.add(Api.pick(c, "termcontr_company_id", "org_name", "com_addr", "hpb_id", "link_tel"));
            }
        }
        JSONArray groups = new JSONArray();
        JSONArray group = new JSONArray();
        for (JSONObject c : Api.page(r, rows)) {
            if (!group.isEmpty() && !Store.eq(group.getJSONObject(0).get("hpb_id"), c.get("hpb_id"))) {
                groups.add(group);
                group = new JSONArray();
            }
            group.add(c);
        }
        groups.add(group);
        return groups;
    }

    /** termcontr_company_id -> [AntImageUrl{file_path}] of its fee standard. */
    static Object feeImages(Req r) {
        JSONObject c = Api.need(Store.one("termite_companies", "termcontr_company_id", r.f("termcontr_company_id")), "该单位不存在");
        JSONArray out = new JSONArray();
        for (String path : Store.list(c, "images")) {
            JSONObject img = new JSONObject(true);
            img.put("file_path", path);
            out.add(img);
        }
        return out;
    }
}

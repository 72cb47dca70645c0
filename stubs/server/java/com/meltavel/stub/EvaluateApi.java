// Stand-in server for the app's servers: the handlers for update check, company rating, evaluation results, best-staff votes, push id.
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: csps (property companies), activity_quotas (the items an evaluation activity rates),
 * activity_ratings (one row per user, activity and sect: comment + [{quota_id, assess}]),
 * csper_candidates (best-staff candidates of an activity), csper_votes (au_id, ci_id, actid).
 * The update check (apkVerCode/mfmsver.json) and the push id (registerJpushSDO) live in Api.
 */
final class EvaluateApi {

    private EvaluateApi() {
    }

    static void register() {
        Api.raw("/apkVerCode/HOUHZMB.apk", EvaluateApi::apk);
        Api.v3("/v3/cspactivity/getNewActivitySDO.do", EvaluateApi::newActivity);
        Api.v3("/v3/cspactivity/saveActivitySDO.do", EvaluateApi::saveActivity);
        Api.v3("/v3/cspactivity/getAssessResultSDO.do", EvaluateApi::assessResult);
        Api.v3("/v3/cspactivity/getAssessResultInfoSDO.do", EvaluateApi::assessComments);
        Api.v3("/v3/cspervote/getBestPerListByEstSDO.do", EvaluateApi::candidates);
        Api.v3("/v3/cspervote/commitBestPerSDO.do", EvaluateApi::vote);
    }

    // ------------------------------------------------------------------ update package

    /** The package of the newest version: a small stand-in file naming that version. */
    static Object apk(Req r) {
        JSONObject newest = null;
        for (JSONObject v : Store.table("versions")) {
            if (newest == null || Long.parseLong(v.getString("verCode")) > Long.parseLong(newest.getString("verCode"))) {
                newest = v;
            }
        }
        // With no versions row this stub answers an empty string instead of a package, and
        // otherwise a short text line naming the newest verName and verCode, where a real download
        // of an .apk path gives the Android package file itself.
        return newest == null ? "" : "HOUHZMB.apk " + newest.getString("verName") + " (" + newest.getString("verCode") + ")";
    }

    // ------------------------------------------------------------------ company rating

    private static JSONObject user(Req r) {
        return Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
    }

    /** The running rating activity (is_act 1) named by actid. */
    private static JSONObject activity(Req r) {
        JSONObject act = Store.one("csp_activity", "actid", r.f("actid"));
        if (act == null || !"1".equals(act.getString("is_act"))) {
            throw new Api.Fail("该评价活动不存在");
        }
        return act;
    }

    private static JSONObject sect(Req r) {
        return Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请先选择小区");
    }

    /** The company rated: the activity's own csp_id, else the sect's company. */
    private static JSONObject csp(JSONObject act, JSONObject sect) {
        String id = act.getString("csp_id") == null || act.getString("csp_id").isEmpty()
                ? sect.getString("csp_id") : act.getString("csp_id");
        JSONObject csp = Api.pick(Api.need(Store.one("csps", "csp_id", id), "该小区暂无物业企业"),
                "csp_id", "csp_name", "csp_ent_qualification", "csp_legal_rep_name", "csm_name", "path");
        csp.put("st_name_frst", sect.getString("st_name_frst"));
        return csp;
    }

    private static List<JSONObject> quotas(String actid) {
        List<JSONObject> out = Store.where("activity_quotas", "actid", actid);
        out.sort(Comparator.comparing((JSONObject q) -> q.getString("quota_id")));
        return out;
    }

    private static List<JSONObject> ratings(String actid, String sectId) {
        return Store.where("activity_ratings", a -> Store.eq(a.get("actid"), actid) && Store.eq(a.get("sect_id"), sectId));
    }

    /** actid, au_id, sect_id -> [[Csp],[Actitivy_quota...]]; a user rates an activity once per sect. */
    static Object newActivity(Req r) {
        JSONObject act = activity(r);
        JSONObject user = user(r);
        JSONObject sect = sect(r);
        String end = act.getString("act_enddate");
        if (end != null && !end.isEmpty() && end.compareTo(Api.today()) < 0) {
            throw new Api.Fail("该评价活动已结束");
        }
        for (JSONObject a : ratings(act.getString("actid"), sect.getString("sect_id"))) {
            if (Store.eq(a.get("au_id"), user.get("au_id"))) {
                throw new Api.Fail("您已评价过，感谢您的参与");
            }
        }
        JSONArray qs = new JSONArray();
        for (JSONObject q : quotas(act.getString("actid"))) {
            qs.add(Api.pick(q, "quota_id", "quota_name", "actid"));
        }
        return Api.array(Api.array(csp(act, sect)), qs);
    }

    /** actid, au_id, sect_id, ac_content, act_result [{quota_id, assess}] -> [Au_csp] stored. */
    static Object saveActivity(Req r) {
        newActivity(r); // the same rules as loading: running, logged in, not rated yet
        JSONObject act = activity(r);
        JSONObject user = user(r);
        JSONObject sect = sect(r);
        JSONObject csp = csp(act, sect);
        String content = r.f("ac_content");
        if (content.isEmpty()) {
            throw new Api.Fail("请填写评价");
        }
        if (content.length() > 128) {
            throw new Api.Fail("评价内容不能超过128个字");
        }
        JSONArray given = new JSONArray();
        try {
            JSONArray parsed = JSON.parseArray(r.f("act_result"));
            if (parsed != null) {
                given = parsed;
            }
        } catch (RuntimeException e) {
            throw new Api.Fail("评分格式不正确");
        }
        JSONArray results = new JSONArray();
        for (JSONObject q : quotas(act.getString("actid"))) {
            int assess = 0;
            for (Object o : given) {
                JSONObject g = (JSONObject) o;
                if (Store.eq(g.get("quota_id"), q.get("quota_id"))) {
                    try {
                        assess = Integer.parseInt(g.getString("assess"));
                    } catch (RuntimeException e) {
                        assess = 0;
                    }
                }
            }
            if (assess < 1 || assess > 5) {
                throw new Api.Fail("请为“" + q.getString("quota_name") + "”评分");
            }
            JSONObject one = new JSONObject(true);
            one.put("quota_id", q.getString("quota_id"));
            one.put("assess", String.valueOf(assess));
            results.add(one);
        }
        Date now = new Date();
        JSONObject row = new JSONObject(true);
        row.put("ac_id", Store.newId("AC"));
        row.put("actid", act.getString("actid"));
        row.put("au_id", user.getString("au_id"));
        row.put("csp_id", csp.getString("csp_id"));
        row.put("sect_id", sect.getString("sect_id"));
        row.put("ac_content", content);
        row.put("acsysdate", new SimpleDateFormat("yyyyMMdd").format(now));
        row.put("acsystime", new SimpleDateFormat("HHmmss").format(now));
        row.put("act_result", results);
        Store.insert("activity_ratings", row);
        return Api.array(comment(row));
    }

    /** An Au_csp row as the app reads it (the name comes from the user). */
    private static JSONObject comment(JSONObject rating) {
        JSONObject out = Api.pick(rating, "ac_id", "actid", "au_id", "csp_id", "ac_content", "acsysdate", "acsystime");
        JSONObject u = Store.one("users", "au_id", rating.getString("au_id"));
        out.put("au_name", u == null ? "" : u.getString("au_name"));
        return out;
    }

    /** sect_id, actid -> [[Csp_activity],[Csp],[Actitivy_quota + assess (rounded mean, "0" unrated)]]. */
    static Object assessResult(Req r) {
        JSONObject act = activity(r);
        JSONObject sect = sect(r);
        List<JSONObject> ratings = ratings(act.getString("actid"), sect.getString("sect_id"));
        JSONArray qs = new JSONArray();
        for (JSONObject q : quotas(act.getString("actid"))) {
            int sum = 0;
            int n = 0;
            for (JSONObject a : ratings) {
                for (Object o : a.getJSONArray("act_result")) {
                    JSONObject g = (JSONObject) o;
                    if (Store.eq(g.get("quota_id"), q.get("quota_id"))) {
                        sum += Integer.parseInt(g.getString("assess"));
                        n++;
                    }
                }
            }
            JSONObject out = Api.pick(q, "quota_id", "quota_name", "actid");
            out.put("assess", String.valueOf(n == 0 ? 0 : Math.round((float) sum / n)));
            qs.add(out);
        }
        return Api.array(Api.array(act), Api.array(csp(act, sect)), qs);
    }

    /** sect_id, actid, currentPage, pageSize -> [Au_csp] newest first. */
    static Object assessComments(Req r) {
        JSONObject act = activity(r);
        JSONObject sect = sect(r);
        List<JSONObject> rows = new ArrayList<>(ratings(act.getString("actid"), sect.getString("sect_id")));
        rows.sort(Comparator.comparing((JSONObject a) -> a.getString("acsysdate") + a.getString("acsystime")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject a : Api.page(r, rows)) {
            out.add(comment(a));
        }
        return out;
    }

    // ------------------------------------------------------------------ best staff votes

    /** au_id, actid -> [Csper_info] with the user's isvote ("1" voted) and the ticket count. */
    static Object candidates(Req r) {
        if (r.f("actid").isEmpty() || Store.one("csp_activity", "actid", r.f("actid")) == null) {
            throw new Api.Fail("该评选活动不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.where("csper_candidates", "actid", r.f("actid"))) {
            JSONObject info = Api.pick(c, "ci_id", "name", "sex", "picture", "birth_date", "introduction");
            List<JSONObject> votes = Store.where("csper_votes", "ci_id", c.getString("ci_id"));
            boolean mine = votes.stream().anyMatch(v -> !r.f("au_id").isEmpty() && Store.eq(v.get("au_id"), r.f("au_id")));
            info.put("isvote", mine ? "1" : "0");
            info.put("ticket_count", String.valueOf(votes.size()));
            out.add(info);
        }
        return out;
    }

    /** au_id, ci_id_arr [Csper_info...] -> one vote per picked candidate; each person once per user. */
    static Object vote(Req r) {
        JSONObject user = user(r);
        JSONArray picked;
        try {
            picked = JSON.parseArray(r.f("ci_id_arr"));
        } catch (RuntimeException e) {
            picked = null;
        }
        if (picked == null || picked.isEmpty()) {
            throw new Api.Fail("请选择您要支持的人");
        }
        List<JSONObject> cands = new ArrayList<>();
        for (Object o : picked) {
            String id = o instanceof JSONObject ? ((JSONObject) o).getString("ci_id") : String.valueOf(o);
            JSONObject c = Api.need(Store.one("csper_candidates", "ci_id", id), "候选人不存在");
            for (JSONObject v : Store.where("csper_votes", "ci_id", id)) {
                if (Store.eq(v.get("au_id"), user.get("au_id"))) {
                    throw new Api.Fail("您已为" + c.getString("name") + "投过票");
                }
            }
            cands.add(c);
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : cands) {
            JSONObject v = new JSONObject(true);
            v.put("cv_id", Store.newId("CV"));
            v.put("actid", c.getString("actid"));
            v.put("ci_id", c.getString("ci_id"));
            v.put("au_id", user.getString("au_id"));
            v.put("vote_date", Api.today());
            Store.insert("csper_votes", v);
            out.add(v);
        }
        return out;
    }
}

// Stand-in server for the app's servers: the handlers for the estates' daily property reports.
package com.meltavel.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report topics (table report_topics: dates, estates, questions nested by next / next2) and each
 * estate's answers (report_mains, status 01 saved, 02 reported). A topic's status follows today's
 * date: 1 not started, 2 running, 3 ended.
 */
final class ReportApi {

    private ReportApi() {
    }

    static void register() {
        Api.flag("/v6/cspreport/getReportTopicSDO.do", ReportApi::topics);
        Api.flag("/v6/cspreport/getSectListSDO.do", ReportApi::sects);
        Api.flag("/v6/cspreport/addSDO.do", r -> questions(topic(r), Map.of()));
        Api.flag("/v6/cspreport/editSDO.do", ReportApi::edit);
        Api.flag("/v6/cspreport/addokSDO.do", r -> keep(r, "01", "保存成功"));
        Api.flag("/v6/cspreport/doreportSDO.do", r -> keep(r, "02", "上报成功"));
    }

    private static JSONObject user(Req r) {
        return Api.need(RegisterApi.userByPhone(r.f("au_name")), "请先登录");
    }

    private static JSONObject topic(Req r) {
        return Api.need(Store.one("report_topics", "report_topic_id", r.f("report_topic_id")), "上报主题不存在");
    }

    private static String status(JSONObject t) {
        String today = Api.today();
        return today.compareTo(t.getString("report_start_date")) < 0 ? "1"
                : today.compareTo(t.getString("report_end_date")) > 0 ? "3" : "2";
    }

    /** currentPage, pageSize, au_name -> [ReportTopicEntity]. */
    static Object topics(Req r) {
        user(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : Store.table("report_topics")) {
            JSONObject e = Api.pick(t, "report_topic_id", "topic_name", "report_start_date", "report_end_date",
                    "report_start_time", "report_end_time", "is_upload");
            String st = status(t);
            e.put("status", st);
            e.put("statusname", new String[]{"未开始", "进行中", "已截止"}[Integer.parseInt(st) - 1]);
            e.put("topic_status", "0" + st);
            rows.add(e);
        }
        return Api.page(r, rows);
    }

    private static JSONObject main(String topicId, String sectId) {
        List<JSONObject> found = Store.where("report_mains", m -> Store.eq(m.get("report_topic_id"), topicId)
                && Store.eq(m.get("sect_id"), sectId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** currentPage, pageSize, report_topic_id, au_name -> [ZqSectEntity] of the topic's estates. */
    static Object sects(Req r) {
        user(r);
        JSONObject t = topic(r);
        List<JSONObject> rows = new ArrayList<>();
        for (String id : Store.list(t, "sect_ids")) {
            JSONObject m = main(t.getString("report_topic_id"), id);
            JSONObject e = Api.pick(m, "report_main_id", "csm_id");
            e.put("sect_id", id);
            e.put("st_name_frst", Store.one("sects", "sect_id", id).getString("st_name_frst"));
            e.put("status", m == null ? "00" : m.getString("status"));
            rows.add(e);
        }
        return Api.page(r, rows);
    }

    /** The topic's questions (a copy), each report_info taken from the answers. */
    private static JSONArray questions(JSONObject t, Map<String, Object> answers) {
        JSONArray quota = JSON.parseArray(t.getJSONArray("quota").toJSONString());
        for (JSONObject q : flatten(quota)) {
            Object v = answers.get(q.getString("quotaid"));
            q.put("report_info", v == null ? "" : v);
        }
        return quota;
    }

    /** Every question of the set, children after their parent. */
    private static List<JSONObject> flatten(JSONArray quota) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : quota) {
            JSONObject q = (JSONObject) o;
            out.add(q);
            for (String key : new String[]{"next", "next2"}) {
                if (q.getJSONArray(key) != null) {
                    out.addAll(flatten(q.getJSONArray(key)));
                }
            }
        }
        return out;
    }

    /** report_topic_id, report_main_id -> {quota: the questions with the saved answers, attachements: []}. */
    static Object edit(Req r) {
        JSONObject t = topic(r);
        JSONObject m = Api.need(Store.one("report_mains", "report_main_id", r.f("report_main_id")), "上报记录不存在");
        JSONObject out = new JSONObject(true);
        out.put("quota", questions(t, m.getJSONObject("answers")));
        out.put("attachements", new JSONArray());
        return out;
    }

    /**
     * sect_id, report_topic_id, list ([{quotaid, report_info}]), au_name -> the estate's answers
     * kept with the given status; refused outside the topic's dates, after the estate reported,
     * or with a required (is_key 1) answer empty.
     */
    private static Object keep(Req r, String status, String done) {
        JSONObject user = user(r);
        JSONObject t = topic(r);
        if (!"2".equals(status(t))) {
            throw new Api.Fail("不在上报时间内");
        }
        if (!Store.list(t, "sect_ids").contains(r.f("sect_id"))) {
            throw new Api.Fail("该小区不在本次上报范围内");
        }
        JSONObject m = main(t.getString("report_topic_id"), r.f("sect_id"));
        if (m != null && "02".equals(m.getString("status"))) {
            throw new Api.Fail("该小区已上报，不能再修改");
        }
        JSONObject given = new JSONObject();
        JSONArray list = JSON.parseArray(r.f("list").isEmpty() ? "[]" : r.f("list"));
        for (Object o : list) {
            given.put(((JSONObject) o).getString("quotaid"), ((JSONObject) o).getString("report_info"));
        }
        JSONObject answers = new JSONObject(true);
        for (JSONObject q : flatten(t.getJSONArray("quota"))) {
            String v = given.getString(q.getString("quotaid"));
            if ("1".equals(q.getString("is_key")) && (v == null || v.trim().isEmpty())) {
                throw new Api.Fail("请填写" + q.getString("qname"));
            }
            if (v != null) {
                answers.put(q.getString("quotaid"), v);
            }
        }
        if (m == null) {
            m = new JSONObject(true);
            m.put("report_main_id", Store.newId("RM"));
            m.put("report_topic_id", t.getString("report_topic_id"));
            m.put("sect_id", r.f("sect_id"));
            Store.insert("report_mains", m);
        }
        m.put("csm_id", user.getString("au_id"));
        m.put("status", status);
        m.put("answers", answers);
        return done;
    }
}

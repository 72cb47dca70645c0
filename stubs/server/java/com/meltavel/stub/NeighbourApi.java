// Stand-in server for the app's servers: the handlers for the neighbour circle.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

/**
 * The neighbour circle: a community's posts (themes, with their picture URLs), praises
 * (theme_praises) and replies (theme_replies); a user's cover picture is users.bg_theme.
 */
final class NeighbourApi {

    private NeighbourApi() {
    }

    static void register() {
        Api.v3("/v3/theme/getNewThemeSDO.do", r -> feed(r, true));
        Api.v3("/v3/theme/getOldThemeSDO.do", r -> feed(r, false));
        Api.v3("/v3/theme/getThemeInfoSDO.do", r -> Api.array(post(theme(r.f("tp_id")), r.f("au_id"))));
        Api.v3("/v3/theme/deleteThemeSDO.do", NeighbourApi::delete);
        Api.v3("/v3/theme/addThemePraiseSDO.do", r -> praise(r, true));
        Api.v3("/v3/theme/canseThemeSDO.do", r -> praise(r, false));
        Api.v3("/v3/theme/addReplySDO.do", NeighbourApi::reply);
        Api.v3("/v3/theme/getUserInfoOwnerSDO.do", NeighbourApi::timeline);
        Api.v3("/v3/theme/addThemeSDO.do", NeighbourApi::publish);
        Api.raw("/v3/login/updateThemeBgSDO.do", NeighbourApi::cover);
    }

    private static JSONObject theme(String tpId) {
        return Api.need(Store.one("themes", "tp_id", tpId), "该主题已被删除");
    }

    private static String key(JSONObject row) {
        return row.getString("create_date") + row.getString("create_time");
    }

    /** A post as the app shows it, seen by the user viewer: author, praises and every reply. */
    private static JSONObject post(JSONObject t, String viewer) {
        JSONObject p = Api.pick(t, "tp_id", "au_id", "sect_id", "tp_content", "create_date", "create_time");
        JSONObject author = Store.one("users", "au_id", t.getString("au_id"));
        p.putAll(Api.pick(author, "au_nick", "url"));
        List<JSONObject> praises = Store.where("theme_praises", "tp_id", t.getString("tp_id"));
        p.put("count_praise", String.valueOf(praises.size()));
        p.put("is_praise", praises.stream().anyMatch(x -> Store.eq(x.get("au_id"), viewer)) ? "1" : "0");
        JSONArray urls = t.getJSONArray("list_url");
        p.put("list_url", urls == null ? new JSONArray() : urls);
        JSONArray replies = replies(t.getString("tp_id"));
        p.put("list_reply", replies);
        p.put("count_reply", String.valueOf(replies.size()));
        return p;
    }

    private static JSONArray replies(String tpId) {
        List<JSONObject> rows = Store.where("theme_replies", "tp_id", tpId);
        rows.sort((a, b) -> key(a).compareTo(key(b)));
        JSONArray out = new JSONArray();
        for (JSONObject x : rows) {
            JSONObject reply = Api.pick(x, "tr_id", "tp_id", "au_id", "tr_content", "create_date", "create_time");
            reply.put("au_nick", Api.pick(Store.one("users", "au_id", x.getString("au_id")), "au_nick").getString("au_nick"));
            out.add(reply);
        }
        return out;
    }

    /**
     * sect_id, au_id, date + time of the first (newer) or last (older) post shown, pageSize ->
     * the community's posts newer or older than that, newest first; total is how many there are.
     */
    static Object feed(Req r, boolean newer) {
        Api.need(Store.one("sects", "sect_id", r.f("sect_id")), "请先选择小区");
        String cursor = r.f("date") + r.f("time");
        List<JSONObject> rows = CenterApi.newestFirst(Store.where("themes", t -> Store.eq(t.get("sect_id"), r.f("sect_id"))
                && (cursor.isEmpty() || (newer ? key(t).compareTo(cursor) > 0 : key(t).compareTo(cursor) < 0))));
        JSONArray out = new JSONArray();
        for (JSONObject t : Api.page(r, rows)) {
            JSONObject p = post(t, r.f("au_id"));
            p.put("total", String.valueOf(rows.size()));
            out.add(p);
        }
        return out;
    }

    /** au_id (the author), currentPage, pageSize -> the author's posts, newest first. */
    static Object timeline(Req r) {
        CenterApi.user(r.f("au_id"));
        JSONObject viewer = RegisterApi.userByPhone(r.f("au_name"));
        JSONArray out = new JSONArray();
        for (JSONObject t : Api.page(r, CenterApi.newestFirst(Store.where("themes", "au_id", r.f("au_id"))))) {
            out.add(post(t, viewer == null ? "" : viewer.getString("au_id")));
        }
        return out;
    }

    /** tp_id, sent by its author (au_name) -> the post, its praises and replies are gone: []. */
    static Object delete(Req r) {
        JSONObject t = theme(r.f("tp_id"));
        JSONObject user = RegisterApi.userByPhone(r.f("au_name"));
        if (user == null || !Store.eq(user.get("au_id"), t.get("au_id"))) {
            throw new Api.Fail("只能删除自己发布的主题");
        }
        String tpId = t.getString("tp_id");
        Store.table("themes").remove(t);
        Store.table("theme_praises").removeIf(x -> Store.eq(x.get("tp_id"), tpId));
        Store.table("theme_replies").removeIf(x -> Store.eq(x.get("tp_id"), tpId));
        return new JSONArray();
    }

    /** Theme_praise {tp_id, au_id} -> praised or not: [Theme_praise{tp_id, au_id, is_praise, count}]. */
    static Object praise(Req r, boolean add) {
        JSONObject p = Api.parseObject(r.f("Theme_praise"));
        String tpId = theme(p.getString("tp_id")).getString("tp_id");
        String auId = CenterApi.user(p.getString("au_id")).getString("au_id");
        Store.table("theme_praises").removeIf(x -> Store.eq(x.get("tp_id"), tpId) && Store.eq(x.get("au_id"), auId));
        if (add) {
            JSONObject row = new JSONObject(true);
            row.put("tp_id", tpId);
            row.put("au_id", auId);
            Store.insert("theme_praises", row);
        }
        JSONObject out = new JSONObject(true);
        out.put("tp_id", tpId);
        out.put("au_id", auId);
        out.put("is_praise", add ? "1" : "0");
        out.put("count", String.valueOf(Store.where("theme_praises", "tp_id", tpId).size()));
        return Api.array(out);
    }

    /** Theme_reply {tp_id, au_id, tr_content} -> the post's whole reply list. */
    static Object reply(Req r) {
        JSONObject in = Api.parseObject(r.f("Theme_reply"));
        String tpId = theme(in.getString("tp_id")).getString("tp_id");
        JSONObject user = CenterApi.user(in.getString("au_id"));
        String text = in.getString("tr_content") == null ? "" : in.getString("tr_content").trim();
        if (text.isEmpty()) {
            throw new Api.Fail("请输入回复内容");
        }
        JSONObject row = new JSONObject(true);
        row.put("tr_id", Store.newId("TR"));
        row.put("tp_id", tpId);
        row.put("au_id", user.getString("au_id"));
        row.put("tr_content", text);
        row.put("create_date", Api.today());
        row.put("create_time", CenterApi.now());
        Store.insert("theme_replies", row);
        return replies(tpId);
    }

    /** Theme_post {au_id, tp_content, sect_id} + up to four pictures -> the new post: [Theme_post]. */
    static Object publish(Req r) {
        JSONObject in = Api.parseObject(r.f("Theme_post"));
        JSONObject user = CenterApi.user(in.getString("au_id"));
        String sect = Api.need(Store.one("sects", "sect_id", in.getString("sect_id")), "请先选择小区").getString("sect_id");
        String text = in.getString("tp_content") == null ? "" : in.getString("tp_content").trim();
        if (text.isEmpty()) {
            throw new Api.Fail("请输入内容");
        }
        List<String> pictures = Api.keep(r);
        if (pictures.size() > 4) {
            throw new Api.Fail("最多上传4张图片");
        }
        JSONObject t = new JSONObject(true);
        t.put("tp_id", RegisterApi.freshId("themes", "tp_id", ""));
        t.put("au_id", user.getString("au_id"));
        t.put("sect_id", sect);
        t.put("tp_content", text);
        t.put("create_date", Api.today());
        t.put("create_time", CenterApi.now());
        t.put("list_url", new JSONArray(new ArrayList<>(pictures)));
        Store.insert("themes", t);
        return Api.array(post(t, user.getString("au_id")));
    }

    /** au_id + a picture -> the user's new cover picture; replies its URL as plain text. */
    static Object cover(Req r) {
        JSONObject user = Store.one("users", "au_id", r.f("au_id"));
        if (user == null) {
            return "error^用户不存在";
        }
        List<String> pictures = Api.keep(r);
        if (pictures.isEmpty()) {
            return "error^请选择图片";
        }
        user.put("bg_theme", pictures.get(0));
        return pictures.get(0);
    }
}

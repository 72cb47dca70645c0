// Stand-in server for the app's servers: the handlers for appeals (物业随手拍: complaints, praise, suggestions).
package com.meltavel.stub;

import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

/**
 * Appeals are tasks in table casual_photos (task_type 1 complaint, 3 praise, 4 suggestion; the
 * task helpers are RepairApi's); the conversation on one is in table feedbacks. A staff reply to
 * an appeal not yet accepted accepts it (000 -> 200); the owner rates a finished complaint (700).
 */
final class AppealApi {

    private AppealApi() {
    }

    static void register() {
        Api.v3("/v3/casualphoto/addPhotoInfoSDO.do", r -> Api.array(RepairApi.out(RepairApi.add(r, "casual_photos"))));
        Api.flag("/v7/casualphoto/addPhotoInfoSDO.do", r -> RepairApi.publish(r, "casual_photos"));
        Api.flag("/v7/casualphoto/getUserTaskSDO.do", r -> RepairApi.list(r, "casual_photos"));
        Api.v3("/v7/casualphoto/getTaskInfoSDO.do", AppealApi::detail);
        Api.v3("/v3/casualphoto/addFeedBackSDO.do", AppealApi::feedback);
        Api.v3("/v3/casualphoto/updateTaskWithClosedSDO.do", AppealApi::close);
    }

    /** task_id -> [[Task_list],[Feedback... oldest first],[Attachments...]]. */
    static Object detail(Req r) {
        JSONObject t = RepairApi.task("casual_photos", r);
        return Api.array(Api.array(RepairApi.out(t)), Store.where("feedbacks", "task_id", t.get("task_id")),
                Store.where("attachments", "task_id", t.get("task_id")));
    }

    /** task_id, au_id (the reporter or staff of its community), feedback_inf -> [Feedback]. */
    static Object feedback(Req r) {
        JSONObject t = RepairApi.task("casual_photos", r);
        JSONObject user = Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
        boolean staff = RepairApi.staffOf(r.f("au_id"), t);
        if (!staff && !Store.eq(t.get("au_id"), r.f("au_id"))) {
            throw new Api.Fail("无权回复");
        }
        if ("700".equals(t.getString("task_state"))) {
            throw new Api.Fail("该随手拍已评价，不能再回复");
        }
        if (r.f("feedback_inf").isEmpty()) {
            throw new Api.Fail("亲，请不要发空信息！");
        }
        JSONObject f = new JSONObject(true);
        f.put("feedback_id", Store.newId("F"));
        f.put("task_id", t.getString("task_id"));
        f.put("au_id", r.f("au_id"));
        f.put("feedback_inf", r.f("feedback_inf"));
        f.put("sys_date", Api.today());
        f.put("sys_time", RepairApi.now());
        f.put("file_path", user.getString("url"));
        Store.insert("feedbacks", f);
        if (staff && "000".equals(RepairApi.group(t.getString("task_state")))) {
            t.put("csm_au_id", r.f("au_id"));
            RepairApi.log(t, "200", r.f("au_id"));
        }
        return Api.array(f);
    }

    /** au_id (the reporter), task_id of a finished complaint, est_lel, est_content -> rated (700). */
    static Object close(Req r) {
        JSONObject t = RepairApi.task("casual_photos", r);
        if (!Store.eq(t.get("au_id"), r.f("au_id")) || !"1".equals(t.getString("task_type"))) {
            throw new Api.Fail("只能评价自己的投诉");
        }
        return RepairApi.rate(r, t);
    }
}

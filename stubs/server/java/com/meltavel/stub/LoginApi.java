// Stand-in server for the app's servers: the handlers for login screens: log in, protocol, password reset.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.List;

/**
 * Password reset with the SMS code that RegisterApi's getCodeSDO issues (table sms_codes
 * {au_phone, code, verified}), password recovery by SMS (table sms_sent {au_phone, text}), and
 * a logged-in user becoming a community manager when the property company listed the phone
 * (table csm_candidates, as RegisterApi's registerCsmSDO reads it).
 */
final class LoginApi {

    private LoginApi() {
    }

    static void register() {
        Api.v3("/v3/login/updatePasswordSDO.do", LoginApi::updatePassword);
        Api.v3("/v3/login/findPasswordSDO.do", LoginApi::findPassword);
        Api.v3("/v3/login/addCsmUserSDO.do", LoginApi::addCsmUser);
    }

    private static JSONObject registered(String phone) {
        return Api.need(RegisterApi.userByPhone(RegisterApi.mobile(phone)), "该手机号尚未注册");
    }

    /** au_name (phone), code, password -> the new password, the code used up; replies [{au_name}]. */
    static Object updatePassword(Req r) {
        JSONObject user = registered(r.f("au_name"));
        JSONObject sms = Store.one("sms_codes", "au_phone", r.f("au_name"));
        if (sms == null || !r.f("code").equals(sms.getString("code"))) {
            throw new Api.Fail("验证码错误");
        }
        if (r.f("password").length() < 6 || r.f("password").length() > 18) {
            throw new Api.Fail("密码须为6-18位");
        }
        Store.table("sms_codes").remove(sms);
        user.put("au_password", r.f("password"));
        return Api.array(Api.pick(user, "au_name"));
    }

    /** au_name (phone) -> texts the password to that phone (sms_sent); replies [{au_name}]. */
    static Object findPassword(Req r) {
        JSONObject user = registered(r.f("au_name"));
        JSONObject sms = new JSONObject(true);
        sms.put("au_phone", r.f("au_name"));
        sms.put("text", "您的密码是" + user.getString("au_password"));
        sms.put("create_date", Api.today());
        Store.insert("sms_sent", sms);
        return Api.array(Api.pick(user, "au_name"));
    }

    /** au_id, au_name -> a community-manager role for a listed phone; replies [Ap_use_role]. */
    static Object addCsmUser(Req r) {
        JSONObject user = Api.need(Store.one("users", "au_id", r.f("au_id")), "请先登录");
        if (!Store.eq(user.get("au_name"), r.f("au_name"))) {
            throw new Api.Fail("手机号与登录用户不符");
        }
        if (!Store.where("user_roles", x -> Store.eq(x.get("au_id"), user.get("au_id"))
                && "APP003".equals(x.getString("role_code"))).isEmpty()) {
            throw new Api.Fail("您已是小区经理用户");
        }
        JSONObject listed = Api.need(Store.one("csm_candidates", "au_phone", r.f("au_name")),
                "该手机号不是物业登记的小区经理");
        List<String> sects = Store.list(listed, "sect_ids");
        JSONObject role = new JSONObject(true);
        role.put("ur_id", Store.newId("UR"));
        role.put("au_id", user.getString("au_id"));
        role.put("role_code", "APP003");
        role.put("role_name", "小区经理");
        role.put("hou_ids", new JSONArray());
        role.put("sect_ids", new JSONArray(new ArrayList<>(sects)));
        role.put("sect_id", sects.isEmpty() ? "" : sects.get(0));
        Store.insert("user_roles", role);
        return Api.array(Api.pick(role, "ur_id", "au_id", "role_code", "role_name"));
    }
}

// Stand-in server for the app's servers: the handlers of the Kotlin web-view version (its own host,
// wyweb/shanghaiwuye): the user of a token, the version check, login and registration codes, and
// the file center.
package com.meltavel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meltavel.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Replies are {"code", "msg" | "message", "data"}. Tables: kotlin_tokens (token, au_id: the login
 * tokens issued), kotlin_codes (phone, type, source, code: the codes issued), kotlin_files (file,
 * name, au_id, data in base64: the files kept). Users, passwords and versions are the shared seed's.
 */
final class KotlinApi {
    private static final String BASE = "/wyweb/shanghaiwuye/";
    /** The keys the app signs with: the code holds these placeholders, and so does the stand-in. */
    private static final String ACCESS_KEY = "<ACCESS_KEY>";
    private static final String SECRET_KEY = "<SECRET_KEY>";

    private KotlinApi() {
    }

    static void register() {
        Api.raw(BASE + "users/api/v1/userInfo", KotlinApi::userInfo);
        Api.raw(BASE + "extend/api/v1/getAppVersioninfo", KotlinApi::version);
        Api.raw(BASE + "login/api/v1/getNonLoginCode", r -> code(r, false));
        Api.raw(BASE + "login/api/v1/getLoginCode", r -> code(r, true));
        Api.raw(BASE + "filecenter/api/v1/uploadfile", KotlinApi::file);
    }

    private static JSONObject reply(String code, String msgKey, String msg, Object data) {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put(msgKey, msg);
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    /** The user whose login token the Authorization header carries, or null. */
    private static JSONObject user(Req r) {
        JSONObject token = Store.one("kotlin_tokens", "token", r.header("Authorization"));
        return token == null ? null : Store.one("users", "au_id", token.getString("au_id"));
    }

    /** Authorization: token -> the user, or code "911" for a token that no login issued. */
    static Object userInfo(Req r) {
        JSONObject user = user(r);
        if (user == null) {
            return reply("911", "msg", "登录已失效，请重新登录", null);
        }
        return reply("200", "msg", "成功", Api.pick(user, "au_id", "au_name", "au_nick", "au_phone", "au_sex"));
    }

    /** The newest version of the seed: data.content[0] {APP_VERSION, DOWNLOAD_URLS, UPLOADEXPLAIN, ISUPDATE}. */
    static Object version(Req r) {
        JSONObject newest = Store.table("versions").stream()
                .max(Comparator.comparing((JSONObject v) -> Long.parseLong(v.getString("verCode")))).orElse(null);
        JSONArray content = new JSONArray();
        if (newest != null) {
            JSONObject v = new JSONObject(true);
            v.put("APP_VERSION", newest.getString("verName"));
            v.put("DOWNLOAD_URLS", "https://" + r.header("Host") + BASE + "apkVerCode/HOUHZMB.apk");
            v.put("UPLOADEXPLAIN", newest.getString("context").replace("#", "\\n"));
            v.put("ISUPDATE", "1".equals(newest.getString("isupdate")) ? "1" : "0");
            content.add(v);
        }
        JSONObject data = new JSONObject();
        data.put("content", content);
        return reply("200", "msg", "成功", data);
    }

    /**
     * phone, source (+ password for a login), signed in the headers nonce, timestamp, sign -> a new
     * code, kept; a login also checks the password and gets a new token.
     */
    static Object code(Req r, boolean login) {
        String phone = r.f("phone");
        String password = r.fields.getOrDefault("password", "");
        String signed = "AccessKey=" + ACCESS_KEY + "&phone=" + phone + (login ? "&password=" + password : "")
                + "&source=" + r.f("source") + "&timestamp=" + r.header("timestamp") + "&nonce=" + r.header("nonce")
                + "&SecretKey=" + SECRET_KEY;
        if (!sha1(signed).equals(r.header("sign"))) {
            return reply("401", "msg", "签名错误", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return reply("500", "msg", "请输入正确的手机号", null);
        }
        List<JSONObject> users = Store.where("users", "au_phone", phone);
        if (login && (users.isEmpty() || !password.equals(users.get(0).getString("au_password")))) {
            return reply("500", "msg", "手机号或密码错误", null);
        }
        if (!login && !users.isEmpty()) {
            return reply("500", "msg", "该手机号已注册", null);
        }
        JSONObject code = new JSONObject(true);
        code.put("phone", phone);
        code.put("type", login ? "login" : "reg");
        code.put("source", r.f("source"));
        code.put("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        Store.table("kotlin_codes").removeIf(c -> Store.eq(c.get("phone"), phone) && Store.eq(c.get("type"), code.get("type")));
        Store.insert("kotlin_codes", code);
        JSONObject data = Api.pick(code, "code");
        if (login) {
            JSONObject token = new JSONObject(true);
            token.put("token", UUID.randomUUID().toString().replace("-", ""));
            token.put("au_id", users.get(0).getString("au_id"));
            Store.insert("kotlin_tokens", token);
            data.put("token", token.getString("token"));
        }
        return reply("200", "msg", "验证码已发送", data);
    }

    /** POST: the part "file" of a logged-in user is kept -> data {tempUrl, fileName}; GET ?file=: the kept file. */
    static Object file(Req r) {
        if ("GET".equals(r.method)) {
            JSONObject kept = Store.one("kotlin_files", "file", r.f("file"));
            return kept == null ? "" : StubServer.bytes(Base64.getDecoder().decode(kept.getString("data")));
        }
        JSONObject user = user(r);
        if (user == null) {
            return reply("911", "message", "登录已失效，请重新登录", null);
        }
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) {
            return reply("500", "message", "请选择要上传的文件", null);
        }
        JSONObject kept = new JSONObject(true);
        kept.put("file", Store.newId("F"));
        kept.put("au_id", user.getString("au_id"));
        kept.put("size", data.length);
        kept.put("data", Base64.getEncoder().encodeToString(data));
        Store.insert("kotlin_files", kept);
        JSONObject out = new JSONObject(true);
        out.put("tempUrl", "https://" + r.header("Host") + BASE + "filecenter/api/v1/uploadfile?file=" + kept.getString("file"));
        out.put("fileName", kept.getString("file"));
        return reply("0", "message", "成功", out);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

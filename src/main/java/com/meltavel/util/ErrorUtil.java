/*
 * Builds and recognises the legacy error strings, which are Config.ERROR followed by user-facing
 * text, and shows them in CustomDialog boxes. getMessage produces them, isErrorJson and
 * getErrorFromJson take them apart, and showErrorJson and showErrorFinish combine detection with a
 * dialog, returning whether the reply was an error so callers can stop normal handling.
 */
package com.meltavel.util;

import android.app.Activity;

import com.meltavel.base.Config;
import com.meltavel.view.dialog.CustomDialog;

import java.io.IOException;

/**
 * 旧接口的错误协议：出错时回复不是 JSON，而是 "error^" + 提示文字（Config.ERROR）。
 * 本地网络失败时回调统一发 getMessage(Config.ERROR_NETWORK)。
 */
public class ErrorUtil {

    /**
     * "error^" + message
     */
    public static String getMessage(String message) {
        // A null message falls back to Config.ERROR_DEFAULT, so the result always carries the
        // prefix.
        return Config.ERROR + (message == null ? Config.ERROR_DEFAULT : message);
    }

    /**
     * 异常 -> "error^" + 给用户看的文字：已经是错误串的原样返回（FileUploadDAO 会把它包进新的
     * Exception 再抛），网络类异常（IOException 及其子类）为 Config.ERROR_NETWORK，其他为
     * Config.ERROR_DEFAULT。
     */
    public static String getMessage(Exception e) {
        if (e == null) {
            return getMessage(Config.ERROR_DEFAULT);
        }
        // A message that already carries the prefix is passed through, so wrapping and rethrowing
        // keeps the original text instead of turning it into the default.
        if (isErrorJson(e.getMessage())) {
            return e.getMessage();
        }
        Throwable t = e;
        // The whole cause chain is searched, so an IOException wrapped inside another exception
        // still maps to the network message.
        while (t != null) {
            if (t instanceof IOException) {
                return getMessage(Config.ERROR_NETWORK);
            }
            t = t.getCause();
        }
        return getMessage(Config.ERROR_DEFAULT);
    }

    /**
     * 是否是错误串（以 "error^" 开头）
     */
    public static boolean isErrorJson(String json) {
        return json != null && json.startsWith(Config.ERROR);
    }

    /**
     * 是否是本地网络失败（NetWorkCallBack.onFailure 发出的那个串）
     */
    public static boolean isNetWorkErrorJson(String json) {
        // Compares against the full prefixed string, so only the exact network-error text matches.
        return StringUtil.equals(getMessage(Config.ERROR_NETWORK), json);
    }

    /**
     * 错误串 -> "error^" 之后的提示文字；不是错误串返回 null
     */
    public static String getErrorFromJson(String json) {
        if (!isErrorJson(json)) {
            return null;
        }
        // json is known to be non-null and prefixed here, so the substring cannot fail; a bare
        // prefix gives "".
        return json.substring(Config.ERROR.length());
    }

    /**
     * 是错误串就弹一个按钮的提示框，返回 true；否则什么都不做，返回 false
     */
    public static boolean showErrorJson(Activity activity, String json) {
        if (!isErrorJson(json)) {
            return false;
        }
        showError(activity, getErrorFromJson(json));
        return true;
    }

    /**
     * 出错时弹框，点确定关闭当前页面，返回 true；正常回复返回 false。
     * 除了错误串，直接传入的提示文字（如 "网络异常"，既不是 error^ 也不像 JSON）也当作错误显示。
     */
    public static boolean showErrorFinish(Activity activity, String json) {
        String message;
        if (isErrorJson(json)) {
            message = getErrorFromJson(json);
        } else if (isPlainMessage(json)) {
            message = json;
        } else {
            return false;
        }
        // A null or finishing activity still returns true so the caller treats the reply as an
        // error, but no dialog is shown.
        if (activity != null && !activity.isFinishing()) {
            CustomDialog.showBuilderCancelableOneFinish(activity,
                    ObjectUtil.isEmpty(message) ? Config.ERROR_DEFAULT : message);
        }
        return true;
    }

    /**
     * 一个按钮的提示框，显示 message
     */
    public static void showError(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.showBuilderOne(activity, ObjectUtil.isEmpty(message) ? Config.ERROR_DEFAULT : message);
    }

    /**
     * 非空、不是 JSON（{ 或 [ 开头）、也不是数字 / 布尔这类 JSON 标量的文本
     */
    private static boolean isPlainMessage(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        // A leading quote marks a JSON string literal and is excluded along with objects and
        // arrays; "Server busy" passes, while "{\"a\":1}" and "true" do not.
        if (s.length() == 0 || s.startsWith("{") || s.startsWith("[") || s.startsWith("\"")) {
            return false;
        }
        return !(StringUtil.isNumeric(s) || "true".equals(s) || "false".equals(s) || "null".equals(s));
    }
}

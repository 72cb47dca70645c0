/*
 * Small string helpers used across the app: null-safe equality, trim and split, format checks with
 * precompiled patterns, masking, case changes used to build keys and column names, and joining a
 * task's address parts. Most helpers turn null into an empty string or an empty array so callers
 * can chain them without checks. The two format2Decimal overloads only forward to MoneyUtil and
 * FormatUtil.
 */
package com.meltavel.util;

import android.content.Context;

import com.meltavel.data.Task_list;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 手机号：11 位，以 1 开头，第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** 整数或小数（可带负号） */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /** 特殊字符：保留汉字、字母、数字、空白和常用中文标点以外的都算 */
    private static final String SPECIAL = "[`~!@#$%^&*()+=|{}':;\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’、？\\\\\"]";

    /**
     * 空安全的比较，两个都为 null 时相等
     */
    public static boolean equals(String a, String b) {
        // Case-sensitive: "A" and "a" are not equal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 是否是手机号码（去掉首尾空格后判断）
     */
    public static boolean isMobileNO(String mobile) {
        // Example: " 13812345678 " matches after trim; "12812345678" fails because the second
        // digit must be 3-9.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 是否是邮箱地址
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 是否是数字（整数或小数）
     */
    public static boolean isNumeric(String str) {
        // There is no trim here, so " 12" is rejected. "-3.5" passes, but "+3", ".5" and "1e3" do
        // not.
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 去掉特殊字符，null 返回 ""
     */
    public static String reSpecial(String str) {
        if (str == null) {
            return "";
        }
        // SPECIAL is a single character class, so every listed character is removed wherever it
        // appears.
        return str.replaceAll(SPECIAL, "");
    }

    /**
     * 金额保留两位小数，见 MoneyUtil.save2DecimalPart
     */
    public static String format2Decimal(String money) {
        return MoneyUtil.save2DecimalPart(money);
    }

    /**
     * 金额保留两位小数，见 FormatUtil.formatDotTwo
     */
    public static String format2Decimal(double money) {
        return FormatUtil.formatDotTwo(money);
    }

    /**
     * 首字母大写，如 "au_name" -> "Au_name"（SharedUtil 用它拼 getter 名和存储键）
     */
    public static String upperFirstWord(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        // Locale.US keeps the result independent of the device language, so rules such as the
        // Turkish dotted i do not apply.
        return str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1);
    }

    /**
     * 全部大写，字段名 -> 数据库列名，如 "file_path" -> "FILE_PATH"
     */
    public static String upperWord(String str) {
        return str == null ? null : str.toUpperCase(Locale.US);
    }

    /**
     * null -> ""
     */
    public static String getString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 隐藏手机号中间四位，如 "13812345678" -> "138****5678"；不是手机号的原样返回
     */
    public static String replacePhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Both the length test and isMobileNO see the untrimmed text, so a number with spaces
        // around it is returned unmasked.
        if (phone.length() == 11 && isMobileNO(phone)) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 拆分字符串，null 或空串返回空数组
     */
    public static String[] splitInNull(String str, String regex) {
        // This differs from split only for "": "".split returns one empty element, while this
        // returns none.
        if (str == null || str.length() == 0) {
            return new String[0];
        }
        return str.split(regex);
    }

    /**
     * 拆分字符串，null 返回空数组
     */
    public static String[] split(String str, String regex) {
        if (str == null) {
            return new String[0];
        }
        return str.split(regex);
    }

    /**
     * 空安全的 trim，null -> ""
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 工单地址：道路 + 小区 + 房号，空的部分跳过
     */
    public static String getAddress(Context context, Task_list task) {
        if (task == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The parts are joined with no separator; a null part adds nothing because trim turns it
        // into "".
        sb.append(trim(task.getTask_road()));
        sb.append(trim(task.getTask_unit()));
        sb.append(trim(task.getTask_unit_no()));
        return sb.toString();
    }
}

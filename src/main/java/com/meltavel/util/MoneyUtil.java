/*
 * Normalises server money strings to two decimals: it trims, unwraps one pair of quotes, removes
 * thousands commas, rounds half-up with BigDecimal, and hands the result to
 * FormatUtil.formatDotTwo.
 */
package com.meltavel.util;

import java.math.BigDecimal;

/**
 * 金额显示工具。两位小数的格式化只在 FormatUtil.formatDotTwo 里实现一次，
 * 这里和 StringUtil.format2Decimal 都委托给它。
 */
public class MoneyUtil {

    /**
     * 金额字符串保留两位小数，例如 "12.5" -> "12.50"，"3" -> "3.00"。
     * null / 空串 -> "0.00"；不是数字的文本原样返回，免得把服务器的说明文字吞掉。
     */
    public static String save2DecimalPart(String money) {
        if (money == null) {
            return FormatUtil.formatDotTwo(0);
        }
        String value = money.trim();
        // 服务器偶尔把数值包在引号里返回
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        if (value.length() == 0 || "null".equalsIgnoreCase(value)) {
            return FormatUtil.formatDotTwo(0);
        }
        // For example, " \"1,234.565\" " becomes 1234.565 and then 1234.57 before formatting.
        try {
            // 先按 BigDecimal 四舍五入到两位，避免 double 的二进制误差（如 2.675）
            BigDecimal decimal = new BigDecimal(value.replace(",", ""))
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            return FormatUtil.formatDotTwo(decimal.doubleValue());
        } catch (NumberFormatException e) {
            // Returns the untrimmed original, so "\"N/A\"" comes back with its quotes and spaces.
            return money;
        }
    }
}

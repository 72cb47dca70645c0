/*
 * Holds bank payment settings as public static String fields that are not final, so any code can
 * reassign them at runtime and the change is seen everywhere.
 */
package com.meltavel.data;

public class Bank {
    /**
     * 商户号
     */
    public static String MERCHANTID = "YOUR_MERCHANT_ID";
    /**
     * 柜台号
     */
    public static String POSID = "YOUR_POS_ID";
    /**
     * 分行
     */
    public static String BRANCHID = "10000001";
    /**
     * 币种
     */
    public static String CURCODE = "01";
    /**
     * 交易类型
     */
    public static String TXCODE = "520100";
    /**
     * 建行支付路径
     */
    public static String bankURL = "https://ibsbjstar.ccb.com.cn/app/ccbMain";
}

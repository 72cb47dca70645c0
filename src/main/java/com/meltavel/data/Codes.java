/*
 * Collects the string codes the program compares against, grouped by the comment above each block,
 * with each code held as a static String constant.
 */
package com.meltavel.data;

public class Codes {

	// 0：否 1：是
	public static String FOU = "0";
	/**
	 * FOU, SHI, JIE_FANG, DAI_FANG and APP_WEIXIUZIJIN are not final, so an assignment anywhere
	 * changes the value every caller sees.
	 */
	public static String SHI = "1";

	// 1:借房卡 2：代发卡
	public static String JIE_FANG = "1";
	/**
	 * Values repeat across groups: "1" is SHI, JIE_FANG, DAIBAN, TOUSU and FANYINGWENTI. A value
	 * only has meaning next to the field it came from, and codes must be compared with equals
	 * rather than ==.
	 */
	public static String DAI_FANG = "2";

	// 0 :未录入，1:代办，2：已办，3：已使用，4：已过期
	public static final String WEILINGQU = "0";
	public static final String DAIBAN = "1";
	public static final String YIBAN = "2";
	public static final String YISHIYONG = "3";
	public static final String YIGUOQI = "4";

	// 1 :投诉 2 \"报修\" 3 \"表扬\" 4 \"意见和建议"
	public static final String TOUSU = "1";
	public static final String BAOXIU = "2";
	public static final String BIAOYANG = "3";
	public static final String YIJIANJIANYI = "4";

	public static String APP_WEIXIUZIJIN = "2";

	/**
	 * These are two-digit codes, so "01" does not equal "1".
	 */
	public static final String SHBank = "02";
	public static final String CCB = "01";

	// 000"已录入,100"已发送",200"已确认",300"已派工",400"已完工",500"已延期",700"已评价"
	public static final String YILURU = "000";
	public static final String YIFASONG = "100";
	public static final String YIQUEREN = "200";
	public static final String YIPAIGONG = "300";
	public static final String YIWANGONG = "400";
	public static final String YIYANQI = "500";
	public static final String YIPINGJIA = "700";

	// 1反应问题,2维修,3使用方法
	public static final String FANYINGWENTI = "1";
	public static final String WEISHIYONG = "2";

	// App用户角色编码
	// 游客用户usr_transt-APP001
	public static final String YOUKEYONGHU = "APP001";

	// usr_transt- APP002业主用户
	public static final String YEZHUYONGHU = "APP002";

	// usr_transt- APP003小区经理
	public static final String XIAOQUJINGLI = "APP003";

	// usr_transt- APP005房管班
	public static final String FANGGUANBAN = "APP005";

	// usr_transt- APP006维修工
	public static final String WEIXIUGONG = "APP006";

}

/*
 * Holds the app's fixed code tables as static String-to-String maps, each filled once by the
 * static block after it when the class is loaded, and offers two lookups that work on any of them.
 * getValue turns a stored code into its display label, and getCode does the reverse by scanning
 * for a label. Chaining the two translates between tables that share labels. The maps are public,
 * non-final and mutable, so an entry added or removed at run time is seen by every caller.
 */
package com.meltavel.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * APP基础代码实现类
 */
public class CodesItem {
    /**
     * Keys are the selection numbers "1" to "17" as strings, and their order does not follow
     * HPB_CODE: "1" is 崇明县 here but "30" there, and "2" is 黄浦区 here but "01" there. To turn a
     * selection into a district code, getValue(HPB_SELECT, "2") gives 黄浦区, then getCode(HPB_CODE,
     * "黄浦区") gives "01".
     */
    static public Map<String, String> HPB_SELECT = new HashMap<String, String>();// 区县选择
    static {
        HPB_SELECT.put("1", "崇明县");
        HPB_SELECT.put("2", "黄浦区");
        HPB_SELECT.put("3", "徐汇区");
        HPB_SELECT.put("4", "长宁区");
        HPB_SELECT.put("5", "静安区");
        HPB_SELECT.put("6", "普陀区");
        HPB_SELECT.put("7", "闸北区");
        HPB_SELECT.put("8", "虹口区");
        HPB_SELECT.put("9", "杨浦区");
        HPB_SELECT.put("10", "宝山区");
        HPB_SELECT.put("11", "闵行区");
        HPB_SELECT.put("12", "嘉定区");
        HPB_SELECT.put("13", "浦东新区");
        HPB_SELECT.put("14", "松江区");
        HPB_SELECT.put("15", "金山区");
        HPB_SELECT.put("16", "青浦区");
        HPB_SELECT.put("17", "奉贤区");
    }

    /**
     * Keys are two-digit and zero-padded, so "1" finds nothing here while "01" finds 黄浦区. The
     * numbers have gaps, with no 02, 03, 11, 19 or 21 to 29.
     */
    static public Map<String, String> HPB_CODE = new HashMap<String, String>();// 区县编码
    static {
        HPB_CODE.put("01", "黄浦区");
        HPB_CODE.put("04", "徐汇区");
        HPB_CODE.put("05", "长宁区");
        HPB_CODE.put("06", "静安区");
        HPB_CODE.put("07", "普陀区");
        HPB_CODE.put("08", "闸北区");
        HPB_CODE.put("09", "虹口区");
        HPB_CODE.put("10", "杨浦区");
        HPB_CODE.put("12", "闵行区");
        HPB_CODE.put("13", "宝山区");
        HPB_CODE.put("14", "嘉定区");
        HPB_CODE.put("15", "浦东新区");
        HPB_CODE.put("16", "金山区");
        HPB_CODE.put("17", "松江区");
        HPB_CODE.put("18", "青浦区");
        HPB_CODE.put("20", "奉贤区");
        HPB_CODE.put("30", "崇明县");
    }

    /**
     * In every entry, the fifth and sixth digits of the twelve-digit key equal that district's
     * HPB_CODE key. For example, 徐汇区 is "04" in HPB_CODE and "310104000000" here, and 崇明县 is "30"
     * and "310230000000".
     */
    static public Map<String, String> HPB_ID = new HashMap<String, String>();
    static {
        HPB_ID.put("310101000000", "黄浦区");
        HPB_ID.put("310104000000", "徐汇区");
        HPB_ID.put("310105000000", "长宁区");
        HPB_ID.put("310106000000", "静安区");
        HPB_ID.put("310107000000", "普陀区");
        HPB_ID.put("310108000000", "闸北区");
        HPB_ID.put("310109000000", "虹口区");
        HPB_ID.put("310110000000", "杨浦区");
        HPB_ID.put("310112000000", "闵行区");
        HPB_ID.put("310113000000", "宝山区");
        HPB_ID.put("310114000000", "嘉定区");
        HPB_ID.put("310115000000", "浦东新区");
        HPB_ID.put("310116000000", "金山区");
        HPB_ID.put("310117000000", "松江区");
        HPB_ID.put("310118000000", "青浦区");
        HPB_ID.put("310120000000", "奉贤区");
        HPB_ID.put("310230000000", "崇明县");
    }

    /**
     * FLAG, HAVE_FLAG and GET_RESULT share the keys "0" and "1" but have different labels, so the
     * same stored "1" reads differently depending on which table is passed to getValue.
     */
    static public Map<String, String> FLAG = new HashMap<String, String>();// Y
                                                                           // N
                                                                           // 代码
    static {
        FLAG.put("0", "否");
        FLAG.put("1", "是");
    }

    static public Map<String, String> HAVE_FLAG = new HashMap<String, String>();// Y
                                                                           // N
                                                                           // 代码
    static {
        HAVE_FLAG.put("0", "无");
        HAVE_FLAG.put("1", "有");
    }
    static public Map<String, String> HOUSE_USE_TYPE = new HashMap<String, String>();// 房屋用途类型
    static {
        HOUSE_USE_TYPE.put("1", "一般住宅");
        HOUSE_USE_TYPE.put("2", "公建配套");
        HOUSE_USE_TYPE.put("3", "物业用房");
        HOUSE_USE_TYPE.put("4", "单体别墅");
    }

    /**
     * Keys are zero-padded from "01" to "08", so getValue(ST_KIND, "1") returns null.
     */
    static public Map<String, String> ST_KIND = new HashMap<String, String>();// 产调种类
    static {
        ST_KIND.put("01", "商品房");
        ST_KIND.put("02", "动迁房");
        ST_KIND.put("03", "经适房");
        ST_KIND.put("04", "售后房");
        ST_KIND.put("05", "直管公房");
        ST_KIND.put("06", "混合");
        ST_KIND.put("07", "系统公房");
        ST_KIND.put("08", "集体土地集资房");
    }

    /**
     * Three-digit state codes with gaps: there is no 300, and 701 sits between 700 and 800.
     */
    static public Map<String, String> TASK_STATE_APPEAL = new HashMap<String, String>();// 公共诉求任务状态
    static {
        TASK_STATE_APPEAL.put("000", "已发送");
        TASK_STATE_APPEAL.put("100", "962121已签收");
        TASK_STATE_APPEAL.put("200", "物业已签收");
        TASK_STATE_APPEAL.put("400", "已完工");
        TASK_STATE_APPEAL.put("500", "已延期");
        TASK_STATE_APPEAL.put("600", "已关闭");
        TASK_STATE_APPEAL.put("700", "已评价");
        TASK_STATE_APPEAL.put("701", "不予受理");
        TASK_STATE_APPEAL.put("800", "审核退单");
        TASK_STATE_APPEAL.put("900", "注销");

    }

    /**
     * Has the same keys and labels as TASK_STATE_APPEAL except for "900", so getCode on this map
     * with the appeal table's "900" label returns null.
     */
    static public Map<String, String> TASK_STATE_REPAIR = new HashMap<String, String>();// 专项维修任务状态
    static {
        TASK_STATE_REPAIR.put("000", "已发送");
        TASK_STATE_REPAIR.put("100", "962121已签收");
        TASK_STATE_REPAIR.put("200", "物业已签收");
        TASK_STATE_REPAIR.put("400", "已完工");
        TASK_STATE_REPAIR.put("500", "已延期");
        TASK_STATE_REPAIR.put("600", "已关闭");
        TASK_STATE_REPAIR.put("700", "已评价");
        TASK_STATE_REPAIR.put("701", "不予受理");
        TASK_STATE_REPAIR.put("800", "审核退单");
        TASK_STATE_REPAIR.put("900", "撤回");
    }

    /**
     * All six keys carry the same label, so getCode on this map can return any of "1" to "6",
     * depending on HashMap iteration order.
     */
    static public Map<String, String> MINI_COMMUNITY_STATUS = new HashMap<String, String>();// 微社区主题状态
    static {
        MINI_COMMUNITY_STATUS.put("1", "手机微社区主题状态");
        MINI_COMMUNITY_STATUS.put("2", "手机微社区主题状态");
        MINI_COMMUNITY_STATUS.put("3", "手机微社区主题状态");
        MINI_COMMUNITY_STATUS.put("4", "手机微社区主题状态");
        MINI_COMMUNITY_STATUS.put("5", "手机微社区主题状态");
        MINI_COMMUNITY_STATUS.put("6", "手机微社区主题状态");
    }

    static public Map<String, String> SEX = new HashMap<String, String>();// 性别
    static {
        SEX.put("1", "男");
        SEX.put("2", "女");
        SEX.put("3", "保密");
    }

    static public Map<String, String> GET_RESULT = new HashMap<String, String>();// 信息采集结果
    static {
        GET_RESULT.put("0", "失败");
        GET_RESULT.put("1", "成功");
    }

    /**
     * A lower code means more satisfied: "0" is 满意 and "2" is 不满意.
     */
    static public Map<String, String> STATIS_FACTION_LEVERL = new HashMap<String, String>();// 业主满意程度评价
    static {
        STATIS_FACTION_LEVERL.put("0", "满意");
        STATIS_FACTION_LEVERL.put("1", "较满意");
        STATIS_FACTION_LEVERL.put("2", "不满意");
    }

    static public Map<String, String> TASK_TYPE = new HashMap<String, String>();// 任务类型
    static {
        TASK_TYPE.put("1", "投诉");
        TASK_TYPE.put("2", "报修");
        TASK_TYPE.put("3", "表扬");
        TASK_TYPE.put("4", "建议");
    }

    static public Map<String, String> COMPLAIN_CSP_TYPE = new HashMap<String, String>();// 投诉类型
    static {
        COMPLAIN_CSP_TYPE.put("1", "绿化养护");
        COMPLAIN_CSP_TYPE.put("2", "秩序维护");
        COMPLAIN_CSP_TYPE.put("3", "清洁卫生");
        COMPLAIN_CSP_TYPE.put("4", "物业维修");
        COMPLAIN_CSP_TYPE.put("5", "物业服务态度");
    }

    /**
     * Keys are two-digit numbers in no sequence. The put order has no effect, because HashMap
     * keeps no order.
     */
    static public Map<String, String> DEPT_TYPE_DETAILED = new HashMap<String, String>();// 部门类型
    static {
        DEPT_TYPE_DETAILED.put("80", "市物业中心");
        DEPT_TYPE_DETAILED.put("93", "房管办事处");
        DEPT_TYPE_DETAILED.put("81", "区房管中心");
        DEPT_TYPE_DETAILED.put("83", "物业公司");
        DEPT_TYPE_DETAILED.put("95", "业委会");
        DEPT_TYPE_DETAILED.put("98", "社区管理部门");
    }

    /**
     * Keys "6" to "8" are absent, so they look up null, and "9" is 未录入.
     */
    static public Map<String, String> CSP_QUALIFY_LEVEL = new HashMap<String, String>();// 物业公司资质等级
    static {
        CSP_QUALIFY_LEVEL.put("1", "一级资质");
        CSP_QUALIFY_LEVEL.put("2", "二级资质");
        CSP_QUALIFY_LEVEL.put("3", "三级资质");
        CSP_QUALIFY_LEVEL.put("4", "三级资质（暂定）");
        CSP_QUALIFY_LEVEL.put("5", "无");
        CSP_QUALIFY_LEVEL.put("9", "未录入");
    }

    /**
     * Holds the same six labels as CSP_QUALIFY_LEVEL under shifted keys: 一级资质 is "0" here but "1"
     * there, and 未录入 is "4" here but "9" there. A code read with the wrong table gives the wrong
     * label, e.g. getValue(CSP_QUALIFY_LEVEL_TEMP, "1") is 二级资质. Convert between the two by label
     * with getCode.
     */
    static public Map<String, String> CSP_QUALIFY_LEVEL_TEMP = new HashMap<String, String>();// 物业公司资质等级
    static {
        CSP_QUALIFY_LEVEL_TEMP.put("0", "一级资质");
        CSP_QUALIFY_LEVEL_TEMP.put("1", "二级资质");
        CSP_QUALIFY_LEVEL_TEMP.put("2", "三级资质");
        CSP_QUALIFY_LEVEL_TEMP.put("3", "三级资质（暂定）");
        CSP_QUALIFY_LEVEL_TEMP.put("4", "未录入");
        CSP_QUALIFY_LEVEL_TEMP.put("5", "无");
    }
    static public Map<String, String> TRAN_FLAG = new HashMap<String, String>();// 收支标记
    static {
        TRAN_FLAG.put("1", "借");
        TRAN_FLAG.put("2", "贷");
    }

    /**
     * Keys "0" to "11" run through the twelve signs in calendar order, from 白羊座 to 双鱼座.
     */
    static public Map<String, String> SIGNS = new HashMap<String, String>();// 星座
    static {
        SIGNS.put("0", "白羊座");
        SIGNS.put("1", "金牛座");
        SIGNS.put("2", "双子座");
        SIGNS.put("3", "巨蟹座");
        SIGNS.put("4", "狮子座");
        SIGNS.put("5", "处女座");
        SIGNS.put("6", "天秤座");
        SIGNS.put("7", "天蝎座");
        SIGNS.put("8", "射手座");
        SIGNS.put("9", "摩羯座");
        SIGNS.put("10", "水瓶座");
        SIGNS.put("11", "双鱼座");
    }

    /**
     * Keys start at "0", and "7" is the catch-all 其他.
     */
    static public Map<String, String> REPAIR_PART = new HashMap<String, String>();// 报修部位
    static {
        REPAIR_PART.put("0", "厨房");
        REPAIR_PART.put("1", "地面");
        REPAIR_PART.put("2", "顶（墙）面");
        REPAIR_PART.put("3", "断电");
        REPAIR_PART.put("4", "门窗");
        REPAIR_PART.put("5", "卫生间");
        REPAIR_PART.put("6", "照明灯/扇");
        REPAIR_PART.put("7", "其他");
    }

    static public Map<String, String> REPAIR_TYPE = new HashMap<String, String>();// 报修类型
    static {
        REPAIR_TYPE.put("1", "自用部位");
        REPAIR_TYPE.put("2", "共用部位");
    }

    /**
     * Keyed by image file name with a bracketed tag as value, so getCode(FACE_MAP, "[笑脸]") returns
     * "face_2.png". The tag must match exactly, brackets included.
     */
    static public Map<String, String> FACE_MAP = new HashMap<String, String>();
    static {
        FACE_MAP.put("face_1.png", "[可爱]");
        FACE_MAP.put("face_2.png", "[笑脸]");
        FACE_MAP.put("face_3.png", "[\ufffd]");
        FACE_MAP.put("face_4.png", "[生气]");
        FACE_MAP.put("face_5.png", "[鬼脸]");
        FACE_MAP.put("face_6.png", "[花心]");
        FACE_MAP.put("face_7.png", "[害怕]");
        FACE_MAP.put("face_8.png", "[我汗]");
        FACE_MAP.put("face_9.png", "[尴尬]");
        FACE_MAP.put("face_10.png", "[哼哼]");
        FACE_MAP.put("face_11.png", "[忧郁]");
        FACE_MAP.put("face_12.png", "[呲牙]");
        FACE_MAP.put("face_13.png", "[媚眼]");
        FACE_MAP.put("face_14.png", "[累]");
        FACE_MAP.put("face_15.png", "[苦逼]");
        FACE_MAP.put("face_16.png", "[瞌睡]");
        FACE_MAP.put("face_17.png", "[哎呀]");
        FACE_MAP.put("face_18.png", "[刺瞎]");
        FACE_MAP.put("face_19.png", "[惊恐]");

    }

    static public Map<String, String> REPAIR_COMPANY_TYPE = new HashMap<String, String>();// 报修公司专业类型
    static {
        REPAIR_COMPANY_TYPE.put("dl", "道路");
        REPAIR_COMPANY_TYPE.put("lh", "绿化");
        REPAIR_COMPANY_TYPE.put("fsss", "附属设施");
        REPAIR_COMPANY_TYPE.put("qd", "强电");
        REPAIR_COMPANY_TYPE.put("rd", "弱电");
        REPAIR_COMPANY_TYPE.put("ps", "排水");
        REPAIR_COMPANY_TYPE.put("dt", "电梯");
        REPAIR_COMPANY_TYPE.put("wmgc", "屋面工程");
        REPAIR_COMPANY_TYPE.put("kt", "空调");
        REPAIR_COMPANY_TYPE.put("gl", "锅炉");
        REPAIR_COMPANY_TYPE.put("wlmgc", "房屋外立面");
        REPAIR_COMPANY_TYPE.put("xfss", "消防设施");
        REPAIR_COMPANY_TYPE.put("sngc", "室内工程");
        REPAIR_COMPANY_TYPE.put("js", "给水");
        REPAIR_COMPANY_TYPE.put("电梯", "6");
    }

    /**
     * Keys are identifier strings such as workspace_num rather than numeric codes, so callers must
     * pass these exact strings.
     */
    static public Map<String, String> REPAIR_COMPANY_ORDER = new HashMap<String, String>();// 报修公司排序类型
    static {
        REPAIR_COMPANY_ORDER.put("workspace_num", "按维修工程数");
        REPAIR_COMPANY_ORDER.put("hoc_num", "按涉及业委会数");
        REPAIR_COMPANY_ORDER.put("work_amt", "按维修费用金额");
    }

    static public Map<String, String> SERVICE_COMPANY_ORDER = new HashMap<String, String>();// 服务公司排序
    static {
        SERVICE_COMPANY_ORDER.put("pu_popularity", "按人气");
        SERVICE_COMPANY_ORDER.put("pu_recom", "按推荐");
    }

    static public Map<String, String> CONTRACT_TYPE = new HashMap<String, String>();// 规约类型代码
    static {
        CONTRACT_TYPE.put("1", "物业服务合同");
        CONTRACT_TYPE.put("2", "业主大会议事规则");
        CONTRACT_TYPE.put("3", "业主管理规约");
        CONTRACT_TYPE.put("4", "专项维修资金管理规约");
    }

    /**
     * Keys run from APP002 to APP010, and APP001 is absent.
     */
    static public Map<String, String> ROLE_CODE = new HashMap<String, String>();// 角色确认项目代码
    static {
        ROLE_CODE.put("APP002", "业主小区");
        ROLE_CODE.put("APP003", "管理人员小区");
        ROLE_CODE.put("APP004", "业主大会小区");
        ROLE_CODE.put("APP005", "房管办小区");
        ROLE_CODE.put("APP006", "区县");
        ROLE_CODE.put("APP007", "物业公司");
        ROLE_CODE.put("APP008", "街道");
        ROLE_CODE.put("APP009", "市局");
        ROLE_CODE.put("APP010", "居委会");
    }

    /**
     * Direct hash lookup that returns the label for code. It returns null when the code is absent,
     * including a null code, because no table has a null key. A null map throws
     * NullPointerException.
     */
    public static String getValue(Map<String, String> map, String code) {
        String value = map.get(code);
        return value;
    }

    /**
     * Linear scan that compares each stored label with value using equals, so the match must be
     * exact and the cost grows with the size of the table. Returns null when nothing matches or
     * value is null. When several keys share a label, the key returned depends on HashMap
     * iteration order, not insertion order.
     */
    public static String getCode(Map<String, String> map, String value) {
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // map.get(key) uses a key just read from the map, so it is non-null here because no
            // table stores a null label.
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}

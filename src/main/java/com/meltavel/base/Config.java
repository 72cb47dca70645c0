/*
 * Holds app-wide constants: database names and versions, result flags, error texts, paging sizes,
 * request codes, URL scheme prefixes, server addresses, date patterns, update locations and HTTP
 * client limits. Every member is static final except LAST_CLICK_TIME, a volatile shared timestamp.
 * Several groups reuse the same numbers, so a value only has meaning within its own group.
 */
package com.meltavel.base;

public class Config {

    //是否需要捕获异常
    public static final boolean IS_NEED_CAUGHT_EXEPTION = true;

    /********************************************************************************************/
    // 是否初始化
    public static final boolean DATABASE_INIT = true;
    // 文件存放路径相关
    public static final String DATABASE = "DATABASE";
    public static final String USER_INFO = "USER_INFO";
    // 数据文件存放地址
    public static final String DATABASE_FILE = "houhzmb.db";
    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 8;
    /**
     * 投票模块版本
     */
    public static final int VOTE_DATABASE_VERSION = 1;
    // 资源存放路径
    public static final String DATABASE_CHEMA_PATH = "schema";

    /********************************************************************************************/

    //公用附加数据FLAG标示
    // 短整形 1
    public static final int SUCCESS_INT = 1;
    // 短整形 0
    public static final int FAIL_INT = 0;
    // 短整形 0
    public static final int DEFAULT = 0;
    // 短整形 -1
    public static final int DEFAULT_ERROR = -1;
    // 短整形 1
    public static final int LOADING_INT = 1;
    /**
     * Shares its value 2 with RELEVANT_TWO and FLAG_HTTPS, so these must not be mixed in one
     * switch.
     */
    public static final int INTTERFROM_ADD = 2;

    /********************************************************************************************/

    public static final String ERROR = "error^";
    // 系统正在建设中提示
    public static final String SYSTEM_IN_CONSTRUCTION = "系统正在建设中......";
    /**
     * 网络非正常状态（宿主机网络异常）
     */
    public static final String ERROR_NETWORK = "您的网络不好，请稍后重试！";
    public static final String ERROR_NETWORK_OFF = "网络不可用，请使用WiFi/3G/4G网络";
    public static final String ERROR_DEFAULT = "系统异常";
    public static final String ERROR_DOWN = "下载失败，请稍后重试！";//下载失败

    /**
     * Holds the uppercase text "SUCCESS", which is distinct from SUCCESS, the string "1".
     */
    public static final String SUCCESS_WXZJ = "SUCCESS";

    public static final String MESSAGE = "message";
    public static final String FLAG = "flag";
    /**
     * Compared with a response flag. Any other value, including FAIL, takes the error path.
     */
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";
    public static final int PAGE_MAX_REFRESH = 100;
    /**
     * Must match PAGE_SIZE (10). The string is what gets sent as pageSize, so changing only one
     * makes the size sent differ from the int.
     */
    public static final String PAGE_SIZE_STRING = "10";
    public static final int PAGE_SIZE = 10;
    /**
     * Equals RELEVANT_THREE and FLAG_FILE, since all three are 3.
     */
    public static final int SCAN_CODE = 0x00000003;
    /**
     * 房屋列表界面relevacne 常量
     */
    public static final int RELEVANT_ONE = 0x00000001;
    /**
     * FLAG_SERVER through FLAG_DRAWABLE are the consecutive values 0 to 6.
     */
    public static final int FLAG_SERVER = 0x00000000;
    public static final int FLAG_HTTP = 0x00000001;
    public static final int FLAG_HTTPS = 0x00000002;
    public static final int FLAG_FILE = 0x00000003;
    public static final int FLAG_CONTENT = 0x00000004;
    public static final int FLAG_ASSETS = 0x00000005;
    public static final int FLAG_DRAWABLE = 0x00000006;

    /**
     * Together with RELEVANT_ONE, this is the "request" value that switches the room selection
     * list between unit mode and house mode.
     */
    public static final int RELEVANT_TWO = 0x00000002;
    public static final int RELEVANT_THREE = 0x00000003;
    public static final int RELEVANT_FOUR = 0x00000004;
    public static final int RELEVANT_FIVE = 0x00000005;
    /**
     * These codes lie in 0x1001–0x1004 and 0x1010–0x1015, apart from the small values 1–5 above.
     */
    public static final int RELEVANT_CHOOSE = 0x00001002;
    public static final int RELEVANT_PHOTO = 0x00001001;
    public static final int RELEVANT_DELETE = 0x00001003;
    public static final int RELEVANT_ZOOM = 0x00001004;
    public static final int RELEVANT_CHANGE = 0X00001010;
    public static final int RELEVANT_CHANGE_DELETE = 0X00001011;
    public static final int RELEVANT_NEIGHBOUR = 0X00001012;
    public static final int RELEVANT_CENTER = 0X00001013;
    public static final int RELEVANT_MAIN = 0X00001014;
    public static final int RELEVANT_ADDHOME = 0X00001015;
    /**
     * 加载图片时的协议头
     */
    public static final String ASSETS = "assets://";
    /**
     * Each prefix already ends in "://", so a path is appended directly.
     */
    public static final String FILE = "file://";
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String DRAWABLE = "drawable://";
    public static final String CONTENT = "content://";
    public static final int MAIN_MYHOUSE = 1;
    public static final int CENTRE_MYHOUSE = 0;
    /**
     *  线上地址
     *
     */
    public static final String BASE_URL = "https://www.service-portal.example/wyweb/ownerapp";
    /**
     * ***********************************特色服务地址**************************************
     */
    public static final String TSFW_BASE_URL = "http://www.service-portal.example/wyweb/";
    public static final String TSFW_URL = "https://www.service-portal.example/wyweb/featureshop/webeshop/api";
    /**
     * Ends with a slash so file names can be appended directly; TSFW_URL has no trailing slash.
     */
    public static final String TSFW_IMG_URL = "https://www.service-portal.example/wyweb/featureshop/uploaded/";

    /**
     *  线上地址
     */
    public static final String BASE_WEBVIEW_URL = "http://www.service-portal.example/wyweb/ownerapp";
    public static final String WSDL_URL = "https://www.service-portal.example/wyweb/ownerapp/v3";
    public static final String WXZJ_URL = "https://www.service-portal.example/wyweb/wyfeemp/wyfeemp/commumication/billmsg";

    /**
     * SimpleDateFormat patterns. HH is the 24-hour field, so 2:30 PM formats as 14:30 under
     * DATE_TIME_SHORT_FOR_MAT.
     */
    public static final String DATE_FOR_MAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FOR_MAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_SHORT_FOR_MAT = "yyyy-MM-dd HH:mm";


    /**
     * 新的服务器版本地址
     */
    public static final String UPDATE_SERVER = Config.BASE_URL + "/apkVerCode/";
    /**
     * Appended to UPDATE_SERVER, which already ends in "/apkVerCode/".
     */
    public static final String UPDATE_VER = "mfmsver.json";
    public static final String UPDATE_APKNAME = "HOUHZMB.apk";

    public static final int DEFAULT_MAX_CONNECTIONS = 30;
    /**
     * 20 * 1000 = 20000 ms, or 20 seconds.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
    /**
     * 8192 bytes, which is 8 KB.
     */
    public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    /**
     * The per-host limit of 10 sits inside the total limit of 30 connections.
     */
    public static final int DEFAULT_HOST_CONNECTIONS = 10;
    public static final boolean DEBUG = false;

    /**
     * volatile makes a write on one thread visible to reads on others, but does not make a
     * read-then-write atomic. It starts at 0.
     */
    public static volatile long LAST_CLICK_TIME = 0;
}

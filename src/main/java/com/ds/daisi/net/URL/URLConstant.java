/*
 * Collects the server API's request names and parameter keys, plus four complete endpoint strings.
 * Three of those are built at class load through MyBuildConfig.getBuilder, so they follow
 * MyBuildConfig's authority constants; the remaining entries are bare names and keys with no URL
 * assembled here.
 */
package com.ds.daisi.net.URL;

/**
 * 类   名：URLConstant
 */
public class URLConstant {

    /**
     * String.valueOf gives the text forms "0" and "1".
     */
    public static final String VALUE_TYPE = String.valueOf(0);
    public static final String PAY_OR_Free = String.valueOf(1);


    public static final String UPDATE_REQUEST_NAME = "Update";
    public static final String UPDATE_URL = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, UPDATE_REQUEST_NAME).build().toString();

    public static final String LOG_REQUEST_NAME = "SetLog";
    /**
     * Built on LOG_AUTHORITY rather than AUTHORITY, so log posts go to a separate host from the
     * other prebuilt URLs.
     */
    public static final String LOGURL = MyBuildConfig.getBuilder(MyBuildConfig.LOG_AUTHORITY, LOG_REQUEST_NAME).build().toString();


    public static final String ACCOUNT_REQUEST_NAME = "User";
    public static final String CODES_SOURCE_NAME = "GetCodes";
    /**
     * Only the User endpoint is prebuilt; GetCodes and CheckAccount are kept as names only.
     */
    public static final String ACCOUNT_URL = MyBuildConfig.getBuilder(MyBuildConfig.AUTHORITY, ACCOUNT_REQUEST_NAME).build().toString();

    public static final String USER_CHECKED_ACCOUNT_FREEZE = "CheckAccount";


    /**
     * The key packagename is repeated in MONOMER_PACKAGE_NAME and USER_APK_PACKAGENAME, and type
     * in AD_REQUEST_TYPE and TEMPLATE_TYPE; each is its own constant, so changing one leaves the
     * others unchanged.
     */
    public static final String BLACK_LIST_PACKAGE = "packagename";//APK 名称
    public static final String BLACK_LIST_TYPE = "type";
    public static final String BLACK_LIST_NAME = "GetElfBlackList";

    public static final String MSG_REQUEST_PLATFORMS = "platforms";
    public static final String MSG_REQUEST_IMIE = "imie";
    public static final String MSG_REQUEST_GUID = "guid";
    public static final String MSG_REQUEST_IS_FREE = "isfree";
    public static final String MSG_REQUEST_NAME = "GetMessage";


    /**
     * 广告请求名称
     */
    public static final String AD_REQUEST_NAME = "GetApkAdvertisement";
    /**
     * 广告平台参数名称
     */
    public static final String AD_REQUEST_SITE = "site";
    /**
     * 广告类型参数名称
     */
    public static final String AD_REQUEST_TYPE = "type";


    /**
     * 点击统计URL
     */
    public static String AD_REQUEST_CLICKER_STATISTICS = "ApkAdvertisementOpen";
    /**
     * 广告 objectId参数名称
     */
    public static String AD_REQUEST_STATISTICS_ID = "Id";


    /**
     * 模板管理
     */
    public static String TEMPLATE_MANAGER = "GetTemplateManager";
    /**
     * Declared without final, so these are not compile-time constants and are read at run time.
     */
    public static String TEMPLATE_TYPE = "type";
    public static String TEMPLATE_VERSION = "version";

    /**
     * 查看当前单机版安装包是否最新
     */
    public static String MONOMER_INSTALLATION_PACKAGE = "GetMonomerInstallationPackage";

    /**
     * APK
     */
    public static String MONOMER_PACKAGE_NAME = "packagename";//APK 名称


    /*=======================Token============================*/

    /**
     * 校验Token
     */
    public static final String TOKEN_REQ_NAME = "Token";
    /**
     * These keys are capitalized, unlike the lowercase keys in earlier groups, and the same text
     * Token serves as both the request name and a parameter key.
     */
    public static final String TOKEN_PARAM_TYPE = "Type";
    public static final String TOKEN_PARAMS_APPID = "AppId";
    public static final String TOKEN_PARAMS_USERNAME = "UserName";
    public static final String TOKEN_PARAMS_RCODE = "RCode";
    public static final String TOKEN_PARAMS_TOKEN = "Token";
    public static final String TOKEN_PARAMS_SIGN = "Sign";
    public static final String TOKEN_PARAMS_DATA = "Data";


    /*=======================Token============================*/

    /*=======================使用注册码校验接口============================*/

    public static final String REGCODE_TOKEN_VERIFY_PARAMS_REGCODE = "RegCode";//注册码
    public static final String REGCODE_TOKEN_VERIFY_NAME = "CheckToken";


    /**
     * A literal with its own scheme and host rather than one built through MyBuildConfig; it ends
     * in Data= so the value is appended directly to the string.
     */
    public static final String USER_TIME_URL = "http://203.0.113.10/api/UserCheckAppTime?Data=";
    public static final String GET_TIME_NAME = "UserCheckAppTime";
    public static final String GET_TIME_PARAMS_APPID = "AppId";
    public static final String GET_TIME_PARAMS_REGCODE = "RegCode";

    public static final String USER_ACCOUNT = "phone";
    public static final String USER_APK_PACKAGENAME = "packagename";//APK 名称
    public static final String USER_SCRIPT_TRY_COUNT = "GetTryCount";
}

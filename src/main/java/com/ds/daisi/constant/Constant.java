/*
 * Holds shared constants: preference and file keys, the message table name, DES key and IV bytes,
 * numeric defaults and time units, and helpers that build paths under external storage.
 * getSaveFilePath uses getApkPath to place a named file inside a subdirectory of the app's
 * external folder, creating that subdirectory when needed.
 */
package com.ds.daisi.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constant {
    public static final int ONE_THOUSAND = 1000;

    public static final String MSG_DATA = "msgData";
    public static final String DATABASE_TABLE_MSG = "Message";//消息对应的表

    /**
     * Both arrays are eight bytes long, the DES block and key size.
     */
    public static final byte []DESkey = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    public static final byte []DESIV = new byte[] { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};

    public static final String NETWORK_MESSAGE = "NetworkMessage";
    public static final String USER_MESSAGE = "user_message";
    public static final String IS_LOGIN = "is_login";
    public static final String CYJH_PAY_SP = "cyjh_pay_sp";
    public static final String SCRIPT_USE_MESSAGE = "use";
    public static final String SCRIPT_USE_COUNT = "count";
    public static final String SCRIPT_TRY_COUNT_USE = "script_count_use";
    public static final String SCRIPT_TRY_COUNT = "script_try_count";
    public static final String SINGLE_APK_REQ_TIME = "single_apk_req";
    public static final String SMALL_RED_DOT = "small_red_dot";
    public static final String TEMPLATE_APK_REQ_TIME = "template_apk_req";
    public static final String NETWORK_RES_MESSAGE_TIME = "save_network_message";
    public static final String NETWORK_REQUEST_LOG = "NetworkReqLog.txt";
    public static final String TOKEN_VERIFY_KEY = "token_verify_key";
    public static final String IS_STUDIO = "is_studio";
    public static final String LOGIN_MESSAGE_DIR = "login";
    public static final String APPID_SP_KEY = "appid_sp_key";
    public static final String RED_DOT_FLAG = "red_dot_flag";
    public static final String SCRIPT_USER_TYPE = "sciprt_user_type";
    public static final String IS_TIMEOUT_FLAG = "is_timeout_flag";
    public static final String ISEXIST_NETWORK_REQ_FILE = "network_file_is_exist";
    public static final String EXIT_LOGIN_FILE = "ExitLogin.txt";
    public static final String  TOKEN_VERIFY_CODES = "token_verify_codes";
    public static final String ACCOUNT = "account";
    public static final String SCRIPT_DAY_COUNT = "script_day_count";
    public static final String ANDROID = "android";

    public static final int MESSAGE_WHAT_GET_ROOT_LEAD_URL_SUCCEED = 0x0001; //获取引导页的内容成功
    public static final int ROOT_TYPE_ELFIN = 0x0002;
    /**
     * Not final, so it can be reassigned at runtime; it starts as ROOT_TYPE_ELFIN.
     */
    public static int ROOT_TYPE = ROOT_TYPE_ELFIN;
    public static final int DEFAULT_NEGATIVE_ONE = -1;
    public static final int DEFAULT_ZERO = 0;
    /**
     * For example, HOURS * MINUTES gives 1440 minutes in a day.
     */
    public static final int HOURS = 24;
    public static final int MINUTES = 60;
    public static final int DEFAULT_ONE = 1;


    public static final String getApkPath(Context context) {
        // The result is the external storage root followed by the package name; this method does
        // not check whether storage is mounted and does not create the directory.
        return Environment.getExternalStorageDirectory() + File.separator + context.getPackageName();
    }

    public static File getSaveFilePath(Context context, String logFile, String fileName) {
        File loginFile = null;
        // When external storage is not mounted, nothing is created and null is returned, so
        // callers must handle a null File.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sdcard卡挂载成功话
            File file = new File(getApkPath(context), logFile);
            if (!file.exists()) {
                // Creates any missing parent directories along with the subdirectory.
                file.mkdirs();
            }
            // Example: logFile LOGIN_MESSAGE_DIR and fileName EXIT_LOGIN_FILE give
            // root/package/login/ExitLogin.txt; only the directory is created, never the file
            // itself.
            loginFile = new File(file, fileName);
        }
        return loginFile;
    }


}

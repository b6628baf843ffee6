/*
 * Reads and writes the token key and codes strings in AppContext's mSharedUsed preferences, so
 * AppContext.getInstance must already hold the app instance.
 */
package com.ds.daisi.util;

import com.ds.daisi.AppContext;
import com.ds.daisi.constant.Constant;

/**
 * 保存/读取 token 校验用的 tokenKey 与票据（GetCodes 的原始 JSON）
 */
public class ScriptVerifyUtils {

    public static String acquireTokenKey() {
        // Returns an empty string instead of null when nothing has been saved.
        return AppContext.getInstance().mSharedUsed.getString(Constant.TOKEN_VERIFY_KEY, "");
    }

    public static String acquireCodes() {
        return AppContext.getInstance().mSharedUsed.getString(Constant.TOKEN_VERIFY_CODES, "");
    }

    public static void saveCodes(String codes) {
        // commit writes synchronously, so an acquire call made right after this sees the new
        // value.
        AppContext.getInstance().mSharedUsed.edit().putString(Constant.TOKEN_VERIFY_CODES, codes).commit();
    }

    public static void saveTokenKey(String tokenKey) {
        AppContext.getInstance().mSharedUsed.edit().putString(Constant.TOKEN_VERIFY_KEY, tokenKey).commit();
    }
}

package com.zalrezo.share.util;

/**
 * 支付库的公共设置，由应用启动时赋值
 */
public class ConstantsUtils {

    /**
     * 是否为debug模式
     */
    public static boolean isDebug;

    /**
     * 权限目标服务器
     */
    public static String authorName;
}

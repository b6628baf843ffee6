package com.ds.daisi.entity;

import android.text.TextUtils;

import com.ds.daisi.util.MD5Util;

/**
 * Token 接口的返回：CheckInfo 为校验结果，Sign 为服务端对 CheckInfo 的签名
 */
public class TokenBean {

    public CheckInfoBean CheckInfo;
    public String Sign;

    public static class CheckInfoBean {
        /** 0 已付费，1 试用，2 免费；其他为拒绝（3/4/6 带提示，7 被踢下线） */
        public String Result;
        public String Info;
        public String ExpireDate;
    }

    /**
     * 校验通过且签名正确：Result 为 0/1/2，Sign 等于 MD5(Result + Info + ExpireDate)
     */
    public boolean getCheckSign() {
        if (CheckInfo == null || TextUtils.isEmpty(Sign)) {
            return false;
        }
        if (!"0".equals(CheckInfo.Result) && !"1".equals(CheckInfo.Result) && !"2".equals(CheckInfo.Result)) {
            return false;
        }
        return Sign.equalsIgnoreCase(MD5Util.MD5(CheckInfo.Result + CheckInfo.Info + CheckInfo.ExpireDate));
    }
}

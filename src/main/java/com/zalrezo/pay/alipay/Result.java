/*
 * Splits a raw key={value}; string into its resultStatus and memo parts. A null input leaves both
 * fields null.
 */
package com.zalrezo.pay.alipay;

/**
 * 支付宝返回的支付结果：resultStatus={..};memo={..};result={..}
 */
public class Result {

    private String resultStatus;
    private String memo;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
    }

    private static String getValue(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = rawResult.indexOf("};", start);
        // The value ends at the next "};". The last pair has no trailing semicolon, so it ends at
        // the final closing brace. For example, resultStatus={1};memo={ok} gives 1 and ok.
        return rawResult.substring(start, end < 0 ? rawResult.lastIndexOf('}') : end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}

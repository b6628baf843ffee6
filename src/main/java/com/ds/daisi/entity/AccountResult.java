/*
 * Plain holder for the User endpoint's result. It has public fields for code, message,
 * verification code and expiry date, and a toString that prints all four.
 */
package com.ds.daisi.entity;

/**
 * 用户接口（User）的返回结果
 */
public class AccountResult {
    public String Code;
    public String Msg;
    public String VerificationCode;
    public String ExpireDate;

    @Override
    public String toString() {
        return "AccountResult{" +
                "Code='" + Code + '\'' +
                ", Msg='" + Msg + '\'' +
                ", VerificationCode='" + VerificationCode + '\'' +
                ", ExpireDate='" + ExpireDate + '\'' +
                '}';
    }
}

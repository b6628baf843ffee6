/*
 * Keeps a single static, publicly writable phone value that is null until set.
 */
package com.ds.daisi.entity;

public class AccountPhone {
    public static  String phone=null;

    public static String getPhone() {
        return phone;
    }
}

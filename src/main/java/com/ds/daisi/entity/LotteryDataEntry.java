package com.ds.daisi.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * GetCodes 的返回：Msg 为 "成功" 时 Codes.Code1 为票据列表
 */
public class LotteryDataEntry {
    public String Msg;
    public Codes Codes = new Codes();

    public static class Codes {
        public List<String> Code1 = new ArrayList<String>();
    }
}

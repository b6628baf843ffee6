/*
 * Identifies a message by an integer type, with four predefined codes from 1001 to 1004 for
 * clearing red dots or refreshing the UI. A nested event pairs a display string with a time
 * result.
 */
package com.ds.daisi.entity;

public class MsgItem {

    /** 清除单个红点 */
    public static final int CLEAR_RED_DOT = 1001;

    /** 清除界面红点*/
    public static final int CLEAR_INTERFACE_MESSAGE = 1002;

    /** 清除所有红点*/
    public static final int CLEAR_ALL_MESSAGE = 1003;

    /** 刷新界面*/
    public static final int REFRESH_UI_MESSAGE = 1004;


    private int msgType;
    /**
     * Accepts any int, and nothing checks that it is one of the four codes.
     */
    public MsgItem(int type) {
        this.msgType = type;
    }
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public static class TimeDisplayEvent{
        public String display;
        public GetTimeResultBean getTimeResultBean;

        public TimeDisplayEvent(String display, GetTimeResultBean getTimeResultBean) {
            this.display = display;
            this.getTimeResultBean = getTimeResultBean;
        }
    }

}

package com.ds.daisi.pay;

/**
 * The two groups overlap in value. PAY_CHECKAPP_PAID and PAY_IINITJAR_SUCCEED are both 0, and both
 * decode-failure codes are 4, so compare a code only against its own group.
 */
public interface PayConstants {

     int PAY_REMOVE_UNBIND = 4004;
    // 商家： 解绑解绑设备号
     int PAY_ACCOUNT_SUSPENDED = 4003;  //商家： 账号被停用
       int PAY_SERVER_UPDATA = 6000;//商家：支付服务正在进行升级操作
     int PAY_WEBPAGE_PAY_ERROR = 7001; //商家：网页支付失败
     int PAY_SYSTEM_ERROR = 4000;//商家：系统异常
     int PAY_ACCOUNT_UNBIND = 4005;// 商家：未绑定设备号
     int PAY_IN_PROGRESS = 8000;//商家：正在处理中
     int PAY_Failed = 4006;//商家：支付失败
     int PAY_SUCCEED = 9000;//商家：支付成功
     int PAY_CANCEL = 6001; //商家：中途取消
     int PAY_NETWORK_ERROR = 6002;//商家：网络连接出错


     int PAY_IINITJAR_FAILED = 1;     //用户：失败
     int PAY_IINITJAR_SUCCEED = 0;   //用户：成功
     int PAY_IINITJAR_DECODE_FAILURE = 4;   //用户：jar包解码失败
     int PAY_IINITJAR_UNAPPROVE = 5;     //用户：签名校验失败

     int PAY_CHECKAPP_PAID = 0; // 用户：付费版
     int PAY_CHECKAPP_TRIAL = 1;//用户：试用版
     int PAY_CHECKAPP_FREE = 2;//用户：免费版
     int PAY_CHECKAPP_DECODE_FAILURE = 4;// 用户：未经过付费的版本


}

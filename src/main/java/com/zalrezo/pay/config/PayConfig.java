/*
 * Integer codes for the two pay types. The pay_type extra carries them, and the web pay screen
 * picks its title from that extra.
 */
package com.zalrezo.pay.config;

/**
 * 支付方式
 */
public class PayConfig {

    public static final int ALI_PAY = 1;

    public static final int BANK_CARD_PAY = 2;
}

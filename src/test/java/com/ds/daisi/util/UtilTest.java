/*
 * Checks that DES encode and decode round-trip, including decoding with the pay library's DesUtil,
 * and checks the account and Taiwan mobile number rules in AppDeviceUtils.
 */
package com.ds.daisi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ds.daisi.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void desRoundTripIsOneLineWithTheAppsZeroKey() throws Exception {
        // The JSON holds non-ASCII text and escaped quotes, so the round trip covers multi-byte
        // characters.
        String plain = "{\"TryCountUse\":\"3\",\"TryCount\":\"10\",\"Time\":\"1700000000000\",\"說明\":\"試用次數很多很多很多很多\"}";
        String cipher = DesUtil.encode(plain, Constant.DESkey, Constant.DESIV);
        // The cipher text must have no line breaks inside it.
        assertFalse(cipher.contains("\n"));
        assertEquals(plain, DesUtil.decode(cipher, Constant.DESkey, Constant.DESIV));
        // the pay library's DesUtil is the same scheme
        assertEquals(plain, com.zalrezo.share.Encrypt.DesUtil.decode(cipher, Constant.DESkey, Constant.DESIV));
    }

    @Test
    public void accountAndTaiwanMobileRules() {
        assertTrue(AppDeviceUtils.isValidAccountOrPassword("user01ABC"));
        // Only letters and digits pass the account rule; an underscore or CJK characters make it
        // fail.
        assertFalse(AppDeviceUtils.isValidAccountOrPassword("user_01"));
        assertFalse(AppDeviceUtils.isValidAccountOrPassword("用戶0001"));
        assertTrue(AppDeviceUtils.isValidTaiMobile("0912345678"));
        // Together these cases require the 09 prefix, digits only, and exactly ten of them.
        assertFalse(AppDeviceUtils.isValidTaiMobile("0812345678"));
        assertFalse(AppDeviceUtils.isValidTaiMobile("091234567a"));
        assertFalse(AppDeviceUtils.isValidTaiMobile("09123456789"));
    }
}

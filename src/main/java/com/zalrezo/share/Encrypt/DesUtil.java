/*
 * Passes DES encode and decode calls unchanged to the app's DesUtil, so both packages produce and
 * accept the same ciphertext.
 */
package com.zalrezo.share.Encrypt;

/**
 * 支付库的DES加解密，与应用使用同一套DES (com.ds.daisi.util.DesUtil)
 */
public class DesUtil {

    public static String encode(String data, byte[] key, byte[] iv) throws Exception {
        return com.ds.daisi.util.DesUtil.encode(data, key, iv);
    }

    public static String decode(String data, byte[] key, byte[] iv) throws Exception {
        return com.ds.daisi.util.DesUtil.decode(data, key, iv);
    }
}

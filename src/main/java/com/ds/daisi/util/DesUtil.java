/*
 * Encrypts and decrypts UTF-8 text with a DES key and IV in CBC mode, and wraps the ciphertext as
 * single-line Base64. Both directions build their Cipher through the same private helper, so text
 * encoded with one key and IV decodes only with that same pair.
 */
package com.ds.daisi.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding，密文为不换行的 Base64 文本（支付库 com.zalrezo.share.Encrypt.DesUtil 同用此实现）
 */
public class DesUtil {

    private static final String ALGORITHM = "DES/CBC/PKCS5Padding";

    public static String encode(String data, byte[] key, byte[] iv) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decode(String data, byte[] key, byte[] iv) throws Exception {
        // Reverses encode step by step: Base64 to bytes, decrypt and remove padding, then read as
        // UTF-8. A mismatched key or IV normally fails here with a padding exception.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // DESKeySpec uses the first 8 key bytes and throws if fewer are given. CBC init rejects an
        // IV that is not 8 bytes long.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(iv));
        return cipher;
    }
}

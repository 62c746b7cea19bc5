/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding, using the UTF-8 bytes of a
 * 16-character key, and carries the ciphertext as Base64 text. Both methods return null instead of
 * throwing on a null or wrong-length key or on any failure.
 */
package com.bramelor.android.newfacepass.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    private static String TAG = "debug_" + EncryptUtils.class.getSimpleName();

    /**
     * A 16-character ASCII key gives 16 bytes, hence AES-128. PKCS7 pads to whole 16-byte blocks,
     * so a 5-byte input yields 16 bytes and 24 Base64 characters, and a 16-byte input yields 32
     * bytes.
     */
    public static String Encrypt(String sSrc, String sKey) throws Exception {
        try {
            if (sKey == null) {
                Log.d(TAG, "Key = null");
                return null;
            }
            // 判斷Key是否為16個num
            if (sKey.length() != 16) {
                Log.d(TAG, "Key is not 16 num");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            //"算法/模式/補碼方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            // Base64.DEFAULT appends a line break, which the DEFAULT decoding in Decrypt accepts.
            return new String(Base64.encode(encrypted,Base64.DEFAULT)); //此處使用BASE64做為轉碼

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 解密
    public static String Decrypt(String sSrc, String sKey) throws Exception {
        try {
            if (sKey == null) {
                Log.d(TAG, "Key = null");
                return null;
            }
            // 判斷Key是否為16個num
            if (sKey.length() != 16) {
                Log.d(TAG, "Key is not 16 num");
                return null;
            }
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // "算法/模式/補碼方式"
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // 此處使用BASE64做為轉碼
            byte[] encrypted1 = Base64.decode(sSrc,Base64.DEFAULT);
            // A wrong key or damaged text that breaks the padding throws here and ends in null.
            byte[]original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");
            return originalString;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

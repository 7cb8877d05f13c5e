/*
 * Turns hex text into bytes and decrypts them with a fixed DES key, giving UTF-8 plain text.
 * decValues runs parse2Byte first and DESDecrypt second.
 */
package com.ad.goply.letag.ad.toolbiz;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The bundled ad config and the server's config reply are hex text of DES/CBC/PKCS5Padding bytes;
 * the key bytes are also the IV.
 */
public class CryDes {
    private static final String KEY = "ADCONFIG";

    /**
     * Each pair of hex digits becomes one byte after trimming. The length is halved with integer
     * division, so an odd last digit is dropped: "0a1" gives the single byte 0x0a. A non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] parse2Byte(String hex) {
        hex = hex.trim();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static byte[] DESDecrypt(byte[] data) throws Exception {
        // The same key bytes also serve as the IV, and CBC with DES needs an 8-byte IV. So the key
        // text must stay exactly 8 bytes.
        Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes()));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(KEY.getBytes()));
        // A wrong key or damaged input usually surfaces here as BadPaddingException, which is
        // thrown to the caller.
        return cipher.doFinal(data);
    }

    public static String decValues(String hex) throws Exception {
        return new String(DESDecrypt(parse2Byte(hex)), "UTF-8");
    }
}

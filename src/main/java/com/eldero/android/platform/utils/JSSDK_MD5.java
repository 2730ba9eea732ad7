/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.eldero.android.platform.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * JSSDK 上传接口的校验值：UTF-8 文本的 MD5，32 位小写十六进制。
 */
public class JSSDK_MD5 {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign and %02x keeps a leading zero, so a byte of -1 gives ff
                // and a byte of 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

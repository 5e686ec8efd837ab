// Stand-in for the vendor's native course-file crypto (com.SafetyFile.StsFSCNativeClass, JNI), which is not served.
// An encrypted course file (card group with encrypt_type 1) is a 16-byte IV followed by AES-128/CBC/PKCS5 cipher text,
// keyed with the MD5 of the UTF-8 key string the app hands in (CourseFileHelper: "bravano" + md5(key parts), doubled).
// encryptData is the inverse, for the API stand-in and tests. Data that does not decrypt yields an empty array.
package com.SafetyFile;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StsFSCNativeClass {

    private static final int IV_LENGTH = 16;

    public static byte[] getDeCryptData(byte[] data, int length, String key) {
        if (data == null || key == null || length < IV_LENGTH * 2 || length > data.length) return new byte[0];
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }

    public static byte[] encryptData(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec secret(String key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}

// Stand-in for the vendor's native crypto/signing library (com.android.awsomedemo, JNI), which is not served.
// Same entry points, own algorithms: AES/CBC ciphers keyed from a fixed app secret, HMAC-SHA256 signatures and
// derived database passwords. Only getMarketData/socialECassiopeia take a Context; everything else runs on a plain JVM,
// so a stand-in server can use encrypt/decrypt/socialESona to read requests and write replies.
package com.android.awsomedemo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DemoTool {
    public static final String VERSION = "2.2.0";

    // X-AT / X-CT values: signed + encrypted requests (A/D mode) and plain ones (P mode)
    public static final String AUTH_SIGNED = "sign";
    public static final String AUTH_NONE = "none";
    public static final String CONTENT_CIPHER = "aes";
    public static final String CONTENT_PLAIN = "json";

    public static final String MARKET_META_KEY = "MARKET_CHANNEL";

    private static final String APP_SECRET = "vvportal.app.secret.2f9c41d7";
    private static final String REQUEST_SALT = "vvportal.request.salt.8a61";
    private static final String ACCESS_SALT = "vvportal.access.salt.5be3";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String socialETeemo() {
        return VERSION;
    }

    public static String socialEMissFortune() {
        return AUTH_SIGNED;
    }

    public static String socialEAshe() {
        return CONTENT_CIPHER;
    }

    public static String socialESivir() {
        return AUTH_NONE;
    }

    public static String socialELux() {
        return CONTENT_PLAIN;
    }

    public static String socialEQuinn() {
        return REQUEST_SALT;
    }

    public static String socialEVayne() {
        return ACCESS_SALT;
    }

    public static String socialECassiopeia(Context context) {
        return appSignature(context.getPackageName());
    }

    public static String appSignature(String packageName) {
        return hmacHex("app|" + packageName);
    }

    public static String socialESona(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('|');
            if (parts[i] != null) sb.append(parts[i]);
        }
        return hmacHex(sb.toString());
    }

    public static String socialECaitlyn(String key, String plainText) {
        return encrypt(key, plainText.getBytes(StandardCharsets.UTF_8));
    }

    public static String socialEJinx(String key, String cipherText) {
        return Base64.getEncoder().encodeToString(decrypt(key, cipherText));
    }

    public static String socialEIrelia(int[] codes) {
        StringBuilder sb = new StringBuilder(codes.length);
        for (int code : codes) {
            sb.append(ALPHABET.charAt(Math.floorMod(code, ALPHABET.length())));
        }
        return sb.toString();
    }

    public static String getSearchData(int id, String name) {
        return hmacHex("db|" + id + "|" + (name == null ? "" : name)).substring(0, 32);
    }

    public static String[] getMarketData(int market, Context context) {
        String name = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object value = meta.get(MARKET_META_KEY);
                if (value != null) name = String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (name == null || name.isEmpty()) {
            name = "m" + market;
        }
        String packageName = context.getPackageName();
        String prefix = packageName.substring(packageName.lastIndexOf('.') + 1);
        return new String[]{String.valueOf(market), prefix + "_" + name};
    }

    // Base64(iv | AES/CBC/PKCS5(data)), AES-128 key = SHA-256(secret | key)[0..16)
    public static String encrypt(String key, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static byte[] decrypt(String key, String text) {
        byte[] in;
        try {
            in = Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("cipher text is not Base64", e);
        }
        if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % 16 != 0) {
            throw new IllegalArgumentException("cipher text has a bad length");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("decrypt failed (wrong key?)", e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] digest = sha.digest((APP_SECRET + "|" + (key == null ? "" : key)).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static String hmacHex(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}

package com.bravano.vvportal.util2;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class HashHelper {
    /**
     * MD5散列文件
     *
     * @param file 文件
     * @return MD5散列值
     */
    public static String fileMd5(File file) {
        return digestFile(file, "MD5");
    }

    /**
     * 散列文件
     * method MD5: 128
     * method SHA-1: 160
     *
     * @param file   文件
     * @param method 哈希算法
     * @return 哈希结果
     */
    private static String digestFile(File file, String method) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance(method);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }

            return StringUtil.bytesToHex(md5.digest());
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * MD5 散列文字
     *
     * @param source 需要散列文字
     * @return MD5散列值
     */
    public static String textMd5(String source) {
        return digestText(source, "MD5");
    }

    /**
     * 散列文字
     *
     * @param source 需要散列文字
     * @param method 哈希算法
     * @return 哈希结果
     */
    private static String digestText(String source, String method) {
        try {
            MessageDigest md = MessageDigest.getInstance(method);
            return StringUtil.bytesToHex(md.digest(source.getBytes("UTF-8")));
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }
}

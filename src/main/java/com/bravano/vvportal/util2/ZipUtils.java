package com.bravano.vvportal.util2;

import f.a.a.a.c_2;
import f.a.a.c.a_2;

import java.io.File;

import lombok.SneakyThrows;

public class ZipUtils {

    public static String unzipFile(File file, File destDir) {
        return unzipFile(file, destDir, true);
    }

    public static String unzipFile(File file, File destDir, boolean needDelete) {
        if (file.exists() && file.isFile()) {
            extractZipWithPassword(file, destDir, "");

            if (needDelete) file.delete();
        }

        return BitmapLoader.getDirPath(destDir);
    }

    @SneakyThrows
    private static void extractZipWithPassword(File zipFile, File destDir, String password) {
        c_2 zipFile1 = new c_2(zipFile);

        if (!zipFile1.b()) {
            throw new a_2("压缩文件不合法,可能被损坏.");
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        if (zipFile1.a()) {
            zipFile1.a(password.toCharArray());
        }

        zipFile1.a(destDir.getAbsolutePath());
    }

    public static boolean isValidZip(File zipFile) {
        c_2 zipFile1 = new c_2(zipFile);
        return zipFile1.b();
    }
}

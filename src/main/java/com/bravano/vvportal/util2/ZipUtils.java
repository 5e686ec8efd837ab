/*
 * Extracts zip archives with zip4j into a destination directory and checks archive validity.
 * unzipFile may delete the source archive afterwards. It returns a path derived from the
 * destination directory whether or not anything was extracted.
 */
package com.bravano.vvportal.util2;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

import lombok.SneakyThrows;

public class ZipUtils {

    public static String unzipFile(File file, File destDir) {
        return unzipFile(file, destDir, true);
    }

    public static String unzipFile(File file, File destDir, boolean needDelete) {
        // A missing path or a directory is skipped silently, and nothing is deleted.
        if (file.exists() && file.isFile()) {
            extractZipWithPassword(file, destDir, "");

            if (needDelete) file.delete();
        }

        return BitmapLoader.getDirPath(destDir);
    }

    /**
     * SneakyThrows lets ZipException escape unchecked to unzipFile's callers.
     */
    @SneakyThrows
    private static void extractZipWithPassword(File zipFile, File destDir, String password) {
        ZipFile zipFile1 = new ZipFile(zipFile);

        // Invalid archives throw before the destination directory is created.
        if (!zipFile1.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }

        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        if (zipFile1.isEncrypted()) {
            zipFile1.setPassword(password.toCharArray());
        }

        zipFile1.extractAll(destDir.getAbsolutePath());
    }

    /**
     * Construction failures and invalid archives both report false rather than throwing.
     */
    public static boolean isValidZip(File zipFile) {
        try {
            ZipFile zipFile1 = new ZipFile(zipFile);
            return zipFile1.isValidZipFile();
        } catch (ZipException e) {
            return false;
        }
    }
}

/*
 * Keeps font and style directories under the book cache root in a usable state. getFontDirPath
 * rebuilds a bundled font directory from a copied asset zip when its contents look incomplete.
 * ensureFontFiles checks a per-book font directory against its zip and, when a rebuild is needed,
 * unzips the zip only if its MD5 matches the one embedded in the font URL. A failed check deletes
 * the zip, flags the book in the viewer database and throws an ApiException without declaring it.
 * The two public entry points are synchronized on the class, so concurrent callers do not delete
 * and unzip the same directories at once.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.exception.ApiException;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.HashHelper;
import com.bravano.vvportal.util2.ZipUtils;

import java.io.File;
import java.io.IOException;

public class FontFileHelper {

    /**
     * int 下标
     */
    public static int fontIndex(String path) {
        // Maps the three listed file names to 3, 2 and 1 by exact, case-sensitive match; any other
        // name gives 0, and a null path throws NullPointerException.
        if (path.equals("SIMKAI.woff2"))
            return 3;
        if (path.equals("SSJT.woff2"))
            return 2;
        if (path.equals("SIMYOU.woff2"))
            return 1;
        return 0;
    }

    /**
     * Returns the absolute path of baseDir/nameStub, first rebuilding it from nameStub.zip when it
     * is missing, not a directory, unlistable or empty, or holds the wrong entries. With withZip
     * exactly 18 regular files are expected; otherwise exactly 3 entries of any kind. For example,
     * a directory with 17 files, or 18 entries where one is a subdirectory, is rebuilt.
     */
    private static String ensureFontDir(File baseDir, String nameStub, boolean withZip) throws IOException {
        String zipName = nameStub + ".zip";
        File zipFile = new File(baseDir, zipName);
        File file = new File(baseDir, nameStub);
        if (!file.exists() || !file.isDirectory()) {
            unzipFontDir(baseDir, zipName, zipFile, file);
        } else {
            File[] fontFiles = file.listFiles();
            if (fontFiles != null && fontFiles.length != 0) {
                if (withZip) {
                    if (fontFiles.length != 18) {
                        unzipFontDir(baseDir, zipName, zipFile, file);
                    } else {
                        // One rebuild replaces the whole directory, so the loop stops at the first
                        // non-file entry.
                        for (File fontFile : fontFiles) {
                            if (!fontFile.isFile()) {
                                unzipFontDir(baseDir, zipName, zipFile, file);
                                break;
                            }
                        }
                    }
                } else {
                    if (fontFiles.length != 3) {
                        unzipFontDir(baseDir, zipName, zipFile, file);
                    }
                }
            } else {
                unzipFontDir(baseDir, zipName, zipFile, file);
            }

        }
        return file.getAbsolutePath();
    }

    public static synchronized String getFontDirPath(boolean withZip) throws IOException {
        // Both directories live under the book cache root; the withZip flag also selects which
        // entry-count rule ensureFontDir applies.
        String dirName = withZip ? "basefont" : "epubBook";
        File baseDir = CacheDirectories.getBookRoot();
        return ensureFontDir(baseDir, dirName, withZip);
    }

    /**
     * Deletes the cached epubBook subdirectory named by the MD5 text hash of "epubStyle.js"; any
     * failure is printed and swallowed, so callers never see an exception.
     */
    public static void extractEpubStyle() {
        try {
            String epub_style_txt = HashHelper.textMd5("epubStyle.js");
            File destBaseDir = CacheDirectories.getBookRoot();
            String epubBook = "epubBook" + File.separator + epub_style_txt;
            File dest = new File(destBaseDir, epubBook);
            CacheDirectories.deleteRecursively(dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns normally: it deletes the file, sets update status 1 for the book in the viewer
     * database, then throws an ApiException through sneakyThrow. If the database update fails,
     * ViewerDbManager.release() is called and the trace printed, but the ApiException is still
     * thrown.
     */
    private static void handleFontError(File file, int bookId) {
        CacheDirectories.deleteRecursively(file);
        ViewerAccessor viewerDb = ViewerDbManager.getInstance().getAccessor();
        try {
            BookDao.getInstance().updateBookUpdateStatusValue(viewerDb, bookId, 1);
        } catch (Exception e) {
            ViewerDbManager.getInstance().release();
            e.printStackTrace();
        }
        throw sneakyThrow(new ApiException("字体出错"));
    }

    private static void resetFontDir(File fontDir, File fontZipFile, String url, int bookId) {
        // Recreating the directory empty means the later unzip does not mix with leftover files.
        CacheDirectories.deleteRecursively(fontDir);
        fontDir.mkdirs();
        verifyFont(fontDir, fontZipFile, url, bookId);
    }

    private static void unzipFontDir(File baseDir, String zipFileName, File zipFile, File file) throws IOException {
        CacheDirectories.deleteRecursively(file);
        file.mkdirs();
        replaceFontDir(baseDir, zipFileName, zipFile, file);
    }

    /**
     * base is the font directory path and base + ".zip" its downloaded archive. A rebuild happens
     * when either is missing or the zip is invalid, or when the zip's footer parses to a number
     * different from the directory's entry count. Example: footer "5" with 4 entries triggers
     * resetFontDir, and footer "0" with an empty directory also does.
     */
    public static synchronized void ensureFontFiles(String base, String fontUrl, int bookId) {
        File fontDir = new File(base);
        File fontZipFile = new File(base + ".zip");
        boolean fontNeedInitialize;
        if (fontDir.exists() && fontDir.isDirectory() && fontZipFile.exists() && fontZipFile.isFile() && ZipUtils.isValidZip(fontZipFile)) {
            String footerFontNumber = CacheDirectories.readFooterString(fontZipFile);
            int intFontNumber = -1;
            try {
                intFontNumber = Integer.parseInt(footerFontNumber);
            } catch (Exception ignored) {
            }
            // -1 marks both an unparsable footer and a footer that reads -1; in either case the
            // existing directory is kept.
            if (intFontNumber == -1) {
                fontNeedInitialize = false;
            } else {
                String[] fontNames = fontDir.list();
                if (fontNames == null || fontNames.length == 0 || fontNames.length != intFontNumber) {
                    fontNeedInitialize = true;
                } else {
                    fontNeedInitialize = false;
                }
            }
        } else {
            fontNeedInitialize = true;
        }
        if (fontNeedInitialize) {
            resetFontDir(fontDir, fontZipFile, fontUrl, bookId);
        }
    }

    /**
     * The expected MD5 is the last path segment of fontUrl up to its final ".font", e.g.
     * ".../ab12cd.font" gives "ab12cd", compared case-insensitively with the zip's file MD5. On a
     * match the zip is extracted into destFontDir with false as the third argument; otherwise
     * handleFontError throws. A fontUrl without ".font" makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static void verifyFont(File destFontDir, File fontZipFile, String fontUrl, int bookId) {
        if (!fontZipFile.exists() || !fontZipFile.isFile() || !ZipUtils.isValidZip(fontZipFile)) {
            handleFontError(fontZipFile, bookId);
            return;
        }
        String downloadMd5ALL = HashHelper.fileMd5(fontZipFile);
        int last = fontUrl.lastIndexOf("/");
        String originMd5ALL = fontUrl.substring(last + 1, fontUrl.lastIndexOf(".font"));
        if (downloadMd5ALL.equalsIgnoreCase(originMd5ALL)) {
            ZipUtils.unzipFile(fontZipFile, destFontDir, false);
            return;
        }
        handleFontError(fontZipFile, bookId);
    }

    /**
     * The old zip is removed before the asset copy; unzipping then reads fontZipFile, which
     * unzipFontDir builds as destBaseDir/zipFileName, the same place the asset is copied under.
     */
    private static void replaceFontDir(File destBaseDir, String zipFileName, File fontZipFile, File destFontDir) throws IOException {
        if (fontZipFile.exists()) {
            CacheDirectories.deleteRecursively(fontZipFile);
        }
        AssetCopier.copyAssetToFile(destBaseDir, zipFileName);
        ZipUtils.unzipFile(fontZipFile, destFontDir);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the given throwable propagates as is; the RuntimeException
        // return type lets a caller write throw sneakyThrow(...) as a statement.
        throw (T) throwable;
    }
}

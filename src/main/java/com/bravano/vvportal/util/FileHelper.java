/*
 * Manages the app's files on disk: measuring and clearing cache folders, deleting per-book files,
 * saving note JSON and the head image, and writing crash reports. A crash report is a text file
 * with device and account details, written to the temp log dir under an MD5-derived .slog name.
 * Zip helpers pack a directory's entries, with a password when one is given, and then clear it.
 * Upload helpers pair each log file with the zip stored under the same key and send them to a URL.
 * Folder deletions often rename a directory with a "_delete" plus millisecond suffix first, so the
 * original path can be recreated at once.
 */
package com.bravano.vvportal.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.awsomedemo.DemoTool;
import com.qq.mid.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.api.SimpleRequest;
import com.bravano.vvportal.http.request.FilePart;
import com.bravano.vvportal.http.request.RequestObservables;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.BookDetail;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.HashHelper;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public final class FileHelper {

    /**
     * Sums file lengths under directory, recursing into subfolders, and returns 0 if directory is
     * missing. Example: files of 100 and 200 bytes plus a subfolder holding 50 bytes give 350. A
     * null asyncTask skips cancellation checks. The check runs once per directory entered, so
     * after a cancel, deeper folders add 0 while the current loop still finishes.
     */
    public static long folderSize(File directory, AsyncTask asyncTask) {
        long length = 0;
        if (directory.exists()) {
            if (asyncTask == null || !asyncTask.isCancelled()) {
                File[] files = directory.listFiles();
                // listFiles gives null when the path is not a readable directory, and that case
                // adds nothing.
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            length += folderSize(file, asyncTask);
                        } else {
                            length += file.length();
                        }
                    }
                }
            }
        }
        return length;
    }

    public static boolean isStorageAvailable() {
        return CacheDirectories.isSdCardMounted();
    }

    public static File getSubtitleFile(int bookId, String subtitleUrl) {
        return CacheDirectories.getFileWithSameExtension(bookId, subtitleUrl);
    }

    /**
     * Deletes every entry under the storage root when the SD card is mounted, otherwise under the
     * internal cache dir. The root folder itself stays.
     */
    public static void clearCache() {
        File sysCacheDir = CacheDirectories.isSdCardMounted() ? CacheDirectories.getStorageRoot() : VVPApplication.instance.getCacheDir();
        File[] files = sysCacheDir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                CacheDirectories.deleteRecursively(file);
            }
        }
    }

    /**
     * Runs on the app executor, so the method returns before any file is removed. Only .m4a files
     * directly inside the book dir are matched.
     */
    public static void deleteAudioFiles(int bookId) {
        VVPApplication.instance.executor.execute(() -> {
            File[] m4a_cahces = new File(CacheDirectories.getBookDirPath(bookId))
                    .listFiles((dir, name) -> name.endsWith(".m4a"));
            if (m4a_cahces != null)
                for (File cache : m4a_cahces)
                    cache.delete();
        });
    }

    /**
     * Picks the note file location from the member's usesNoteFileV2 flag and replaces any earlier
     * file with the JSON, encoded as UTF-8. IOExceptions are printed and swallowed, so the caller
     * gets no signal of failure.
     */
    public static void saveNoteJson(int cover_id, String json) {
        try {
            File file;
            if (!VVPApplication.instance.member.usesNoteFileV2()) {
                file = CacheDirectories.getBookNoteFile(cover_id, "epubx_note.json");
            } else {
                file = CacheDirectories.getBookNoteFileV2(cover_id, "epubx_note.json");
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath(), false), "UTF-8");
            fw.write(json);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveBitmap(Bitmap bitmap) {
        CacheDirectories.saveBitmap(bitmap, CacheDirectories.getHeadImgFile());
    }

    /**
     * Archives the entries collected below into zipFile, then deletes everything inside dir but
     * keeps dir itself. A path that is not a directory is simply deleted.
     */
    public static void zipAndClearDir(File dir, File zipFile, String password) throws ZipException {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            ArrayList<File> toBeZipList = new ArrayList<>();
            if (files != null) {
                // only the first three files go into the archive
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    toBeZipList.add(file);
                    // Stops after index 2: five files give a list of three, and two files give
                    // two. listFiles has no fixed order, so which files are chosen is not fixed.
                    if (i == 2) {
                        break;
                    }
                }
                if (!toBeZipList.isEmpty())
                    zipFiles(zipFile, password, toBeZipList);
            }
            // Listed again so that every entry now in dir is removed, including those left out of
            // the archive.
            File tobeDeletedFiles[] = dir.listFiles();
            for (File file : tobeDeletedFiles) {
                CacheDirectories.deleteRecursively(file);
            }
        } else {
            dir.delete();
        }
    }

    /**
     * Encryption settings are applied only for a non-empty password. A null or empty password
     * leaves the entries unencrypted.
     */
    private static void zipFiles(File zipFile, String password, ArrayList<File> toBeZipList) throws ZipException {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);
        if (!TextUtils.isEmpty(password)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(0);
            zipParameters.setPassword(password);
        }
        ZipFile zipFile1 = new ZipFile(zipFile);
        zipFile1.addFiles(toBeZipList, zipParameters);
    }

    /**
     * Overwrites file with text in the platform default charset. The writer is closed even when
     * writing fails, and the IOException still reaches the caller.
     */
    public static void writeText(String text, File file) throws IOException {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.flush();
        } finally {
            if (writer != null) writer.close();
        }
    }

    /**
     * For each crash log, looks up the zip stored under the log's file name and deletes a log that
     * has no match. Otherwise the log's first line becomes the zippwd form field, or an empty one
     * if the file is empty, and the zip is sent as the zipfile part. The request is asynchronous
     * and its empty callback ignores the result, so no files are deleted after sending.
     */
    @SuppressLint("CheckResult")
    public static void uploadFiles(String url, HashMap<String, File> zipPwdIdFiles, ArrayList<File> crashLogFiles) throws IOException {
        HashMap<String, File> backupZipPwdIdFiles = new HashMap<>(zipPwdIdFiles);
        for (File crashLogFile : crashLogFiles) {
            String zipPwdId = crashLogFile.getName();
            File zipFile = zipPwdIdFiles.get(zipPwdId);
            if (zipFile == null) {
                crashLogFile.delete();
                continue;
            }
            backupZipPwdIdFiles.remove(zipPwdId);
            BufferedReader br = new BufferedReader(new FileReader(crashLogFile));
            StringBuilder zipPwd = new StringBuilder();
            String readTmp = br.readLine();
            if (readTmp != null) zipPwd.append(readTmp);
            HashMap<String, String> params = new HashMap<>();
            params.put("zippwd", zipPwd.toString());

            HashMap<String, FilePart> fileParts = new HashMap<>();
            FilePart filePart = new FilePart("zipfile", zipFile);
            fileParts.put("zipfile", filePart);
            SimpleRequest simpleRequest = new SimpleRequest(url, params, fileParts);
            RequestObservables.requestPair(simpleRequest).subscribe((integerStringPair, e) -> {

            });
        }
    }

    /**
     * Writes one key:value per line: time, app name and id, version, package, appInfo.appType as
     * app_type, market, tokens, user id, device, pad flag, then the message, the description and
     * one stack frame per line. Missing appInfo or member yields -1 or "-1". The writer is flushed
     * but closing is left to the caller.
     */
    private static void writeLogHeader(StackTraceElement[] stackTraceElements, String strMessage, String description, FileWriter bufferedWriter) throws IOException {
        String time = DateFormats.fileTimeFormat().format(new Date(System.currentTimeMillis()));
        int bookId = -1;
        VVPApplication.AppInfo mBookDetail = VVPApplication.instance.appInfo;
        if (mBookDetail != null)
            bookId = mBookDetail.appType;
        int userId = -1;
        Member mMember = VVPApplication.instance.member;
        if (mMember != null)
            userId = mMember.id;
        String packageName = VVPApplication.instance.getPackageName();

        String app_token = "-1";
        mBookDetail = VVPApplication.instance.appInfo;
        if (mBookDetail != null)
            app_token = mBookDetail.token;

        String device_token = "-1";
        mBookDetail = VVPApplication.instance.appInfo;
        if (mBookDetail != null)
            device_token = mBookDetail.deviceToken;
        bufferedWriter.write("date:" + time + "\n");
        bufferedWriter.write("app_name:" + VVPApplication.instance.getString(R.string.app_name) + "\n");
        bufferedWriter.write("app_id:YOUR_APP_ID\n");
        bufferedWriter.write("app_version:" + DemoTool.socialETeemo() + "\n");
        bufferedWriter.write("app_package_name:" + packageName + "\n");
        bufferedWriter.write("app_type:" + bookId + "\n");
        bufferedWriter.write("app_market:" + VVPApplication.instance.marketId + "\n");
        bufferedWriter.write("app_token:" + app_token + "\n");
        bufferedWriter.write("device_token:" + device_token + "\n");
        bufferedWriter.write("user_id:" + userId + "\n");
        // Model and release are joined by an underscore, e.g. model X on release 13 gives X_13.
        String sdk = Build.MODEL + "_" + Build.VERSION.RELEASE;
        bufferedWriter.write("os_version:" + sdk + "\n");
        bufferedWriter.write("device_pad_type:" + ScreenUtils.isPad() + "\n");
        bufferedWriter.write(strMessage + "\n");
        bufferedWriter.write(description + "\n");
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            bufferedWriter.write(stackTraceElement.toString() + "\n");
        }
        bufferedWriter.flush();
    }

    /**
     * Passes an empty uid, so the message line begins with "(-.-)".
     */
    public static boolean logException(Throwable ex) {
        return saveCrashLog(ex, "");
    }

    /**
     * Returns false only for a null throwable and true in every other case, whether or not the
     * card is mounted or the write succeeds. With a mounted card, the report goes to a new file
     * named by the MD5 of a random UUID plus .slog, and the temp log dir is created first if
     * needed.
     */
    private static boolean saveCrashLog(Throwable ex, String uid) {
        if (ex == null)
            return false;
        ex.printStackTrace();
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        // Example: uid "" and message "boom" give "(-.-)boom", and a null message gives
        // "(-.-)null".
        String strMessage = uid + "(-.-)" + ex.getMessage();
        String description = ex.getLocalizedMessage();
        if (CacheDirectories.isSdCardMounted()) {
            String zipId = UUID.randomUUID().toString();
            String zipIdMd5 = HashHelper.textMd5(zipId) + ".slog";
            File tmpLogDir = CacheDirectories.getLogTmpDir();
            if (!tmpLogDir.exists()) tmpLogDir.mkdirs();
            File tmpFile = new File(tmpLogDir, zipIdMd5);
            FileWriter bufferedWriter = null;
            try {
                bufferedWriter = new FileWriter(tmpFile);
                writeLogHeader(stackTraceElements, strMessage, description, bufferedWriter);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Resets the blid dir, removes the book root and the system log dir through renameAndDelete,
     * and recreates only the book root. The returned count covers the book root alone; the count
     * for the log dir is discarded.
     */
    public static int clearDownloadDirs() {
        resetDir();
        File dir = CacheDirectories.getBookRoot();
        int failCount = CacheDirectories.renameAndDelete(dir);
        CacheDirectories.renameAndDelete(CacheDirectories.getSystemLogDir());
        dir.mkdirs();
        return failCount;
    }

    public static void deleteBookDir(int bookId) {
        resetDir();
        // Book folders sit directly under the book root and are named by id, e.g. id 42 is
        // <root>/42, renamed to <root>/42_delete<millis> before deletion.
        File bookDir = new File(CacheDirectories.getBookRoot().getAbsolutePath(), String.valueOf(bookId));
        if (bookDir.exists()) {
            File deleteBookDir = new File(bookDir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            bookDir.renameTo(deleteBookDir);
            CacheDirectories.deleteRecursively(deleteBookDir);
        }
    }

    /**
     * Unlike zipAndClearDir, this archives every entry and then deletes dir itself, not just its
     * contents.
     */
    public static void zipDirAndClear(File dir, File zipFile, String password) throws ZipException {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            ArrayList<File> toBeZipList = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    toBeZipList.add(file);
                }
                if (!toBeZipList.isEmpty())
                    zipFiles(zipFile, password, toBeZipList);
            }
            CacheDirectories.deleteRecursively(dir);
        } else {
            dir.delete();
        }
    }

    /**
     * Each matched pair is sent with two PUTs, to url plus the log's name and to url plus the
     * zip's name. The zip goes only after the log succeeds, and both files are deleted only when
     * both succeed, so failed pairs stay for a later call. Logs with no zip are deleted.
     */
    public static void uploadAllFiles(String url, HashMap<String, File> zipPwdIdFiles, ArrayList<File> crashLogFiles) throws IOException {
        HashMap<String, File> backupZipPwdIdFiles = new HashMap<>(zipPwdIdFiles);
        for (File crashLogFile : crashLogFiles) {
            String zipPwdId = crashLogFile.getName();
            File zipFile = zipPwdIdFiles.get(zipPwdId);
            if (zipFile == null) {
                crashLogFile.delete();
                continue;
            }
            backupZipPwdIdFiles.remove(zipPwdId);

            boolean isSucceed = putFile(url + zipPwdId, crashLogFile);
            boolean isSucceed2 = isSucceed && putFile(url + zipFile.getName(), zipFile);
            if (isSucceed && isSucceed2) {
                crashLogFile.delete();
                zipFile.delete();
            }
        }
        // Keys that matched a log were removed above, so the zips left here had no log and are
        // deleted.
        for (String key : backupZipPwdIdFiles.keySet()) {
            File file = backupZipPwdIdFiles.get(key);
            if (file != null)
                file.delete();
        }
    }

    /**
     * Copies file byte by byte into a PUT body with 30-second connect and read timeouts. Success
     * means the response code starts with 2, e.g. 200 or 204. Exceptions during the transfer are
     * logged and give false. IOExceptions from opening the connection, setting the method or
     * closing streams reach the caller.
     */
    private static boolean putFile(String url, File file) throws IOException {
        URL uploadUrl = new URL(url);
        HttpURLConnection uploadConn = (HttpURLConnection) uploadUrl.openConnection();
        uploadConn.setDoInput(true);
        uploadConn.setDoOutput(true);
        uploadConn.setConnectTimeout(30000);
        uploadConn.setReadTimeout(30000);
        uploadConn.setRequestMethod("PUT");
        uploadConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(uploadConn.getOutputStream());
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            int b;
            while ((b = bufferedInputStream.read()) != -1) {
                bufferedOutputStream.write(b);
            }
            bufferedOutputStream.flush();
            // For error status codes HttpURLConnection throws here, which leads to the catch and a
            // false result.
            inputStream = uploadConn.getInputStream();
            String status = String.valueOf(uploadConn.getResponseCode());
            return status.startsWith("2");
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (bufferedOutputStream != null) bufferedOutputStream.close();
            if (bufferedInputStream != null) bufferedInputStream.close();
            if (inputStream != null) inputStream.close();
            if (uploadConn != null) uploadConn.disconnect();
        }
        return false;
    }

    /**
     * Empties the head image dir by renaming it, deleting the renamed copy and recreating it
     * empty. Nothing happens if the dir is missing.
     */
    public static void renewTempDir() {
        File dir = CacheDirectories.getHeadImgDir();
        if (dir.exists()) {
            File renamedDir = new File(dir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            dir.renameTo(renamedDir);
            CacheDirectories.deleteRecursively(renamedDir);
            dir.mkdirs();
        }
    }

    /**
     * Synchronously deletes .cdhh files directly in the book's folder and leaves subfolders
     * untouched.
     */
    public static void deleteCdhhFiles(int bookId) {
        File bookRootDir = new File(CacheDirectories.getBookRoot().getAbsolutePath(), String.valueOf(bookId));
        if (bookRootDir.exists()) {
            File[] cdhhCacheFiles = bookRootDir.listFiles((dir, name) -> name.endsWith(".cdhh"));
            if (cdhhCacheFiles != null) {
                for (File file : cdhhCacheFiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Calls each directory getter and discards the result. If one throws, the remaining getters
     * are skipped, the error is logged and a long toast is shown.
     */
    public static void checkDirs() {
        try {
            CacheDirectories.getBookRoot();
            CacheDirectories.getHeadImgDir();
            CacheDirectories.getImgCacheDir();
            CacheDirectories.getStatisticDir();
            CacheDirectories.getLogTmpDir();
            CacheDirectories.getLogZipDir();
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(VVPApplication.instance, cn.touchv.aXXjBG1.R.string.sts_14001, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the same rename, delete and recreate steps to the blid dir and does nothing if it is
     * missing. Runs before the download root or a book folder is cleared.
     */
    private static void resetDir() {
        File mountedSdcardDir = CacheDirectories.getBlidDir();
        if (mountedSdcardDir.exists()) {
            File renamedDir = new File(mountedSdcardDir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            mountedSdcardDir.renameTo(renamedDir);
            CacheDirectories.deleteRecursively(renamedDir);
            mountedSdcardDir.mkdirs();
        }
    }
}

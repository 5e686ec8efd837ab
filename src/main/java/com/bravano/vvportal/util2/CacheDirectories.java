/*
 * Works out where the app keeps its books, notes, caches, logs, fonts and statistics, and creates
 * each directory as it hands it back. Most folders sit under getStorageRoot(), the app's external
 * files directory, and fall back to the internal cache directory when external storage is not
 * mounted. Per-book paths hang off getBookRoot() as "<bookId>/<name>", and many file names are
 * hashed through encodeName. The class also has helpers to read a length-prefixed UTF-8 footer
 * from a file, delete trees by renaming them first, save a Bitmap as JPEG and name statistics
 * session folders.
 */
package com.bravano.vvportal.util2;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.Member;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * 获取各种文件保存路径
 */

public class CacheDirectories
{
    /**
     * Checks the external storage state. Each false result is also sent to ErrorLogger, so every
     * directory getter that falls back logs once per call.
     */
    public static boolean isSdCardMounted()
    {
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!result)
        {
            ErrorLogger.log(new IllegalStateException("device sd card is not mounted"));
        }
        return result;
    }

    /**
     * Returns the app's internal files directory, creating it if it is absent; getStorageRoot
     * falls back to it.
     */
    public static File getFilesRoot()
    {
        File targetDir = VVPApplication.instance.getFilesDir();
        if (!targetDir.exists())
        {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    /**
     * Book storage root at "<storage root>/book", or the app cache directory when storage is not
     * mounted. getBookCacheDir resolves to the same path.
     */
    public static File getBookRoot()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/book");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        // Reached with null only when storage is not mounted, so the book tree then lives in the
        // cache directory, which the system may clear.
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * Root for book notes ("book_note"), with the same cache-directory fallback; used only by
     * getBookNoteFile.
     */
    private static File getBookNoteDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/book_note");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }
    /**
     * Second notes root ("book_note2"), kept apart from getBookNoteDir so the two note formats
     * never share files; used by getBookNoteFileV2.
     */
    private static File getBookNoteDir2()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/book_note2");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }
    public static File getWebCacheDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/web_cache");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    public static File getImgCacheDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/imgcache");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * Raw log directory ("logtmp/log"); it sits next to getLogZipDir's "logtmp/zip" under one
     * parent.
     */
    public static File getLogTmpDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/logtmp/log");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    public static File getLogZipDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/logtmp/zip");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * Same "<storage root>/book" path as getBookRoot, so files made through either method land in
     * one tree.
     */
    public static File getBookCacheDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/book");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * getExternalFilesDir(null) returns null when external storage is unavailable, and the
     * internal files directory is used then. Callers therefore get a usable directory, never null.
     */
    public static File getStorageRoot()
    {
        File storageDir = VVPApplication.instance.getExternalFilesDir(null);
        if (storageDir != null)
        {
            if (!storageDir.exists())
            {
                storageDir.mkdirs();
            }
            return storageDir;
        }
        else
        {
            return getFilesRoot();
        }
    }

    /**
     * Holds avatar files; getHeadImgFile names one file per member inside it.
     */
    public static File getHeadImgDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/headimg");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * Media cache under the system log directory. The folder name is the hash of "<systemlog
     * path>/mediaCache", so it changes if the log directory moves.
     */
    public static File getSystemMediaCacheDir()
    {
        File targetDir;
        try
        {
            File bookSdDir = getSystemLogDir();
            String sub = "mediaCache";
            String mediaCacheDirName = HashHelper.textMd5(bookSdDir.getAbsolutePath() + File.separator + sub);
            targetDir = new File(bookSdDir, mediaCacheDirName);
        }
        catch (Exception e)
        {
            // Any failure, including from hashing, falls back to the cache directory; the mkdirs
            // below then runs on whichever directory was chosen.
            targetDir = VVPApplication.instance.getCacheDir();
        }
        if (!targetDir.exists())
        {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getHeadImgFile()
    {
        File targetFile;
        File headImgDir = getHeadImgDir();
        Member member = VVPApplication.instance.member;
        // With no logged-in member the id is -1, giving the shared name "head_img-1"; member 42
        // gets "head_img42".
        int memberId = member != null ? member.id : -1;
        String fileName = "head_img" + memberId;
        targetFile = new File(headImgDir, fileName);
        return targetFile;
    }

    /**
     * Path "<book root>/<bookId>/hdImg/g_<imageNum>.hd"; only the hdImg directory is created, not
     * the file.
     */
    public static File getHdImageFile(int bookId, int imageNum)
    {
        File hdImageFile = new File(getBookRoot(), bookId + File.separator + "hdImg" + File.separator + "g_" + imageNum + ".hd");
        if (!hdImageFile.exists())
        {
            ensureParentDir(hdImageFile.getAbsolutePath());
        }
        return hdImageFile;
    }

    /**
     * Name is the hash of "<mergeAhs>_<contentId>_merge", e.g. "x_7_merge" hashed, placed in the
     * book's folder.
     */
    public static File getMergeFile(final int bookId, final int contentId, final String mergeAhs) {
        String hash = encodeName(mergeAhs + "_" + contentId + "_merge");
        return getBookFile(bookId, hash);
    }

    private static void ensureParentDir(String fileName)
    {
        // Cuts at the last '/', so it needs a path that contains one; every caller passes
        // getAbsolutePath(), which does.
        String dir = fileName.substring(0, fileName.lastIndexOf("/"));
        File dirFile = new File(dir);
        if (!dirFile.exists())
        {
            dirFile.mkdirs();
        }
    }

    /**
     * Returns a format template ending "g_%d.hd" for callers to fill with an image number; the
     * literal "%d" file never exists, so the hdImg directory is always ensured.
     */
    public static String getHdImagePath(int bookId)
    {
        File hdImageFile = new File(getBookRoot(), bookId + File.separator + "hdImg" + File.separator + "g_%d.hd");
        if (!hdImageFile.exists())
        {
            ensureParentDir(hdImageFile.getAbsolutePath());
        }
        return hdImageFile.getAbsolutePath();
    }

    /**
     * Creates "<book root>/<bookId>" and returns its path; the audio and hashed-name helpers build
     * on this.
     */
    public static String getBookDirPath(int bookId)
    {
        File targetDir = new File(getBookRoot(), String.valueOf(bookId));
        if (!targetDir.exists())
        {
            targetDir.mkdirs();
        }
        return targetDir.getAbsolutePath();
    }

    /**
     * Base of most per-book file helpers: resolves "<book root>/<bookId>/<fileName>" and creates
     * parent folders, including any sub-folders inside fileName.
     */
    public static File getBookFile(int bookId, String fileName)
    {
        File targetFile = new File(getBookRoot(), bookId + File.separator + fileName);
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }

    /**
     * Same layout as getBookFile but under the "book_note" root.
     */
    public static File getBookNoteFile(int bookId, String filename)
    {
        File targetFile = new File(getBookNoteDir(), bookId + File.separator + filename);
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }

    /**
     * Same layout under the "book_note2" root, so V1 and V2 notes with the same name never
     * collide.
     */
    public static File getBookNoteFileV2(int bookId, String filename)
    {
        File targetFile = new File(getBookNoteDir2(), bookId + File.separator + filename);
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }

    public static File getMediaCacheDir(int bookId)
    {
        File targetDir;
        try
        {
            File bookSdDir = getBookRoot();
            String sub = "mediaCache";
            // Hashes "<book root>/<bookId>/mediaCache", so each book gets its own hashed media
            // folder inside its directory.
            String mediaCacheDirName = HashHelper.textMd5(bookSdDir.getAbsolutePath() + File.separator + bookId + File.separator + sub);
            targetDir = new File(bookSdDir, bookId + File.separator + mediaCacheDirName);
        }
        catch (Exception e)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        if (!targetDir.exists())
        {
            targetDir.mkdirs();
        }
        return targetDir;
    }

    public static File getSystemLogDir()
    {
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/systemlog");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    /**
     * Shares the "searchJSON" folder with getSearchJsonFile, whose files are named by numeric
     * content id.
     */
    public static File getContentDbFile(int bookId)
    {
        File targetFile = new File(getBookRoot(), bookId + File.separator + "searchJSON" + File.separator + "content.db");
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }

    /**
     * Migrates an older plain "ml.db" to its hashed name on first access, then always returns the
     * hashed path.
     */
    public static File getMlDbFile(int bookId)
    {
        File mlDbFile = new File(getBookCacheDir(), bookId + File.separator + "ml.db");
        File targetFile = new File(getBookCacheDir(), bookId + File.separator + HashHelper.textMd5("ml.db"));
        // Renaming only when the old file exists keeps later calls from touching an already
        // migrated database.
        if (mlDbFile.exists())
            mlDbFile.renameTo(targetFile);
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }
    
    /**
     * One file per content id, named by the bare number, in the book's searchJSON folder.
     */
    public static File getSearchJsonFile(int bookId, int contentId){
    	File targetFile = new File(getBookRoot(), bookId + File.separator + "searchJSON" + File.separator + contentId);
        if (!targetFile.exists())
        {
            ensureParentDir(targetFile.getAbsolutePath());
        }
        return targetFile;
    }
    /**
     * Deletes the book's "searchXml" folder; a missing folder counts as success in
     * deleteRecursively.
     */
    public static void deleteSearchXmlDir(int bookId){
    	File dirFile = new File(getBookRoot(), bookId + File.separator + "searchXml");
    	deleteRecursively(dirFile);
    } 
    
    /**
     * Hashes the given name and appends ".zip", e.g. "chapter1" becomes "<hash>.zip" in the book
     * folder.
     */
    public static File getZipFile(int bookId, String zipFileName){
    	File zipFile = CacheDirectories.getBookFile(bookId, encodeName(zipFileName) + ".zip");
    	return zipFile;
    }

    /**
     * Font files are stored under hashed names in the shared "epubFont" folder, not per book.
     */
    public static File getFontFile(String fontName){
        return new File(getEpubFontDir(), encodeName(fontName));
    }

    public static File getEpubFontDir(){
        File targetDir = new File(getBookRoot(), "epubFont");
        if (!targetDir.exists()){
            targetDir.mkdirs();
        }
        return targetDir;
    }

    /**
     * Returns "<storage root>/blis" without creating it, unlike getBlidDir below.
     */
    public static File getBlisDir(){
        return new File(getStorageRoot(), "blis");
    }

    public static File getBlidDir(){
        File dir = new File(getStorageRoot(), "blid");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    public static File getAudioFile(int libraryId, CardItem cardItem, boolean front){
        String side = front ? "-f" : "-b";
        String name;
        // Name is hash("<libraryId>-<itemId>-<signIdf>") plus "-f" or "-b" and ".m4a", so a card's
        // front and back audio sit side by side.
        name = HashHelper.textMd5(cardItem.libraryId + "-" + cardItem.itemId + "-" + cardItem.signIdf) + side + ".m4a";
        return new File(getBookDirPath(libraryId), name);
    }

    /**
     * Hashes the name before placing it in the book folder, so arbitrary strings with slashes or
     * odd characters become flat file names.
     */
    public static File getHashedBookFile(int bookId, String fileName){
        return getBookFile(bookId, encodeName(fileName));
    }

    public static String getBookInfoPath(int bookId, String fileName){
        return getHashedBookFile(bookId, fileName).getAbsolutePath();
    }

    /**
     * Unlike getHashedBookFile, the extra suffix stays readable: "a.txt" with "v2" gives
     * "<hash>_v2".
     */
    public static File getHashedNamedFile(int libraryId, String filename, String extra){
        filename = encodeName(filename) + "_" + extra;
        return new File(getBookDirPath(libraryId), filename);
    }

    /**
     * Single point where file names are hashed; changing it orphans every file already stored
     * under hashed names.
     */
    public static String encodeName(String name){
        return HashHelper.textMd5(name);
    }

    public static File getFileWithSameExtension(int bookId, String fileName){
        int dotIndex = fileName.lastIndexOf(".");
        // Keeps the original extension after the hashed name: "cover.jpg" gives "<hash>.jpg". A
        // name with no dot, or only a leading dot such as ".cfg", returns null.
        return dotIndex > 0 ? new File(getHashedBookFile(bookId, fileName).getAbsolutePath() +
                fileName.substring(dotIndex)) : null;
    }

    /**
     * Reads two bytes at the given index as a little-endian signed short: {0x10, 0x00} gives 16,
     * {0x00, 0x01} gives 256.
     */
    private static short readLittleEndianShort(byte[] bytes, int indexInverse){
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes[indexInverse]);
        buffer.put(bytes[indexInverse + 1]);
        return buffer.getShort(0);
    }

    /**
     * 读取文件末尾内容
     */
    public static String readFooterString(File file){
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "r");
            // Expected layout ends with the UTF-8 data followed by a 2-byte little-endian length
            // of that data.
            long length = rf.length();

            byte[] dataLengthBytes = new byte[2];

            rf.seek(length - dataLengthBytes.length);
            rf.readFully(dataLengthBytes);

            // The length is signed, so a value of 32768 or more comes out negative; the array
            // allocation then throws and the method returns null.
            int dataLength = readLittleEndianShort(dataLengthBytes, 0);

            byte[] dataBytes = new byte[dataLength];
            // For a 100-byte file whose last two bytes encode 10, the length is read from bytes
            // 98–99 and the data from bytes 88–97.
            rf.seek(length - dataLengthBytes.length - dataBytes.length);
            rf.readFully(dataBytes);

            String result = new String(dataBytes, "UTF-8");
            return result;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (rf != null){
                try {
                    rf.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 取市场数据中下划线后的部分
    public static String getChannelName(int channel){
        String[] channelInfo = DemoTool.getMarketData(channel,VVPApplication.instance);
        // Element 1 of the market data is used; "abc_xyz_1" yields "xyz", while a name without '_'
        // or an empty one is returned unchanged.
        String name = channelInfo[1];
        if (!TextUtils.isEmpty(name)) {
            String [] names = name.split("_");
            if (names.length >= 2) {
                name = names[1];
            }
        }
        return name;
    }

    /**
     * 递归删除文件夹
     */
    public static int deleteRecursively(File file){
        // Returns 1 for success and 0 for failure; a missing file counts as success, so repeated
        // calls are harmless.
        if (!file.exists()){
            return 1;
        }

        if(file.isDirectory()){
            // Children go first because a directory can only be removed once empty; the first
            // failing child stops the walk and returns 0.
            for(String name:file.list()){
                if(deleteRecursively(new File(file, name)) == 0){
                    return 0;
                }
            }
        }
        // Each entry is renamed with the current milliseconds appended before deletion, so its
        // original name is freed at once even if delete then fails.
        File rename = new File(file.getAbsolutePath() + System.currentTimeMillis());

        // Both steps must succeed for 1; if the rename fails, delete is skipped and 0 is returned.
        boolean result = file.renameTo(rename) && rename.delete();
        return result ? 1 : 0;
    }

    /**
     * 重命名文件夹，再删除
     */
    public static int renameAndDelete(File file){
        if (!file.exists()){
            return 1;
        }

        // Renames the whole tree to "<path>_rename_<millis>" first so the original path can be
        // reused right away, then deletes the renamed copy.
        File rename = new File(file + "_rename_" + System.currentTimeMillis());
        file.renameTo(rename);
        return deleteRecursively(rename);
    }

    /**
     * 保存bitmap到文件
     */
    public static void saveBitmap(Bitmap bitmap, File file){
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file.getAbsolutePath());
            // Writes JPEG at quality 80 regardless of the target file's extension; I/O errors are
            // logged, not thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e){
            ErrorLogger.log(e);
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e){
                    ErrorLogger.log(e);
                }
            }
        }
    }

    // 统计相关的文件夹
    public static File getStatisticDir(){
        // Parent of the per-session statistics folders made by createStatisticSessionDir, with the
        // usual cache-directory fallback.
        File targetDir = null;
        if (isSdCardMounted())
        {
            targetDir = new File(getStorageRoot() + "/statistic");
            if (!targetDir.exists())
            {
                targetDir.mkdirs();
            }
        }
        if (targetDir == null)
        {
            targetDir = VVPApplication.instance.getCacheDir();
        }
        return targetDir;
    }

    public static File createStatisticSessionDir(){
        File statisticDir = getStatisticDir();
        // The folder name joins "android", the app identifier and the hash of a random UUID, e.g.
        // "android_<appId>_<hash>", so each call makes a new session folder.
        File sessionDir = new File(statisticDir, "android" + "_" + VVPApplication.instance.appInfo.appIdentifier + "_" + HashHelper.textMd5(UUID.randomUUID().toString()));
        if (!sessionDir.exists()){
            sessionDir.mkdirs();
        }
        return sessionDir;
    }
}

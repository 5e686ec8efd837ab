/*
 * Helpers for downloading a paged book in byte ranges and for loading its playback credentials.
 * parseBigPdfMap turns a JSON page map into a BigPdfMap of per-page byte ranges.
 * buildDownloadTasks turns that map into one DownloadTask per page with a destination path.
 * openDownloadConnection and openRandomAccessFile continue a range from the length already saved,
 * and closeStreams releases what they opened. Credentials come from ApiClient.fetchMediaTest and
 * are parsed by ApiResponseParser, either returned directly by loadBookInfo or delivered by
 * loadBookAsync through callbacks on the main thread.
 */
package com.bravano.vvportal.download;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackTrack;
import com.bravano.vvportal.model.book.BigPdfMap;
import com.bravano.vvportal.model.book.DownloadTask;
import com.bravano.vvportal.model.book.PageInfo;
import com.bravano.vvportal.util2.CacheDirectories;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

    /**
     * A missing file counts as length 0, so callers can use the result directly as the saved
     * length and start from the beginning.
     */
    public static long fileLength(File file) {
        long fileLength = 0;
        if (file.exists()) {
            fileLength = file.length();
        }
        return fileLength;
    }

    @SuppressLint("CheckResult")
    public static PlaybackTrack loadBookInfo(int bookId,
                                             String veKey) throws UnsupportedEncodingException, JSONException {
        // the result is only filled in if the request emits while subscribing
        PlaybackTrack[] playbackTrack = {null};
        // Request errors go to the empty handler and parse failures are only logged, so in both
        // cases the method returns null.
        ApiClient.fetchMediaTest(bookId)
                .subscribe(pair -> {
                            try {
                                playbackTrack[0] = ApiResponseParser.parsePlaybackCredentials(pair.first, pair.second, veKey);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        , e -> {
                        });

        return playbackTrack[0];
    }

    /**
     * Mode "rws" writes content and metadata to storage on every update, and the seek makes writes
     * continue at offset instead of overwriting the start of a partial file.
     */
    public static RandomAccessFile openRandomAccessFile(File file, long offset) throws IOException {
        RandomAccessFile oSavedFile = new RandomAccessFile(file, "rws");
        oSavedFile.seek(offset);
        return oSavedFile;
    }

    public static String bookFilePath(String name) {
        return VVPApplication.instance.paths.bookDir + "/" + name;
    }

    /**
     * kindId picks the base directory and whether ".crypt" is appended, e.g. name "a" with kind 4
     * gives cacheDir + "/a.crypt", and kind 103 gives bookDir + "/a".
     */
    public static String localFilePath(String fileName, int kindId) {
        String destFilePath;
        String path;
        if (kindId == 103) {
            path = VVPApplication.instance.paths.bookDir;
        } else {
            path = VVPApplication.instance.paths.cacheDir;
        }
        destFilePath = path + "/" + fileName;
        if (kindId == 4 || kindId == 6 || kindId == 7) {
            destFilePath += ".crypt";
        }
        return destFilePath;
    }

    public static String cachePath(String name) {
        return VVPApplication.instance.paths.cacheDir + "/" + name;
    }

    public static HttpURLConnection openDownloadConnection(URL url, long startIndex, long endIndex, long oSavedLength) throws IOException {

        HttpURLConnection oConn = (HttpURLConnection) url.openConnection();
        // A startIndex of -1 means the range starts at byte 0. Otherwise the saved length is
        // added, so start 1000 with 200 bytes saved requests from byte 1200.
        if (startIndex != -1) {
            startIndex = startIndex + oSavedLength;
        } else {
            startIndex = oSavedLength;
        }

        // Timeouts are in milliseconds: 60 s to connect and 30 s between reads.
        oConn.setConnectTimeout(60000);
        oConn.setReadTimeout(30000);
        oConn.setRequestMethod("GET");
        oConn.setAllowUserInteraction(true);

        // An endIndex of -1 asks for everything from startIndex onward, e.g. "bytes=1200-".
        // Otherwise the end is inclusive, e.g. "bytes=1200-4999".
        if (endIndex == -1) {
            oConn.setRequestProperty("Range", "bytes=" + startIndex + "-");
        } else {
            oConn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
        }
        oConn.connect();

        return oConn;
    }

    /**
     * Returns null when "pages" is missing. Absent fields default to 0 or an empty string through
     * the opt getters.
     */
    public static BigPdfMap parseBigPdfMap(String jsonResult, int needDownloadPN) throws JSONException {
        JSONObject jso = new JSONObject(jsonResult);
        JSONArray array = jso.optJSONArray("pages");
        if (array != null) {
            String md5 = jso.optString("md5");
            long fileSize = jso.optLong("filesize");
            int pageNumber = jso.optInt("pagenumber");
            // Clamps the page count to the requested count, e.g. pagenumber 50 with needDownloadPN
            // 10 gives 10.
            pageNumber = pageNumber > needDownloadPN ? needDownloadPN : pageNumber;

            SparseArray<PageInfo> map = new SparseArray<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    int page = obj.optInt("page");
                    // The loop stops at the first entry numbered beyond the requested count, so
                    // any entries listed after it are skipped even if their numbers are lower.
                    if (page > needDownloadPN)
                        break;

                    long start = obj.optLong("start");
                    long end = obj.optLong("end");
                    String pageMd5 = obj.optString("md5");
                    map.put(page, new PageInfo(page, start, end, pageMd5));
                }
            }
            return new BigPdfMap(map, pageNumber, fileSize, md5);
        }

        return null;
    }

    /**
     * Builds tasks for pages 1 through needDownloadPN from localPdfMap when isLocalFile is set and
     * from bigPdfMap otherwise. The map in use must be non-null.
     */
    public static ArrayList<DownloadTask> buildDownloadTasks(int needDownloadPN,
                                                             int curBookId, String fileName, boolean isLocalFile,
                                                             File file, BigPdfMap localPdfMap, BigPdfMap bigPdfMap) throws IOException {
        String localFileDirPath = "";
        String localPageFileName = "";
        if (isLocalFile) {
            localFileDirPath = file.getAbsolutePath();
        } else {
            localFileDirPath = CacheDirectories.getBookFile(curBookId, localPageFileName).getAbsolutePath();
        }

        ArrayList<DownloadTask> oDownloadQueue = new ArrayList<>();
        // pn counts from zero, while page keys in the map start at one.
        for (int pn = 0; pn < needDownloadPN; pn++) {
            int page = pn + 1;
            PageInfo pageInfo;
            if (isLocalFile) {
                pageInfo = localPdfMap.pageMap.get(page);
            } else {
                pageInfo = bigPdfMap.pageMap.get(page);
            }

            if (pageInfo != null) {
                // A local file gets one shared path for every task, with the map's byte ranges
                // addressing pages inside it. Otherwise each page goes to its own file named by
                // encodeName(fileName + "_" + page).
                if (isLocalFile) {
                    localPageFileName = localFileDirPath;
                } else {
                    localPageFileName = localFileDirPath + File.separator + CacheDirectories.encodeName(fileName + "_" + page);
                }
                DownloadTask downloadTask = new DownloadTask(localPageFileName, page, pageInfo.start, pageInfo.end);
                oDownloadQueue.add(downloadTask);
            } else {
                // Any gap in pages 1 through needDownloadPN aborts the whole list rather than
                // returning a partial queue.
                throw new IOException("big pdf map has null");
            }
        }

        return oDownloadQueue;
    }

    /**
     * The request runs on the io scheduler and both callbacks run on the Android main thread. A
     * parse exception goes to errorCallback just like a request error.
     */
    @SuppressLint("CheckResult")
    public static void loadBookAsync(Consumer<PlaybackTrack> successCallback, Consumer<Throwable> errorCallback,
                                     int bookId, int mediaId) throws UnsupportedEncodingException, JSONException {
        String veKey = String.valueOf(mediaId);
        ApiClient.fetchMediaTest(bookId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                            try {
                                PlaybackTrack playbackTrack = ApiResponseParser.parsePlaybackCredentials(pair.first, pair.second, veKey);
                                successCallback.accept(playbackTrack);
                            } catch (Exception e) {
                                errorCallback.accept(e);
                            }
                        }
                        , errorCallback);
    }

    /**
     * Each argument may be null, so this can be called after a partly completed setup. The
     * connection is disconnected before the file and the input stream are closed.
     */
    public static void closeStreams(InputStream oInput, RandomAccessFile oSavedFile, HttpURLConnection oConn) throws IOException {
        if (oConn != null) {
            oConn.disconnect();
        }
        if (oSavedFile != null) {
            oSavedFile.close();
        }
        if (oInput != null) {
            oInput.close();
        }
    }
}

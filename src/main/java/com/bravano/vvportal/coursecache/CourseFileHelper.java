/*
 * Reads cached course zip packages and syncs card collections with the server. readEntryText and
 * decryptZipBytes build a key from the CardInfo, pass it doubled to StsFSCNativeClass when
 * encryptType is non-zero, and return only the first zip entry, as text or bytes.
 * removeCourseCollect and loadCourseCards call ApiClient on the io scheduler, update the
 * CourseCardDatabase collect table on success, and post an EventBus holder with the result (or
 * null on failure) plus the caller's position, so subscribers can match the reply to a list row.
 * openCourseExam checks the network and exam URL before it leaves playback for the exam screen.
 */
package com.bravano.vvportal.coursecache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.SafetyFile.StsFSCNativeClass;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.coursecache.dao.CardItemStatus;
import com.bravano.vvportal.coursecache.dao.ResourceInfoDao;
import com.bravano.vvportal.data.event.LessonRecordHolder;
import com.bravano.vvportal.data.event.LessonRecordListHolder;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.multimedia.event.BooleanFlag;
import com.bravano.vvportal.multimedia.core.MediaDetail;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.statistic.StatisticTracker;
import com.bravano.vvportal.util2.HashHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONException;

public class CourseFileHelper {

    // Key handed (doubled) to the native decryption of course files.
    private static String buildKey(CardInfo resourceInfo) {
        // Concatenates the three key parts in this fixed order before hashing, so reordering them
        // yields a different key and the native call can no longer decrypt existing files.
        return "bravano" + HashHelper.textMd5(resourceInfo.keyPartFirst + resourceInfo.keyPartSecond + resourceInfo.keyPartThird);
    }

    /**
     * Returns the first entry's text, an empty string when the zip has no entries, or null when
     * any IOException occurs while reading or decrypting.
     */
    public static String readEntryText(CardInfo resourceInfo, File zipFile, boolean decrypt) {
        ZipInputStream zis = null;
        String result = null;
        ByteArrayOutputStream bos = null;
        try {
            String key = buildKey(resourceInfo);
            // Decryption is skipped either when the caller asks for a plain read or when the
            // resource reports encryptType 0; both paths then feed the same ZipInputStream loop.
            if (decrypt && resourceInfo.encryptType != 0) {
                byte[] bytes = readEncryptedFile(zipFile, key);
                zis = new ZipInputStream(new ByteArrayInputStream(bytes));
            } else {
                zis = new ZipInputStream(new FileInputStream(zipFile));
            }

            bos = new ByteArrayOutputStream();
            // Only the first entry is read; any later entries in the archive are ignored.
            if (zis.getNextEntry() != null) {
                byte[] buffer = new byte[4 * 1024];
                int offset;
                while ((offset = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, offset);
                }
            }
            bos.flush();
            // Decodes with the platform default charset, not a charset stated by the resource.
            result = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Lines are joined with no separator, so a file holding "ab" then "cd" yields "abcd". Returns
     * null if the file cannot be opened, since the builder is created only after the reader
     * exists; a failure later returns the text read so far.
     */
    public static String readFileText(String path) {
        StringBuilder sb = null;
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String line;
            sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb == null ? null : sb.toString();
    }

    @SuppressLint("CheckResult")
    public static void removeCourseCollect(int libraryId, CardItemStatus cardItemStatus, int position)
            throws UnsupportedEncodingException, JSONException {

        ApiClient.deleteCardCollect(libraryId, cardItemStatus.collectId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((baseResponse, throwable) -> {
                    try {
                        // A response counts as success only when its parsed result code is 1; then
                        // the local collect row is removed by collectId and userId before the
                        // event is posted, so subscribers see a database that already matches the
                        // server.
                        if (baseResponse != null && ApiResponseParser.parseResultCode(baseResponse) == 1) {
                            CourseCardDatabase.getInstance(VVPApplication.instance)
                                    .cardCollectDao()
                                    .deleteByCollectAndUser(cardItemStatus.collectId, cardItemStatus.userId);

                            org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordHolder(cardItemStatus, position));
                        } else {
                            // A null status signals failure to subscribers, and the same holder is
                            // posted when parsing or the delete throws, so the caller always gets
                            // a reply for this position.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordHolder(null, position));
                        }
                    } catch (Exception e) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordHolder(null, position));
                        e.printStackTrace();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void loadCourseCards(
            int libraryId,
            CardItem cardItem,
            CardInfo cardInfo,
            int countType,
            int position,
            boolean tryLoadMetaIfMissing
    ) throws UnsupportedEncodingException, JSONException {

        // Falls back to the cached resource info, found by the status's groupId and libraryId,
        // only when the caller allows it and a status exists to take the ids from.
        if (tryLoadMetaIfMissing && cardInfo == null && cardItem.status != null) {
            ResourceInfoDao resourceInfoDao = CourseCardDatabase.getInstance(VVPApplication.instance).resourceInfoDao();
            cardInfo = resourceInfoDao.findResourceInfo(cardItem.status.groupId, cardItem.status.libraryId);
        }

        // When no CardInfo can be found, no request is sent and no event is posted, so a
        // subscriber waiting on this position receives nothing.
        if (cardInfo != null) {
            CardInfo finalCardInfo = cardInfo;
            ApiClient.saveCardCollect(libraryId, cardItem.itemId, cardItem.libraryId, finalCardInfo.id, cardItem.signIdf)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe((baseResponse, throwable) -> {
                        try {
                            // Unlike removeCourseCollect, any non-null response is parsed here
                            // without a result-code check; the parsed statuses are inserted before
                            // the list is posted.
                            if (baseResponse != null) {
                                List<CardItemStatus> cardItemStatusList = ApiResponseParser.parseCollectItems(baseResponse,
                                        cardItem, finalCardInfo, libraryId, countType);

                                CourseCardDatabase.getInstance(VVPApplication.instance).cardCollectDao()
                                        .insertAll(cardItemStatusList);

                                org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordListHolder(cardItemStatusList, position));
                            } else {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordListHolder(null, position));
                            }
                        } catch (Exception e) {
                            // Parsing or insert failures are reported as a null list and are not
                            // logged.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LessonRecordListHolder(null, position));
                        }

                    });
        }
    }

    public static void openCourseExam(BaseActivity activity, MediaDetail mediaDetail, Book2 book2) {
        if (ApiClient.isNetworkAvailable()) {
            String url = mediaDetail.buildUrl();
            if (!TextUtils.isEmpty(url)) {
                // The flag is posted and playback paused before the exam activity starts, so media
                // does not keep running behind it; tracking follows the start.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanFlag(true));
                MultimediaService.pausePlayback();
                CourseExamActivity.start(activity, url, book2, mediaDetail);
                StatisticTracker.trackExamOpen(mediaDetail, book2);
            } else {
                activity.showExamUrlError();
            }
        } else {
            activity.showNetworkError();
        }
    }

    /**
     * Returns the bytes of the first zip entry, an empty array if there is no entry, and null for
     * null input or an IOException.
     */
    public static byte[] decryptZipBytes(CardInfo resourceInfo, byte[] zipBytes) {
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        try {
            if (zipBytes != null) {
                String key = buildKey(resourceInfo);
                // A resource with encryptType 0 is unzipped as is; otherwise the key is doubled,
                // matching readEncryptedFile, so both paths decrypt the same way.
                byte[] decrypted = resourceInfo.encryptType == 0 ? zipBytes
                        : StsFSCNativeClass.getDeCryptData(zipBytes, zipBytes.length, key + key);
                zis = new ZipInputStream(new ByteArrayInputStream(decrypted));
                bos = new ByteArrayOutputStream();
                if (zis.getNextEntry() != null) {
                    int offset;
                    // Copies one byte per read call; the result matches a buffered copy.
                    while ((offset = zis.read()) != -1) {
                        bos.write(offset);
                    }
                }
                bos.flush();
                return bos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Loads the whole file into memory before decrypting, so memory use grows with file size;
     * IOExceptions propagate to the caller, where readEntryText turns them into a null result.
     */
    private static byte[] readEncryptedFile(File file, String key) throws IOException {
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bos = new ByteArrayOutputStream();
            int offset = 0;
            while ((offset = bis.read()) != -1) {
                bos.write(offset);
            }

            bos.flush();
            bos.close();
            byte[] resultBytes = bos.toByteArray();
            bis.close();
            bos.close();
            return StsFSCNativeClass.getDeCryptData(resultBytes, resultBytes.length, key + key);
        } finally {
            if (bis != null) {
                bis.close();
            }

            if (bos != null) {
                bos.close();
            }
        }
    }
}

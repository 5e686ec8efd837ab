/*
 * A retained fragment that loads course card pages: it downloads card files and head or tail text
 * files when missing, reads encrypted byte ranges from a card file, decrypts them through
 * CourseFileHelper and posts the finished front and back text on EventBus as a ContentReadyEvent.
 * Head and tail texts must already be stored by ensureFileThenStore before postPageContent runs,
 * because a missing key gives null, which Java string concatenation writes as the text null.
 * Decrypted ranges are kept in an LRU cache keyed by file path and start offset.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.LruCache;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.coursecache.CourseFileHelper;
import com.bravano.vvportal.coursecache.dao.CardInfo;
import com.bravano.vvportal.coursecache.dao.CardItem;
import com.bravano.vvportal.data.event.ContentReadyEvent;
import com.bravano.vvportal.data.event.DownloadTask;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.http.request.RequestObservables;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class CoursePageLoader extends BaseFragment {

    private CompositeDisposable requestQueue;
    // true while a download of the file is in progress
    private HashMap<File, Boolean> downloadingFiles;
    /**
     * Keyed by CardInfo.headKey and tailKey, holding the text read from the downloaded head or
     * tail file.
     */
    private HashMap<String, String> headTexts;
    private HashMap<String, String> tailTexts;

    /**
     * Guards ensureFileThenStore and head text access, while fetchFileAndPost and postPageContent
     * lock on the fragment itself.
     */
    private final Object cacheLock = new Object();
    private LruCache<String, byte[]> byteCache;

    private CourseCardActivity activity;

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException if the host is not a CourseCardActivity. The reference is set
        // again on each attach because the retained fragment outlives its activity.
        activity = (CourseCardActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the maps, the byte cache and the pending downloads across configuration
        // changes.
        setRetainInstance(true);
        requestQueue = new CompositeDisposable();
        downloadingFiles = new HashMap<>();
        headTexts = new HashMap<>();
        tailTexts = new HashMap<>();

        // ByteArrayCache gets this fragment and 2 * 1024 * 1024 = 2,097,152 as its size limit.
        byteCache = new ByteArrayCache(this, 2 * 1024 * 1024);
    }

    public synchronized void fetchFileAndPost(final File dlF, String url, final int courseId, final int unitIndex, final CardInfo cardInfo, final int dif) {
        Boolean on = downloadingFiles.get(dlF);
        // Parsed as (on != null && on) || dlF.exists(), so a second call during a download posts
        // its DownloadTask at once instead of starting another download.
        if (on != null && on || dlF.exists()) {
            EventBus.getDefault().post(new DownloadTask(courseId, unitIndex, dlF, cardInfo));
        } else {
            downloadingFiles.put(dlF, true);
            Disposable disposable = RequestObservables.downloadToFile(url, dlF.getAbsolutePath())
                    .subscribe((s, throwable) -> {
                        // Only the result string "OK" counts as success; a null result, an error
                        // or any other text shows the load error.
                        if (s != null && s.equals("OK")) {
                            EventBus.getDefault().post(new DownloadTask(courseId, unitIndex, dlF, cardInfo));
                        } else {
                            activity.showLoadError();
                        }
                        // Clearing the flag after either outcome means a failed download that left
                        // no file is started again on the next call.
                        downloadingFiles.put(dlF, false);
                    });
            // Held here so onDestroy can dispose it.
            requestQueue.add(disposable);
        }
    }

    public synchronized void postPageContent(File dlF, CardInfo cardInfo, CardItem cardItem, int dif) {
        String front = null;
        String back = null;
        try {
            String headText = getHeadText(cardInfo.headKey);
            String tailText = getTailText(cardInfo.tailKey);
            if (cardItem.isFront()) {
                // cached per file and start offset
                String cacheKey = dlF.getAbsolutePath() + "/" + cardItem.positions[0];
                byte[] frontBytes = getCachedBytes(cacheKey);
                if(frontBytes == null) {
                    frontBytes = readFileRange(dlF, cardInfo, cardItem.positions[0], cardItem.positions[1]);
                    if(frontBytes != null) {
                        putCachedBytes(cacheKey, frontBytes);
                    }
                }
                if(frontBytes != null) {
                    front = headText + new String(frontBytes) + tailText;
                }
            }
            if (cardItem.isBack()) {
                String cacheKey = dlF.getAbsolutePath() + "/" + cardItem.positions[2];
                byte[] backBytes = getCachedBytes(cacheKey);
                if(backBytes == null) {
                    backBytes = readFileRange(dlF, cardInfo, cardItem.positions[2], cardItem.positions[3]);
                    if(backBytes != null) {
                        putCachedBytes(cacheKey, backBytes);
                    }
                }
                if(backBytes != null) {
                    back = headText + new String(backBytes) + tailText;
                }
            }

        } catch (Exception e) {
            // Any failure still posts the event, with null for each side not yet built.
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ContentReadyEvent(dif, front, back));
    }

    // Reads len bytes at start and hands them to the decryption helper.
    private byte[] readFileRange(File dlF, CardInfo cardInfo, int start, int len) {
        byte[] encryptedZipBytes = null;
        // With start -1 or length 0 nothing is read and the helper receives null.
        if(start != -1 && len != 0) {
            try(RandomAccessFile reader = new RandomAccessFile(dlF, "r")) {
                encryptedZipBytes = new byte[len];
                reader.seek(start);
                // Throws EOFException if the file ends before len bytes, so null is returned and
                // nothing gets cached.
                reader.readFully(encryptedZipBytes);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return CourseFileHelper.decryptZipBytes(cardInfo, encryptedZipBytes);
    }

    public void ensureFileThenStore(int index, String url, File dlF, boolean isHead, CardInfo cardInfo) {
        synchronized (cacheLock) {
            if (!dlF.exists()) {
                // Offline, no download is tried and only the load error is shown.
                if (ApiClient.isNetworkAvailable()) {
                    Disposable disposable = RequestObservables.downloadToFile(url, dlF.getAbsolutePath())
                            .subscribe((s, throwable) -> {
                                if (s != null && s.equals("OK")) {
                                    // Runs when the download completes, which is outside the lock
                                    // held by the caller.
                                    storeFileText(dlF, isHead, cardInfo);
                                } else {
                                    activity.showLoadError();
                                }
                            });
                    requestQueue.add(disposable);
                } else {
                    activity.showLoadError();
                }
            } else {
                storeFileText(dlF, isHead, cardInfo);
            }
        }
    }

    private void storeFileText(File dlF, boolean isHead, CardInfo cardInfo) {
        String value = CourseFileHelper.readFileText(dlF.getAbsolutePath());
        if (isHead) {
            // putHeadText takes cacheLock again, which is allowed because Java monitors are
            // reentrant.
            putHeadText(cardInfo.headKey, value);
        } else {
            putTailText(cardInfo.tailKey, value);
        }
    }

    private void putHeadText(String key, String value) {
        synchronized (cacheLock) {
            headTexts.put(key, value);
        }
    }

    private void putTailText(String key, String value) {
        tailTexts.put(key, value);
    }

    private void putCachedBytes(String cacheKey, byte[] bytes) {
        byteCache.put(cacheKey, bytes);
    }

    public String getHeadText(String key) {
        synchronized (cacheLock) {
           return headTexts.get(key);
        }
    }

    public String getTailText(String key) {
        return tailTexts.get(key);
    }

    private byte[] getCachedBytes(String cacheKey) {
        return byteCache.get(cacheKey);
    }

    @Override
    public void onDestroy() {
        // Disposing the pending downloads stops their callbacks from reaching a destroyed
        // activity.
        requestQueue.dispose();
        super.onDestroy();
    }
}

/*
 * Downloads a file into the font cache on an RxJava io thread and reports through EventBus. Bytes
 * go first into a ".temp" sibling of the target, continuing after whatever that temp file already
 * holds. The temp file is renamed to the target only after the stream ends. The worker catches
 * every exception and turns the outcome into onSuccess or onError, and the subscriber, on the main
 * thread, maps that to the final DownloadEvent.
 */
package com.bravano.vvportal.reader.download;

import android.annotation.SuppressLint;

import com.bravano.vvportal.download.DownloadHelper;
import com.bravano.vvportal.reader.model.DownloadEvent;
import com.bravano.vvportal.reader.model.DownloadProgress;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.util2.StringUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class FileDownloader {
    // Posts DownloadEvent status 1 on start, 3 on success and 2 on failure; fileSize is in megabytes.
    @SuppressLint("CheckResult")
    public Disposable downloadFile(int bookId, String fileUrl, float fileSize) {
        return Single.create((SingleOnSubscribe<Object>) it -> {
            HttpURLConnection conn = null;
            boolean suc = false;
            RandomAccessFile os = null;
            InputStream ins = null;

            // The cache name is derived from the URL, so the same URL always maps to the same
            // target and temp file, which is what lets a later call resume.
            File file = CacheDirectories.getFontFile(StringUtil.toFileName(fileUrl));

            File saveFile = new File(file.getAbsolutePath());

            int count;
            int sum = 0;
            try {
                URL surl = new URL(fileUrl);
                File tmp_saveFile = new File(saveFile + ".temp");
                EventBus.getDefault().post(new DownloadEvent(bookId, 1, 0));
                // startPos goes to both the connection and the RandomAccessFile, so the request
                // continues where the partial file ends and new bytes are written after the
                // existing ones.
                long startPos = DownloadHelper.fileLength(tmp_saveFile);
                conn = DownloadHelper.openDownloadConnection(surl, -1L, -1L, startPos);
                os = DownloadHelper.openRandomAccessFile(tmp_saveFile, startPos);

                ins = conn.getInputStream();

                byte buf[] = new byte[8192];

                while ((count = ins.read(buf)) != -1) {
                    os.write(buf, 0, count);
                    sum += count;
                    // Percent of fileSize megabytes as a float: with fileSize 2 and sum 1048576,
                    // 1048576 / (2 * 1024 * 1024) * 100 gives 50. It is posted once per read
                    // chunk, from the io thread.
                    EventBus.getDefault().post(new DownloadProgress(bookId, sum / (fileSize * 1024 * 1024) * 100));
                }
                // Reached only after read returns -1; a failed rename is thrown into the catch so
                // it counts as failure and the temp file remains.
                if (tmp_saveFile.renameTo(saveFile)) {
                    suc = true;
                } else {
                    throw new IOException("fail rename file  saveFile=" + saveFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on success and failure alike, so the stream, file and connection are
                    // released before the emitter is signalled.
                    DownloadHelper.closeStreams(ins, os, conn);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (suc) {
                it.onSuccess(true);
            } else {
                // Every failure, whether network, write or rename, ends here with an empty
                // Throwable, so the error handler receives no cause.
                it.onError(new Throwable());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    EventBus.getDefault().post(new DownloadEvent(bookId, 3, 100));
                }, (error) -> {
                    EventBus.getDefault().post(new DownloadEvent(bookId, 2, -1));
                });
    }

}

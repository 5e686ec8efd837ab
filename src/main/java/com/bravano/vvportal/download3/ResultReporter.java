package com.bravano.vvportal.download3;

import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.book.BookConfig;
import com.bravano.vvportal.model.book.BookFileItem;
import com.bravano.vvportal.util.StatusChecks;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultReporter {

    public static void report(ViewerAccessor viewer, String response, Map<String, String> params, BookConfig config)
            throws IOException, JSONException {
        JSONObject reply = new JSONObject(ApiResponseParser.decodeResponse(response, params));
        String authKey = reply.optString("auth_key");
        if (authKey.isEmpty()) throw new IOException("no auth_key in getAuthKey reply");
        long authTs = reply.optLong("read_auth_ts", System.currentTimeMillis() / 1000);
        File saveFile = CacheDirectories.getHashedBookFile(config.bookId, config.bigAuthUrl);
        File dir = saveFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (OutputStream out = new FileOutputStream(saveFile)) {
            out.write(authKey.getBytes(StandardCharsets.UTF_8));
        }
        config.readAuthTs = authTs;
        BookDao.getInstance().updateBookReadAuthTs(viewer, config.bookId, authTs);
    }

    public static void report(Book2 book, BookConfig config, ViewerAccessor viewer, BookFileItem item, File localPath,
                              boolean ready, int pageCount, DownloadRecord plan, PageStateHolder state)
            throws IOException, JSONException {
        if (localPath == null || !localPath.exists()) throw new IOException("downloaded file missing: " + localPath);
        if (StatusChecks.isZeroOrType12(book.type)) {
            LoadExecutor.executeFull(book, config, viewer, ready, pageCount, plan, state);
        }
        state.currentProgress = state.fileSize;
        DownloadProgressHelper.updateStatus(book, config, state, viewer, item.fileType);
    }
}

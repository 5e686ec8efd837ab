package com.bravano.vvportal.point;

import android.os.SystemClock;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.api.ApiClient;
import com.bravano.vvportal.api.ApiResponseParser;
import com.bravano.vvportal.api.RequestBuilder;
import com.bravano.vvportal.config.ServerConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.BookshelfDbManager;
import com.bravano.vvportal.database.dao.PointRecordDao;
import com.bravano.vvportal.database.model.AssignmentItem;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Collections;
import java.util.List;

// Study points: an action of the member (12 opening a course, 1 sharing) earns one point for that assignment. Points are
// kept in point_record and uploaded together (X-F 72966); the upload clears the table.
public class PointIntentService {

    // records the point and uploads all pending points, after delayMs
    public static void startAction(int assignmentId, long delayMs) {
        run(assignmentId, delayMs, true);
    }

    // records the point only; it goes up with the next upload
    public static void reportPoint(int assignmentId, long delayMs) {
        run(assignmentId, delayMs, false);
    }

    private static void run(int assignmentId, long delayMs, boolean upload) {
        VVPApplication app = VVPApplication.instance;
        if (app == null || app.member == null) return;
        int userId = app.member.id;
        app.executor.execute(() -> {
            if (delayMs > 0) SystemClock.sleep(delayMs);
            BookshelfAccessor accessor = BookshelfDbManager.getInstance().getAccessor();
            try {
                PointRecordDao dao = PointRecordDao.getInstance();
                dao.savePointRecords(accessor, Collections.singletonList(new AssignmentItem(userId, 1, assignmentId)));
                if (upload && ApiClient.isNetworkAvailable()) {
                    List<AssignmentItem> records = dao.getPointRecords(accessor);
                    ApiResponseParser.loadAccountInfo(accessor, ServerConfig.getApiUrl(), RequestBuilder.buildAssignmentParams(records));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                BookshelfDbManager.getInstance().release();
            }
        });
    }
}

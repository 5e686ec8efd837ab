package com.bravano.vvportal.record.task;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.viewer.epub.model.EpubHighlight;
import com.bravano.vvportal.viewer.epub.model.PageState;
import com.bravano.vvportal.viewer.epub.page.EpubPageManager;
import com.bravano.vvportal.viewer.epub.state.EpubState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the EPUB reading records (position and bookmarks) of each book and user in files; writes on its own thread.
 */
public class RecordWorker {
    private static RecordWorker instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final HashMap<String, JSONObject> records = new HashMap<>();

    public static synchronized RecordWorker getInstance() {
        if (instance == null) {
            instance = new RecordWorker();
        }
        return instance;
    }

    /**
     * Puts the saved position and bookmarks of the state's book into the state.
     */
    public void loadRecord(EpubState state) {
        JSONObject record = getRecord(state.bookId, state.userId);
        synchronized (record) {
            if (record.has("chapter")) {
                state.chapterIndex = record.optInt("chapter", 1);
                state.readPercentage = (float) record.optDouble("percentage", 0);
            }
            JSONArray bookmarks = record.optJSONArray("bookmarks");
            state.bookmarks.clear();
            for (int i = 0; bookmarks != null && i < bookmarks.length(); i++) {
                JSONObject item = bookmarks.optJSONObject(i);
                state.bookmarks.add(new EpubHighlight(item.optInt("chapter"), item.optInt("position"),
                        item.optString("text"), item.optInt("time")));
            }
        }
    }

    public void saveReadProgress(final int bookId, final int userId, final int chapterIndex, final float readPercentage,
                                 final long time) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject record = getRecord(bookId, userId);
                try {
                    synchronized (record) {
                        record.put("chapter", chapterIndex);
                        record.put("percentage", (double) readPercentage);
                        record.put("time", time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                save(bookId, userId, record);
            }
        });
    }

    /**
     * Saves the bookmark at {@code index}, named by the title of the chapter of the page {@code resIndex}.
     */
    public void addBookmark(ArrayList<EpubHighlight> bookmarks, int index, int resIndex, EpubPageManager manager,
                            final int bookId, final int userId) {
        final EpubHighlight bookmark = bookmarks.get(index);
        PageState page = manager.getPageStateByIndex(resIndex);
        final String title = manager.getChapterTitle(page.isEmpty() ? bookmark.chapter : page.chapterIndex);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject record = getRecord(bookId, userId);
                try {
                    synchronized (record) {
                        JSONArray list = record.optJSONArray("bookmarks");
                        if (list == null) {
                            list = new JSONArray();
                            record.put("bookmarks", list);
                        }
                        list.put(new JSONObject().put("chapter", bookmark.chapter).put("position", bookmark.position)
                                .put("text", title == null ? bookmark.text : title).put("time", bookmark.time));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                save(bookId, userId, record);
            }
        });
    }

    /**
     * Deletes the saved bookmarks on the page of the state.
     */
    public void deleteBookmark(final PageState state, final int bookId, final int userId) {
        if (state.isEmpty()) {
            return;
        }
        final int from = (int) ((float) (state.pageIndex - 1) / state.pageCount * 100000);
        final int to = (int) ((float) state.pageIndex / state.pageCount * 100000);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject record = getRecord(bookId, userId);
                synchronized (record) {
                    JSONArray list = record.optJSONArray("bookmarks");
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        JSONObject item = list.optJSONObject(i);
                        int position = item.optInt("position");
                        if (item.optInt("chapter") == state.chapterIndex && position >= from && position < to) {
                            list.remove(i);
                        }
                    }
                }
                save(bookId, userId, record);
            }
        });
    }

    /**
     * Forgets the records read into memory and removes unfinished record files left in the directory.
     */
    public void clearCache(String cacheDir) {
        synchronized (records) {
            records.clear();
        }
        File[] files = new File(cacheDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("epub_record") && files[i].getName().endsWith(".tmp")) {
                files[i].delete();
            }
        }
    }

    private JSONObject getRecord(int bookId, int userId) {
        String key = bookId + "_" + userId;
        synchronized (records) {
            JSONObject record = records.get(key);
            if (record == null) {
                record = read(getFile(bookId, userId));
                records.put(key, record);
            }
            return record;
        }
    }

    private static File getFile(int bookId, int userId) {
        File dir = new File(VVPApplication.instance.getFilesDir(), "epub_records");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, bookId + "_" + userId + ".json");
    }

    private static JSONObject read(File file) {
        if (!file.isFile()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private static void save(int bookId, int userId, JSONObject record) {
        File file = getFile(bookId, userId);
        File temp = new File(VVPApplication.instance.getCacheDir(), "epub_record_" + bookId + "_" + userId + ".tmp");
        String text;
        synchronized (record) {
            text = record.toString();
        }
        if (write(temp, text) && temp.renameTo(file)) {
            return;
        }
        temp.delete();
        write(file, text);
    }

    private static boolean write(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

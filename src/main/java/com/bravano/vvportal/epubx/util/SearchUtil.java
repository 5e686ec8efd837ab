package com.bravano.vvportal.epubx.util;

import android.text.Html;
import android.text.TextUtils;

import com.bravano.vvportal.epubx.search.model.SearchHit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SearchUtil {

    /**
     * Adds a hit for the page when its title or the text of its file contains the keyword.
     */
    public static void search(ArrayList<SearchHit> dest, int page, String title, String chapterPath, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String needle = keyword.toLowerCase(Locale.getDefault());
        if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
            dest.add(new SearchHit(page));
            return;
        }
        String text = readText(chapterPath);
        if (text != null && text.toLowerCase(Locale.getDefault()).contains(needle)) {
            dest.add(new SearchHit(page));
        }
    }

    public static String getDateText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    private static String readText(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Html.fromHtml(out.toString("UTF-8")).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.bravano.vvportal.viewer.video;

import android.os.AsyncTask;

import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubtitleParseTask extends AsyncTask<Void, Void, SubtitleData> {

    public interface ParseListener {
        void onSubtitleParsed(int bookId, String subtitleUrl, SubtitleData data);
    }

    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    private final int bookId;
    private final String subtitleUrl;
    private ParseListener listener;

    public SubtitleParseTask(int bookId, String subtitleUrl, ParseListener listener) {
        this.bookId = bookId;
        this.subtitleUrl = subtitleUrl;
        this.listener = listener;
    }

    public void setListener(ParseListener listener) {
        this.listener = listener;
    }

    static int millis(Matcher m, int group) {
        String ms = m.group(group + 3);
        while (ms.length() < 3) ms += "0";
        return ((Integer.parseInt(m.group(group)) * 60 + Integer.parseInt(m.group(group + 1))) * 60
                + Integer.parseInt(m.group(group + 2))) * 1000 + Integer.parseInt(ms);
    }

    public static SubtitleData parse(File file) throws IOException {
        SubtitleData data = new SubtitleData();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            int start = -1;
            int end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    start = millis(m, 1);
                    end = millis(m, 5);
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (start >= 0 && text.length() > 0) data.subtitles.add(new SubtitleItem(start, end, text.toString()));
                    start = -1;
                    text.setLength(0);
                } else if (start >= 0) {
                    if (text.length() > 0) text.append('\n');
                    text.append(line);
                }
            }
            if (start >= 0 && text.length() > 0) data.subtitles.add(new SubtitleItem(start, end, text.toString()));
        }
        return data;
    }

    @Override
    protected SubtitleData doInBackground(Void... voids) {
        try {
            File file = FileHelper.getSubtitleFile(bookId, subtitleUrl);
            return file.exists() ? parse(file) : null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(SubtitleData data) {
        if (listener != null && !isCancelled()) listener.onSubtitleParsed(bookId, subtitleUrl, data);
    }
}

/*
 * Loads lyric (LRC) and subtitle (SRT) files for a book, and finds which lyric line or subtitle
 * cue belongs to a time in milliseconds. loadLrc and loadSrt look up a cached file by book id and
 * path and pass it with a key string to BitmapLoader.decryptFile. They then read the path it
 * returns, line by line, into an LrcData or a SubtitleTrack. All times are converted to
 * milliseconds, so findLineIndex and findCue can compare them with the timeMS argument. Errors are
 * printed and swallowed rather than thrown.
 */
package com.bravano.vvportal.multimedia.lrc;

import android.text.TextUtils;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.CacheDirectories;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {
    /**
     * Returns null, not an empty LrcData, when the cached file is absent, when decryptFile returns
     * null, or when any exception occurs while parsing, because the assignment to lrcData never
     * completes in those cases.
     */
    public static LrcData loadLrc(int bookId, int ownerId, String path) {
        BufferedReader reader = null;
        LrcData lrcData = null;

        try {
            File lrcFile = CacheDirectories.getFileWithSameExtension(bookId, path);

            if (lrcFile == null || !lrcFile.exists()) return lrcData;
            // The int array is turned into a string by DemoTool and handed to decryptFile; the
            // file read afterwards is the path decryptFile returns, not lrcFile.
            String sc = DemoTool.socialEIrelia(new int[]{0x00 /* KEY_CODES_PLACEHOLDER */});
            String decodeFilePath = BitmapLoader.decryptFile(bookId, lrcFile.getAbsolutePath(), sc);
            if(decodeFilePath == null){
                return lrcData;
            }
            reader = new BufferedReader(new FileReader(decodeFilePath));
            lrcData = parseLrcStream(bookId, ownerId, reader, path);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader on both the normal path and the exception
            // path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (lrcData != null) {
            // Sorting uses LrcLine's natural ordering; findLineIndex compares each line's timeMs
            // with the next one, so it expects this order to be ascending by time.
            Collections.sort(lrcData.lines);
        }

        return lrcData;
    }

    /**
     * Feeds each line to parseLrcLine, which shares its state with this method through data.lines
     * and data.unsynced.
     */
    private static LrcData parseLrcStream(int bookId, int ownerId, BufferedReader reader, String path) throws IOException {
        String line;
        LrcData data = new LrcData(bookId, ownerId, path);
        while ((line = reader.readLine()) != null) {
            parseLrcLine(data, line);
        }

        // Lines with timeMs -1 are only added while unsynced is still set, so once a timestamp has
        // been seen they are the text read before it, and they are dropped here. If no timestamp
        // ever appears, every line keeps -1.
        if (!data.unsynced) {
            ListIterator<LrcLine> iterator = data.lines.listIterator();
            while (iterator.hasNext()) {
                LrcLine line1 = iterator.next();
                if (line1.timeMs < 0) {
                    iterator.remove();
                }
            }
        }

        return data;
    }

    private static void parseLrcLine(LrcData data, String line) {
        // A metadata tag keeps the text between the four-character prefix and the last "]", so
        // "[ti:Song]" gives "Song"; "[by:" is stored in album as well. A tag line with no "]"
        // throws, and loadLrc then returns null.
        if (line.startsWith("[ti:")) {
            data.title = line.substring(4, line.lastIndexOf("]"));
        } else if (line.startsWith("[ar:")) {
            data.artist = line.substring(4, line.lastIndexOf("]"));
        } else if (line.startsWith("[al:") || line.startsWith("[by:")) {
            data.album = line.substring(4, line.lastIndexOf("]"));
        } else {
            // Matches [m:ss.xxx] or [m:ss]. Splitting on the same pattern leaves the text
            // segments: "[00:12.00][00:34.50]Hello" gives "", "", "Hello". The lyric is the last
            // segment, and one LrcLine is added per timestamp, here at 12000 and 34500.
            Pattern pattern = Pattern.compile("\\[(\\d{1,3}:\\d{1,2}\\.\\d{1,3})\\]|\\[(\\d{1,3}:\\d{1,2})\\]");
            Matcher matcher = pattern.matcher(line);
            String[] times = pattern.split(line);

            if (times.length >= 0) {
                // 逐行中的文字部分
                String lineStr;

                // 数组长度为 1 表示该行中只有文字部分
                if (times.length <= 0) {
                    // A line made only of timestamps, such as "[00:12.00]", splits into an empty
                    // array because trailing empty strings are dropped, so its text is empty.
                    lineStr = "";
                } else {
                    lineStr = times[times.length - 1].trim();
                }

                while (matcher.find()) {
                    data.unsynced = false;

                    String group = matcher.group();
                    // Strips the brackets before parsing, so "[01:05.3]" becomes "01:05.3".
                    int time = parseTimestamp(group.substring(1, group.length() - 1));
                    data.lines.add(new LrcLine(lineStr, time));
                }

                // Text read before any timestamp is kept with time -1, so a file with no
                // timestamps still yields its lines in order.
                if (data.unsynced) {
                    data.lines.add(new LrcLine(lineStr, -1));
                }
            }
        }
    }

    private static int parseTimestamp(String timeStr) {
        String minStr = timeStr.split(":")[0];
        String secStr = timeStr.split(":")[1];

        int minInt = Integer.parseInt(minStr);
        int secInt = 0;
        int hunInt = 0;

        if (secStr.contains(".")) {
            String[] splitArray = secStr.split("\\.");

            secInt = Integer.parseInt(splitArray[0]);
            // The fraction is padded and cut to three digits, so it is read as milliseconds:
            // "05.3" gives 300 and "05.45" gives 450, and "01:05.45" returns 60000 + 5000 + 450 =
            // 65450.
            hunInt = Integer.parseInt((splitArray[1] + "00").substring(0, 3));
        } else {
            secInt = Integer.parseInt(secStr);
        }

        return minInt * 60 * 1000 + secInt * 1000 + hunInt;
    }

    /**
     * Unlike loadLrc, this always returns a track. The track is left empty when the file is
     * missing or decryptFile returns null, and cues parsed before an exception are kept.
     */
    public static SubtitleTrack loadSrt(int bookId, int ownerId, String path) {

        SubtitleTrack track = new SubtitleTrack(bookId, ownerId, path);

        BufferedReader reader = null;
        try {
            File srtFile = CacheDirectories.getFileWithSameExtension(bookId, path);

            if (srtFile == null || !srtFile.exists()) return track;
            String sc = DemoTool.socialEIrelia(new int[]{0x00 /* KEY_CODES_PLACEHOLDER */});
            String decodeFilePath = BitmapLoader.decryptFile(bookId, srtFile.getAbsolutePath(), sc);
            if(decodeFilePath == null){
                return track;
            }
            reader = new BufferedReader(new FileReader(decodeFilePath));
            parseSrtStream(track, reader);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return track;
    }

    private static void parseSrtStream(SubtitleTrack track, BufferedReader reader) throws IOException {
        String line;

        // A timing line such as "00:01:02,500 --> 00:01:04,000" gives start 62500 and end 64000:
        // hours, minutes and seconds in milliseconds, plus the last group.
        Pattern pattern = Pattern.compile("^(\\d{1,3}):(\\d{1,2}):(\\d{1,2}),(\\d{1,3}) --> (\\d{1,3}):(\\d{1,2}):(\\d{1,2}),(\\d{1,3})$");
        Matcher matcher;

        StringBuilder builder = new StringBuilder();
        // builder collects a cue's text lines, each followed by "\n"; startTime and endTime stay
        // -1 until a timing line is seen.
        boolean isWholeLoaded = false;

        int startTime = -1;
        int endTime = -1;

        while (true) {
            if ((line = reader.readLine()) == null) {
                // At end of input, a cue with no blank line after it is still added once its
                // trailing newline is dropped.
                if (startTime != -1 && endTime != -1 && builder.length() > 0) {
                    builder.deleteCharAt(builder.length()-1);
                    track.cues.add(new SubtitleCue(track.cues.size(), startTime, endTime, builder.toString()));
                }
                return;
            }
            matcher = pattern.matcher(line);

            if (matcher.find()) {
                if (matcher.groupCount() == 8) {
                    int hh = Integer.parseInt(matcher.group(1));
                    int mm = Integer.parseInt(matcher.group(2));
                    int ss = Integer.parseInt(matcher.group(3));
                    int mss = Integer.parseInt(matcher.group(4));
                    startTime = (hh * 60 * 60 * 1000) + (mm * 60 * 1000) + (ss * 1000) + mss;

                    hh = Integer.parseInt(matcher.group(5));
                    mm = Integer.parseInt(matcher.group(6));
                    ss = Integer.parseInt(matcher.group(7));
                    mss = Integer.parseInt(matcher.group(8));
                    endTime = (hh * 60 * 60 * 1000) + (mm * 60 * 1000) + (ss * 1000) + mss;
                }

                // The timing line itself is not part of the cue text.
                continue;
            }

            // Lines made only of digits, such as cue sequence numbers, are skipped.
            if (Pattern.matches("^\\d+$", line)) {
                continue;
            }

            if (TextUtils.isEmpty(line)) {
                isWholeLoaded = true;
            } else {
                builder.append(line).append("\n");
            }

            // A cue is stored only when a blank line arrives after both times and some text; its
            // id is its position in cues.
            if (startTime != -1 && endTime != -1 && isWholeLoaded && builder.length() > 0) {
                builder.deleteCharAt(builder.length()-1);

                int id = track.cues.size();

                track.cues.add(new SubtitleCue(id, startTime, endTime, builder.toString()));
            }

            // a blank line ends the current cue
            if (isWholeLoaded) {
                // Because the times are reset here, text that comes after a blank line but before
                // the next timing line is never stored.
                if (builder.length() > 0) {
                    builder.delete(0, builder.length());
                }

                isWholeLoaded = false;
                startTime = endTime = -1;
            }
        }
    }

    /**
     * Returns 0 for null or empty data, or when timeMS is before the first line. With times 0,
     * 5000 and 9000, 6000 falls between entries 1 and 2 and returns 1, and 10000 is at or after
     * the last one and returns 2.
     */
    public static int findLineIndex(int timeMS, LrcData lrcData) {
        int pos = 0;

        if (lrcData != null) {
            List<LrcLine> lines = lrcData.lines;
            int size = lines.size();
            for (int i = 0; i < size; ++i) {
                LrcLine line = lines.get(i);
                if ((timeMS >= line.timeMs && i == size - 1) ||
                        (i < size - 1 && ((timeMS < line.timeMs && i == 0) ||
                                (timeMS >= line.timeMs && timeMS < lines.get(i + 1).timeMs)))) {

                    pos = i;
                    break;
                }
            }
        }

        return pos;
    }

    /**
     * Scans the cues in order with both ends inclusive, so when cues overlap the earliest in the
     * list wins; null means no cue covers timeMS.
     */
    public static SubtitleCue findCue(SubtitleTrack track, int timeMS) {
        if (track != null && track.cues != null) {
            for (SubtitleCue cue : track.cues) {
                if (timeMS >= cue.start && timeMS <= cue.end) {
                    return cue;
                }
            }
        }

        return null;
    }
}

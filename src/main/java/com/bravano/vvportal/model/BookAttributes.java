/*
 * Holds a display entry built around a Book2: source, status and score values, a list of related
 * books, a media playlist, category columns and four optional name/value attributes. The
 * constructor stores each argument and then parses the four JSON texts into two-element String
 * arrays. isValidPair tells whether such an array has both parts non-empty. equals and hashCode
 * use the same eleven fields and leave out the parsed attributes, position, media, items and the
 * remaining display fields.
 */
package com.bravano.vvportal.model;

import android.text.TextUtils;

import com.bravano.vvportal.multimedia.core.MediaPlaylist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookAttributes implements Serializable {
    public Book2 book;
    public int position;

    public String coverUrl;
    public String md5;
    public int score;

    /**
     * Each array holds {name, value} parsed from the matching attr...Json text, and either entry
     * may be null or empty.
     */
    public String[] attrOne;
    public String[] attrTwo;
    public String[] attrThree;
    public String[] attrFour;

    public ArrayList<Book2> books;
    public int typeFlag;

    public String sourceUrl;
    public String sourceName;
    public long updateTime;
    public int status;
    public String note;
    public int count;
    public int sortOrder;

    public int flag;
    public MediaPlaylist media;
    public String attrOneJson;
    public String attrTwoJson;
    public String attrThreeJson;
    public String attrFourJson;

    public List<CategoryColumn> items;
    public String extraLabel;

    public boolean isSpecial() {
        return typeFlag == 1;
    }

    public BookAttributes(Book2 b, String sUrl, String sName, long time, String m, int s,
                          String no, int co, int sc, ArrayList<Book2> bs, int tf, int f, int pos, MediaPlaylist mi, int so,
                          String cUrl, String jsonText, List<CategoryColumn> items, String jsonText2, String extraLabel,
                          String jsonText3, String jsonText4) {
        // The JSON text fields must be assigned before the parseJsonPair calls at the end of the
        // constructor, which read them.
        attrTwoJson = jsonText2;
        this.extraLabel = extraLabel;
        attrThreeJson = jsonText3;
        attrFourJson = jsonText4;
        this.items = items;
        sortOrder = so;
        coverUrl = cUrl;
        attrOneJson = jsonText;

        media = mi;
        flag = f;
        book = b;
        sourceUrl = sUrl;
        sourceName = sName;
        updateTime = time;
        md5 = m;
        status = s;
        note = no;
        count = co;
        score = sc;

        books = bs;
        typeFlag = tf;
        position = pos;


        attrOne = parseJsonPair(attrOneJson);
        attrTwo = parseJsonPair(attrTwoJson);
        attrThree = parseJsonPair(attrThreeJson);
        attrFour = parseJsonPair(attrFourJson);
    }

    /**
     * Returns {null, null} for null or empty text and for text that org.json cannot parse.
     */
    private String[] parseJsonPair(String json) {
        String name = null;
        String value = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                // Only the JSONObject constructor can throw here. Once it succeeds, optString
                // gives an empty string for a missing key, so {"name":"a"} yields {"a", ""}.
                JSONObject jsonObject = new JSONObject(json);
                name = jsonObject.optString("name");
                value = jsonObject.optString("value");
            }
        } catch (Exception e) {
            // keep whatever was parsed so far
        }

        return new String[] {name, value};
    }

    public boolean isValidPair(String[] pair) {
        // Rejects null arrays, arrays of any length other than two, and null or empty entries, so
        // {"a", ""} from an object without "value" is not valid.
        return pair != null && pair.length == 2 &&
                !TextUtils.isEmpty(pair[0]) &&
                !TextUtils.isEmpty(pair[1]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BookAttributes.class != o.getClass()) return false;

        BookAttributes that = (BookAttributes) o;

        if (updateTime != that.updateTime) return false;
        if (status != that.status) return false;
        if (count != that.count) return false;
        if (score != that.score) return false;
        if (typeFlag != that.typeFlag) return false;
        if (book != null ? !book.equals(that.book) : that.book != null) return false;
        if (sourceUrl != null ? !sourceUrl.equals(that.sourceUrl) : that.sourceUrl != null)
            return false;
        if (sourceName != null ? !sourceName.equals(that.sourceName) : that.sourceName != null)
            return false;
        if (md5 != null ? !md5.equals(that.md5) : that.md5 != null) return false;
        if (note != null ? !note.equals(that.note) : that.note != null) return false;
        // List equality goes element by element through Book2.equals, so the order of books
        // matters.
        return books != null ? books.equals(that.books) : that.books == null;

    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields as equals with the 31-multiplier pattern, folding the
        // long updateTime by xoring its high and low halves.
        int result = book != null ? book.hashCode() : 0;
        result = 31 * result + (sourceUrl != null ? sourceUrl.hashCode() : 0);
        result = 31 * result + (sourceName != null ? sourceName.hashCode() : 0);
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + count;
        result = 31 * result + score;
        result = 31 * result + (books != null ? books.hashCode() : 0);
        result = 31 * result + typeFlag;
        return result;
    }
}

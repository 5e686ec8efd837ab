/*
 * Holds the mutable display state of an open book: page position, scroll and zoom, transforms, the
 * current page rectangle and maps of per-page data. The constructor sets defaults and takes the
 * user id from the logged-in member; the two setters fill the rectangle fields from flat float
 * arrays of fixed length, ignoring arrays of any other length.
 */
package com.bravano.vvportal.viewer.state;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.reader.BaseBookState;
import com.bravano.vvportal.model.book.BookMenuItem;
import com.bravano.vvportal.model.link.ItemHolder;
import com.bravano.vvportal.viewer.questionbank.data.bean.QuestionSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewerState extends BaseBookState implements Serializable
{
    public boolean useAltLayout;
    public boolean isReady;
    public float rotation;
    public int offsetY;
    public int offsetX;
    public boolean isLocked;
    public int lastPage;
    public int currentPage;
    public HashMap<Integer, Boolean> pageFlags;
    public int pageTotal;
    public int pageStep;
    public int scrollX;
    public int scrollY;
    public String urlPattern;
    public String title;
    public String bookCode;
    public String description;
    public int pageType;
    public int columns;
    public int rows;

    /**
     * Box taken from the first four matrix values; used as the effective bounds unless landscape
     * without the alternate layout.
     */
    public float rawLeft;
    public float rawTop;
    public float rawRight;
    public float rawBottom;
    /**
     * Box taken from matrix values 4 to 7; used as the effective bounds in landscape without the
     * alternate layout.
     */
    public float clipLeft;
    public float clipTop;
    public float clipRight;
    public float clipBottom;
    /**
     * Effective bounds, copied from the raw or clip box by setMatrixValues or set directly by
     * setBoundsValues.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;

    public boolean isFlipped;
    public boolean isDirty;
    public String label;
    public float scale;
    public float skewY;
    public float skewX;
    public float translateY;
    public float translateX;
    public float pivotY;
    public float pivotX;
    public boolean isSelected;
    public boolean isVisible;

    /**
     * Zoom factors selected by zoomIndex; index 0 gives the default 1.0.
     */
    public final float[] zoomSteps;
    public int     zoomIndex;

    public boolean isEnabled;

    public int startPage;
    public int endPage;

    public boolean isPdfText;

    public HashMap<Integer, Integer> pageIndexMap;
    public ArrayList<Integer> selectedPages;
    public ArrayList<BookMenuItem> bookmarks;
    public HashMap<Integer, ItemHolder> noteMap;
    public HashMap<String, QuestionSet> questionMap;

    public HashMap<String, ArrayList<Object>> cacheData;

    public ViewerState()
    {
        bookId = -1;
        Member member = VVPApplication.instance.member;
        // -1 stands for no logged-in member.
        userId = member != null ? member.id : -1;

        isLoaded = false;
        isVertical = true;
        isPaused = false;
        coverFirst = false;

        isBusy = false;
        isSynced = false;
        isInitialized = false;
        progress = 0;

        offsetX = 0;
        offsetY = 0;
        scrollX = 0;
        scrollY = 0;

        zoomIndex = 0;

        title = "";
        bookCode = "";
        description = "";
        pageType = 1;

        urlPattern = "";
        columns = 1;
        rows = 1;

        rawLeft = 0;
        rawTop = 0;
        rawRight = 0;
        rawBottom = 0;
        clipLeft = 0;
        clipTop = 0;
        clipRight = 0;
        clipBottom = 0;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;

        isDirty = false;
        label = "";

        scale = 1.0f;
        translateX = 0;
        translateY = 0;
        skewX = 0;
        skewY = 0;
        pivotX = 0;
        pivotY = 0;
        isSelected = false;

        zoomSteps = new float[] { 1.0F, 2.0F, 4.0F };
        rotation = 1;

        isVisible = false;

        startPage = 1;
        endPage = 2;

        isLocked = false;
        isFlipped = false;
        useAltLayout = false;
        isReady = false;
        lastPage = 0;
        currentPage = 0;

        isEnabled = true;

        lastSyncTime = 0L;
    }

    /**
     * Expects twelve values in order: raw box, clip box, pivot x and y, then the rotation for each
     * orientation; any other length leaves every field unchanged.
     */
    public void setMatrixValues(float[] values)
    {
        if (values.length == 12)
        {
            rawLeft = values[0];
            rawTop = values[1];
            rawRight = values[2];
            rawBottom = values[3];

            clipLeft = values[4];
            clipTop = values[5];
            clipRight = values[6];
            clipBottom = values[7];

            pivotX = values[8];
            pivotY = values[9];

            float localRotation = values[10];
            float landscapeRotation = values[11];
            // In landscape without the alternate layout the clip box and the last value are used;
            // otherwise the raw box and value 10, e.g. portrait always takes the raw box.
            if (ScreenUtils.isLandscape() && useAltLayout == false)
            {
                left = clipLeft;
                top = clipTop;
                right = clipRight;
                bottom = clipBottom;
                rotation = landscapeRotation;
            }
            else
            {
                left = rawLeft;
                top = rawTop;
                right = rawRight;
                bottom = rawBottom;
                rotation = localRotation;
            }
        }
    }

    /**
     * Expects six values, the box then pivot x and y; rotation and the raw and clip boxes are left
     * as they are, and any other length is ignored.
     */
    public void setBoundsValues(float[] values)
    {
        if (values.length == 6)
        {
            left = values[0];
            top = values[1];
            right = values[2];
            bottom = values[3];
            pivotX = values[4];
            pivotY = values[5];
        }
    }
}

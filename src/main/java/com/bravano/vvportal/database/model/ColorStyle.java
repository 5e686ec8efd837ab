/*
 * Pairs an index and type with a color string and its parsed int value. Color.parseColor fills
 * colorValue, which stays -1 when the name is empty or the parse throws, since the exception is
 * caught and printed. isPrimary tests type against 1.
 */
package com.bravano.vvportal.database.model;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

public class ColorStyle implements Serializable {
    public int index;
    public int type;
    public String colorName;
    public int colorValue;

    public ColorStyle(int index, int type, String colorName) {
        this.index = index;
        this.type = type;
        this.colorName = colorName;
        this.colorValue = -1;

        try {
            if (!TextUtils.isEmpty(colorName)) {
                colorValue = Color.parseColor(colorName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPrimary() {
        return type == 1;
    }
}

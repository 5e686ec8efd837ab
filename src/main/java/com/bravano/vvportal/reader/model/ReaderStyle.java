/*
 * Describes one style change of a given mode and carries only the properties its constructor sets.
 * The rest keep their defaults: color "#000000", textSize 24, spacing 0, empty fontName, italic
 * false and id 0.
 */
package com.bravano.vvportal.reader.model;

public class ReaderStyle {
    private String color = "#000000";
    private int textSize = 24;
    private float spacing = 0;
    private String fontName = "";
    private int mode = 0;
    private boolean italic = false;
    private int id = 0;

    /**
     * The first two overloads differ only in the second argument: new ReaderStyle(1, 2, 0) picks
     * the int textSize constructor, so spacing is set only when a float such as 2f is passed.
     */
    public ReaderStyle(int id, float spacing, int mode) {
        this.id = id;
        this.spacing = spacing;
        this.mode = mode;
    }

    public ReaderStyle( int id, int textSize, int mode) {
        this.id = id;
        this.textSize = textSize;
        this.mode = mode;
    }

    public ReaderStyle( int id, String fontName, int mode) {
        this.id = id;
        this.fontName = fontName;
        this.mode = mode;
    }

    public ReaderStyle(String color, boolean italic, int mode) {
        this.color = color;
        this.italic = italic;
        this.mode = mode;
    }

    public int getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getMode() {
        return mode;
    }

    public String getFontName() {
        return fontName;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getTextSize() {
        return textSize;
    }
}

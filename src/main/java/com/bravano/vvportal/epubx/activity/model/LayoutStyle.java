package com.bravano.vvportal.epubx.activity.model;

public class LayoutStyle {
    private int fontSize;
    private float fontScale;
    private String fontFile;
    private boolean nightMode;
    private float lineHeight;
    private int direction;
    private String fontFamily;
    private float paragraphHeight;
    private int hxFontSize;
    private float hxLineHeight;
    private float hxParagraphHeight;

    public LayoutStyle(int fontSize, float fontScale, String fontFile, boolean nightMode, float lineHeight,
                       int direction, String fontFamily) {
        this.fontSize = fontSize;
        this.fontScale = fontScale;
        this.fontFile = fontFile;
        this.nightMode = nightMode;
        this.lineHeight = lineHeight;
        this.direction = direction;
        this.fontFamily = fontFamily;
    }

    public void reset() {
        fontSize = 0;
        fontScale = 0F;
        fontFile = null;
        nightMode = false;
        lineHeight = 0F;
        direction = 1;
        fontFamily = "";
        paragraphHeight = 0F;
        hxFontSize = 0;
        hxLineHeight = 0F;
        hxParagraphHeight = 0F;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontScale() {
        return fontScale;
    }

    public String getFontFile() {
        return fontFile;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getDirection() {
        return direction;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public float getParagraphHeight() {
        return paragraphHeight;
    }

    public void setParagraphHeight(float paragraphHeight) {
        this.paragraphHeight = paragraphHeight;
    }

    public int getHxFontSize() {
        return hxFontSize;
    }

    public void setHxFontSize(int hxFontSize) {
        this.hxFontSize = hxFontSize;
    }

    public float getHxLineHeight() {
        return hxLineHeight;
    }

    public void setHxLineHeight(float hxLineHeight) {
        this.hxLineHeight = hxLineHeight;
    }

    public float getHxParagraphHeight() {
        return hxParagraphHeight;
    }

    public void setHxParagraphHeight(float hxParagraphHeight) {
        this.hxParagraphHeight = hxParagraphHeight;
    }
}

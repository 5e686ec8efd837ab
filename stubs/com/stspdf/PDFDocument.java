// Stand-in for the vendor's native PDF library (com.stspdf.PDFDocument, JNI), which is not served. Same entry points;
// the work is handed to Apache PDFBox (org.apache.pdfbox:pdfbox 2.0.x): page count and size, drawing a page into a Bitmap
// (PDFBox draws into a java.awt image, whose pixels go into the Bitmap; needs java.awt, so JVM/Robolectric only)
// and the page text as the JSON the reader's search reads: {"MediaBox":"l,t,r,b","Content":[{"t":line,"c":[{"s":charNo,"r":"l,t,r,b"}]}]}.
// Page numbers are 1-based. open() answers 0, or 70104 when the file is no readable PDF (the reader then rejoins the page file).
package com.stspdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class PDFDocument {

    public static final int ERR_FILE = 70104;

    private static String fontFileResource;

    private final boolean reflow;
    private String fontFilePath;
    private String password = "";
    private PDDocument document;
    private PDFRenderer renderer;
    private int openedPage;

    public static void initFontFileResource(String path, char separator) {
        fontFileResource = path;
    }

    public PDFDocument(boolean reflow) {
        this.reflow = reflow;
    }

    public void setFontFilePath(String path) {
        fontFilePath = path;
    }

    public void setFC(String ifc, String dfc, String dbc) {
        password = dbc == null ? "" : dbc;
    }

    public int open(String path) {
        free();
        File file = new File(path);
        if (!file.isFile()) return ERR_FILE;
        try {
            try {
                document = PDDocument.load(file, password);
            } catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException e) {
                document = PDDocument.load(file);
            }
            renderer = new PDFRenderer(document);
            return 0;
        } catch (IOException e) {
            free();
            return ERR_FILE;
        }
    }

    public int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    private PDPage page(int page) {
        if (document == null || page < 1 || page > document.getNumberOfPages()) return null;
        return document.getPage(page - 1);
    }

    private static PDRectangle box(PDPage p) {
        PDRectangle box = p.getCropBox();
        int rotation = p.getRotation();
        if (rotation == 90 || rotation == 270) return new PDRectangle(box.getHeight(), box.getWidth());
        return box;
    }

    public int getPageWidth(int page) {
        PDPage p = page(page);
        return p == null ? 0 : Math.round(box(p).getWidth());
    }

    public int getPageHeight(int page) {
        PDPage p = page(page);
        return p == null ? 0 : Math.round(box(p).getHeight());
    }

    public int openPage(int page) {
        if (page(page) == null) return -1;
        openedPage = page;
        return 0;
    }

    public int drawPage(int page, float scale, int x, int y, Bitmap bitmap) {
        if (page(page) == null || bitmap == null || scale <= 0) return -1;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setBackground(Color.WHITE);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.translate(x, y);
            renderer.renderPageToGraphics(page - 1, g, scale);
        } catch (IOException e) {
            return -1;
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return 0;
    }

    public String extractTextJSON(int page) {
        final PDPage p = page(page);
        if (p == null) return "";
        final PDRectangle box = box(p);
        final JSONArray content = new JSONArray();
        final int[] charNo = {0};
        PDFTextStripper stripper;
        try {
            stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    try {
                        JSONArray chars = new JSONArray();
                        StringBuilder line = new StringBuilder();
                        for (TextPosition tp : positions) {
                            String unicode = tp.getUnicode();
                            if (unicode == null || unicode.isEmpty()) continue;
                            for (int i = 0; i < unicode.length(); i++) {
                                charNo[0]++;
                                line.append(unicode.charAt(i));
                                int left = Math.round(tp.getXDirAdj());
                                int bottom = Math.round(tp.getYDirAdj());
                                int top = Math.round(tp.getYDirAdj() - tp.getHeightDir());
                                int right = Math.round(tp.getXDirAdj() + tp.getWidthDirAdj());
                                chars.put(new JSONObject().put("s", String.valueOf(charNo[0]))
                                        .put("r", left + "," + top + "," + right + "," + bottom));
                            }
                        }
                        if (line.length() > 0) content.put(new JSONObject().put("t", line.toString()).put("c", chars));
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.writeText(document, new StringWriter());
            return new JSONObject().put("MediaBox", "0,0," + Math.round(box.getWidth()) + "," + Math.round(box.getHeight()))
                    .put("Content", content).toString();
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    public void enforcementClear() {
        openedPage = 0;
    }

    public void free() {
        renderer = null;
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
            document = null;
        }
    }
}

package com.bravano.vvportal.pdf;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.SafetyFile.FDCDocument;
import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.dao.BookItemFactory;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.util.FontFileHelper;
import com.bravano.vvportal.pdfsearch.PageSearchUtil;
import com.bravano.vvportal.util2.BitmapLoader;
import com.bravano.vvportal.util2.CacheDirectories;
import com.bravano.vvportal.display.ScreenUtils;
import com.bravano.vvportal.logs.ErrorLogger;
import com.stspdf.PDFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Handles PDF page parsing, rendering (cover image and thumbnail) and text extraction:
 * <ul>
 *   <li>Parsing the PDF document via {@link PDFDocument}</li>
 *   <li>Rendering the cover bitmap at screen size</li>
 *   <li>Rendering cropped thumbnails</li>
 *   <li>Caching extracted page text for search</li>
 *   <li>Merging the encrypted PDF auth and body parts, with retry</li>
 * </ul>
 */
public class PdfPageRenderer {

    /**
     * Holds one open document per instance; every method overwrites it, so calls on the same
     * instance must not overlap, and each open is paired with enforcementClear and free.
     */
    private PDFDocument document;
    private float pageWidth;
    private float pageHeight;

    /**
     * Open a PDF file for a book page without a known book.
     *
     * @param bookId     book id
     * @param pageIndex  page number
     * @param pdfPath    absolute path to the PDF file
     * @param tmpPath    directory for font files
     * @return parse result code (0 = success)
     */
    private int parsePdf(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, int bookId, int pageIndex, String pdfPath, String tmpPath, String searchDir) throws IOException {
        // Passes no book, so parser type 1 must look the book up through the accessors.
        return openPdfDocument(bookshelfAccessor, viewerAccessor, null, bookId, pageIndex, pdfPath, tmpPath, searchDir);
    }

    /**
     * Open a PDF file for a page of the given book.
     *
     * @return parse result code (0 = success)
     */
    private int parsePdfForPage(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, int pageIndex, String pdfPath, String tmpPath, String searchDir) throws IOException {
        return openPdfDocument(bookshelfAccessor, viewerAccessor, book, book.id, pageIndex, pdfPath, tmpPath, searchDir);
    }

    /**
     * Opens a PDF, caches the page text, saves the cover image, then frees the document.
     * On a parse failure the PDF file is deleted.
     * Called by {@link #retryMergeAndOpen}.
     *
     * @return parse result code (0 = success)
     */
    private int openAndCachePage(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, String bookName, int bookId, int pageIndex,
                                 String pdfPath, String tmpPath, File coverFile, String searchDir) throws IOException {
        int parseRes = parsePdf(bookshelfAccessor, viewerAccessor, bookId, pageIndex, pdfPath, tmpPath, searchDir);
        if (parseRes == 0) {
            // The opened file is always read at page 1; pageIndex only keys the cache files and
            // the DB entries.
            pageWidth = document.getPageWidth(1);
            pageHeight = document.getPageHeight(1);
            int[] wh = {(int) pageWidth, (int) pageHeight};
            document.openPage(1);
            cachePageText(bookId, bookName, pageIndex);
            saveCoverImage(coverFile, wh);
        } else {
            // A failed parse removes the temp file, so a later loadPageFile call takes the merge
            // path instead of reopening the same file.
            File f = new File(pdfPath);
            if (f.exists()) f.delete();
        }
        // Runs on success and failure alike, because openPdfDocument leaves the document allocated
        // even when open returns an error.
        document.enforcementClear();
        document.free();
        return parseRes;
    }

    /**
     * Renders a scaled bitmap from the currently opened PDF page.
     * Used by {@link #saveCoverImage} after the page has been opened.
     */
    private Bitmap renderPageBitmap(int viewportWidth, int viewportHeight, int bitmapWidth, int bitmapHeight) {
        // A dimension truncated to 0 gives null, which saveCoverImage skips.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // The smaller scale keeps the whole page inside the viewport. Page 600x800 in 1080x1200:
        // 1.8 vs 1.5, so 1.5 is used.
        float scaleW = viewportWidth / pageWidth;
        float scaleH = viewportHeight / pageHeight;
        float scale = scaleW < scaleH ? scaleW : scaleH;
        document.drawPage(1, scale, 0, 0, bitmap);
        return bitmap;
    }

    /**
     * Cache page text unless both cache files are already present.
     */
    private void cachePageText(int bookId, String bookName, int pageIndex) {
        File jsonFile = CacheDirectories.getSearchJsonFile(bookId, pageIndex);
        File sqliteFile = CacheDirectories.getContentDbFile(bookId);

        // A half-present pair is treated as missing, and both files are rebuilt together.
        if (jsonFile.exists() && sqliteFile.exists()) return;

        PageSearchUtil.deleteFilesOnExit(jsonFile, sqliteFile);
        String pdfTxt = document.extractTextJSON(1);
        // An empty text result leaves no cache behind; the page is simply not searchable.
        if (TextUtils.isEmpty(pdfTxt)) {
            PageSearchUtil.deleteFilesOnExit(jsonFile, sqliteFile);
            return;
        }

        int res = PageSearchUtil.processPageJson(pdfTxt, jsonFile, sqliteFile, pageIndex, bookId, bookName);
        if (res != 0) {
            PageSearchUtil.deleteFilesOnExit(jsonFile, sqliteFile);
        }
    }

    /**
     * Generate and save the cover image if it does not exist yet.
     */
    private void saveCoverImage(File coverFile, int[] wh) {
        if (coverFile.exists()) return;

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        Bitmap bitmap = null;
        // Compares aspect ratios. Screen 1080x1920 (0.5625) against page 600x800 (0.75): the page
        // is wider, so it is fitted to width at scale 1.8, giving 1080x1440.
        if ((float) screenWidth / screenHeight < (float) wh[0] / (float) wh[1]) {
            // fit to screen width
            float scale = screenWidth / (float) wh[0];
            bitmap = renderPageBitmap(screenWidth, (int) (wh[1] * scale), screenWidth, (int) (scale * wh[1]));
        } else {
            // fit to screen height
            float scale = screenHeight / (float) wh[1];
            bitmap = renderPageBitmap((int) (wh[0] * scale), screenHeight, (int) (scale * wh[0]), screenHeight);
        }

        String compressionKey = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34});
        // The key is handed to saveBitmap as is; no cover file is written when rendering returned
        // null.
        if (null != bitmap) BitmapLoader.saveBitmap(coverFile.getAbsolutePath(), bitmap, compressionKey);
    }

    /**
     * Merge encrypted PDF auth data into the body file, then rename it to the temp path.
     *
     * @param updateDb  whether to persist parser info to DB
     * @return true if merge + rename succeeded
     */
    private boolean mergePdfParts(ViewerAccessor viewerAccessor, boolean updateDb, int bookId, int pageIndex, File pdfAuthFile, int startOffset, int endOffset, File pdfTempPath, File pdfBodyPath, boolean isFreePage) {
        // Offsets are inclusive: start 100 and end 199 give 100 bytes. A negative length throws
        // inside the try, len stays -1, and the merge is logged and rejected.
        int length = endOffset - startOffset + 1;
        byte[] pdfAuthBytes = null;

        FileInputStream in = null;
        int len = -1;
        try {
            pdfAuthBytes = new byte[length];
            in = new FileInputStream(pdfAuthFile);
            in.skip(startOffset);
            len = in.read(pdfAuthBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty range (end one below start) is rejected here too, as is a read that hit end of
        // file.
        if (len != -1 && pdfAuthBytes.length > 0) {
            FDCDocument fdcDocument = new FDCDocument(pdfBodyPath.getAbsolutePath());
            int fileRebirthErr = fdcDocument.fileRebirth(pdfAuthBytes, pdfAuthBytes.length);
            fdcDocument.freeFildcrypt();
            if (fileRebirthErr == 0) {
                if (updateDb) {
                    // Free pages record parser type 1 and others type 2; openPdfDocument reads
                    // this value back to pick its keys. Delete-then-save replaces any earlier
                    // value for this book and page.
                    int r = isFreePage ? 1 : 2;
                    BookDao.getInstance().deleteParserEncryptInfo(viewerAccessor, bookId, pageIndex);
                    BookDao.getInstance().saveParserEncryptInfo(viewerAccessor, bookId, pageIndex, r);
                }

                // Moves the merged body onto the temp path, so the body file no longer exists
                // under its old name. The DB is already updated even if the rename fails.
                return pdfBodyPath.renameTo(pdfTempPath);
            } else {
                ErrorLogger.log(new IllegalStateException("pdf合并错误：code=" + fileRebirthErr + "  pdfBodyPath=" + pdfBodyPath.getAbsolutePath()));
                return false;
            }
        } else {
            ErrorLogger.log(new IllegalStateException("pdf合并错误 分发数据不存在： pdfBodyPath=" + pdfBodyPath.getAbsolutePath()));
            return false;
        }
    }

    /**
     * Core method that opens a PDF and sets up encryption metadata.
     *
     * @param book may be null; it is then looked up when the parser type needs it
     * @return parse result code
     */
    private int openPdfDocument(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, int bookId, int pageIndex,
                                String pdfPath, String tmpPath, String searchDir) throws IOException {
            // 初始化字体文件资源
            PDFDocument.initFontFileResource(FontFileHelper.getFontDirPath(true) + "/0", '/');
            // Font resources and the font path are set up before the document is created and
            // opened.
            FontFileHelper.ensureFontFiles(tmpPath, searchDir, bookId);

            document = new PDFDocument(false);
            document.setFontFilePath(tmpPath + "/");

            String ifc = "";
            String dfc = "";
            String dbc = "";

            String key = "";
            int parserType = 0;

            Long[] infos = BookDao.getInstance().queryReadAuthAndParserValue(viewerAccessor, bookId, pageIndex);
            // Anything other than a two-element result leaves parserType 0 and takes the default
            // branch.
            if (infos != null && infos.length == 2) {
                key = infos[0].toString();
                parserType = infos[1].intValue();
            }

            if (parserType == 2) {
                ifc = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1});
                dfc = VVPApplication.instance.appInfo.encryptKey;
                dbc = DemoTool.socialESona(new String[]{key});
            } else if (parserType == 1) {
                // Book lookup happens only when no book was passed and both accessors exist. If no
                // book is found, the three keys stay as initialised.
                if (book == null && bookshelfAccessor != null && viewerAccessor != null)
                    book = BookItemFactory.getInstance().getBook(bookshelfAccessor, viewerAccessor, bookId);
                if (book != null) {
                    ifc = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1});
                    dfc = book.identifier;
                    dbc = dfc;
                }
            } else {
                ifc = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1});
                dfc = VVPApplication.instance.appInfo.encryptKey;
                dbc = "";
            }
            // Keys must be set before open, since open uses them to read the file.
            document.setFC(ifc, dfc, dbc);

            int parseRes = document.open(pdfPath);
            if (parseRes != 0)
                ErrorLogger.log(new IllegalStateException("pdf 解析错误：" + parseRes + "  pdfPath=" + pdfPath));
            return parseRes;
    }

    /**
     * Parse the existing temp PDF file. If it fails with certain error codes,
     * merge auth+body parts, then parse again.
     *
     * @return true if parsing succeeded
     */
    private boolean retryMergeAndOpen(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, String bookName, int bookId, int pageIndex, File pdfAuthFile, int startOffset, int endOffset, File pdfBodyPath, File pdfTempPath, File imageTempPath, String tmpPath, boolean isFreePage, String searchDir) throws IOException {
        int parseRes = openAndCachePage(bookshelfAccessor, viewerAccessor, bookName, bookId, pageIndex,
                pdfTempPath.getAbsolutePath(), tmpPath, imageTempPath, searchDir);

        if (parseRes == 0) {
            return true;
        } else if (parseRes == 70104 || parseRes == 70107) {
            // Only these two result codes lead to a fresh merge; the merge result is ignored and
            // the second open alone decides the return value.
            mergePdfParts(viewerAccessor, true, bookId, pageIndex, pdfAuthFile, startOffset, endOffset, pdfTempPath, pdfBodyPath, isFreePage);
            return openAndCachePage(bookshelfAccessor, viewerAccessor, bookName, bookId, pageIndex,
                    pdfTempPath.getAbsolutePath(), tmpPath, imageTempPath, searchDir) == 0;
        }
        return false;
    }

    /**
     * Renders a cropped thumbnail of the PDF page at the given viewport position.
     *
     * @return the rendered thumbnail bitmap, or null on failure
     */
    public Bitmap renderThumbnail(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, int bookId, int pageIndex, String pdfPath, String tmpPath, int pdfViewWidth, int pdfViewHeight, int curPdfX, int curPdfY, int thumbnailWidth, int thumbnailHeight, String searchDir) {
            // 参数错误的直接返回null
            if (curPdfX < 0 || curPdfY < 0 || thumbnailWidth < 1 || thumbnailHeight < 1)
                return null;

            boolean parseRes = false;
            try {
                parseRes = parsePdf(bookshelfAccessor, viewerAccessor, bookId, pageIndex, pdfPath, tmpPath, searchDir) == 0;
            } catch (Exception e) {
                // An exception during parsing still frees the document before returning null.
                if (document != null) {
                    document.enforcementClear();
                    document.free();
                }
                e.printStackTrace();
                return null;
            }

            Bitmap bitmap = null;
            if (parseRes) {
                // 计算pdf页的缩放系数
                int pdfWidth = document.getPageWidth(1);
                int pdfHeight = document.getPageHeight(1);

                float scaleW = pdfViewWidth / (float) pdfWidth;
                float scaleH = pdfViewHeight / (float) pdfHeight;
                float scale = scaleW < scaleH ? scaleW : scaleH;

                float pdfShowWidth = pdfWidth * scale;
                float pdfShowHeight = pdfHeight * scale;

                // 计算缩略图区域
                int thumbnailShowX = (int) (curPdfX * pdfShowWidth / pdfViewWidth);
                int thumbnailShowY = (int) (curPdfY * pdfShowHeight / pdfViewHeight);
                int thumbnailShowWidth = (int) (pdfShowWidth * thumbnailWidth / pdfViewWidth);
                int thumbnailShowHeight = (int) (pdfShowHeight * thumbnailHeight / pdfViewHeight);

                document.openPage(1);
                // ARGB_4444 takes 2 bytes per pixel against 4 for the cover's ARGB_8888.
                bitmap = Bitmap.createBitmap(thumbnailShowWidth, thumbnailShowHeight, Bitmap.Config.ARGB_4444);
                // Negative offsets shift the page so the chosen region starts at the bitmap
                // origin; the result is then scaled to the requested thumbnail size.
                document.drawPage(1, scale, -thumbnailShowX, -thumbnailShowY, bitmap);

                // 该pdf文件用完释放掉
                document.enforcementClear();
                document.free();

                // 制作缩略图
                if (null != bitmap)
                    return Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, true);
            } else {
                document.enforcementClear();
                document.free();
            }
            return null;
    }

    /**
     * Ensure page text is cached for full-text search.
     * If both cache files already exist, text caching is skipped.
     */
    public void cachePage(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, Book2 book, int bookId, int pageIndex, String pdfPath, String tmpPath, String searchDir) {
        try {
            // book must be non-null, since both its id and identifier are read. The finally block
            // frees the document whether parsing succeeded or threw.
            int parseRes = parsePdfForPage(bookshelfAccessor, viewerAccessor, book, pageIndex, pdfPath, tmpPath, searchDir);
            if (parseRes == 0) {
                document.openPage(1);
                cachePageText(bookId, book.identifier, pageIndex);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            if (document != null) {
                document.enforcementClear();
                document.free();
            }
        }
    }

    /**
     * Full page file loading pipeline. Handles:
     * <ol>
     *   <li>Opening an existing PDF temp file and retrying parse with merge fallback</li>
     *   <li>Merging auth+body parts when no temp file exists</li>
     *   <li>Caching the page text and saving the cover image via {@link #openAndCachePage}</li>
     * </ol>
     *
     * @param pdfTempPath        path for the decrypted temp PDF
     * @param pdfBodyPath        path to the body file
     * @param imageTempPath      path for the rendered cover image
     * @param tmpPath            temp directory for fonts
     * @param isFreePage         true if the page is free-access
     * @return true if the PDF was parsed successfully
     */
    public boolean loadPageFile(BookshelfAccessor bookshelfAccessor, ViewerAccessor viewerAccessor, String bookName, int bookId, int pageIndex, File pdfAuthFile, int startOffset, int endOffset, File pdfBodyPath, File pdfTempPath, File imageTempPath, String tmpPath, boolean isFreePage, String searchDir) throws IOException {
        // An existing temp file is opened first; merging happens only if that open fails with one
        // of the retry codes.
        if (pdfTempPath.exists()) {
            return retryMergeAndOpen(bookshelfAccessor, viewerAccessor, bookName, bookId, pageIndex, pdfAuthFile, startOffset, endOffset,
                    pdfBodyPath, pdfTempPath, imageTempPath, tmpPath, isFreePage, searchDir);
        } else {
            // Without a temp file, both the auth file and the body file are required, and their
            // absence is an IOException rather than false.
            if (!pdfAuthFile.exists() || !pdfBodyPath.exists()) {
                throw new IOException("pdf auth file or body file not exist  bookId=" + bookId + "  pageNo=" + pageIndex + " authExists=" + pdfAuthFile.exists());
            }
            if (mergePdfParts(viewerAccessor, true, bookId, pageIndex, pdfAuthFile, startOffset, endOffset, pdfTempPath, pdfBodyPath, isFreePage)) {
                return retryMergeAndOpen(bookshelfAccessor, viewerAccessor, bookName, bookId, pageIndex, pdfAuthFile, startOffset, endOffset,
                        pdfBodyPath, pdfTempPath, imageTempPath, tmpPath, isFreePage, searchDir);
            } else {
                throw new IOException("fail to merge pdf  bookId=" + bookId + "  pageNo=" + pageIndex);
            }
        }
    }
}

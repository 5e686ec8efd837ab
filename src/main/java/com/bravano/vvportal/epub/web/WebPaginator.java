/*
 * Counts how many screen pages each chapter of an EPUB takes. It loads the chapters one by one
 * into a WebView and asks the page script for the rendered width or height. attachWebView binds
 * the view and builds the style, setUrlProvider supplies the loader without which loadPage loads
 * nothing, and parseRecordAndCount restores a saved record so counting can resume partway through.
 * Each result from measurePage goes through recordSection, which stores a PageRange and a JSON
 * fragment and then loads the next section. Once the count runs past the last section,
 * submitRecord hands the JSON to ComputeRecordTask and a CountHolder carrying the total is posted
 * on the EventBus.
 */
package com.bravano.vvportal.epub.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.book.BookDao;
import com.bravano.vvportal.database.connection.ViewerAccessor;
import com.bravano.vvportal.database.connection.ViewerDbManager;
import com.bravano.vvportal.reader.model.CountHolder;
import com.bravano.vvportal.epubx.activity.model.LayoutStyle;
import com.bravano.vvportal.epubx.activity.model.PageRange;
import com.bravano.vvportal.util.FontFileHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class WebPaginator {
    private LayoutStyle style;
    private float fontScale;
    private int fontSize;
    String bookKey;
    // parseRecordAndCount sets this when a saved record stops before the last section. refreshPage
    // then skips section 0, and the flag is passed to ComputeRecordTask on submit.
    private boolean reloadFlag = false;      //已有部分计算记录，需继续计算
    boolean landscape = false;
    boolean keepBlank = false;

    // A value of 2 measures against pageHeight; any other value measures against columnWidth.
    // release resets it to 1.
    private int scrollDirection = 1;

    private ArrayList<String> pageUrls = null;      //章节页面相对路径
    private int sectionCount = 0;                   //章节数量
    private int currentSection = 0;                 //当前章节
    private int pageTotal = 0;                      //总页码
    // getSectionPageSum and getSectionRecord read this by position through valueAt, which matches
    // the section number only while sections are recorded contiguously from 0.
    private SparseArray<PageRange> sectionRecords = new SparseArray<>();  //章节信息记录 key:sectionNum value:{sectionNum} {startPageNum} {endPageNum} {pageSum}
    // Holds comma-separated object fragments without the enclosing array. submitRecord trims a
    // trailing comma and wraps the fragments as {computeRecord:[...]} before saving.
    private String recordJson = "";                 //生成页码记录json

    // While true, every recorded section triggers loading of the next one. finishCompute clears it
    // to stop the chain.
    private boolean autoAdvance = true;           //自动装载下一章节
    // Becomes true when the last section is counted or when a restored record already covers it.
    private boolean finished = false;

    private int bookId = 0;
    private WebView webView = null;

    private int columnWidth = 0;
    private int pageHeight = 0;

    final int sdkVersion = Build.VERSION.SDK_INT;

    // When true and pageUrls is set, loadPage loads chapter files by URL instead of injecting HTML
    // built by urlProvider.
    private boolean useUrlPages = false;
    EpubResourceLoader urlProvider = null;

    // Written from page JavaScript through JsBridge.loadFinished.
    private boolean loadFinished = false;

    // The delayed measurement runnables are posted here, so evaluateJavascript is called on the
    // main thread. release removes any runnable still pending.
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    // attachWebView exposes this to page scripts under the name imagelistner. JavascriptInterface
    // methods run on a WebView background thread, not on the main thread.
    @SuppressWarnings("unused")
    public class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void loadFinished(boolean result) {
            loadFinished = result;
        }
    }

    public WebPaginator() {

    }

    /**
     * measurePage() 测量完成后的回调，当前不做处理。
     */
    private void onPageMeasured(int fontSize, float fontScale, String fontFamily,
                                int sectionNum, int scrollWidth, int pageWidth, int pageSum) {
    }

    /**
     * 计算行高和段落高度，并做 WebView 布局样式的设置。
     */
    private void applyLayout(boolean skipWebViewUpdate, int effectiveFontSize, float scale) {
        if (webView == null) return;

        // Header size is two pixels above body size. For example, body 18 gives headers of 20, and
        // the line and paragraph heights below are computed for 20.
        int fontSizePx = effectiveFontSize + 2;

        float heightLine = lineHeightFor(fontSizePx, scale);
        float heightParagraph = paragraphSpacingFor(fontSizePx, scale);

        style.setHxFontSize(fontSizePx);
        style.setHxLineHeight(heightLine);
        style.setHxParagraphHeight(heightParagraph);

        // When skipping, only the LayoutStyle is updated; loadPage later passes that style to
        // getSectionHtml.
        if (!skipWebViewUpdate) {
            webView.loadUrl("javascript:setHxFontLineHeight('" + heightLine + "')");
            webView.loadUrl("javascript:setHxParagraphHeight('" + heightParagraph + "')");
            webView.loadUrl("javascript:setHxFontSize('" + fontSizePx + "')");
        }
    }

    /**
     * 记录当前章节页码信息
     *
     * @param sectionPageSum 当前章节页码总数
     */
    private void recordSection(int sectionPageSum) {
        // Once counting has finished, a re-measured section that already has a record with a
        // nonzero start page is ignored, so pages are not added to the total twice.
        if (finished) {
            PageRange pageRange = sectionRecords.get(currentSection);
            if (pageRange != null && pageRange.startPageNum != 0) { //sectionRecords 已经存在时不需要重新计算
                return;
            }
        }


        // Landscape shows two pages side by side, so an odd count is raised to even; 5 becomes 6.
        if (sectionPageSum % 2 == 1 && landscape) {
            sectionPageSum++;
        }
        //summarize pages
        PageRange pageRange = new PageRange(currentSection, pageTotal + 1, pageTotal + sectionPageSum, sectionPageSum);
        //put record list
        sectionRecords.put(currentSection, pageRange);
        // Page numbers are 1-based and cumulative. With pageTotal 10 and 6 pages, this writes
        // startPageNum 11 and endPageNum 16.
        recordJson += "{sectionNum:" + currentSection + ",startPageNum:" + (pageTotal + 1) + ",endPageNum:" + (pageTotal + sectionPageSum) + ",pageSum:" + sectionPageSum + "}";
        // No comma follows the final section, so a complete record forms a valid list.
        if (currentSection < (sectionCount - 1))
            recordJson += ",";

        pageTotal += sectionPageSum;

        // The next load produces another measurement that comes back here, so the chain repeats
        // until loadNextSection runs past sectionCount.
        if (autoAdvance) {
            loadNextSection();
        }


    }

    private void loadNextSection() {
        currentSection++;

        if (currentSection < sectionCount) {
            loadPage(currentSection);
        } else {
            // Past the end, currentSection steps back to the last index; with 3 sections it goes
            // from 3 back to 2. The record is submitted and the total posted at most once, and
            // only when pages were counted and the book id is positive.
            if (!this.finished && this.pageTotal != 0 && bookId > 0) {
                currentSection = currentSection - 1;
                finished = true;

                submitRecord();

                EventBus.getDefault().post(new CountHolder(pageTotal));
            }
        }
    }

    private void loadPage(int section) {
        // Nothing loads until setUrlProvider has supplied a loader.
        if (null == urlProvider) {
            return;
        }
        if (useUrlPages && pageUrls != null) {
            String url = pageUrls.get(section);
            // Sections are 0-based here, but the loader's directory and HTML lookups take 1-based
            // numbers, hence section + 1.
            String pageDir = urlProvider.getBaseUrl() + urlProvider.getBaseFileDir(section + 1) + url;
            if (landscape) {
                // The page learns of landscape mode through the isLand=1 query parameter.
                pageDir += "?isLand=1";
            }
            webView.loadUrl(pageDir);
            return;
        }
        String html = urlProvider.getSectionHtml(section+1,bookId,landscape,true,"",style);
        String baseUrl = urlProvider.getBookDir()+urlProvider.getBaseFileDir(section+1);
        webView.loadDataWithBaseURL(baseUrl,html,"text/html","utf-8",null);
    }


    // Clears counting progress and also drops the WebView's cache and history. resetCounters does
    // the same without touching the WebView.
    private void resetState() {
        currentSection = 0;
        pageTotal = 0;

        if (sectionRecords != null && sectionRecords.size() != 0) {
            sectionRecords.clear();
        }

        if (!recordJson.isEmpty())
            recordJson = "";

        finished = false;

        reloadFlag = false;

        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    /**
     * 统计章节页码信息
     */
    final void measurePage() {
        // 2 为纵向排版，按页面高度计算；其他按页面宽度计算
        if (scrollDirection == 2) {
            // The 300 ms delay gives the page time to lay out before its size is read.
            // evaluateJavascript delivers its result on the main thread.
            mainHandler.postDelayed(() -> {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:getPageHeight()", value -> {
                        // The result arrives as JSON text, so a missing value is the string null.
                        // pageHeight must exceed 20 because 20 is subtracted below, which keeps
                        // the divisor positive.
                        if (!value.equals("null") && pageHeight > 20) {
                            int widthScreen = Integer.parseInt(value);         //总页高度
                            int widthView = pageHeight - 20;
                            if (landscape)
                                widthView /= 2;

                            // For example, height 3000 with pageHeight 620 gives a view of 600 and
                            // ceil(3000/600) = 5 pages. In landscape the view is 300, which gives
                            // 10.
                            int sectionPageSum = (int) Math.ceil((float) widthScreen / (float) widthView);
                            if (sectionPageSum % 2 == 1 && landscape) {
                                sectionPageSum++;
                            }
                            onPageMeasured(style.getFontSize(), style.getFontScale(), style.getFontFile(), currentSection, widthScreen, widthView, sectionPageSum);
                            recordSection(sectionPageSum);
                        } else {
                            // When measuring fails, the section counts as one page, or two in
                            // landscape, so the chain still moves on.
                            recordSection(landscape ? 2 : 1);
                        }
                    });
                }
            }, 300);
        } else {
            mainHandler.postDelayed(() -> {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:getPageWidth()", value -> {
                        if (!value.equals("null") && columnWidth > 0) {
                            int widthScreen = Integer.parseInt(value);         //总页宽度
                            int widthView = columnWidth;
                            if (landscape)
                                widthView /= 2;

                            // For example, width 2500 with columnWidth 1000 gives ceil(2.5) = 3
                            // pages. In landscape the column halves to 500, which gives 5, and the
                            // even rule below raises that to 6.
                            int sectionPageSum = (int) Math.ceil((float) widthScreen / (float) widthView);
                            if (sectionPageSum % 2 == 1 && landscape) {
                                sectionPageSum++;
                            }
                            onPageMeasured(style.getFontSize(), style.getFontScale(), style.getFontFile(), currentSection, widthScreen, widthView, sectionPageSum);
                            recordSection(sectionPageSum);
                        } else {
                            recordSection(landscape ? 2 : 1);
                        }
                    });
                }
            }, 300);
        }
    }


    private void bindWebViewClient() {
        if (webView != null) {
            // The client is given this paginator instance.
            webView.setWebViewClient(new ReaderWebViewClient(this));
        }
    }


    /**
     * 重置此计数器。
     */
    private void resetCounters() {
        currentSection = 0;
        pageTotal = 0;

        if (sectionRecords.size() != 0) {
            sectionRecords.clear();
        }
        if (!recordJson.isEmpty()) {
            recordJson = "";
        }
        finished = false;
        reloadFlag = false;
    }

    /**
     * 保存页码计算记录到数据库
     */
    private void submitRecord() {
        // Nothing is saved when there are no fragments or the book id is not positive.
        if (recordJson.isEmpty()) {
            return;
        }

        if (bookId <= 0) {
            return;
        }

        // A trailing comma remains when counting stopped before the last section, for example
        // after finishCompute. It is cut so that the array parses.
        String last = recordJson.substring(recordJson.length() - 1, recordJson.length());

        if (last.equals(",")) {
            recordJson = recordJson.substring(0, recordJson.length() - 1);
        }

        // The keys are unquoted; the org.json parser used by parseRecordAndCount accepts such
        // names leniently.
        recordJson = "{computeRecord:[" + recordJson + "]}";

        // The task is built from copied values, so the resets below do not change what it saves.
        int fontSize = this.fontSize;
        float fontScale = this.fontScale;
        // The font is stored as a FontFileHelper index, the same index that queryComputeRecord
        // looks up by.
        int layoutHash = FontFileHelper.fontIndex(style.getFontFile());
        boolean landscape = this.landscape;
        String recordJson = this.recordJson;
        boolean reloadFlag = this.reloadFlag;

        new ComputeRecordTask(bookId, fontSize, fontScale, layoutHash, landscape, recordJson, reloadFlag).executeOnExecutor(VVPApplication.instance.executor);

        // After clearing, a second submit with no new measurements returns at the empty check.
        this.reloadFlag = false;
        this.recordJson = "";
    }

    /*---------------------------------------------------------------------------------------------*/

    /**
     * 获取章节页面数量
     *
     * @param sectionNum 第几章节
     * @return 此章节页码数量
     */
    public int getSectionPageSum(int sectionNum) {
        // Lookup is by position in the SparseArray. It returns 0 when there are no records or the
        // index is out of range.
        if (sectionRecords.size() != 0) {
            if (sectionNum >= 0 && sectionNum < sectionRecords.size()) {
                PageRange pageRange = sectionRecords.valueAt(sectionNum);
                return pageRange.pageSum;
            }
        }

        return 0;
    }


    /**
     * 加载章节页码数据
     *
     * @return 计算已完成时返回总页数，否则返回 0
     */
    public int parseRecordAndCount(int bookId, int fontSize, float fontScale, String fontFile, boolean landscape, int sectionCount) {


        // sectionCount is set even when the book id is not positive; in that case nothing is
        // restored and 0 is returned.
        this.sectionCount = sectionCount;

        if (bookId > 0) {

            int tempSize;

            resetCounters();

            String recordJson = queryComputeRecord(bookId, fontSize, fontScale, fontFile, landscape);

            if (!recordJson.isEmpty()) {
                try {
                    JSONObject recordResponse = new JSONObject(recordJson);
                    JSONArray computeRecord = recordResponse.getJSONArray("computeRecord");
                    tempSize = computeRecord.length();
                    // Saved entries beyond sectionCount are ignored, so 12 entries for a
                    // 10-section book restore only the first 10.
                    if (sectionCount <= tempSize) {
                        tempSize = sectionCount;
                    }

                    for (int i = 0; i < tempSize; i++) {
                        JSONObject recordItem = computeRecord.getJSONObject(i);

                        if (recordItem == null) {
                            break;
                        }

                        int sectionNum = recordItem.getInt("sectionNum");
                        int startPageNum = recordItem.getInt("startPageNum");
                        int endPageNum = recordItem.getInt("endPageNum");
                        int pageSum = recordItem.getInt("pageSum");
                        // pageTotal is rebuilt by summing pageSum, while the start and end pages
                        // are kept exactly as stored.
                        pageTotal += pageSum;

                        currentSection = sectionNum;
                        // Restored entries are written back into recordJson so that, if counting
                        // resumes, new sections are appended after them and the saved record stays
                        // complete.
                        this.recordJson += recordItem.toString();
                        if (currentSection < (this.sectionCount - 1))
                            this.recordJson += ",";

                        PageRange temp = new PageRange(sectionNum, startPageNum, endPageNum, pageSum);
                        sectionRecords.put(sectionNum, temp);
                    }
                } catch (JSONException e) {
                    Log.i("getBookPageSum", e.toString());
                } finally {
                    // This runs even after a parse error and uses whatever was restored. If the
                    // last restored section is the final one, counting is complete. Otherwise the
                    // next section becomes current and a resume is flagged; for example, sections
                    // 0 to 4 restored out of 10 leave currentSection at 5.
                    if (currentSection == sectionCount - 1) {
                        finished = true;
                    } else {
                        currentSection++;

                        finished = false;
                        reloadFlag = true;
                    }
                }
            }
        }

        // A return of 0 means pages must still be counted, either from scratch or from
        // currentSection onward.
        if (finished)
            return pageTotal;
        else
            return 0;
    }

    /**
     * 释放 webview 及相关资源
     */
    public void release() {
        // Pending delayed measurements are dropped first, so none of them runs against the WebView
        // destroyed below.
        mainHandler.removeCallbacksAndMessages(null);

        bookId = 0;
        landscape = false;
        sectionCount = 0;
        scrollDirection = 1;
        columnWidth = 0;
        pageHeight = 0;

        if (pageUrls != null && !pageUrls.isEmpty()) {
            pageUrls.clear();
        }

        resetState();

        // style is created only in attachWebView, so this relies on an earlier attach with a
        // non-null WebView.
        style.reset();
        autoAdvance = true;
        useUrlPages = false;
        if (urlProvider != null)
            urlProvider = null;

        if (null != webView) {
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            // The view is blanked, removed from its parent and then destroyed. Nulling the
            // reference makes later calls return at their null checks.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup vg = (ViewGroup) webView.getParent();
            if (vg != null)
                vg.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private float lineHeightFor(int px, float scale) {
        // Integer division gives one step for every 2 px above 14. At px 20 the step is 3, so
        // scale 1.0 gives 3+8+20 = 31, scale 1.5 gives 0.67*3+5+20 = 27.01, and scales 2.0 and 2.5
        // give 1.33*3+11+20 = 34.99. A px of 12 gives a step of -1.
        int proportion = (px - 14) / 2;
        float heightLine;
        // Exact float comparison means only 1.5, 2.0 and 2.5 select their own formulas; every
        // other scale uses the 1.0 formula.
        if (scale == 1.5F) {
            heightLine = (float) (0.67D * proportion + 5.0D);
        } else if (scale != 2.0F && scale != 2.5F) {
            heightLine = proportion * 1.0F + 8.0F;
        } else {
            heightLine = (float) (1.33D * proportion + 11.0D);
        }


        return heightLine + px;
    }

    private float paragraphSpacingFor(int px, float scale) {
        // At px 20, with a step of 3, this gives 0.92*3+10 = 12.76, or 2.5*3+19 = 26.5 at scale
        // 2.5. Unlike the line height, px itself is not added.
        int proportion = (px - 14) / 2;
        float heightParagraph;

        if (scale == 2.5F) {
            heightParagraph = (float) (2.5D * proportion + 19D);
        } else {
            heightParagraph = (float) (0.92D * proportion + 10D);
        }


        return heightParagraph;
    }

    /**
     * 绑定webView页码表配置。
     *
     * @param webView         显示页码的WebView
     * @param bookId          书籍ID
     * @param pageUrls        页码表
     * @param scrollDirection 排版方向，2 为纵向
     * @param landscape       是否横屏
     * @param keepBlank       是否保持空白页布局
     * @param fontSize        字号
     * @param fontScale       字体缩放比率
     * @param fontFile        字体文件
     * @param columnWidth     响应式布局时的分栏宽度
     * @param pageHeight      响应式布局时的页面高度
     * @param bookKey         书籍的key
     */
    public void attachWebView(WebView webView, int bookId, ArrayList<String> pageUrls,
                              int scrollDirection, boolean landscape, boolean keepBlank,
                              int fontSize, float fontScale, String fontFile,
                              int columnWidth, int pageHeight, String bookKey) {

        if (null == webView) {
            return;
        }

        this.webView = webView;
        this.bookId = bookId;
        this.scrollDirection = scrollDirection;
        this.landscape = landscape;
        this.keepBlank = keepBlank;
        this.columnWidth = columnWidth;
        this.pageHeight = pageHeight;
        this.bookKey = bookKey;

        // A fresh LayoutStyle replaces any earlier one. The call below passes keepScrollSingle as
        // true, so it only fills the style and sends no scripts.
        style = new LayoutStyle(fontSize,fontScale,fontFile,false,0F,1,"");

        applyFontSettings(false,true,fontSize,fontScale);

        WebSettings webSettings = webView.getSettings();

        // urlProvider is read here, so the wide viewport applies only if setUrlProvider was called
        // before this method.
        if (urlProvider != null && urlProvider.isRenditionLayout()) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置排版引擎
        webSettings.setJavaScriptEnabled(true);//设置支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新的窗口

        // A null list keeps the previous pageUrls.
        if (pageUrls != null)
            this.pageUrls = pageUrls;


        bindWebViewClient();


        // This bridge name must match the one the page scripts call.
        webView.addJavascriptInterface(new JsBridge(), "imagelistner");
    }

    /**
     * 刷新页面。
     *
     * @param clearPageAndTag the flag of clear all records and tags
     */
    public void refreshPage(boolean clearPageAndTag) {
        // This branch uses webView without a null check, so it needs an attached WebView.
        if (clearPageAndTag) {
            autoAdvance = false;

            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);

            // autoAdvance is turned off and back on around the clearing, so the recursive call
            // always reloads the current section.
            autoAdvance = true;

            refreshPage(false);
        } else {
            if (autoAdvance) {
                // When resuming a restored record, section 0 is never reloaded and 0 becomes 1.
                // The loaded section's measurement then restarts the chain.
                loadPage(reloadFlag ? (currentSection < 1 ? 1 : currentSection) : currentSection);
            }
        }

    }

    /**
     * 设置字体大小。
     *
     * @param clearPageAndTag the flag of clear all records and tags
     * @param fontSizeNew     字号
     * @param fontScaleNew    字体缩放比率
     */
    public void setFontSize2(boolean clearPageAndTag, int fontSizeNew, float fontScaleNew) {
        if (webView == null) {
            return;
        }

        if (clearPageAndTag) {
            resetState();
        }

        // These branches produce the same values as lineHeightFor and paragraphSpacingFor; size 20
        // at scale 2.5 gives 34.99 and 26.5. Unlike applyFontSettings, this sends no setFontSize
        // script and leaves the header styles unchanged.
        int proportion = (fontSizeNew - 14) / 2;

        float heightLine;
        float heightParagraph;
        if (fontScaleNew == 1.5F) {
            heightLine = (float) (0.67D * proportion + 5.0D) + fontSizeNew;
            heightParagraph = (float) (10D + 0.92D * proportion);
        } else if (fontScaleNew == 2.0F) {
            heightLine = (float) (1.33D * proportion + 11.0D) + fontSizeNew;
            heightParagraph = (float) (10D + 0.92D * proportion);
        } else if (fontScaleNew == 2.5F) {
            heightLine = (float) (1.33D * proportion + 11.0D) + fontSizeNew;
            heightParagraph = (float) (19D + 2.5D * proportion);
        } else {
            heightParagraph = (float) (10D + 0.92D * proportion);
            heightLine = proportion * 1.0F + 8.0F + fontSizeNew;
        }

        fontSize = fontSizeNew;
        fontScale = fontScaleNew;

        style.setFontSize(fontSizeNew);
        style.setLineHeight(heightLine);
        style.setParagraphHeight(heightParagraph);

        webView.loadUrl("javascript:setFontLineHeight('" + heightLine + "')");
        webView.loadUrl("javascript:setParagraphHeight('" + heightParagraph + "')");
    }

    /**
     * 设置文字字体。
     *
     * @param clearPageAndTag the flag of clear all records and tags
     * @param fontType        类型
     * @param fontFamily      字体家族名
     */
    public void setFontFamily(boolean clearPageAndTag, int fontType, String fontFamily) {
        if (webView == null) {
            return;
        }

        if (clearPageAndTag) {
            resetState();
        }

        style.setFontFamily(fontFamily);

        // fontType picks which WebView font family receives the name. A type of 4, or any value
        // outside 1 to 7, updates only the style.
        if (fontType == 1) {
            webView.getSettings().setStandardFontFamily(fontFamily);
        } else if (fontType == 2) {
            webView.getSettings().setFantasyFontFamily(fontFamily);
        } else if (fontType == 3) {
            webView.getSettings().setFixedFontFamily(fontFamily);
        } else if (fontType == 5) {
            webView.getSettings().setCursiveFontFamily(fontFamily);
        } else if (fontType == 6 || fontType == 7) {
            webView.getSettings().setSerifFontFamily(fontFamily);
        }
    }

    /**
     * 设置资源加载提供类
     * @param useUrlPages 是否使用url载入
     * @param provider 资源加载提供类
     */
    public void setUrlProvider(boolean useUrlPages, EpubResourceLoader provider) {
        // useUrlPages is always overwritten, but an existing loader is kept until release clears
        // it.
        this.useUrlPages = useUrlPages;
        //如果存在，则不切换
        if (urlProvider == null)
            this.urlProvider = provider;

    }


    /**
     * 設置字体大小，间距。
     * @param clearPageAndTag the flag of clear all records and tags
     * @param keepScrollSingle 为 true 时不向 WebView 下发样式脚本
     * @param newFontSize
     * @param newFontScale
     */
    public void applyFontSettings(boolean clearPageAndTag, boolean keepScrollSingle, int newFontSize, float newFontScale) {
        if (null == webView) {
            return;
        }

        // Resetting here discards all page counts, because they no longer match the new size.
        if (clearPageAndTag) {
            resetState();
        }

        float heightLine = lineHeightFor(newFontSize, newFontScale);
        float heightParagraph = paragraphSpacingFor(newFontSize, newFontScale);

        fontSize = newFontSize;
        fontScale = newFontScale;

        style.setFontSize(newFontSize);
        style.setLineHeight(heightLine);
        style.setParagraphHeight(heightParagraph);

        // 字体调整
        if (!keepScrollSingle) {
            webView.loadUrl("javascript:setFontLineHeight('" + heightLine + "')");
            webView.loadUrl("javascript:setParagraphHeight('" + heightParagraph + "')");
            webView.loadUrl("javascript:setFontSize('" + newFontSize + "')");
        }

        // 页面重新布局
        applyLayout(keepScrollSingle, newFontSize, newFontScale);
    }


    public int getSectionCount() {
        return sectionCount;
    }

    public PageRange getSectionRecord(int section) {
        // Lookup is by position, the same way getSectionPageSum does it.
        if (section < 0 || section >= sectionRecords.size()) {
            return null;
        }

        return sectionRecords.valueAt(section);
    }

    /**
     * 停止自动加载并提交已计算的页码记录。
     */
    public void finishCompute() {

        // Turning autoAdvance off first stops recordSection from loading further sections. The
        // sections measured so far are then saved, but finished stays unchanged.
        autoAdvance = false;
        submitRecord();
    }

    private String queryComputeRecord(int bookId, int fontSize, float fontScale, String fontFile ,boolean landscape) {
        ViewerDbManager vDbM = ViewerDbManager.getInstance();
        ViewerAccessor accessor = vDbM.getAccessor();

        String result = "";
        try {
            int index = FontFileHelper.fontIndex(fontFile);
            result = BookDao.getInstance().queryComputeResult(accessor, bookId, fontSize, fontScale, index , landscape);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database manager is released whether the query returns or throws. On an
            // exception the result stays an empty string, which parseRecordAndCount treats as no
            // saved record.
            ViewerDbManager.getInstance().release();
        }

        return result;
    }
}

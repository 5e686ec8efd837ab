package com.bravano.vvportal.epub.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bravano.vvportal.epubx.activity.model.LayoutStyle;
import com.stsepub.EpubToc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an EPUB container (zip): package document, spine, table of contents and resources,
 * and serves them to the reader WebViews.
 */
public class EpubResourceLoader {
    private static final String DEFAULT_BASE_URL = "https://epub.local/";

    private final int renderWidth;
    private final int renderHeight;

    private ZipFile zipFile;
    private String bookKey;
    private String baseUrl = DEFAULT_BASE_URL;
    private String extraCss = "";

    private final Map<String, String> manifestPaths = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    private final ArrayList<String> spine = new ArrayList<>();
    private String navPath;
    private String ncxPath;
    private boolean fixedLayout;
    private boolean scrolled;
    private boolean audio;
    private boolean video;
    private int currentSection = 1;
    private ArrayList<EpubToc> tocList;

    public EpubResourceLoader(int renderWidth, int renderHeight) {
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
    }

    /**
     * Opens the EPUB file.
     *
     * @param filePath path of the .epub file
     * @param bookKey  key of the book; requests for other books are not served
     * @param baseUrl  URL under which the book's files are served (default when empty)
     * @param extraCss style sheet added to every section
     */
    public boolean openBook(String filePath, String bookKey, String baseUrl, String extraCss) {
        close();
        this.bookKey = bookKey;
        this.baseUrl = TextUtils.isEmpty(baseUrl) ? DEFAULT_BASE_URL : (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        this.extraCss = extraCss == null ? "" : extraCss;
        try {
            zipFile = new ZipFile(new File(filePath));
            Document container = parseXml(readEntry("META-INF/container.xml"));
            String opfPath = null;
            for (Element rootFile : elements(container.getDocumentElement(), "rootfile")) {
                opfPath = rootFile.getAttribute("full-path");
                break;
            }
            if (TextUtils.isEmpty(opfPath)) {
                close();
                return false;
            }
            parsePackage(opfPath);
            return !spine.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
    }

    private void parsePackage(String opfPath) throws Exception {
        String opfDir = dirOf(opfPath);
        Document opf = parseXml(readEntry(opfPath));
        Element root = opf.getDocumentElement();
        for (Element item : elements(root, "item")) {
            String path = resolve(opfDir, item.getAttribute("href"));
            String type = item.getAttribute("media-type");
            manifestPaths.put(item.getAttribute("id"), path);
            mediaTypes.put(path, type);
            if (type.startsWith("audio/")) {
                audio = true;
            } else if (type.startsWith("video/")) {
                video = true;
            }
            if ((" " + item.getAttribute("properties") + " ").contains(" nav ")) {
                navPath = path;
            }
        }
        for (Element spineElement : elements(root, "spine")) {
            String tocId = spineElement.getAttribute("toc");
            if (!TextUtils.isEmpty(tocId)) {
                ncxPath = manifestPaths.get(tocId);
            }
        }
        for (Element itemRef : elements(root, "itemref")) {
            String path = manifestPaths.get(itemRef.getAttribute("idref"));
            if (path != null && !"no".equals(itemRef.getAttribute("linear"))) {
                spine.add(path);
            }
        }
        for (Element meta : elements(root, "meta")) {
            String property = meta.getAttribute("property");
            String value = meta.getTextContent().trim();
            if ("rendition:layout".equals(property)) {
                fixedLayout = "pre-paginated".equals(value);
            } else if ("rendition:flow".equals(property)) {
                scrolled = value.startsWith("scrolled");
            }
        }
    }

    public void close() {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            zipFile = null;
        }
        manifestPaths.clear();
        mediaTypes.clear();
        spine.clear();
        navPath = null;
        ncxPath = null;
        fixedLayout = false;
        scrolled = false;
        audio = false;
        video = false;
        currentSection = 1;
        tocList = null;
    }

    /**
     * @return 2 when the book flows vertically (scrolled), 1 for paginated books
     */
    public int getReadDirection() {
        return scrolled ? 2 : 1;
    }

    public boolean isRenditionLayout() {
        return fixedLayout;
    }

    public boolean needsLayoutAdjustment() {
        return fixedLayout;
    }

    public boolean hasAudio() {
        return audio;
    }

    public boolean hasVideo() {
        return video;
    }

    public int getSectionNum() {
        return spine.size();
    }

    /**
     * @return the current section (1-based)
     */
    public int getSectionCount() {
        return currentSection;
    }

    public void setSectionByPath(String path) {
        String entry = entryName(path);
        int index = spine.indexOf(entry);
        if (index >= 0) {
            currentSection = index + 1;
        }
    }

    public boolean containsPath(String url) {
        String entry = entryName(url);
        return entry != null && zipFile != null && zipFile.getEntry(entry) != null;
    }

    /**
     * @return the spine file names, each relative to its own directory ({@link #getBaseFileDir(int)})
     */
    public ArrayList<String> getSectionPaths2() {
        ArrayList<String> names = new ArrayList<>();
        for (String path : spine) {
            names.add(path.substring(dirOf(path).length()));
        }
        return names;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBookDir() {
        return baseUrl;
    }

    /**
     * @param sectionNum 1-based section number
     * @return directory of the section's file inside the book, ending with '/', or ""
     */
    public String getBaseFileDir(int sectionNum) {
        String path = getSectionPath(sectionNum);
        return path.isEmpty() ? "" : dirOf(path);
    }

    public String getSectionPath(int sectionNum) {
        if (sectionNum < 1 || sectionNum > spine.size()) {
            return "";
        }
        return spine.get(sectionNum - 1);
    }

    public String getBookFilePath(int sectionNum) {
        String path = getSectionPath(sectionNum);
        return path.isEmpty() ? "" : baseUrl + path;
    }

    public String getChapterTitle(int sectionNum) {
        ArrayList<EpubToc> list = getTocList();
        if (list != null) {
            for (EpubToc toc : list) {
                if (toc.m_nChapter == sectionNum && toc.m_szText != null) {
                    return trimSpaces(toc.m_szText);
                }
            }
        }
        return "";
    }

    public String getDecryptedHtml(int sectionNum) {
        String path = getSectionPath(sectionNum);
        if (path.isEmpty()) {
            return "";
        }
        try {
            return readEntry(path);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String trimSpaces(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\s\\u00a0\\u3000]+", " ").trim();
    }

    /**
     * @return the table of contents, from the EPUB 3 navigation document or the NCX
     */
    public ArrayList<EpubToc> getTocList() {
        if (tocList == null && zipFile != null) {
            ArrayList<EpubToc> list = new ArrayList<>();
            try {
                if (navPath != null) {
                    readNav(list);
                }
                if (list.isEmpty() && ncxPath != null) {
                    readNcx(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tocList = list;
        }
        return tocList;
    }

    private void readNav(ArrayList<EpubToc> list) throws Exception {
        Document nav = parseXml(readEntry(navPath));
        String navDir = dirOf(navPath);
        Element tocNav = null;
        for (Element element : elements(nav.getDocumentElement(), "nav")) {
            String type = element.getAttribute("epub:type");
            if (type.isEmpty()) {
                type = element.getAttributeNS("http://www.idpf.org/2007/ops", "type");
            }
            if ((" " + type + " ").contains(" toc ")) {
                tocNav = element;
                break;
            }
            if (tocNav == null) {
                tocNav = element;
            }
        }
        if (tocNav != null) {
            for (Element ol : children(tocNav, "ol")) {
                readNavList(ol, navDir, 0, list);
            }
        }
    }

    private void readNavList(Element ol, String navDir, int level, ArrayList<EpubToc> list) {
        for (Element li : children(ol, "li")) {
            Element label = null;
            for (Node child = li.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && ("a".equals(localName(child)) || "span".equals(localName(child)))) {
                    label = (Element) child;
                    break;
                }
            }
            if (label != null) {
                addToc(list, label.getTextContent(), navDir, label.getAttribute("href"), level);
            }
            for (Element sub : children(li, "ol")) {
                readNavList(sub, navDir, level + 1, list);
            }
        }
    }

    private void readNcx(ArrayList<EpubToc> list) throws Exception {
        Document ncx = parseXml(readEntry(ncxPath));
        String ncxDir = dirOf(ncxPath);
        for (Element navMap : elements(ncx.getDocumentElement(), "navMap")) {
            readNavPoints(navMap, ncxDir, 0, list);
        }
    }

    private void readNavPoints(Element parent, String ncxDir, int level, ArrayList<EpubToc> list) {
        for (Element navPoint : children(parent, "navPoint")) {
            String text = null;
            for (Element navLabel : children(navPoint, "navLabel")) {
                for (Element textElement : children(navLabel, "text")) {
                    text = textElement.getTextContent();
                }
            }
            String src = "";
            for (Element content : children(navPoint, "content")) {
                src = content.getAttribute("src");
            }
            EpubToc toc = addToc(list, text, ncxDir, src, level);
            String playOrder = navPoint.getAttribute("playOrder");
            if (!playOrder.isEmpty()) {
                try {
                    toc.m_nPlayOrder = Integer.parseInt(playOrder.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            readNavPoints(navPoint, ncxDir, level + 1, list);
        }
    }

    private EpubToc addToc(ArrayList<EpubToc> list, String text, String dir, String href, int level) {
        EpubToc toc = new EpubToc();
        toc.m_szText = text;
        toc.m_nLevel = level;
        toc.m_nPlayOrder = list.size() + 1;
        toc.m_szAnchor = "";
        if (!TextUtils.isEmpty(href)) {
            int hash = href.indexOf('#');
            if (hash >= 0) {
                toc.m_szAnchor = href.substring(hash + 1);
                href = href.substring(0, hash);
            }
            toc.m_nChapter = href.isEmpty() ? 0 : spine.indexOf(resolve(dir, href)) + 1;
        }
        list.add(toc);
        return toc;
    }

    public Bitmap loadBitmap(String url) {
        String entry = entryName(url);
        if (entry == null || zipFile == null) {
            return null;
        }
        ZipEntry zipEntry = zipFile.getEntry(entry);
        if (zipEntry == null) {
            return null;
        }
        try (InputStream in = zipFile.getInputStream(zipEntry)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public WebResourceResponse interceptRequest(String bookKey, String url, int depth) {
        if (url == null || !url.startsWith(baseUrl)) {
            return null;
        }
        return buildWebResponse(bookKey, url, depth);
    }

    /**
     * Serves a file of the book to the WebView.
     *
     * @param depth number of directory levels of the requested path that are dropped before the lookup
     */
    public WebResourceResponse buildWebResponse(String bookKey, String url, int depth) {
        if (zipFile == null || (this.bookKey != null && bookKey != null && !this.bookKey.equals(bookKey))) {
            return null;
        }
        String entry = entryName(url);
        for (int i = 0; entry != null && i < depth; i++) {
            int slash = entry.indexOf('/');
            entry = slash >= 0 ? entry.substring(slash + 1) : entry;
        }
        if (entry == null) {
            return null;
        }
        ZipEntry zipEntry = zipFile.getEntry(entry);
        if (zipEntry == null) {
            return null;
        }
        try {
            String mime = mediaTypes.get(entry);
            if (TextUtils.isEmpty(mime)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(entry));
            }
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "utf-8",
                    zipFile.getInputStream(zipEntry));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param sectionNum 1-based section number
     */
    public String getSectionHtml(int sectionNum, int bookId, boolean landscape, boolean measuring, String anchor,
                                 LayoutStyle style) {
        String path = getSectionPath(sectionNum);
        if (path.isEmpty()) {
            return "";
        }
        currentSection = sectionNum;
        return getHtmlFromFile(bookId, path, landscape, measuring, anchor, style);
    }

    /**
     * Reads a section file and adds the reader's style sheet and pagination script to it.
     *
     * @param bookId    id of the book, exposed to the script as {@code bookId}
     * @param path      path of the file in the book, or its URL
     * @param landscape two columns per screen
     * @param measuring the page is only loaded to count its pages (images are not waited for)
     * @param anchor    id of the element to show first, or empty
     */
    public String getHtmlFromFile(int bookId, String path, boolean landscape, boolean measuring, String anchor,
                                  LayoutStyle style) {
        String entry = entryName(path);
        String html;
        try {
            html = entry == null ? "" : readEntry(entry);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        String head = "<style type=\"text/css\">" + buildCss(landscape, style) + extraCss + "</style>"
                + "<script type=\"text/javascript\">" + buildScript(bookId, measuring, anchor) + "</script>";
        int headEnd = indexOfIgnoreCase(html, "</head>");
        if (headEnd >= 0) {
            return html.substring(0, headEnd) + head + html.substring(headEnd);
        }
        int bodyStart = indexOfIgnoreCase(html, "<body");
        if (bodyStart >= 0) {
            return html.substring(0, bodyStart) + "<head>" + head + "</head>" + html.substring(bodyStart);
        }
        return "<html><head>" + head + "</head><body>" + html + "</body></html>";
    }

    private String buildCss(boolean landscape, LayoutStyle style) {
        StringBuilder css = new StringBuilder();
        if (style != null && !TextUtils.isEmpty(style.getFontFile())) {
            css.append("@font-face{font-family:'reader-font';src:url('file://").append(style.getFontFile()).append("');}");
        }
        if (fixedLayout) {
            css.append("html,body{margin:0;padding:0;overflow:hidden;}");
            return css.toString();
        }
        if (scrolled) {
            css.append("html{margin:0;padding:0;}");
        } else {
            css.append("html{margin:0;padding:0;height:100vh;overflow:hidden;column-gap:0;column-fill:auto;column-width:")
                    .append(landscape ? "50vw" : "100vw").append(";}");
        }
        css.append("body{margin:0;padding:1em;box-sizing:border-box;word-wrap:break-word;}");
        css.append("img,svg,video{max-width:100%;max-height:").append(renderHeight > 0 ? renderHeight + "px" : "95vh")
                .append(";object-fit:contain;}");
        if (style != null) {
            if (style.getFontSize() > 0) {
                css.append("body{font-size:").append(style.getFontSize()).append("px;}");
            }
            if (style.getLineHeight() > 0) {
                css.append("body,p{line-height:").append(style.getLineHeight()).append("px;}");
            }
            if (style.getParagraphHeight() > 0) {
                css.append("p{margin-top:0;margin-bottom:").append(style.getParagraphHeight()).append("px;}");
            }
            if (!TextUtils.isEmpty(style.getFontFile())) {
                css.append("body,p,div,span{font-family:'reader-font';}");
            } else if (!TextUtils.isEmpty(style.getFontFamily())) {
                css.append("body,p,div,span{font-family:'").append(style.getFontFamily()).append("';}");
            }
            if (style.isNightMode()) {
                css.append("html,body{background:#1e1e1e;color:#9a9a9a;}a{color:#6b8fb5;}");
            }
        }
        return css.toString();
    }

    private String buildScript(int bookId, boolean measuring, String anchor) {
        String safeAnchor = anchor == null ? "" : anchor.replace("\\", "\\\\").replace("'", "\\'");
        return "var bookId=" + bookId + ";"
                + "function styleAll(tag,name,value){var l=document.getElementsByTagName(tag);"
                + "for(var i=0;i<l.length;i++){l[i].style[name]=value;}}"
                + "function getPageWidth(){return document.documentElement.scrollWidth;}"
                + "function getPageHeight(){return document.documentElement.scrollHeight;}"
                + "function setFontSize(s){document.body.style.fontSize=s+'px';}"
                + "function setFontLineHeight(h){document.body.style.lineHeight=h+'px';styleAll('p','lineHeight',h+'px');}"
                + "function setParagraphHeight(h){styleAll('p','marginBottom',h+'px');}"
                + "function setHxFontSize(s){for(var i=1;i<=6;i++){styleAll('h'+i,'fontSize',s+'px');}}"
                + "function setHxFontLineHeight(h){for(var i=1;i<=6;i++){styleAll('h'+i,'lineHeight',h+'px');}}"
                + "function setHxParagraphHeight(h){for(var i=1;i<=6;i++){styleAll('h'+i,'marginBottom',h+'px');}}"
                + "function adjustRenditionLayout(f){var b=document.body;var w=" + renderWidth + "||window.innerWidth;"
                + "var h=" + renderHeight + "||window.innerHeight;"
                + "var s=f*Math.min(w/Math.max(b.scrollWidth,1),h/Math.max(b.scrollHeight,1));"
                + "b.style.transformOrigin='0 0';b.style.transform='scale('+s+')';}"
                + "function gotoAnchor(id){var e=document.getElementById(id);if(e){var w=window.innerWidth;"
                + "var x=e.getBoundingClientRect().left+window.scrollX;window.scrollTo(Math.floor(x/w)*w,0);}}"
                + "window.addEventListener('load',function(){"
                + "if('" + safeAnchor + "'!==''){gotoAnchor('" + safeAnchor + "');}"
                + "if(window.imagelistner){"
                + (measuring ? "window.imagelistner.loadFinished(true);"
                : "var imgs=document.images,n=0;for(var i=0;i<imgs.length;i++){if(imgs[i].complete){n++;}}"
                + "window.imagelistner.loadFinished(n==imgs.length);")
                + "}});";
    }

    private String entryName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        if (path.startsWith(baseUrl)) {
            path = path.substring(baseUrl.length());
        }
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return resolve("", path);
    }

    private String readEntry(String name) throws IOException {
        if (zipFile == null) {
            throw new IOException("book not open");
        }
        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
            throw new IOException("missing entry " + name);
        }
        try (InputStream in = zipFile.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    private static Document parseXml(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        try {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception ignored) {
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
        return builder.parse(new InputSource(new StringReader(xml.replace("&nbsp;", "&#160;"))));
    }

    private static String localName(Node node) {
        String name = node.getLocalName();
        if (name == null) {
            name = node.getNodeName();
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
        }
        return name;
    }

    private static ArrayList<Element> elements(Element root, String name) {
        ArrayList<Element> result = new ArrayList<>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (name.equals(localName(all.item(i)))) {
                result.add((Element) all.item(i));
            }
        }
        return result;
    }

    private static ArrayList<Element> children(Element parent, String name) {
        ArrayList<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(localName(child))) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private static String dirOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    private static String resolve(String dir, String href) {
        String decoded = href;
        try {
            decoded = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception ignored) {
        }
        String joined = decoded.startsWith("/") ? decoded.substring(1) : dir + decoded;
        ArrayList<String> parts = new ArrayList<>();
        for (String part : joined.split("/")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        return TextUtils.join("/", parts);
    }

    private static int indexOfIgnoreCase(String text, String part) {
        return text.toLowerCase().indexOf(part);
    }
}

// Stand-in for an entry of the native EPUB engine's table of contents (com.stsepub, a native library not served).
// The project's EpubResourceLoader fills these from the book's own EPUB 3 navigation document or EPUB 2 NCX.
package com.stsepub;

public class EpubToc {
    public String m_szText;
    public String m_szAnchor;
    public int m_nPlayOrder;
    public int m_nChapter;
    public int m_nLevel;
}

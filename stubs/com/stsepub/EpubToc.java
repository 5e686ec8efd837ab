package com.stsepub;

public class EpubToc {
    public String m_szText;
    public String m_szAnchor;
    public int m_nPlayOrder;
    public int m_nChapter;
    public int m_nLevel;
}

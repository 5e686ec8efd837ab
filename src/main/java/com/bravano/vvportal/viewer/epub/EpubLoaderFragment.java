package com.bravano.vvportal.viewer.epub;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.viewer.pdf.PdfLoader;

/**
 * Headless fragment kept over configuration changes; holds the viewer's running loaders.
 */
public class EpubLoaderFragment extends Fragment {
    private PdfLoader pdfLoader;
    private EpubPageLoader pageLoader;
    private EpubMenuLoader menuLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setPdfLoader(PdfLoader pdfLoader) {
        this.pdfLoader = pdfLoader;
    }

    public EpubPageLoader getPageLoader() {
        return pageLoader;
    }

    public void setPageLoader(EpubPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public EpubMenuLoader getMenuLoader() {
        return menuLoader;
    }

    public void setMenuLoader(EpubMenuLoader menuLoader) {
        this.menuLoader = menuLoader;
    }
}

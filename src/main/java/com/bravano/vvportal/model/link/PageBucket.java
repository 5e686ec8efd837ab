package com.bravano.vvportal.model.link;

import java.util.ArrayList;

public class PageBucket {
    public final int pageIndex;
    public ArrayList<PageItem> allLinks = new ArrayList<>();
    public ArrayList<PageItem> audioLinks = new ArrayList<>();
    public ArrayList<PageItem> iconAudioLinks = new ArrayList<>();
    public ArrayList<PageItem> imageAudioLinks = new ArrayList<>();
    public ArrayList<PageItem> linkItems = allLinks;
    public ArrayList<PageItem> textItems = audioLinks;
    public ArrayList<PageItem> imageItems = imageAudioLinks;
    public ArrayList<PageItem> mediaItems = new ArrayList<>();
    public ArrayList<PageItem> bgmItems = new ArrayList<>();

    public PageBucket(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void release() {
        allLinks.clear();
        audioLinks.clear();
        iconAudioLinks.clear();
        imageAudioLinks.clear();
        mediaItems.clear();
        bgmItems.clear();
    }
}

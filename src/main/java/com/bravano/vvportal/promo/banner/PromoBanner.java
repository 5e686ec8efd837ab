/*
 * Carries a banner's active flag, title, link and decoded image bitmap as public fields set by the
 * constructor.
 */
package com.bravano.vvportal.promo.banner;

import android.graphics.Bitmap;

public class PromoBanner {
    public boolean active;
    public String title;
    public String link;
    public Bitmap image;

    public PromoBanner(boolean active, String title, String link, Bitmap image) {
        this.active = active;
        this.title = title;
        this.link = link;
        this.image = image;
    }
}

/*
 * A card built either from a PromoEvent or from plain name, level, url and description fields,
 * with type recording which constructor was used.
 */
package com.bravano.vvportal.promo.model;

public class PromoCard {
    // 1: built from an event, 2: built from plain fields
    public int type;

    /**
     * Set only by the event constructor; for type 2 cards it stays null.
     */
    public PromoEvent event;

    public String name;
    public int level;
    public String url;
    public String description;

    public PromoCard(PromoEvent event) {
        this.type = 1;
        this.event = event;
    }

    public PromoCard(String name, int level, String url, String description) {
        this.type = 2;
        this.name = name;
        this.level = level;
        this.url = url;
        this.description = description;
    }
}

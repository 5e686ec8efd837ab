/*
 * Holds one promotion event, either a full record or a bare timestamp-and-price point, with mode
 * recording which constructor built it. compareTo orders newer timestamps first, formatDates fills
 * the three display strings from timestamp and price, and the eligibility checks read flags and
 * audience through StatusChecks.
 */
package com.bravano.vvportal.promo.model;

import com.bravano.vvportal.util.StatusChecks;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoEvent implements Comparable<PromoEvent> {
    // 1: full event, 2: only timestamp and price
    public int mode;
    public int id;
    public String title;
    public int kind;
    public String imageUrl;
    public String linkUrl;
    public String summary;
    public int flags;
    public int audience;
    public long timestamp;
    public String code;
    public double price;

    public String startText;
    public String endText;
    public String priceText;

    public PromoEvent(int id, String title, int kind, String imageUrl, String linkUrl, String summary, int flags, int audience, long timestamp, String code, double price) {
        this.mode = 1;

        this.id = id;
        this.title = title;
        this.kind = kind;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.summary = summary;
        this.flags = flags;
        this.audience = audience;
        this.timestamp = timestamp;
        this.code = code;
        this.price = price;
    }

    /**
     * Every field other than timestamp and price stays null or 0 here.
     */
    public PromoEvent(long timestamp, double price) {
        this.mode = 2;
        this.timestamp = timestamp;
        this.price = price;
    }

    @Override
    public int compareTo(PromoEvent other) {
        // Negating gives descending order: timestamps 200 and 100 compare as -1, so the 200 event
        // sorts first. Long.compare returns only -1, 0 or 1, so the negation cannot overflow.
        return -Long.compare(this.timestamp, other.timestamp);
    }

    public void formatDates(SimpleDateFormat startFormat, SimpleDateFormat endFormat, DecimalFormat priceFormat) {
        // timestamp is in seconds; multiplying by 1000L in long arithmetic gives epoch
        // milliseconds without int overflow, e.g. 1,000 becomes 1,000,000.
        Date pointDate = new Date(this.timestamp * 1000L);
        // Both texts format the same instant, so start and end differ only by the formats passed
        // in.
        this.startText = startFormat.format(pointDate);
        this.endText = endFormat.format(pointDate);
        this.priceText = priceFormat.format(this.price);
    }

    public boolean isEligible() {
        return StatusChecks.isTypeOne(this.flags);
    }

    /**
     * Requires isEligible plus an audience value that passes either of the two StatusChecks tests.
     */
    public boolean isSpecial() {
        return this.isEligible() && (StatusChecks.isType4(this.audience) || StatusChecks.isType11(this.audience));
    }

    public boolean isRemote() {
        return this.mode == 1;
    }

    public boolean isLocal() {
        return this.mode == 2;
    }
}

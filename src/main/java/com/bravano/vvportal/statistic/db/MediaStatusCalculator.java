/*
 * Turns a MediaDetail into string codes. computeStatus picks a status number from the detail's
 * type checks and may also fill a sub code and an extra code, which the getters then return. The
 * checks run in a fixed order and the first match wins.
 */
package com.bravano.vvportal.statistic.db;

import com.bravano.vvportal.multimedia.core.MediaDetail;

public class MediaStatusCalculator {
    private String extraCode;
    private MediaDetail player;
    private String statusCode;
    private String subCode;

    /**
     * statusCode stays null until computeStatus runs.
     */
    public MediaStatusCalculator(MediaDetail mediaDetail) {
        this.player = mediaDetail;
        this.subCode = "";
        this.extraCode = "";
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public String getSubCode() {
        return this.subCode;
    }

    public String getExtraCode() {
        return this.extraCode;
    }

    /**
     * For example, a type-four detail whose code is 7 yields status "205" and sub code "7",
     * leaving extraCode as it was. Fields are only overwritten, so values from an earlier call
     * survive a branch that skips them. Returns this for chaining.
     */
    public MediaStatusCalculator computeStatus() {
        int subValue;
        MediaDetail mediaDetail = this.player;
        int statusValue;
        if (mediaDetail.isTypeSix()) {
            this.statusCode = String.valueOf(204);
            this.extraCode = String.valueOf(this.player.code);
            subValue = this.player.subCode;
        } else if (mediaDetail.isTypeFour()) {
            this.statusCode = String.valueOf(205);
            subValue = this.player.code;
        } else if (mediaDetail.isTypeTwelve()) {
            this.statusCode = String.valueOf(207);
            this.extraCode = String.valueOf(this.player.extraCode);
            subValue = this.player.subCode;
        } else {
            if (this.player.isTypeTwo()) {
                statusValue = 201;
            } else if (this.player.isTypeThree()) {
                statusValue = 202;
            } else if (this.player.isTypeEighteen()) {
                statusValue = 208;
            } else {
                statusValue = this.player.status;
            }
            this.statusCode = String.valueOf(statusValue);
            return this;
        }
        this.subCode = String.valueOf(subValue);
        return this;
    }
}

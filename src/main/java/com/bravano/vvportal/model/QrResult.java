/*
 * Collects the outcome of handling one scanned code: item and company identity, result and error
 * codes, promotion and distributor data, and flags. errorResId maps the error code to a string
 * resource for display. Fields that start at -1 or an empty string keep those values until
 * assigned.
 */
package com.bravano.vvportal.model;

import cn.touchv.aXXjBG1.R;

import com.bravano.vvportal.promo.db2.Distributor;
import com.bravano.vvportal.promo.db2.PromoInfo;

import java.io.Serializable;

public class QrResult implements Serializable  {

    public int itemId = -1;
    public int itemType = -1;
    public String itemIdentifier = "";
    public int companyId = -1;
    public String companyIdentifier = "";
    public int openType = -1;
    public String title = "";
    public int resultCode = -1;
    public boolean needLogin;
    public boolean hasSelf;
    public int errorCode;
    public String message;
    public boolean hasPromo;
    public PromoInfo promoInfo;
    public Distributor distributor;
    public int qrType;
    public boolean checked;
    public PeriodGoods period;
    public int retryCount;
    public int pageLimit;
    public int mode;
    public int normalizedType = -1;
    public String code = "";
    public int lessonId = -1;
    public int status = -1;
    public int messageCode = -1;
    public String qrCode = "";
    public boolean loadBookInfoFromNet;

    /**
     * promoInfo and distributor start as new objects, so reading them needs no null check. mode
     * becomes 1 when modeOne is true and 0 otherwise, which is what the two mode predicates test.
     */
    public QrResult(int qrType, boolean modeOne) {
        this.qrType = qrType;
        promoInfo = new PromoInfo();
        distributor = new Distributor();
        mode = modeOne ? 1 : 0;
    }

    /**
     * Codes 90002 to 90007 each select their own string. Every other value falls to the default
     * branch, including 90001, an errorCode left at its default 0, and any code not listed. For
     * example, errorCode 0 returns qr_err_code_90001.
     */
    public int errorResId() {
        int errorStringResId;
        switch (errorCode) {
            default:
                errorStringResId = R.string.qr_err_code_90001;
                break;
            case 90002:
                errorStringResId = R.string.qr_err_code_90002;
                break;
            case 90003:
                errorStringResId = R.string.qr_err_code_90003;
                break;
            case 90004:
                errorStringResId = R.string.qr_err_code_90004;
                break;
            case 90005:
                errorStringResId = R.string.qr_err_code_90005;
                break;
            case 90006:
                errorStringResId = R.string.qr_err_code_90006;
                break;
            case 90007:
                errorStringResId = R.string.qr_err_code_90007;
                break;
        }
        return errorStringResId;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public boolean isModeZero() {
        return mode == 0;
    }

    /**
     * Prints only the identity and open-type fields, under the label QRResult.
     */
    @Override
    public String toString() {
        return "QRResult{" +
                "itemId=" + itemId +
                ", itemType=" + itemType +
                ", itemIdentifier='" + itemIdentifier + '\'' +
                ", companyId=" + companyId +
                ", companyIdentifier='" + companyIdentifier + '\'' +
                ", openType=" + openType +
                '}';
    }
}

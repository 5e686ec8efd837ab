package com.bravano.vvportal.util2;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.Member;

/**
 * Decides whether an item still has to be bought. Something already purchased never does. Type 3
 * always does. Type 2 does only when a member is logged in with type 2. Every other type is free.
 */
public class PurchaseStateHelper {

    /**
     * 判断item是否需要购买
     *
     * @param hasPurchase 是否购买过
     * @param itemType    item类型
     * @return 需要
     */
    public static boolean needsPurchase(boolean hasPurchase, int itemType) {
        if (hasPurchase) return false;
        switch (itemType) {
            case 3:
                return true;

            case 2:
                Member member = VVPApplication.instance.member;
                return member != null && member.type == 2;

            default:
                return false;
        }
    }
}

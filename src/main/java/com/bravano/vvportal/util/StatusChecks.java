/*
 * Static predicates and mappings over integer codes for item, book, permission and paper types,
 * plus a few checks on Goods, Series and ItemKey objects. Most predicates test one or two literal
 * values, and composite ones combine them: isKindNOrOOrD accepts 4, 11 or 10, and isAnyKnownType
 * accepts 0, 1, 4, 10, 11, 12 or 13. The Goods checks read permissions only from Book2 and
 * sellStatus only from Series, giving false for other subclasses and for null, since instanceof is
 * false for null. resolveType, toDisplayType and normalizeType translate between permission codes
 * and type codes.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.model.Book2;
import com.bravano.vvportal.model.Goods;
import com.bravano.vvportal.model.ItemKey;
import com.bravano.vvportal.model.Series;

public class StatusChecks {

    /**
     * True only when type is 1 and type_code is 4, 11 or 10.
     */
    public static boolean isAnyKindOfType(int type, int type_code) {
        if (isTypeOneWithN(type, type_code) || isTypeOneWithO(type, type_code) || isTypeOneWithCode(type, type_code)) {
            return true;
        }
        return false;
    }

    public static boolean isAnyKnownType(int type) {
        if (isZeroOrType12(type) || isType1(type) || isType4(type) || isType13(type) || isType11(type) || isType10(type) || isType12(type)) {
            return true;
        }
        return false;
    }

    public static boolean isKindNOrOOrD(int type) {
        return isType4(type) || isType11(type) || isType10(type);
    }

    public static boolean isType11(int type) {
        return type == 11;
    }

    public static boolean isType12(int type) {
        return type == 12;
    }

    public static boolean isType13(int type) {
        return type == 13;
    }

    public static boolean isType4(int type) {
        return type == 4;
    }

    public static boolean isType13Or7(int type) {
        return type == 13 || type == 7;
    }

    /**
     * Treats 12 the same as 0, so isZeroOrOne and isAnyKnownType also accept 12.
     */
    public static boolean isZeroOrType12(int type) {
        return type == 0 || isType12(type);
    }

    public static boolean isType1(int type) {
        return type == 1;
    }

    public static boolean isType22Or27(int paperType) {
        return paperType == 22 || paperType == 27;
    }

    public static boolean isType21Or26(int paperType) {
        return paperType == 21 || paperType == 26;
    }

    /**
     * Covers exactly 21, 22, 26 and 27, the union of isType21Or26 and isType22Or27; 23 to 25
     * return false.
     */
    public static boolean isType21To27(int type) {
        return type == 21 || type == 22 || type == 26 || type == 27;
    }

    public static boolean isType18(int iType) {
        return iType == 18;
    }

    public static boolean isMinusTwo(int markCode) {
        return markCode == -2;
    }

    /**
     * Accepts 0, 12 and 1, because it goes through isZeroOrType12.
     */
    public static boolean isZeroOrOne(int type) {
        return isZeroOrType12(type) || isType1(type);
    }

    public static boolean isSpecialCourse(Goods data) {
        // Each check casts to Book2 on its own; the result is true when permissions is 4, 11 or
        // 10.
        return isCourseTypeN(data) || isCourseTypeO(data) || isCourseTypeD(data);
    }

    public static boolean isCourseTypeO(Goods data) {
        if (data instanceof Book2) {
            return StatusChecks.isType11(((Book2) data).permissions);
        }
        return false;
    }

    public static boolean isCourseTypeN(Goods data) {
        if (data instanceof Book2) {
            return StatusChecks.isType4(((Book2) data).permissions);
        }
        return false;
    }

    public static boolean isCourseTypeD(Goods data) {
        if (data instanceof Book2) {
            return StatusChecks.isType10(((Book2) data).permissions);
        }
        return false;
    }

    public static boolean isType10(int permissions) {
        return permissions == 10;
    }

    public static boolean isTypeOneWithO(int type, int type_code) {
        return isTypeOne(type) && isType11(type_code);
    }

    public static boolean isTypeOneWithN(int type, int type_code) {
        return isTypeOne(type) && isType4(type_code);
    }

    public static boolean isTypeOneWithCode(int type, int type_code) {
        return isTypeOne(type) && isType10(type_code);
    }


    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    /**
     * Only a Series with sellStatus 1 passes; other Goods and null give false.
     */
    public static boolean isWithFlagOne(Goods data) {
        if (data instanceof Series) {
            Series series = (Series) data;
            return series.sellStatus == 1;
        }
        return false;
    }

    public static boolean isStateOne(ItemKey key) {
        // A null key throws NullPointerException, unlike the Goods checks.
        return key.typeId == 1;
    }

    public static boolean hasExtraInfo(Series series) {
        // Only tests that chapters is set; an empty non-null value still counts.
        return series.chapters != null;
    }

    public static boolean isBook(int itemType) {
        return itemType == 1;
    }

    public static boolean isType14(int type) {
        return type == 14;
    }

    public static boolean isType2(int itemType) {
        return itemType == 2;
    }

    public static boolean isType3(int itemType) {
        return itemType == 3;
    }

    public static boolean isType2Or3(int itemType) {
        return itemType == 2 || itemType == 3;
    }

    public static boolean isCode11(int itemType) {
        return itemType == 11;
    }

    public static boolean isType0(int itemType) {
        return itemType == 0;
    }

    public static boolean hasRating(float rating) {
        // Strictly positive: 0, negatives and NaN all give false, since any comparison with NaN is
        // false.
        return rating > 0;
    }

    public static boolean isCourse(int bookType) {
        return bookType == 10;
    }

    public static boolean isMediaBook(int bookType) {
        return bookType == 4;
    }

    public static boolean isColumn(int bookType) {
        return bookType == 13;
    }

    public static boolean isMicroLib(int bookType) {
        return bookType == 11;
    }

    public static boolean isSquareCover(int bookType) {
        // Accepts book types 4 and 13.
        return isMediaBook(bookType) || isColumn(bookType);
    }

    public static boolean isSingleBook(int typeId) {
        return typeId == 1;
    }

    public static boolean isSeries(int typeId) {
        return typeId == 2;
    }

    public static boolean isPageType(int fileType) {
        // Accepts file types 8 and 23.
        return fileType == 8 || fileType == 23;
    }

    public static boolean isChargeable(int chargeType) {
        return chargeType == 3;
    }

    public static boolean isOnSale(int saleStatus) {
        return saleStatus == 1;
    }

    /**
     * Maps permission codes 4, 11, 13 and 10 to types 8, 11, 13 and 10; any other permission falls
     * back to paperType. Example: permissions 4 gives 8, while permissions 2 with paperType 22
     * gives 22. The -1 marker only survives when paperType itself is -1.
     */
    public static int resolveType(int permissions, int paperType) {
        int type;
        if (permissions == 4) {
            type = 8;
        } else if (permissions == 11) {
            type = 11;
        } else if (permissions == 13) {
            type = 13;
        } else if (permissions == 10) {
            type = 10;
        } else {
            type = -1;
        }

        if (type == -1) type = paperType;

        return type;
    }

    public static int toDisplayType(int type) {
        // Collapses 13, 10, 11 and 8 to 1 and passes every other value through, e.g. 22 stays 22.
        if (type == 13) {
            return 1;
        } else if (type == 10) {
            return 1;
        } else if (type == 11) {
            return 1;
        } else if (type == 8) {
            return 1;
        } else {
            return type;
        }
    }

    /**
     * Only 8 changes, becoming 4, which undoes the 4-to-8 step in resolveType; 13, 10, 11 and all
     * other values come back unchanged.
     */
    public static int normalizeType(int type) {
        if (type == 13)
            return 13;
        else if (type == 10)
            return 10;
        else if (type == 11)
            return 11;
        else if (type == 8)
            return 4;
        return type;
    }
}

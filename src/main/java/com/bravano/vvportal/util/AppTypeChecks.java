/*
 * Integer comparisons that classify an app type or status. Most of them read appType from
 * VVPApplication.instance.appInfo, which must be loaded first, while isTypeThree,
 * needsPageShowType and isSaltValid test only their argument.
 */
package com.bravano.vvportal.util;

import com.bravano.vvportal.VVPApplication;

/**
 * 按应用类型值判断当前应用类型。
 */
public class AppTypeChecks {

    /**
     * Same test as needsPageShowType; AppInitHelper.normalizeStatus relies on it.
     */
    public static boolean isTypeThree(int status) {
        return status == 3;
    }

    public static boolean needsPageShowType(int appType) {
        return appType == 3;
    }

    public static boolean isTypeThreeOrFive() {
        return VVPApplication.instance.appInfo.appType == 3 || VVPApplication.instance.appInfo.appType == 5;
    }

    public static boolean isTypeFive() {
        return VVPApplication.instance.appInfo.appType == 5;
    }

    public static boolean isTypeOneOrFour() {
        return VVPApplication.instance.appInfo.appType == 1 || VVPApplication.instance.appInfo.appType == 4;
    }

    public static boolean isTypeNine() {
        return VVPApplication.instance.appInfo.appType == 9;
    }

    public static boolean isTypeFour() {
        return VVPApplication.instance.appInfo.appType == 4;
    }

    /**
     * Compares against the same fixed number that startSignedRequest appends to its salt input.
     */
    public static boolean isSaltValid(int type) {
        return type == 1524710833;
    }

    public static boolean isTypeTwo() {
        return VVPApplication.instance.appInfo.appType == 2;
    }

    public static boolean isTypeOne() {
        return VVPApplication.instance.appInfo.appType == 1;
    }

}

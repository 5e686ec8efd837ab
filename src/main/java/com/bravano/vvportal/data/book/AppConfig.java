/*
 * Models an app-wide configuration as a status-bearing result. The top-level class adds display,
 * update, search, page, ad, task and legal-link settings on top of the inherited timestamp, status
 * code and JSON. Nested classes describe pages, URLs, prices, ads and tasks. Everything is held in
 * public fields filled by constructors, with a few predicates that compare one status or id field
 * with a fixed value. The stored JSONObject is kept as given, and nothing in these classes reads
 * it. Only AssignmentTime consults the clock, reading it in whole seconds.
 */
package com.bravano.vvportal.data.book;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AppConfig extends ApiStatus {
    public int appId;
    public int appTypeId;
    public int pageShowType;
    public int scanShowState;
    public int msgShowState;
    public String textColor;
    public String loginCoverUrl;
    public int loginPageState;
    public int displayStyle;
    public String forceUpdateVersion;
    public String suggestUpdateVersion;
    public int updateFlag;
    public String updateUrl;
    public int searchStatus;
    public String searchText;
    public int relOtherAppId;
    public int relOtherPageId;
    public int appChannelStatus;
    public int relOtherCompanyId;
    public int learnReportStatus;
    public String learnReportUrl;
    public int isRecharge;
    public List<PageEntry> pages;
    public int webOpenStatus = 1;
    public String appHtmlDomain;
    public int wxAutoRegister;
    public String coinName;
    public SpeedConfig urlInfo;
    public PriceInfo priceInfo;
    public List<Ad> ads;
    public String assignmentUrl;
    public int assignmentStatus;
    public List<Assignment> assignments;
    public int babyStatus;
    public int sendUserTag;
    public int gradeStatus;
    public int stuNumStatus;
    public String agreementUrl;
    public String privacyUrl;
    public String tradingUrl;
    /**
     * The constructor does not assign title, so it stays null until a caller sets the field
     * directly.
     */
    public String title;

    /**
     * Takes every field except title in a fixed positional order. Many neighbouring parameters
     * share a type, such as runs of ints and Strings, so swapping two arguments still compiles;
     * callers must match this order exactly. Lists and nested objects are stored by reference, not
     * copied, so later changes made through the caller's list show up here.
     */
    public AppConfig(
            long timestamp,
            int statusCode,
            JSONObject jsonObject,
            int appId,
            int appTypeId,
            int pageShowType,
            int scanShowState,
            int msgShowState,
            String textColor,
            String loginCoverUrl,
            int loginPageState,
            int displayStyle,
            String forceUpdateVersion,
            String suggestUpdateVersion,
            int updateFlag,
            String updateUrl,
            int searchStatus,
            String searchText,
            int relOtherAppId,
            int relOtherPageId,
            int appChannelStatus,
            int relOtherCompanyId,
            int learnReportStatus,
            String learnReportUrl,
            int isRecharge,
            List<PageEntry> pages,
            int webOpenStatus,
            String appHtmlDomain,
            int wxAutoRegister,
            String coinName,
            SpeedConfig urlInfo,
            PriceInfo priceInfo,
            List<Ad> ads,
            String assignmentUrl,
            int assignmentStatus,
            List<Assignment> assignments,
            int babyStatus,
            int sendUserTag,
            int gradeStatus,
            int stuNumStatus,
            String agreementUrl,
            String privacyUrl,
            String tradingUrl) {
        // Java requires this call to come first. It fills timestamp, statusCode and json, which
        // the inherited status predicates then read for this config.
        super(timestamp, statusCode, jsonObject);
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.tradingUrl = tradingUrl;
        this.gradeStatus = gradeStatus;
        this.stuNumStatus = stuNumStatus;
        this.sendUserTag = sendUserTag;
        this.babyStatus = babyStatus;
        this.appId = appId;
        this.appTypeId = appTypeId;
        this.pageShowType = pageShowType;
        this.scanShowState = scanShowState;
        this.msgShowState = msgShowState;
        this.textColor = textColor;
        this.loginCoverUrl = loginCoverUrl;
        this.loginPageState = loginPageState;
        this.displayStyle = displayStyle;
        this.forceUpdateVersion = forceUpdateVersion;
        this.suggestUpdateVersion = suggestUpdateVersion;
        this.updateFlag = updateFlag;
        this.updateUrl = updateUrl;
        this.searchStatus = searchStatus;
        this.searchText = searchText;
        this.relOtherAppId = relOtherAppId;
        this.relOtherPageId = relOtherPageId;
        this.appChannelStatus = appChannelStatus;
        this.relOtherCompanyId = relOtherCompanyId;
        this.learnReportStatus = learnReportStatus;
        this.learnReportUrl = learnReportUrl;
        this.isRecharge = isRecharge;
        this.pages = pages;
        this.webOpenStatus = webOpenStatus;
        this.appHtmlDomain = appHtmlDomain;
        this.wxAutoRegister = wxAutoRegister;
        this.coinName = coinName;
        this.urlInfo = urlInfo;
        this.priceInfo = priceInfo;
        this.ads = ads;
        this.assignmentUrl = assignmentUrl;
        this.assignmentStatus = assignmentStatus;
        this.assignments = assignments;
    }

    /**
     * Describes one page. The no-argument constructor leaves pageId at 0, which matches none of
     * the four predicates below.
     */
    public static class PageEntry {
        public int pageId;
        public String pageName;
        public int pageShowType;
        public int displayStyleId;

        public PageEntry() {
        }

        public PageEntry(int pageId, String pageName, int pageShowType, int displayStyleId) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.pageShowType = pageShowType;
            this.displayStyleId = displayStyleId;
        }

        /**
         * Each predicate compares pageId with a single fixed id (6, 3, 4 or 1), so a page
         * satisfies at most one of them.
         */
        public boolean isHomePage() {
            return pageId == 6;
        }

        public boolean isBookshelfPage() {
            return pageId == 3;
        }

        public boolean isChannelPage() {
            return pageId == 4;
        }

        public boolean isPersonalPage() {
            return pageId == 1;
        }
    }

    /**
     * Groups three URL strings, stored as given with no validation or null check.
     */
    public static class SpeedConfig {
        public String speedUrl;
        public String shareUrl;
        public String ossUrl;

        public SpeedConfig(String speedUrl, String shareUrl, String ossUrl) {
            this.speedUrl = speedUrl;
            this.shareUrl = shareUrl;
            this.ossUrl = ossUrl;
        }
    }

    /**
     * bgDuration is a long while the other two fields are ints. All values are stored unchanged,
     * with no unit conversion.
     */
    public static class PriceInfo {
        public int bgCall;
        public int reopen;
        public long bgDuration;

        public PriceInfo(int bgCall, int reopen, long bgDuration) {
            this.bgCall = bgCall;
            this.reopen = reopen;
            this.bgDuration = bgDuration;
        }
    }

    /**
     * Ad and its images field type both implement Serializable, so a whole Ad with its images can
     * pass through Java serialization. The no-argument constructor leaves every status field at 0
     * and images at null.
     */
    public static class Ad implements Serializable {
        public String linkUrl;
        public AdImages images;
        public long duration;
        public int skipStatus;
        public int linkStatus;
        public int logoStatus;
        public String logoUrl;
        public int memo;

        public Ad() {
        }

        public Ad(String linkUrl, AdImages images, long duration, int skipStatus, int linkStatus, int logoStatus, String logoUrl, int memo) {
            this.linkUrl = linkUrl;
            this.images = images;
            this.duration = duration;
            this.skipStatus = skipStatus;
            this.linkStatus = linkStatus;
            this.logoStatus = logoStatus;
            this.logoUrl = logoUrl;
            this.memo = memo;
        }

        /**
         * isVisible, isClickable and hasPopImage each test one status field against 1; any other
         * value, including the default 0, gives false.
         */
        public boolean isVisible() {
            return skipStatus == 1;
        }

        public boolean isClickable() {
            return linkStatus == 1;
        }

        public boolean hasPopImage() {
            return logoStatus == 1;
        }

        public static class AdImages implements Serializable {
            public String smallUrl;
            public String mediumUrl;
            public String largeUrl;

            public AdImages(String smallUrl, String mediumUrl, String largeUrl) {
                this.smallUrl = smallUrl;
                this.mediumUrl = mediumUrl;
                this.largeUrl = largeUrl;
            }
        }
    }

    /**
     * Describes one task entry. After the no-argument constructor, time, bonus and bonusLimit are
     * null, so callers must check them before dereferencing.
     */
    public static class Assignment {
        public int id;
        public String name;
        public int action;
        public int type;
        public int cycle;
        public AssignmentTime time;
        public AssignmentBonus bonus;
        public AssignmentBonusLimit bonusLimit;
        public String desc;

        public Assignment() {
        }

        public Assignment(
                int id,
                String name,
                int action,
                int type,
                int cycle,
                AssignmentTime time,
                AssignmentBonus bonus,
                AssignmentBonusLimit bonusLimit,
                String desc) {
            this.id = id;
            this.name = name;
            this.action = action;
            this.type = type;
            this.cycle = cycle;
            this.time = time;
            this.bonus = bonus;
            this.bonusLimit = bonusLimit;
            this.desc = desc;
        }

        public static class AssignmentBonusLimit {
            public int status;
            public int limit;

            public AssignmentBonusLimit(int status, int limit) {
                this.status = status;
                this.limit = limit;
            }
        }

        public static class AssignmentBonus {
            public int bp;
            public int freq;

            public AssignmentBonus(int bp, int freq) {
                this.bp = bp;
                this.freq = freq;
            }
        }

        public static class AssignmentTime {
            public int timeStatus;
            public long startTime;
            public long endTime;

            public AssignmentTime(int timeStatus, long startTime, long endTime) {
                this.timeStatus = timeStatus;
                this.startTime = startTime;
                this.endTime = endTime;
            }

            /**
             * Treats startTime and endTime as epoch seconds and checks the current time against
             * the inclusive window; timeStatus is not consulted. Example: with start 100 and end
             * 200, a now of 100 through 200 gives true and a now of 201 gives false.
             */
            public boolean isActive() {
                // Integer division drops the milliseconds, truncating the clock to whole seconds.
                long now = System.currentTimeMillis() / 1000L;

                // A negative bound on either side returns false. An end earlier than the start
                // also fails, through the endTime >= startTime test.
                if (!(startTime < 0 || endTime < 0)) {
                    return endTime >= startTime && now >= startTime && now <= endTime;
                } else {
                    return false;
                }
            }

            /**
             * Independent of isActive: this only checks whether timeStatus equals 2.
             */
            public boolean isFixed() {
                return timeStatus == 2;
            }
        }
    }
}

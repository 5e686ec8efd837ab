/*
 * Holds a book's descriptive, file, flag and state values together with chapter, tag and price
 * objects from AppConfig. Setters fill groups of fields. fillFields writes its parameters
 * positionally, and both saveToDatabase and refreshFromSession call it on the shared
 * VVPApplication.instance.bookDetail, not on the receiving object. Flag getters treat 1 as true
 * and every other value as false, and mediaType values 1, 2 and 3 select video, audio and
 * document.
 */
package com.bravano.vvportal.model;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.settings.AppPrefs;

import java.io.Serializable;
import java.util.List;

public class BookDetail implements Serializable {
    public int bookId;
    public int categoryId;
    public String title;
    public String keywords;

    public int recommendFlag;
    public String coverImageUrl;
    public String coverUrl;

    public String publisher;
    public String intro;
    public String filePath;
    public String fileHash;
    public String extraInfo;
    public int sourceType;
    public int bookType;
    public String author;
    public int mediaType;
    /**
     * Private, read through isHidden and written only by fillFields.
     */
    private int hiddenFlag;

    public int favoriteFlag;
    public int purchaseFlag;
    public int progress;
    public int downloadedFlag;
    public int readState;

    public String fileName;
    public int chapterCount;
    public String sizeText;
    public String md5;
    public int typeIndex;
    public String tagText;
    public String shareUrl;
    public int downloadState;
    public int sortIndex;

    public String summary;
    public int orderCount;
    public int subscribeStatus;
    public String keyCode;

    public int accessLevel;
    public int pageCount;
    public int wordCount;
    public String fileExt;
    public String ownerName;
    public String modifiedTime;
    public int fileFormat;
    public String language;
    public String thumbnail;

    public String sourceName;
    public String sourceUrl;
    public String sourceKey;

    public List<AppConfig.Assignment> chapterList;
    public List<AppConfig.Ad> tagList;
    public AppConfig.PriceInfo priceInfo;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBasicInfo(int categoryId, String title, String coverUrl, String publisher) {
        this.coverUrl = coverUrl;
        this.categoryId = categoryId;
        this.title = title;
        this.publisher = publisher;
    }

    /**
     * Copies 31 of the argument's fields into the application-wide bookDetail instance. Title,
     * keywords, coverUrl, categoryId, the file fields, fileName, intro and the AppConfig lists are
     * not passed and keep their current values there.
     */
    public void saveToDatabase(BookDetail appConfig) {
        // Arguments match fillFields purely by position, and many neighbours share the type int or
        // String, so a swapped pair still compiles; keep this list in the parameter order.
        VVPApplication.instance.bookDetail.fillFields(
                appConfig.bookId, appConfig.pageCount, appConfig.wordCount, appConfig.chapterCount, appConfig.accessLevel,
                appConfig.sizeText, appConfig.md5, appConfig.typeIndex, appConfig.tagText,
                appConfig.progress, appConfig.shareUrl, appConfig.bookType, appConfig.author,
                appConfig.downloadState, appConfig.readState, appConfig.sortIndex, appConfig.sourceType,
                appConfig.mediaType, appConfig.subscribeStatus, appConfig.publisher, appConfig.orderCount,
                appConfig.summary, appConfig.recommendFlag, appConfig.coverImageUrl, appConfig.hiddenFlag,
                appConfig.downloadedFlag, appConfig.favoriteFlag, appConfig.purchaseFlag,
                appConfig.sourceName, appConfig.sourceUrl, appConfig.sourceKey);
    }

    // accessLevel is accepted but the stored value is always 2
    private void fillFields(int bookId, int pageCount, int wordCount, int chapterCount, int accessLevel,
                            String sizeText, String md5, int typeIndex, String tagText,
                            int progress, String shareUrl, int bookType, String author,
                            int downloadState, int readState, int sortIndex, int sourceType, int mediaType,
                            int subscribeStatus, String publisher, int orderCount, String summary,
                            int recommendFlag, String coverImageUrl, int hiddenFlag, int downloadedFlag, int favoriteFlag,
                            int purchaseFlag, String sourceName, String sourceUrl, String sourceKey) {
        // Assigns every parameter except accessLevel to its same-named field and leaves all other
        // fields untouched.
        this.sourceName = sourceName;
        this.sourceUrl = sourceUrl;
        this.sourceKey = sourceKey;
        this.favoriteFlag = favoriteFlag;
        this.purchaseFlag = purchaseFlag;
        this.downloadedFlag = downloadedFlag;

        this.hiddenFlag = hiddenFlag;
        this.recommendFlag = recommendFlag;
        this.coverImageUrl = coverImageUrl;
        this.orderCount = orderCount;
        this.summary = summary;
        this.publisher = publisher;
        this.subscribeStatus = subscribeStatus;

        // setBookId performs the same plain assignment as the surrounding lines.
        setBookId(bookId);
        this.mediaType = mediaType;
        this.pageCount = pageCount;
        this.wordCount = wordCount;
        this.chapterCount = chapterCount;
        this.accessLevel = 2;
        this.sizeText = sizeText;
        this.md5 = md5;
        this.typeIndex = typeIndex;
        this.tagText = tagText;
        this.progress = progress;
        this.shareUrl = shareUrl;
        this.bookType = bookType;
        this.author = author;
        this.downloadState = downloadState;
        this.readState = readState;
        this.sortIndex = sortIndex;
        this.sourceType = sourceType;
    }

    public void setFileName(String bookFileName) {
        this.fileName = bookFileName;
    }

    /**
     * p1, p2 and p3 go to filePath, fileHash and extraInfo, in that order.
     */
    public void setFilePaths(String p1, String p2, String p3) {
        this.filePath = p1;
        this.fileHash = p2;
        this.extraInfo = p3;
    }

    public void setChapters(List<AppConfig.Assignment> list) {
        this.chapterList = list;
    }

    public void setTagsAndPrice(List<AppConfig.Ad> tags, AppConfig.PriceInfo priceInfo) {
        this.tagList = tags;
        this.priceInfo = priceInfo;
    }

    /**
     * Flag checks compare with 1 only, so values such as 2 or -1 read as false.
     */
    public boolean isRecommended() {
        return recommendFlag == 1;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isHidden() {
        return hiddenFlag == 1;
    }

    public void setKeywords(String kws) {
        this.keywords = kws;
    }

    public boolean isFavorite() {
        return favoriteFlag == 1;
    }

    public boolean isPurchased() {
        return purchaseFlag == 1;
    }

    /**
     * A mediaType outside 1 to 3 makes isVideo, isAudio and isDocument all return false.
     */
    public boolean isVideo() {
        return mediaType == 1;
    }

    public boolean isAudio() {
        return mediaType == 2;
    }

    public boolean isDocument() {
        return mediaType == 3;
    }

    public boolean isDownloaded() {
        return downloadedFlag == 1;

    }

    /**
     * Fills the shared bookDetail from AppPrefs values, again purely by position. For example,
     * getAppType() becomes bookId, getUpdateUrl() becomes tagText and getTradingUrl() becomes
     * sourceKey. getForceUpdateVersion() lands in the accessLevel slot, whose value fillFields
     * does not keep.
     */
    public void refreshFromSession() {
        VVPApplication.instance.bookDetail.fillFields(
                AppPrefs.getAppType(), AppPrefs.getWxAutoRegister(), AppPrefs.getScanShowState(),
                AppPrefs.getMsgShowState(), AppPrefs.getCategoryType(), AppPrefs.getForceUpdateVersion(), AppPrefs.getSuggestUpdateVersion(),
                AppPrefs.getUpdateFlag(), AppPrefs.getUpdateUrl(), AppPrefs.getSearchStatus(),
                AppPrefs.getSearchText(), AppPrefs.getWebOpenStatus(), AppPrefs.getAppHtmlDomain(),
                AppPrefs.getRelOtherAppId(),
                AppPrefs.getRelOtherPageId(), AppPrefs.getAppChannelStatus(), AppPrefs.getRelOtherCompanyId(), AppPrefs.getLoginPageState(),
                AppPrefs.getIsRecharge(), AppPrefs.getCoinName(),
                AppPrefs.getLearnReportStatus(), AppPrefs.getLearnReportUrl(), AppPrefs.getAssignmentStatus(),
                AppPrefs.getAssignmentUrl(), AppPrefs.getBabyStatus(), AppPrefs.getSendUserTag(), AppPrefs.getGradeStatus(),
                AppPrefs.getStuNumStatus(), AppPrefs.getAgreementUrl(), AppPrefs.getPrivacyUrl(), AppPrefs.getTradingUrl()
        );
    }
}

/*
 * Reads and writes app-wide rows of the bookshelf database: member accounts, the client_setting
 * row, and per-key timestamps for API and series-channel requests. Member writes keep a single
 * logged-in account. saveMember first gives every other member whose type isn't 2 login status 2,
 * then stores the given member with status 1. getActiveMember later reads back a row of type other
 * than 2 with status 1. loadClientSettings copies the client_setting row into VVPApplication's app
 * info, then loads ads and assignments through other DAOs.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.data.book.AppConfig;
import com.bravano.vvportal.database.connection.BookshelfAccessor;
import com.bravano.vvportal.model.Member;
import com.bravano.vvportal.settings.FunctionPrefs;
import com.bravano.vvportal.settings.ThemePrefs;

import java.util.List;

/**
 * Holds no state of its own; all data lives in the database passed into each method.
 */
public class AppDataDao {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AppDataDao instance;

    private AppDataDao() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static AppDataDao getInstance() {
        if (null == instance) {
            synchronized (AppDataDao.class) {
                if (null == instance) {
                    instance = new AppDataDao();
                }
            }
        }
        return instance;
    }

    /**
     * Changes no row when memberId is not in the member table.
     */
    public void resetMemberYue(BookshelfAccessor accessor, int memberId) {
        ContentValues cv = new ContentValues();
        cv.put("member_yue", 0);

        String WHERE_CLAUSE = "member_id =?";
        accessor.update("member", cv, WHERE_CLAUSE, new String[]{String.valueOf(memberId)});
    }

    /**
     * Returns 0 when no row matches. If several rows match, the loop keeps the value of the last
     * row read.
     */
    public long getSeriesChannelApiTime(BookshelfAccessor accessor, int pageId, int appId) {
        final String WHERE_CLAUSE = "page_id =? AND target_app_id =?";
        Cursor c = accessor.query("series_channel_api_time_new", new String[]{"time"},
                WHERE_CLAUSE, new String[]{String.valueOf(pageId), String.valueOf(appId)},
                null, null, null);

        long time = 0;

        if (null != c) {
            while (c.moveToNext()) {
                time = c.getLong(c.getColumnIndex("time"));
            }
        }
        accessor.closeCursor(c);

        return time;
    }

    /**
     * Writes the current time for the (pageId, appId) pair, choosing between update and insert by
     * first counting the matching rows.
     */
    public void saveSeriesChannelApiTime(BookshelfAccessor accessor, int pageId, int appId) {
        final String WHERE_CLAUSE_S = "page_id =? AND target_app_id =?";
        Cursor c = accessor.query("series_channel_api_time_new", new String[]{"time"},
                WHERE_CLAUSE_S, new String[]{String.valueOf(pageId), String.valueOf(appId)},
                null, null, null);

        // Both a null cursor and an empty result lead to the insert branch.
        boolean exit = null != c && c.getCount() != 0;
        accessor.closeCursor(c);

        ContentValues cv = new ContentValues();
        // Milliseconds since the epoch, the value getSeriesChannelApiTime later returns.
        cv.put("time", System.currentTimeMillis());
        cv.put("page_id", pageId);
        cv.put("target_app_id", appId);
        if (exit) {
            final String WHERE_CLAUSE_U = "page_id =? AND target_app_id =?";
            accessor.update("series_channel_api_time_new", cv, WHERE_CLAUSE_U, new String[]{String.valueOf(pageId), String.valueOf(appId)});
        } else {
            accessor.insert("series_channel_api_time_new", "page_id", cv);
        }
    }

    /**
     * Both slots are always present, but either may be null. Index 0 holds the active member (type
     * not 2, status 1), and index 1 the member of type 2.
     */
    public Member[] getMembers(BookshelfAccessor accessor) {
        Member[] members = new Member[2];
        members[0] = getActiveMember(accessor);
        members[1] = getLastMember(accessor);

        return members;
    }

    /**
     * Only the first client_setting row is read. With no row or a null cursor, nothing in the
     * application changes and ads and assignments are not loaded. The URLs and company info are
     * all set before onClientSettingLoaded runs.
     */
    public void loadClientSettings(BookshelfAccessor accessor) {
        Cursor c = accessor.query("client_setting",
                new String[]{"app_identifier",
                        "company_id",
                        "company_identifier",
                        "coin_name",
                        "speed_url",
                        "share_url",
                        "speed_oss_url"},
                null, null,
                null, null, null);
        if (null != c && c.moveToNext()) {
            String appId = c.getString(c.getColumnIndex("app_identifier"));
            int companyId = c.getInt(c.getColumnIndex("company_id"));
            String companyIdentifier = c.getString(c.getColumnIndex("company_identifier"));
            String coinName = c.getString(c.getColumnIndex("coin_name"));
            String speedUrl = c.getString(c.getColumnIndex("speed_url"));
            String shareUrl = c.getString(c.getColumnIndex("share_url"));
            String speedOssUrl = c.getString(c.getColumnIndex("speed_oss_url"));

            VVPApplication.instance.appInfo.setShareUrl(shareUrl);
            VVPApplication.instance.appInfo.setSpeedUrl(speedUrl);
            VVPApplication.instance.appInfo.setSpeedOssUrl(speedOssUrl);
            VVPApplication.instance.appInfo.setCompanyInfo(companyId, companyIdentifier, appId, coinName);
            VVPApplication.instance.appInfo.onClientSettingLoaded();

            // Runs only after a client_setting row has been loaded.
            ThemePrefs.syncThemeToDatabase();

            //广告与价格配置
            List<AppConfig.Ad> ads = AdDao.getInstance().getAds(accessor);
            // The price info comes from FunctionPrefs values, not from this cursor.
            VVPApplication.instance.setAds(ads, new AppConfig.PriceInfo(FunctionPrefs.getValueFour(), FunctionPrefs.getValueFive(), FunctionPrefs.getTimestampTwo()));

            //作业配置
            List<AppConfig.Assignment> assignments = AssignmentDao.getInstance().getAssignments(accessor);
            VVPApplication.instance.setAssignments(assignments);
        }
        accessor.closeCursor(c);
    }

    /**
     * Uses a raw SQLiteDatabase instead of an accessor, so the cursor is closed directly. Returns
     * [app_identifier, company_identifier] paired with company_id. With no row, both strings stay
     * null and the id is 0.
     */
    public Pair<String[], Integer> getClientSetting(SQLiteDatabase db) {
        String[] s = new String[2];
        String appId;
        int companyId = 0;
        String companyIdentifier;

        Cursor c = db.query("client_setting",
                new String[]{"app_identifier",
                        "company_id",
                        "company_identifier"},
                null, null, null, null, null);
        if (null != c) {
            if (c.moveToNext()) {
                appId = c.getString(c.getColumnIndex("app_identifier"));
                companyId = c.getInt(c.getColumnIndex("company_id"));
                companyIdentifier = c.getString(c.getColumnIndex("company_identifier"));

                s[0] = appId;
                s[1] = companyIdentifier;
            }
            c.close();
        }

        return new Pair<>(s, companyId);
    }

    /**
     * Returns null when no member of type 2 exists. If several exist, the loop keeps the last row
     * read.
     */
    public Member getLastMember(BookshelfAccessor accessor) {
        Member member = null;
        String WHERE_CLAUSE = "member_type =?";
        Cursor c = accessor.query("member", getMemberColumns(),
                WHERE_CLAUSE, new String[]{String.valueOf(2)},
                null, null, null);
        if (null != c) {
            while (c.moveToNext()) {
                member = fromCursor(c);
            }
        }

        accessor.closeCursor(c);


        return member;
    }

    public void insertMember(BookshelfAccessor accessor, Member member) {
        accessor.insert("member", "member_id", toContentValues(member));
    }

    /**
     * Overwrites every member column, login status included, with the object's current fields.
     */
    public void updateMember(BookshelfAccessor accessor, Member member) {
        String WHERE_CLAUSE = "member_id =?";
        accessor.update("member", toContentValues(member), WHERE_CLAUSE, new String[]{String.valueOf(member.id)});
    }

    /**
     * Returns 0 when apiID has no api_request row; the last matching row wins.
     */
    public long getLocalTime(BookshelfAccessor accessor, int apiID) {
        long localTime = 0;

        Cursor c = accessor.query("api_request", new String[]{"local_time"},
                "api_id =?", new String[]{String.valueOf(apiID)}, null, null, null);

        if (null != c) {
            while (c.moveToNext()) {
                localTime = c.getLong(c.getColumnIndex("local_time"));
            }
        }

        accessor.closeCursor(c);

        return localTime;
    }

    /**
     * The clause "1=1" matches every row, so the URL is written to all client_setting rows, which
     * saveClientSetting keeps at one.
     */
    public void updateSpeedUrl(BookshelfAccessor accessor, String url) {
        //更新单条记录的speed_url
        ContentValues cv = new ContentValues();
        cv.put("speed_url", url);
        accessor.update("client_setting", cv, "1=1", null);
    }

    public void updateSpeedOssUrl(BookshelfAccessor accessor, String url) {
        //更新单条记录的speed_oss_url
        ContentValues cv = new ContentValues();
        cv.put("speed_oss_url", url);
        accessor.update("client_setting", cv, "1=1", null);
    }

    public void updateShareUrl(BookshelfAccessor accessor, String url) {
        //更新单条记录的分享地址
        ContentValues cv = new ContentValues();
        cv.put("share_url", url);
        accessor.update("client_setting", cv, "1=1", null);
    }

    /**
     * Replaces the whole table with a single row by deleting all rows and then inserting.
     * speed_oss_url is not in cv, so the previous value of that column is not carried over to the
     * new row.
     */
    public void saveClientSetting(BookshelfAccessor accessor, int appType, String appIdentifier, int companyId, String companyIdentifier, String coinName, String speedUrl, String shareUrl) {
        ContentValues cv = new ContentValues();
        cv.put("app_type", appType);
        cv.put("app_identifier", appIdentifier);
        cv.put("company_id", companyId);
        cv.put("company_identifier", companyIdentifier);
        cv.put("coin_name", coinName);
        cv.put("share_url", shareUrl);
        cv.put("speed_url", speedUrl);

        accessor.delete("client_setting", " 1=1 ", null);
        accessor.insert("client_setting", "app_type", cv);
    }

    /**
     * Only updates an existing row. If apiID has no row, nothing is written and getLocalTime keeps
     * returning 0.
     */
    public void updateApiRequestTime(BookshelfAccessor accessor, int apiID) {
        ContentValues cv = new ContentValues();
        cv.put("local_time", System.currentTimeMillis());

        accessor.update("api_request", cv,
                "api_id =?", new String[]{String.valueOf(apiID)});
    }

    /**
     * Takes the first matching row only. The query passes no ordering, so with several matches the
     * chosen row is whichever comes first.
     */
    private Member getActiveMember(BookshelfAccessor accessor) {
        Member member = null;

        String WHERE_CLAUSE = "member_type <>? AND member_login_status =?";
        Cursor c = accessor.query("member", getMemberColumns(), WHERE_CLAUSE,
                new String[]{String.valueOf(2), String.valueOf(1)},
                null, null, null);
        if (null != c && c.moveToNext()) {
            member = fromCursor(c);
        }

        accessor.closeCursor(c);

        return member;
    }

    /**
     * logoutOthers runs before the existence check, so the stored state ends with only this member
     * logged in among rows whose type isn't 2. loginStatus is set to 1 on the caller's object
     * itself before it is converted.
     */
    public void saveMember(BookshelfAccessor accessor, Member member) {
        //logout others
        logoutOthers(accessor, member);
        //get old member
        String WHERE_CLAUSE = "member_id =?";
        Cursor c = accessor.query("member", new String[]{"member_id"},
                WHERE_CLAUSE, new String[]{String.valueOf(member.id)}, null, null, null);

        int count = 0;
        if (null != c) {
            count = c.getCount();
        }

        accessor.closeCursor(c);

        member.loginStatus = 1;
        ContentValues values = toContentValues(member);
        // A count of 0 means no row has this member_id yet, so the row is inserted; otherwise the
        // existing row is updated.
        if (count == 0) {
            //insert new
            accessor.insert("member", "member_id", values);
        } else {
            //update old
            accessor.update("member", values, WHERE_CLAUSE, new String[]{String.valueOf(member.id)});
        }
    }

    /**
     * Writes only the six profile columns. Type, member_yue, token and login status stay
     * untouched.
     */
    public void updateMemberProfile(BookshelfAccessor accessor, Member member) {
        ContentValues cv = new ContentValues();
        cv.put("member_nickname", member.nickname);
        cv.put("member_province", member.province);
        cv.put("member_birthday", member.birthday);
        cv.put("member_gender", member.gender);
        cv.put("member_logo_url", member.logoUrl);
        cv.put("member_stu_num", member.stuNum);

        String WHERE_CLAUSE = "member_id =?";
        accessor.update("member", cv, WHERE_CLAUSE, new String[]{String.valueOf(member.id)});
    }

    /**
     * Afterwards getActiveMember returns null. Rows of type 2 keep their status.
     */
    public void logoutAll(BookshelfAccessor accessor) {
        //logout all
        ContentValues cv = new ContentValues();
        cv.put("member_login_status", 2);

        String WHERE_CLAUSE = "member_type <>?";
        accessor.update("member", cv, WHERE_CLAUSE, new String[]{String.valueOf(2)});
    }

    /**
     * Same as logoutAll but skips the row with the given member's id.
     */
    private void logoutOthers(BookshelfAccessor accessor, Member member) {
        //logout others
        ContentValues cv = new ContentValues();
        cv.put("member_login_status", 2);

        String WHERE_CLAUSE = "member_id <>? AND member_type <>?";
        accessor.update("member", cv, WHERE_CLAUSE, new String[]{String.valueOf(member.id), String.valueOf(2)});
    }

    /**
     * Every name fromCursor reads must be in this projection. A missing one gives getColumnIndex
     * -1 and makes the getter fail.
     */
    private String[] getMemberColumns() {
        return new String[]{"member_id",
                "member_type",
                "member_gender",
                "member_birthday",
                "member_yue",
                "member_identifier",
                "member_login_token",
                "member_nickname",
                "member_account",
                "member_mobile",
                "member_mail",
                "member_logo_url",
                "member_province",
                "member_login_status",
                "member_login_time",
                "member_is_canvasser",
                "member_stu_num"
        };
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     */
    private Member fromCursor(Cursor c) {
        return new Member(c.getInt(c.getColumnIndex("member_id")),
                c.getInt(c.getColumnIndex("member_type")),
                c.getInt(c.getColumnIndex("member_gender")),
                c.getLong(c.getColumnIndex("member_birthday")),
                c.getDouble(c.getColumnIndex("member_yue")),
                c.getString(c.getColumnIndex("member_identifier")),
                c.getString(c.getColumnIndex("member_login_token")),
                c.getString(c.getColumnIndex("member_nickname")),
                c.getString(c.getColumnIndex("member_account")),
                c.getString(c.getColumnIndex("member_mobile")),
                c.getString(c.getColumnIndex("member_mail")),
                c.getString(c.getColumnIndex("member_logo_url")),
                c.getInt(c.getColumnIndex("member_province")),
                c.getInt(c.getColumnIndex("member_login_status")),
                c.getLong(c.getColumnIndex("member_login_time")),
                c.getInt(c.getColumnIndex("member_is_canvasser")),
                c.getString(c.getColumnIndex("member_stu_num"))
        );
    }

    /**
     * Writes the same 17 columns that getMemberColumns reads, so a stored member reads back with
     * every field.
     */
    private ContentValues toContentValues(Member member) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", member.id);
        cv.put("member_type", member.type);
        cv.put("member_gender", member.gender);
        cv.put("member_birthday", member.birthday);
        cv.put("member_yue", member.yue);
        cv.put("member_identifier", member.identifier);
        cv.put("member_login_token", member.loginToken);
        cv.put("member_nickname", member.nickname);
        cv.put("member_account", member.account);
        cv.put("member_mobile", member.mobile);
        cv.put("member_mail", member.mail);
        cv.put("member_logo_url", member.logoUrl);
        cv.put("member_province", member.province);
        cv.put("member_login_status", member.loginStatus);
        cv.put("member_login_time", member.loginTime);
        cv.put("member_is_canvasser", member.isCanvasser);
        cv.put("member_stu_num", member.stuNum);

        return cv;
    }
}

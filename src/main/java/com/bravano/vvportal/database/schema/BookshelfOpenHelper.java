/*
 * Builds and upgrades the schema of bookshelf.db through Android's SQLiteOpenHelper. A new
 * database gets the whole current schema from createTables plus default API rows. An existing one
 * at an older stored version is brought forward by onUpgrade, which runs one migrateFromVersionN
 * step per version from the stored one up to the current one, in order. A fresh install and an
 * upgraded install must therefore end with the same tables. So a schema change needs three edits:
 * createTables, a new migration step with its case, and a higher version number.
 */
package com.bravano.vvportal.database.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.bravano.vvportal.database.dao.AppDataDao;
import com.bravano.vvportal.database.migration.AlipayTable;
import com.bravano.vvportal.database.migration.PeriodGoodsTable;
import com.bravano.vvportal.database.migration.PointRecordTable;
import com.bravano.vvportal.database.migration.ReadRecordTable;
import com.bravano.vvportal.database.migration.RelWebUrlBookTable;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesTable;
import com.bravano.vvportal.database.migration.SearchTable;
import com.bravano.vvportal.database.migration.SearchRecordTable;
import com.bravano.vvportal.database.migration.SendUserTagTable;
import com.bravano.vvportal.database.migration.SeriesChannelApiTimeTable;
import com.bravano.vvportal.database.migration.SeriesChannelNameTable;
import com.bravano.vvportal.database.migration.SeriesTable;
import com.bravano.vvportal.database.migration.ServiceTable;
import com.bravano.vvportal.database.migration.WebUrlTable;
import com.bravano.vvportal.database.migration.ApiRequestTable;
import com.bravano.vvportal.database.migration.AppAdTable;
import com.bravano.vvportal.database.migration.AppTableSchema;
import com.bravano.vvportal.database.migration.AssignmentActionTableSchema;
import com.bravano.vvportal.database.migration.AssignmentTableSchema;
import com.bravano.vvportal.database.migration.BabyInfoTableSchema;
import com.bravano.vvportal.database.migration.BookTableSchema;
import com.bravano.vvportal.database.migration.BookDetailTableSchema;
import com.bravano.vvportal.database.migration.BookShelfTableSchema;
import com.bravano.vvportal.database.migration.BuyRecordTableSchema;
import com.bravano.vvportal.database.migration.CategoryChildDropSchema;
import com.bravano.vvportal.database.migration.CategoryChildNewTableSchema;
import com.bravano.vvportal.database.migration.CategoryTableSchema;
import com.bravano.vvportal.database.migration.CategoryNewTableSchema;
import com.bravano.vvportal.database.migration.ChannelTableSchema;
import com.bravano.vvportal.database.migration.ChannelCoverTableSchema;
import com.bravano.vvportal.database.migration.ClientSettingTableSchema;
import com.bravano.vvportal.database.migration.DeviceTableSchema;
import com.bravano.vvportal.database.migration.GrowthRecordTableSchema;
import com.bravano.vvportal.database.migration.MemberTableSchema;
import com.bravano.vvportal.database.migration.MessageTableSchema;
import com.bravano.vvportal.database.migration.NewsPraiseTableSchema;
import com.bravano.vvportal.database.migration.PageColumnTableSchema;
import com.bravano.vvportal.microlib.database.schema.BookExtendTable;
import com.bravano.vvportal.promo.db.RebateCashTable;
import com.bravano.vvportal.promo.db.RebateCheckoutTable;
import com.bravano.vvportal.promo.db.RebateIncomeTable;

public class BookshelfOpenHelper extends SQLiteOpenHelper {

    public BookshelfOpenHelper(Context ctx) {
        // Version 23 is the schema this code builds. The framework calls onCreate when the file
        // does not exist yet, and onUpgrade when the stored version is lower.
        super(ctx, "bookshelf.db", null, 23);
    }

    /**
     * Creates every table of the current schema in one pass. Fresh installs never run the
     * migration steps, so anything a migration adds must also appear here.
     */
    private void createTables(SQLiteDatabase db) {
        ApiRequestTable.create(db);
        DeviceTableSchema.createDeviceTable(db);
        AppTableSchema.createAppTable(db);
        ChannelTableSchema.createChannelSchema(db);
        ChannelCoverTableSchema.createChannelCoverSchema(db);
        SeriesTable.create(db);
        BookTableSchema.createBookTable(db);
        ClientSettingTableSchema.createClientSettingTable(db);
        MessageTableSchema.createTable(db);
        SearchRecordTable.create(db);
        MemberTableSchema.createTable(db);
        BookShelfTableSchema.createBookShelfTable(db);
        SearchTable.create(db);
        ReadRecordTable.create(db);
        ServiceTable.create(db);
        AlipayTable.create(db);
        BuyRecordTableSchema.createBuyRecordTable(db);
        WebUrlTable.create(db);
        NewsPraiseTableSchema.createTable(db);
        SeriesChannelApiTimeTable.create(db);
        CategoryNewTableSchema.createCategoryNewTable(db);
        CategoryChildNewTableSchema.createCategoryChildNewTable(db);
        PeriodGoodsTable.create(db);
        SeriesChannelNameTable.create(db);
        PageColumnTableSchema.createTable(db);
        RelWebUrlSeriesTable.create(db);
        RelWebUrlBookTable.create(db);
        BookExtendTable.createBookExtendTable(db);
        RebateCashTable.createTable(db);
        RebateIncomeTable.createTable(db);
        RebateCheckoutTable.createTable(db);
        BookDetailTableSchema.createBookDetailTable(db);
        AppAdTable.create(db);
        AssignmentTableSchema.createAssignmentTable(db);
        PointRecordTable.create(db);
        AssignmentActionTableSchema.createAssignmentActionTable(db);
        GrowthRecordTableSchema.createGrowthRecordTable(db);
        BabyInfoTableSchema.createBabyInfoTable(db);
        SendUserTagTable.create(db);
    }

    /**
     * Each migrateFromVersionN brings a database from version N to N+1. It relies on all earlier
     * steps having already run, which the fall-through in onUpgrade ensures.
     */
    private void migrateFromVersion1(SQLiteDatabase db) {
        BookTableSchema.addTrialPageAndType(db);
        ChannelTableSchema.addChannelPageLineCount(db);
        BuyRecordTableSchema.addGoodsType(db);
        ServiceTable.addTypeColumn(db);
    }

    private void migrateFromVersion2(SQLiteDatabase db) {
        BookTableSchema.addValidPeriod(db);
        SeriesTable.addValidPeriodColumn(db);
        BuyRecordTableSchema.addValidPeriodAndExpiration(db);
    }

    private void migrateFromVersion3(SQLiteDatabase db) {
        ChannelTableSchema.addSecondNameAndSplitColumns(db);
        BookTableSchema.addViewType(db);
        SeriesTable.addIntroAndPageIdColumns(db);
        CategoryTableSchema.addCategoryCoverUrl(db);
    }

    private void migrateFromVersion4(SQLiteDatabase db) {
        WebUrlTable.createBase(db);
        NewsPraiseTableSchema.createTableWithIndex(db);
    }

    private void migrateFromVersion5(SQLiteDatabase db) {
        ChannelTableSchema.addInsideSplitAndViewColumns(db);
        WebUrlTable.addTimeAndCountColumns(db);
        SeriesChannelApiTimeTable.createLegacy(db);
        // The old category tables are dropped before the new category tables are created on the
        // next lines.
        CategoryTableSchema.dropCategoryTable(db);
        CategoryChildDropSchema.dropCategoryChildTable(db);
        CategoryNewTableSchema.createLegacyCategoryNewTable(db);
        CategoryChildNewTableSchema.createLegacyCategoryChildNewTable(db);
        NewsPraiseTableSchema.dropIndex(db);
        BookTableSchema.ensureBookIndex(db);
    }

    private void migrateFromVersion6(SQLiteDatabase db) {
        PeriodGoodsTable.createBase(db);
        SeriesTable.createPageIndex(db);
        AlipayTable.addPayColumns(db);
        BuyRecordTableSchema.addPeriodGoodsAndStartTime(db);
        MessageTableSchema.addPeriodGoodsIdColumn(db);
    }

    private void migrateFromVersion7(SQLiteDatabase db) {
        BookTableSchema.addShortName(db);
        SeriesTable.addShortNameColumn(db);
    }

    private void migrateFromVersion8(SQLiteDatabase db) {
        // Reads the stored client setting from the database being upgraded. Element 0 of the array
        // is used as the company id, element 1 as the app id, and the Integer as the client type.
        Pair<String[], Integer> clientSet = AppDataDao.getInstance().getClientSetting(db);
        // Both ids are wrapped in single quotes, the form of an SQL string literal, before being
        // passed to the column helpers.
        String companyId = "'" + clientSet.first[0] + "'";
        String appId = "'" + clientSet.first[1] + "'";
        int clientType = clientSet.second;
        ChannelTableSchema.addCompanyAndAppColumns(db, companyId, appId, clientType);
        // The argument order here is clientType, appId, companyId. The channel call above takes
        // companyId, appId, clientType, so each helper's own parameter order must be kept.
        CategoryNewTableSchema.addCompanyAndAppColumns(db, clientType, appId, companyId);
        CategoryChildNewTableSchema.addCompanyAndAppColumns(db, clientType, appId, companyId);
        SeriesTable.addAppIdColumn(db);
        SeriesChannelApiTimeTable.create(db);
        SeriesChannelNameTable.create(db);
        // Runs after the series tables exist, because the two create calls above come first within
        // this step.
        SeriesChannelNameTable.refreshSeriesNames();
    }

    private void migrateFromVersion9(SQLiteDatabase db) {
        ClientSettingTableSchema.addSpeedOssUrl(db);
    }

    private void migrateFromVersion10(SQLiteDatabase db) {
        ChannelTableSchema.addPageLayoutColumns(db);
        WebUrlTable.addCreateTimeColumn(db);
        PageColumnTableSchema.createTable(db);
        BookTableSchema.addSimpleIntroAndDetail(db);
    }

    private void migrateFromVersion11(SQLiteDatabase db) {
        RelWebUrlSeriesTable.createBase(db);
        // The link table is created before migrateBookId runs, within the same step.
        RelWebUrlBookTable.create(db);
        WebUrlTable.migrateBookId(db);
    }

    private void migrateFromVersion12(SQLiteDatabase db) {
        WebUrlTable.addBgmColumns(db);
    }

    private void migrateFromVersion13(SQLiteDatabase db) {
        BookExtendTable.createBookExtendTableLegacy(db);
    }

    private void migrateFromVersion14(SQLiteDatabase db) {
        MemberTableSchema.addIsCanvasserColumn(db);
        // These rebate calls are the same ones createTables uses, so upgraded and fresh databases
        // get the same rebate table definitions.
        RebateCashTable.createTable(db);
        RebateIncomeTable.createTable(db);
        RebateCheckoutTable.createTable(db);
        BookExtendTable.addTryUseColumns(db);
        // Upgraded databases get their default API rows here through insertDefaultApi. Fresh ones
        // get them in onCreate through insertDefaults.
        ApiRequestTable.insertDefaultApi(db);
    }

    private void migrateFromVersion15(SQLiteDatabase db) {
        BookDetailTableSchema.createBookDetailTable(db);
    }

    private void migrateFromVersion16(SQLiteDatabase db) {
        BookTableSchema.addSaleNumColumns(db);
    }

    private void migrateFromVersion17(SQLiteDatabase db) {
        AppAdTable.create(db);
        BookTableSchema.addListLastUpdateTime(db);
    }

    private void migrateFromVersion18(SQLiteDatabase db) {
        BuyRecordTableSchema.addPartWholeAndItemPrice(db);
        PeriodGoodsTable.addChargeColumns(db);
    }

    private void migrateFromVersion19(SQLiteDatabase db) {
        PeriodGoodsTable.addTeamBuyColumns(db);
        BuyRecordTableSchema.addTeamBuyColumns(db);
    }

    private void migrateFromVersion20(SQLiteDatabase db) {
        // These create calls match createTables, so upgraded and fresh databases get the same
        // assignment and point tables.
        AssignmentTableSchema.createAssignmentTable(db);
        AssignmentActionTableSchema.createAssignmentActionTable(db);
        PointRecordTable.create(db);
    }

    private void migrateFromVersion21(SQLiteDatabase db) {
        GrowthRecordTableSchema.createGrowthRecordTable(db);
        BabyInfoTableSchema.createBabyInfoTable(db);
        WebUrlTable.addShowColumns(db);
        ChannelTableSchema.addPicturePosition(db);
        SendUserTagTable.create(db);
        RelWebUrlSeriesTable.addAppIdColumns(db);
        SeriesTable.addSecondaryStatusColumn(db);
    }

    private void migrateFromVersion22(SQLiteDatabase db) {
        MemberTableSchema.addStuNumColumn(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        // Runs after createTables, because the default rows need the API request table to exist.
        ApiRequestTable.insertDefaults(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case has a break, so control falls through. For example, oldVersion 20 runs steps 20,
        // 21 and 22 and ends at version 23. The framework runs this inside a transaction, so an
        // exception leaves the stored version unchanged.
        switch (oldVersion) {
            case 1: migrateFromVersion1(db);
            case 2: migrateFromVersion2(db);
            case 3: migrateFromVersion3(db);
            case 4: migrateFromVersion4(db);
            case 5: migrateFromVersion5(db);
            case 6: migrateFromVersion6(db);
            case 7: migrateFromVersion7(db);
            case 8: migrateFromVersion8(db);
            case 9: migrateFromVersion9(db);
            case 10: migrateFromVersion10(db);
            case 11: migrateFromVersion11(db);
            case 12: migrateFromVersion12(db);
            case 13: migrateFromVersion13(db);
            case 14: migrateFromVersion14(db);
            case 15: migrateFromVersion15(db);
            case 16: migrateFromVersion16(db);
            case 17: migrateFromVersion17(db);
            case 18: migrateFromVersion18(db);
            case 19: migrateFromVersion19(db);
            case 20: migrateFromVersion20(db);
            case 21: migrateFromVersion21(db);
            // The last case is 22 because step 22 reaches version 23. A version bump needs a new
            // step and case added here.
            case 22: migrateFromVersion22(db);
        }
    }

}

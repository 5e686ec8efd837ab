/*
 * Builds and upgrades the schema of viewer.db, in the same way as the bookshelf helper. onCreate
 * builds all current tables directly. onUpgrade falls through from the stored version's migration
 * step to the last, so each step can rely on all earlier ones having run. A new table or column
 * must go into createTables, into a new step with its case, and the version number must rise.
 */
package com.bravano.vvportal.database.schema;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.database.migrations.content.BookExpandTableSchema;
import com.bravano.vvportal.database.migrations.content.BookInfoTableSchema;
import com.bravano.vvportal.database.migrations.content.BookLinkTableSchema;
import com.bravano.vvportal.database.migrations.content.BookLinkSettingTableSchema;
import com.bravano.vvportal.database.migrations.content.BookMenuTableSchema;
import com.bravano.vvportal.database.migrations.content.BookPageBgmTableSchema;
import com.bravano.vvportal.database.migrations.content.BookmarkTableSchema;
import com.bravano.vvportal.database.migrations.content.CourseExpandTableSchema;
import com.bravano.vvportal.database.migrations.content.CourseInfoTableSchema;
import com.bravano.vvportal.database.migrations.content.CourseMenuTableSchema;
import com.bravano.vvportal.database.migrations.content.CourseReadRecordTableSchema;
import com.bravano.vvportal.database.migrations.content.CourseTemplateTableSchema;
import com.bravano.vvportal.database.migrations.content.DownloadInfoTableSchema;
import com.bravano.vvportal.database.migrations.content.EpubReadRecordTableSchema;
import com.bravano.vvportal.database.migrations.content.EpubBookmarkTableSchema;
import com.bravano.vvportal.database.migrations.content.EncryptMediaInfoTableSchema;
import com.bravano.vvportal.database.migrations.content.FileInfoTableSchema;
import com.bravano.vvportal.database.migrations.content.LessonInfoSchema;
import com.bravano.vvportal.database.migrations.content.MediaListSchema;
import com.bravano.vvportal.database.migrations.content.ParserEncryptInfoSchema;
import com.bravano.vvportal.database.migrations.content.TranscodeInfoSchema;
import com.bravano.vvportal.reader.db.ComputeRecordSchema;
import com.bravano.vvportal.reader.db.FontInfoSchema;
import com.bravano.vvportal.viewer.questionbank.db.CheckStatusTable;
import com.bravano.vvportal.viewer.questionbank.db.MemberAnswerTable;
import com.bravano.vvportal.viewer.questionbank.db.tables.QuestionBankTable;
import com.bravano.vvportal.viewer.questionbank.db.QuestionTable;

public class ViewerOpenHelper extends SQLiteOpenHelper {
    public ViewerOpenHelper(Context ctx) {
        // Version 21 is the current schema, reached by running migration steps up to
        // migrateFromVersion20.
        super(ctx, "viewer.db", null, 21);
    }

    /**
     * The full current schema for new databases. Any table or column a migration step adds must
     * also be built here, or fresh installs would lack it.
     */
    private void createTables(SQLiteDatabase db) {
        BookInfoTableSchema.createTable(db);
        FileInfoTableSchema.createTable(db);
        DownloadInfoTableSchema.createTable(db);
        MediaListSchema.createMediaListTable(db);
        BookLinkTableSchema.createTable(db);
        BookLinkSettingTableSchema.createTable(db);
        BookMenuTableSchema.createTable(db);
        BookPageBgmTableSchema.createTable(db);
        BookmarkTableSchema.createTable(db);
        EpubBookmarkTableSchema.createTable(db);
        EpubReadRecordTableSchema.createTable(db);
        CourseInfoTableSchema.createTable(db);
        LessonInfoSchema.createLessonInfo(db);
        CourseReadRecordTableSchema.createTable(db);
        CourseMenuTableSchema.createTable(db);
        ParserEncryptInfoSchema.createParserEncryptInfoTable(db);
        QuestionTable.createQuestionTable(db);
        CheckStatusTable.createCheckStatusTable(db);
        QuestionBankTable.create(db);
        MemberAnswerTable.createMemberAnswerTable(db);
        TranscodeInfoSchema.createTranscodeInfoTable(db);
        EncryptMediaInfoTableSchema.createTable(db);
        ComputeRecordSchema.create(db);
        FontInfoSchema.create(db);
        CourseTemplateTableSchema.createTable(db);
        CourseExpandTableSchema.createTable(db);
        BookExpandTableSchema.createTable(db);
    }

    /**
     * Each migrateFromVersionN moves a database from version N to N+1.
     */
    private void migrateFromVersion1(SQLiteDatabase db) {
        EpubBookmarkTableSchema.createTableV2(db);
        EpubReadRecordTableSchema.createTable(db);
    }

    private void migrateFromVersion2(SQLiteDatabase db) {
        CourseInfoTableSchema.createTableV2(db);
        LessonInfoSchema.createLessonInfoCompact(db);
        CourseReadRecordTableSchema.createTable(db);
    }

    private void migrateFromVersion3(SQLiteDatabase db) {
        MediaListSchema.addMediaColumns(db);
    }

    private void migrateFromVersion4(SQLiteDatabase db) {
        CourseMenuTableSchema.createTableLegacy(db);
    }

    private void migrateFromVersion5(SQLiteDatabase db) {
        BookInfoTableSchema.addLayoutColumns(db);
    }

    private void migrateFromVersion6(SQLiteDatabase db) {
        LessonInfoSchema.addLessonSizeColumns(db);
    }

    private void migrateFromVersion7(SQLiteDatabase db) {
        // The same create call as createTables, so upgraded and fresh databases share this table
        // definition.
        ParserEncryptInfoSchema.createParserEncryptInfoTable(db);
        BookInfoTableSchema.addReadAuthTsAndResetAuthUrl(db);
    }

    private void migrateFromVersion8(SQLiteDatabase db) {
        BookLinkTableSchema.addImageShowIconColumn(db);
    }

    private void migrateFromVersion9(SQLiteDatabase db) {
        BookInfoTableSchema.addUpdateStatusColumn(db);
        CourseInfoTableSchema.addUpdateStatusColumn(db);
    }

    private void migrateFromVersion10(SQLiteDatabase db) {
        // These four calls are the ones createTables uses for the question bank tables, so both
        // paths end with identical tables.
        QuestionTable.createQuestionTable(db);
        CheckStatusTable.createCheckStatusTable(db);
        QuestionBankTable.create(db);
        MemberAnswerTable.createMemberAnswerTable(db);
        BookInfoTableSchema.addQuestionTextSizeColumn(db);
    }

    private void migrateFromVersion11(SQLiteDatabase db) {
        // LIMIT 0 returns no rows, but the cursor still reports the column names of book_info,
        // which is all the check below needs.
        Cursor cursor = db.rawQuery("SELECT * FROM book_info LIMIT 0", null);
        if (cursor != null) {
            try {
                // getColumnIndex returns -1 when the column is absent. Then the version 9 step is
                // run again to add the update-status columns. For example, a database stored at
                // version 9 already ran that step on the way here, so the column is found and
                // nothing is repeated.
                if (cursor.getColumnIndex("book_update_status") == -1) {
                    migrateFromVersion9(db);
                }
            } finally {
                // Closed in finally, so the cursor is released even if the check or the re-run
                // step throws.
                cursor.close();
            }
        }
    }

    private void migrateFromVersion12(SQLiteDatabase db) {
        TranscodeInfoSchema.createTranscodeInfoTable(db);
        EncryptMediaInfoTableSchema.createTable(db);
        // Uses createV2 here, while fresh databases use create in createTables; step 13 then calls
        // upgrade on the same table.
        ComputeRecordSchema.createV2(db);
        LessonInfoSchema.addLessonVideoColumns(db);
        FileInfoTableSchema.addVideoColumns(db);
    }

    private void migrateFromVersion13(SQLiteDatabase db) {
        FontInfoSchema.create(db);
        ComputeRecordSchema.upgrade(db);
    }

    private void migrateFromVersion14(SQLiteDatabase db) {
        EpubBookmarkTableSchema.addIsLandColumn(db);
    }

    private void migrateFromVersion15(SQLiteDatabase db) {
        LessonInfoSchema.addLessonWebColumns(db);
    }

    private void migrateFromVersion16(SQLiteDatabase db) {
        LessonInfoSchema.addLessonSubBookColumns(db);
        CourseTemplateTableSchema.createTable(db);
    }

    private void migrateFromVersion17(SQLiteDatabase db) {
        LessonInfoSchema.addLessonNodeNameColumn(db);
    }

    private void migrateFromVersion18(SQLiteDatabase db) {
        LessonInfoSchema.addLessonNodeIdColumn(db);
    }

    private void migrateFromVersion19(SQLiteDatabase db) {
        CourseMenuTableSchema.addRawTypeAndCoverColumns(db);
        LessonInfoSchema.addLessonCoverAndIconColumns(db);
        CourseExpandTableSchema.createTable(db);
        // These two creates are the ones createTables ends with, so both paths build the expand
        // tables the same way.
        BookExpandTableSchema.createTable(db);
    }

    private void migrateFromVersion20(SQLiteDatabase db) {
        BookInfoTableSchema.addPdfDownloadColumns(db);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Falls through from the stored version's case to case 20 with no breaks. For example,
        // oldVersion 18 runs steps 18, 19 and 20 to reach version 21. The framework wraps this
        // call in a transaction.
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
        }
    }
}

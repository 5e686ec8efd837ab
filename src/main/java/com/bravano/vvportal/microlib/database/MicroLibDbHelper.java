/*
 * Creates and migrates the schema of a per-library encrypted database, currently at version 7. A
 * new file gets every table from createTables, while an older file is brought forward by
 * onUpgrade, which runs the migration steps in sequence starting from its stored version. One step
 * also copies extended book data read from the database into per-library storage.
 */
package com.bravano.vvportal.microlib.database;

import android.content.Context;
import android.database.Cursor;

import com.bravano.vvportal.database.CipherMigrationHook;
import com.bravano.vvportal.database.migration.ChannelCoverTableSchema;
import com.bravano.vvportal.database.migration.ChannelTableSchema;
import com.bravano.vvportal.microlib.dao.BookExtendDao;
import com.bravano.vvportal.microlib.dao.BookExtendReader;
import com.bravano.vvportal.microlib.database.schema.CategoryTable;
import com.bravano.vvportal.microlib.database.schema.ChannelGroupTable;
import com.bravano.vvportal.microlib.database.schema.ComponentTable;
import com.bravano.vvportal.microlib.database.schema.FavTable;
import com.bravano.vvportal.microlib.database.schema.GroupItemTable;
import com.bravano.vvportal.microlib.database.schema.GroupTable;
import com.bravano.vvportal.microlib.database.schema.ItemHistoryTable;
import com.bravano.vvportal.microlib.database.schema.ItemMixConfigTable;
import com.bravano.vvportal.microlib.database.schema.ItemMixContentTable;
import com.bravano.vvportal.microlib.database.schema.ItemTable;
import com.bravano.vvportal.microlib.database.schema.KeywordTable;
import com.bravano.vvportal.microlib.database.schema.KindTable;
import com.bravano.vvportal.microlib.database.schema.PageApiTable;
import com.bravano.vvportal.microlib.database.schema.PageExtendTable;
import com.bravano.vvportal.microlib.database.schema.PageInfoTable;
import com.bravano.vvportal.microlib.database.schema.UserTable;
import com.bravano.vvportal.model.Course;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class MicroLibDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes the helper call onUpgrade on existing files; the matching step goes
     * into onUpgrade's switch.
     */
    private static final int MICRO_LIB_DATABASE_VERSION = 7;

    public MicroLibDbHelper(Context context, String dbName) {
        super(context, dbName, null, MICRO_LIB_DATABASE_VERSION, new CipherMigrationHook());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Builds the full current schema in one pass, including the tables and columns the upgrade
     * steps add one at a time.
     */
    private void createTables(SQLiteDatabase db) {
        ChannelTableSchema.createChannelSchema(db);
        ChannelCoverTableSchema.createChannelCoverSchema(db);
        GroupTable.createTable(db);
        ComponentTable.createComponentTable(db);
        KeywordTable.createTable(db);
        ItemTable.createItemTable(db);
        FavTable.createTable(db);
        PageApiTable.createTable(db);
        ChannelGroupTable.createTable(db);
        GroupItemTable.createTable(db);
        PageExtendTable.createTable(db);
        ItemHistoryTable.createTable(db);
        UserTable.createUserTable(db);
        PageInfoTable.createTable(db);
        KindTable.createTable(db);
        CategoryTable.createTable(db);
        ItemMixContentTable.createTable(db);
        ItemMixConfigTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case breaks before 6, so every step from the stored version onward runs in order:
        // oldVersion 3 runs addUserFirstTime, addKindAndCategory, addComponentAdv and
        // addItemSignId. newVersion is not consulted, and an oldVersion outside 1 to 6 runs
        // nothing.
        switch (oldVersion) {
            case 1:
                addLegacyUserTables(db);
            case 2:
                addPageInfoAndBackfill(db);
            case 3:
                addUserFirstTime(db);
            case 4:
                addKindAndCategory(db);
            case 5:
                addComponentAdv(db);
            case 6:
                addItemSignId(db);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the user table in its legacy form; addUserFirstTime later adds a column to it.
     */
    private void addLegacyUserTables(SQLiteDatabase db) {
        PageExtendTable.createTable(db);
        ItemHistoryTable.createTable(db);
        UserTable.createUserTableLegacy(db);
    }

    private void addPageInfoAndBackfill(SQLiteDatabase db) {
        PageInfoTable.createTable(db);
        backfillBookExtends(db);
    }

    private void addUserFirstTime(SQLiteDatabase db) {
        UserTable.addFirstTimeColumn(db);
    }

    private void addKindAndCategory(SQLiteDatabase db) {
        KindTable.createTable(db);
        CategoryTable.createTable(db);
    }

    private void addComponentAdv(SQLiteDatabase db) {
        ComponentTable.addAdvColumns(db);
        ItemMixContentTable.createTable(db);
        ItemMixConfigTable.createTable(db);
    }

    private void addItemSignId(SQLiteDatabase db) {
        ItemTable.addSignIdfColumn(db);
    }

    /**
     * Collects the distinct library_id values from all component rows, reads a single Course from
     * this database, and saves that same Course once per library id. The Set keeps a library id
     * found on several rows from being saved twice, and with no component rows nothing is saved.
     */
    private void backfillBookExtends(SQLiteDatabase db) {
        Cursor cursor = db.query("component", null, null, null, null, null, null, null);
        Set<Integer> libraryIds = new HashSet<>();
        if(null != cursor) {
            while (cursor.moveToNext()) {
                libraryIds.add(cursor.getInt(cursor.getColumnIndex("library_id")));
            }

            cursor.close();
        }

        Course c = BookExtendReader.getInstance().readBookExtend(db);

        for(Integer libraryId : libraryIds) {
            BookExtendDao.getInstance().saveBookExtend(c, libraryId);
        }
    }
}

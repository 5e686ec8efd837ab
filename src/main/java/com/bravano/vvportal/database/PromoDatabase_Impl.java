package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.promo.db2.DistributorDao;
import com.bravano.vvportal.promo.db2.DistributorDaoImpl;
import com.bravano.vvportal.promo.db2.PromoDao;
import com.bravano.vvportal.promo.db2.PromoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PromoDatabase_Impl extends PromoDatabase {
    private volatile PromoDao _promoInfoDao;
    private volatile DistributorDao _distributorDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new PromoDatabaseCallback(this, 1), "2d31297910b67f649125c00567881b9c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "promo_data", "distributor_data");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `promo_data`");
            _db.execSQL("DELETE FROM `distributor_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PromoDao promoInfoDao() {
        if (_promoInfoDao != null) {
            return _promoInfoDao;
        } else {
            synchronized (this) {
                if (_promoInfoDao == null) {
                    _promoInfoDao = new PromoDaoImpl(this);
                }
                return _promoInfoDao;
            }
        }
    }

    @Override
    public DistributorDao distributorDao() {
        if (_distributorDao != null) {
            return _distributorDao;
        } else {
            synchronized (this) {
                if (_distributorDao == null) {
                    _distributorDao = new DistributorDaoImpl(this);
                }
                return _distributorDao;
            }
        }
    }

    class PromoDatabaseCallback extends RoomOpenHelper.Delegate {

        final PromoDatabase_Impl database;

        PromoDatabaseCallback(PromoDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `promo_data` (`appId` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `cID` TEXT, `cUID` TEXT, `dID` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `baseUrl`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `distributor_data` (`appId` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `baseUrl`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \'2d31297910b67f649125c00567881b9c\')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `promo_data`");
            db.execSQL("DROP TABLE IF EXISTS `distributor_data`");
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            if(this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();

                for(int i = 0; i < size; ++i) {
                    this.database.mCallbacks.get(i).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            this.database.mDatabase = db;
            this.database.internalInitInvalidationTracker(db);

            if(this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();

                for(int i = 0; i < size; ++i) {
                    this.database.mCallbacks.get(i).onOpen(db);
                }
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase db) {
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        protected void validateMigration(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> promoColumns = new HashMap<>(7);
            promoColumns.put("appId", new TableInfo.Column("appId", "INTEGER", true, 1));
            promoColumns.put("baseUrl", new TableInfo.Column("baseUrl", "TEXT", true, 2));
            promoColumns.put("cID", new TableInfo.Column("cID", "TEXT", false, 0));
            promoColumns.put("cUID", new TableInfo.Column("cUID", "TEXT", false, 0));
            promoColumns.put("dID", new TableInfo.Column("dID", "TEXT", false, 0));
            promoColumns.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0));
            promoColumns.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> promoForeignKeys = new HashSet<>(0);
            TableInfo promo_data = new TableInfo("promo_data", promoColumns, promoForeignKeys, new HashSet<TableInfo.Index>(0));
            TableInfo foundPromo = TableInfo.read(db, "promo_data");
            if(!promo_data.equals(foundPromo)) {
                throw new IllegalStateException("Migration didn\'t properly handle promo_data(com.bravano.vvportal.promo.datasource.PromoData).\n Expected:\n" + promo_data + "\n Found:\n" + foundPromo);
            }

            HashMap<String, TableInfo.Column> distributorColumns = new HashMap<>(4);
            distributorColumns.put("appId", new TableInfo.Column("appId", "INTEGER", true, 1));
            distributorColumns.put("baseUrl", new TableInfo.Column("baseUrl", "TEXT", true, 2));
            distributorColumns.put("distributorId", new TableInfo.Column("distributorId", "TEXT", false, 0));
            distributorColumns.put("promotionId", new TableInfo.Column("promotionId", "TEXT", false, 0));
            HashSet<TableInfo.ForeignKey> distributorForeignKeys = new HashSet<>(0);
            TableInfo distributor = new TableInfo("distributor_data", distributorColumns, distributorForeignKeys, new HashSet<TableInfo.Index>(0));
            TableInfo foundDistributor = TableInfo.read(db, "distributor_data");
            if(!distributor.equals(foundDistributor)) {
                throw new IllegalStateException("Migration didn\'t properly handle distributor_data(com.bravano.vvportal.promo.datasource.DistributorData).\n Expected:\n" + distributor + "\n Found:\n" + foundDistributor);
            }
        }
    }
}

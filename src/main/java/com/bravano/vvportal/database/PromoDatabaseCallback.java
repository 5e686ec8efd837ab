package com.bravano.vvportal.database;

import androidx.room.b.c_2;

import b.s.a.b_2;

import java.util.HashMap;
import java.util.HashSet;

class PromoDatabaseCallback extends androidx.room.u.a_2 {

        final PromoDatabase_Impl database;

        PromoDatabaseCallback(PromoDatabase_Impl database, int version) {
            super(version);
            this.database = database;
        }

        @Override
        public void a(b_2 db) {
            db.b("CREATE TABLE IF NOT EXISTS `promo_data` (`appId` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `cID` TEXT, `cUID` TEXT, `dID` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `baseUrl`))");
            db.b("CREATE TABLE IF NOT EXISTS `distributor_data` (`appId` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `baseUrl`))");
            db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \'2d31297910b67f649125c00567881b9c\')");
        }

        @Override
        public void b(b_2 db) {
            db.b("DROP TABLE IF EXISTS `promo_data`");
            db.b("DROP TABLE IF EXISTS `distributor_data`");
        }

        @Override
        protected void c(b_2 db) {
            if(this.database.h != null) {
                int size = this.database.h.size();

                for(int i = 0; i < size; ++i) {
                    this.database.h.get(i).a(db);
                }
            }
        }

        @Override
        public void d(b_2 db) {
            this.database.a = db;
            this.database.a(db);

            if(this.database.h != null) {
                int size = this.database.h.size();

                for(int i = 0; i < size; ++i) {
                    this.database.h.get(i).b(db);
                }
            }
        }

        @Override
        public void e(b_2 db) {
        }

        @Override
        public void f(b_2 db) {
            androidx.room.b.b_2.a(db);
        }

        @Override
        protected void g(b_2 db) {
            HashMap<String, c_2.a_2> promoColumns = new HashMap<>(7);
            promoColumns.put("appId", new c_2.a_2("appId", "INTEGER", true, 1));
            promoColumns.put("baseUrl", new c_2.a_2("baseUrl", "TEXT", true, 2));
            promoColumns.put("cID", new c_2.a_2("cID", "TEXT", false, 0));
            promoColumns.put("cUID", new c_2.a_2("cUID", "TEXT", false, 0));
            promoColumns.put("dID", new c_2.a_2("dID", "TEXT", false, 0));
            promoColumns.put("startTime", new c_2.a_2("startTime", "TEXT", false, 0));
            promoColumns.put("endTime", new c_2.a_2("endTime", "TEXT", false, 0));
            HashSet<c_2.b_2> promoForeignKeys = new HashSet<>(0);
            c_2 promo_data = new c_2("promo_data", promoColumns, promoForeignKeys, new HashSet<c_2.d_2>(0));
            c_2 foundPromo = c_2.a(db, "promo_data");
            if(!promo_data.equals(foundPromo)) {
                throw new IllegalStateException("Migration didn\'t properly handle promo_data(com.bravano.vvportal.promo.datasource.PromoData).\n Expected:\n" + promo_data + "\n Found:\n" + foundPromo);
            }

            HashMap<String, c_2.a_2> distributorColumns = new HashMap<>(4);
            distributorColumns.put("appId", new c_2.a_2("appId", "INTEGER", true, 1));
            distributorColumns.put("baseUrl", new c_2.a_2("baseUrl", "TEXT", true, 2));
            distributorColumns.put("distributorId", new c_2.a_2("distributorId", "TEXT", false, 0));
            distributorColumns.put("promotionId", new c_2.a_2("promotionId", "TEXT", false, 0));
            HashSet<c_2.b_2> distributorForeignKeys = new HashSet<>(0);
            c_2 distributor = new c_2("distributor_data", distributorColumns, distributorForeignKeys, new HashSet<c_2.d_2>(0));
            c_2 foundDistributor = c_2.a(db, "distributor_data");
            if(!distributor.equals(foundDistributor)) {
                throw new IllegalStateException("Migration didn\'t properly handle distributor_data(com.bravano.vvportal.promo.datasource.DistributorData).\n Expected:\n" + distributor + "\n Found:\n" + foundDistributor);
            }
        }
    }

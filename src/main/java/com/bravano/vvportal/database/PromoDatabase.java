package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.promo.db2.DistributorDao;
import com.bravano.vvportal.promo.db2.PromoDao;

public abstract class PromoDatabase extends RoomDatabase {
    private static volatile PromoDatabase instance;

    public static PromoDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PromoDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PromoDatabase.class, "promo.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PromoDao promoInfoDao();

    public abstract DistributorDao distributorDao();
}

/*
 * Keeps one MicroLibDatabase per library id, creating it on first request from that id's cache
 * file and reusing it afterwards. The manager itself is a lazily created singleton.
 */
package com.bravano.vvportal.microlib.database;

import com.bravano.vvportal.util2.CacheDirectories;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class MicroLibManager {

    private volatile static MicroLibManager instance;

    private ConcurrentHashMap<Integer, MicroLibDatabase> databases;

    private MicroLibManager() {
        databases = new ConcurrentHashMap<>();
    }

    public static MicroLibManager getInstance() {
        if(null == instance) {
            synchronized (MicroLibManager.class) {
                if(null == instance) {
                    instance = new MicroLibManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same new id cannot each build a database for
     * the same file.
     */
    public synchronized MicroLibDatabase getDatabase(int id) {
        MicroLibDatabase database = databases.get(id);

        if(null == database) {
            File dbFile = CacheDirectories.getMlDbFile(id);

            database = new MicroLibDatabase(dbFile.getAbsolutePath());
            databases.put(id, database);
        }

        return database;
    }
}

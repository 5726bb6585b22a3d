/*
 * Declares the Room database that stores push messages in a single table at schema version 2 in
 * the file push_service.db, with the DAO obtained through pushMessageDao.
 */
package com.valvirio.vpush.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.valvirio.vpush.database.dao.PushMessageDao;
import com.valvirio.vpush.database.entity.PushMsgEntity;

@Database(entities = PushMsgEntity.class, version = PushDatabase.DATABASE_VERSION)
public abstract class PushDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "push_service.db";
    /**
     * Raising this number needs a matching Migration registered in PushDatabaseHolder, or Room
     * will refuse to open a file written at the older version.
     */
    public static final int DATABASE_VERSION = 2;
    public abstract PushMessageDao pushMessageDao();
}

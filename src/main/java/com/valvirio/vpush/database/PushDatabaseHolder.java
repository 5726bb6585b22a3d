/*
 * Builds a Room PushDatabase in push_service.db when constructed, registers the migration from
 * version 1 to 2, and exposes the result through getDatabase.
 */
package com.valvirio.vpush.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;

public class PushDatabaseHolder extends BaseModel {
    private PushDatabase database;
    private static final Migration MIGRATION_1_2 = new PushDatabaseMigration(1,2);

    public PushDatabaseHolder(ViewModelApplication application) {
        super(application);
        // Room opens the file lazily, so the migration runs on the first read or write, not here.
        database = Room.databaseBuilder(application, PushDatabase.class, PushDatabase.DATABASE_NAME)
                .addMigrations(MIGRATION_1_2)
                .build();
    }

    public PushDatabase getDatabase() {
        return database;
    }
}

/*
 * Room migration that upgrades push_message_log from schema version 1 to version 2 by adding one
 * column.
 */
package com.valvirio.vpush.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

final class PushDatabaseMigration extends Migration {

    PushDatabaseMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    // Adds the push_os column that schema version 2 introduces.
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // SQLite cannot add a NOT NULL column without a default, and DEFAULT 0 also fills the rows
        // that already exist, which lets the check in validateMigration pass.
        database.execSQL("ALTER TABLE push_message_log ADD COLUMN push_os INTEGER NOT NULL DEFAULT 0");
    }
}

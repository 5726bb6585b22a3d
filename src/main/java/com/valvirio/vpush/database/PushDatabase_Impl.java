/*
 * Implements PushDatabase for Room. The open helper creates, drops or validates the
 * push_message_log table. The class also tracks that table for invalidation, clears it on request,
 * and lazily hands out a single PushMessageDaoImpl. On a first open, createAllTables builds the
 * table and the room_master_table bookkeeping row. After a migration, validateMigration compares
 * the real table against the ten expected columns. The DAO is created once per database instance
 * and shared by every caller.
 */
package com.valvirio.vpush.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.valvirio.vpush.database.dao.PushMessageDao;
import com.valvirio.vpush.database.dao.PushMessageDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class PushDatabase_Impl extends PushDatabase {
  /**
   * volatile makes the double-checked initialisation in pushMessageDao publish a fully built DAO
   * to other threads.
   */
  private volatile PushMessageDao messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2, and the two hash strings passed at the end are
    // checked against room_master_table on open, so the schema and these strings must change
    // together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list and types must match validateMigration and PushDatabaseMigration
        // exactly, or a migrated database and a freshly created one would diverge.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_message_log` (`push_id` INTEGER NOT NULL, `space_id` INTEGER NOT NULL, `mobile` INTEGER NOT NULL, `app_code` INTEGER NOT NULL, `module_code` INTEGER NOT NULL, `function_code` INTEGER NOT NULL, `ext_data` TEXT, `is_receipted` INTEGER NOT NULL, `account` TEXT, `push_os` INTEGER NOT NULL, PRIMARY KEY(`push_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ec53c3553a3e6835530e2211ec6f7f42\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped here; Room rewrites room_master_table itself when it
        // recreates the schema.
        _db.execSQL("DROP TABLE IF EXISTS `push_message_log`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened handle is stored and the invalidation tracker is set up before user callbacks
        // run, so callbacks can already query through the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: push_id is the primary key (position 1), the other columns have
        // position 0, and ext_data and account are the only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsPushMessageLog = new HashMap<String, TableInfo.Column>(10);
        _columnsPushMessageLog.put("push_id", new TableInfo.Column("push_id", "INTEGER", true, 1));
        _columnsPushMessageLog.put("space_id", new TableInfo.Column("space_id", "INTEGER", true, 0));
        _columnsPushMessageLog.put("mobile", new TableInfo.Column("mobile", "INTEGER", true, 0));
        _columnsPushMessageLog.put("app_code", new TableInfo.Column("app_code", "INTEGER", true, 0));
        _columnsPushMessageLog.put("module_code", new TableInfo.Column("module_code", "INTEGER", true, 0));
        _columnsPushMessageLog.put("function_code", new TableInfo.Column("function_code", "INTEGER", true, 0));
        _columnsPushMessageLog.put("ext_data", new TableInfo.Column("ext_data", "TEXT", false, 0));
        _columnsPushMessageLog.put("is_receipted", new TableInfo.Column("is_receipted", "INTEGER", true, 0));
        _columnsPushMessageLog.put("account", new TableInfo.Column("account", "TEXT", false, 0));
        _columnsPushMessageLog.put("push_os", new TableInfo.Column("push_os", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessageLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessageLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessageLog = new TableInfo("push_message_log", _columnsPushMessageLog, _foreignKeysPushMessageLog, _indicesPushMessageLog);
        final TableInfo _existingPushMessageLog = TableInfo.read(_db, "push_message_log");
        // A mismatch after a migration throws instead of running on a table whose shape the DAO's
        // column lookups do not expect.
        if (! _infoPushMessageLog.equals(_existingPushMessageLog)) {
          throw new IllegalStateException("Migration didn't properly handle push_message_log(com.valvirio.vpush.database.entity.PushMsgEntity).\n"
                  + " Expected:\n" + _infoPushMessageLog + "\n"
                  + " Found:\n" + _existingPushMessageLog);
        }
      }
    }, "ec53c3553a3e6835530e2211ec6f7f42", "d6ad35642674dbeef60bbeb6b687fe71");
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(builder);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Registers push_message_log so that writes through Room notify observers of that table.
    return new InvalidationTracker(this, "push_message_log");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_message_log`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after endTransaction because SQLite rejects VACUUM inside a
      // transaction; if a caller's outer transaction is still open, VACUUM is skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PushMessageDao pushMessageDao() {
    // Fast path without locking; the synchronized block re-checks so that two racing threads still
    // create only one DAO.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new PushMessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }
}

/*
 * Hand-written Room DAO for push_message_log. Entity inserts, updates and deletes go through three
 * adapters. The two parameterised write queries reuse shared statements, and reads map cursor rows
 * into PushMsgEntity. Every write runs inside its own database transaction, so a batch either
 * commits fully or rolls back on an exception. All helpers are created in the constructor against
 * the same RoomDatabase and live as long as this DAO.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.valvirio.vpush.database.entity.PushMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDaoImpl implements PushMessageDao {
  /**
   * Transactions and queries are all opened on this database.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so inserting an existing push_id overwrites that row.
   */
  private final EntityInsertionAdapter<PushMsgEntity> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<PushMsgEntity> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<PushMsgEntity> updateAdapter;

  /**
   * Reused statement for markReceipted; it is acquired per call and must be released afterwards.
   */
  private final SharedSQLiteStatement markReceiptedStatement;

  /**
   * Reused statement for deleteByAccountNot, with the same acquire and release rule as the receipt
   * statement.
   */
  private final SharedSQLiteStatement deleteByAccountStatement;

  public PushMessageDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new PushMessageInsertionAdapter(this, database);
    this.deletionAdapter = new PushMessageDeletionAdapter(this, database);
    this.updateAdapter = new PushMessageUpdateAdapter(this, database);
    this.markReceiptedStatement = new ReceiptUpdateQuery(this, database);
    this.deleteByAccountStatement = new DeleteByAccountQuery(this, database);
  }

  @Override
  public void insert(final PushMsgEntity... t) {
    // The transaction makes a multi-entity insert atomic: if one row fails, the earlier rows are
    // rolled back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(t);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(final List<PushMsgEntity> t) {
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(t);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int delete(final PushMsgEntity... t) {
    int result = 0;
    this.database.beginTransaction();
    try {
      // handleMultiple returns the total number of rows deleted across all entities, so deleting
      // three entities of which one is missing gives 2.
      result += deletionAdapter.handleMultiple(t);
      this.database.setTransactionSuccessful();
      // Returning inside try still runs finally; endTransaction commits because the transaction
      // was marked successful just before.
      return result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int delete(final List<PushMsgEntity> t) {
    int result = 0;
    this.database.beginTransaction();
    try {
      result += deletionAdapter.handleMultiple(t);
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final PushMsgEntity... t) {
    int result = 0;
    this.database.beginTransaction();
    try {
      // Counts rows actually updated; an entity whose push_id is not in the table adds 0.
      result += updateAdapter.handleMultiple(t);
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final List<PushMsgEntity> t) {
    int result = 0;
    this.database.beginTransaction();
    try {
      result += updateAdapter.handleMultiple(t);
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int markReceipted(long pushId, boolean isReceipted) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it can be reused even when execution throws.
    final SupportSQLiteStatement _stmt = markReceiptedStatement.acquire();
    this.database.beginTransaction();
    try {
      int _argIndex = 1;
      // Bind order follows the SQL in ReceiptUpdateQuery: parameter 1 is is_receipted as 1 or 0,
      // and parameter 2 is the push_id key.
      _stmt.bindLong(_argIndex, isReceipted ? 1 : 0);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, pushId);
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      markReceiptedStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByAccountNot(String account) {
    final SupportSQLiteStatement _stmt = deleteByAccountStatement.acquire();
    this.database.beginTransaction();
    try {
      int _argIndex = 1;
      // With a null account the SQL comparison account != NULL is never true, so no row is
      // deleted; rows whose account is null are never deleted by this method either.
      if (account == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, account);
      }
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteByAccountStatement.release(_stmt);
    }
  }

  @Override
  public List<PushMsgEntity> getAll() {
    final String _sql = "SELECT * FROM push_message_log";
    // The query object is pooled by Room and goes back to the pool in finally, together with
    // closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException instead of returning wrong data.
      final int _cursorIndexOfPushId = _cursor.getColumnIndexOrThrow("push_id");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("space_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("app_code");
      final int _cursorIndexOfModuleCode = _cursor.getColumnIndexOrThrow("module_code");
      final int _cursorIndexOfFunctionCode = _cursor.getColumnIndexOrThrow("function_code");
      final int _cursorIndexOfExtData = _cursor.getColumnIndexOrThrow("ext_data");
      final int _cursorIndexOfIsReceipted = _cursor.getColumnIndexOrThrow("is_receipted");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfPushOs = _cursor.getColumnIndexOrThrow("push_os");
      // Presized from the row count, so an empty table returns an empty list, never null.
      final List<PushMsgEntity> _result = new ArrayList<PushMsgEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMsgEntity _item;
        _item = new PushMsgEntity();
        final long _tmpPushId;
        _tmpPushId = _cursor.getLong(_cursorIndexOfPushId);
        _item.setPushId(_tmpPushId);
        final byte _tmpSpaceId;
        // space_id is narrowed to a byte: a stored 300 reads as short 300 and becomes (byte) 44,
        // while values written by the insertion adapter, -128 to 127, round-trip unchanged.
        _tmpSpaceId = (byte)_cursor.getShort(_cursorIndexOfSpaceId);
        _item.setSpaceId(_tmpSpaceId);
        final long _tmpMobile;
        _tmpMobile = _cursor.getLong(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final int _tmpAppCode;
        _tmpAppCode = _cursor.getInt(_cursorIndexOfAppCode);
        _item.setAppCode(_tmpAppCode);
        final int _tmpModCode;
        _tmpModCode = _cursor.getInt(_cursorIndexOfModuleCode);
        _item.setModCode(_tmpModCode);
        final int _tmpFunCode;
        _tmpFunCode = _cursor.getInt(_cursorIndexOfFunctionCode);
        _item.setFunCode(_tmpFunCode);
        final String _tmpExtData;
        _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        _item.setExtData(_tmpExtData);
        final boolean _tmpIsReceipted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReceipted);
        // Any nonzero stored value counts as receipted, matching the 1 or 0 written by the
        // adapters.
        _tmpIsReceipted = _tmp != 0;
        _item.setReceipted(_tmpIsReceipted);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        _item.setAccount(_tmpAccount);
        final int _tmpPushOs;
        _tmpPushOs = _cursor.getInt(_cursorIndexOfPushOs);
        _item.setPushOs(_tmpPushOs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PushMsgEntity findById(long pushId) {
    final String _sql = "SELECT * FROM push_message_log WHERE push_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pushId);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfPushId = _cursor.getColumnIndexOrThrow("push_id");
      final int _cursorIndexOfSpaceId = _cursor.getColumnIndexOrThrow("space_id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfAppCode = _cursor.getColumnIndexOrThrow("app_code");
      final int _cursorIndexOfModuleCode = _cursor.getColumnIndexOrThrow("module_code");
      final int _cursorIndexOfFunctionCode = _cursor.getColumnIndexOrThrow("function_code");
      final int _cursorIndexOfExtData = _cursor.getColumnIndexOrThrow("ext_data");
      final int _cursorIndexOfIsReceipted = _cursor.getColumnIndexOrThrow("is_receipted");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfPushOs = _cursor.getColumnIndexOrThrow("push_os");
      final PushMsgEntity _result;
      // push_id is the primary key, so at most one row can match; no row gives null.
      if (_cursor.moveToFirst()) {
        _result = new PushMsgEntity();
        final long _tmpPushId;
        _tmpPushId = _cursor.getLong(_cursorIndexOfPushId);
        _result.setPushId(_tmpPushId);
        final byte _tmpSpaceId;
        _tmpSpaceId = (byte)_cursor.getShort(_cursorIndexOfSpaceId);
        _result.setSpaceId(_tmpSpaceId);
        final long _tmpMobile;
        _tmpMobile = _cursor.getLong(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final int _tmpAppCode;
        _tmpAppCode = _cursor.getInt(_cursorIndexOfAppCode);
        _result.setAppCode(_tmpAppCode);
        final int _tmpModCode;
        _tmpModCode = _cursor.getInt(_cursorIndexOfModuleCode);
        _result.setModCode(_tmpModCode);
        final int _tmpFunCode;
        _tmpFunCode = _cursor.getInt(_cursorIndexOfFunctionCode);
        _result.setFunCode(_tmpFunCode);
        final String _tmpExtData;
        _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        _result.setExtData(_tmpExtData);
        final boolean _tmpIsReceipted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsReceipted);
        _tmpIsReceipted = _tmp != 0;
        _result.setReceipted(_tmpIsReceipted);
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        _result.setAccount(_tmpAccount);
        final int _tmpPushOs;
        _tmpPushOs = _cursor.getInt(_cursorIndexOfPushOs);
        _result.setPushOs(_tmpPushOs);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The cursor is returned open and not wrapped, so the caller must close it; its columns are the
   * raw table columns.
   */
  @Override
  public Cursor findUnreceiptedByAppCode(int appCode) {
    final String _sql = " SELECT * FROM push_message_log WHERE app_code = ? AND is_receipted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int app code is widened to long for binding, so negative codes keep their sign.
    _statement.bindLong(_argIndex, appCode);
    return this.database.query(_statement);
  }

  @Override
  public Cursor findUnreceiptedByAppCodeAndMobile(int appCode, long mobile) {
    final String _sql = " SELECT * FROM push_message_log WHERE app_code = ? AND mobile = ? AND is_receipted = 0";
    // The two placeholders are bound in SQL order: app_code first, then mobile.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appCode);
    _argIndex = 2;
    _statement.bindLong(_argIndex, mobile);
    return this.database.query(_statement);
  }
}

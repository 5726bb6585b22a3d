/*
 * Shared statement that sets is_receipted for one push_id, used by
 * PushMessageDaoImpl.markReceipted with parameter 1 as the flag and parameter 2 as the key.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class ReceiptUpdateQuery extends SharedSQLiteStatement {
  final PushMessageDaoImpl dao;

  ReceiptUpdateQuery(PushMessageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "UPDATE push_message_log SET is_receipted = ? WHERE push_id = ?";
  }
}

/*
 * Shared statement that deletes every push_message_log row whose account differs from the bound
 * value, used by PushMessageDaoImpl.deleteByAccountNot.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteByAccountQuery extends SharedSQLiteStatement {
  final PushMessageDaoImpl dao;

  DeleteByAccountQuery(PushMessageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM  push_message_log WHERE account != ?";
  }
}

/*
 * Deletes PushMsgEntity rows by primary key for PushMessageDaoImpl.delete.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.valvirio.vpush.database.entity.PushMsgEntity;

class PushMessageDeletionAdapter extends EntityDeletionOrUpdateAdapter<PushMsgEntity> {
  final PushMessageDaoImpl dao;

  PushMessageDeletionAdapter(PushMessageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `push_message_log` WHERE `push_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PushMsgEntity value) {
    // Only push_id is bound, so every other field of the entity is ignored and a missing key
    // simply deletes nothing.
    stmt.bindLong(1, value.getPushId());
  }
}

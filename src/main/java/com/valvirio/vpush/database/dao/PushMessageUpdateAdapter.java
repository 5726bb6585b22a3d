/*
 * Rewrites every column of an existing row, matched by push_id, for PushMessageDaoImpl.update.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.valvirio.vpush.database.entity.PushMsgEntity;

class PushMessageUpdateAdapter extends EntityDeletionOrUpdateAdapter<PushMsgEntity> {
  final PushMessageDaoImpl dao;

  PushMessageUpdateAdapter(PushMessageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT stops this statement on a constraint violation and raises an exception, which makes
    // the enclosing DAO transaction roll back.
    return "UPDATE OR ABORT `push_message_log` SET `push_id` = ?,`space_id` = ?,`mobile` = ?,`app_code` = ?,`module_code` = ?,`function_code` = ?,`ext_data` = ?,`is_receipted` = ?,`account` = ?,`push_os` = ? WHERE `push_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PushMsgEntity value) {
    stmt.bindLong(1, value.getPushId());
    // The same byte-to-short widening as the insertion adapter keeps negative space ids intact.
    stmt.bindLong(2, (short)value.getSpaceId());
    stmt.bindLong(3, value.getMobile());
    stmt.bindLong(4, value.getAppCode());
    stmt.bindLong(5, value.getModCode());
    stmt.bindLong(6, value.getFunCode());
    if (value.getExtData() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getExtData());
    }
    final int _tmp;
    _tmp = value.isReceipted() ? 1 : 0;
    stmt.bindLong(8, _tmp);
    if (value.getAccount() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getAccount());
    }
    stmt.bindLong(10, value.getPushOs());
    // Parameter 11 is the WHERE key, and it uses the same push_id as parameter 1, so this path can
    // never change a row's key; an unknown id updates 0 rows.
    stmt.bindLong(11, value.getPushId());
  }
}

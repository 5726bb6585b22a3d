/*
 * Writes whole PushMsgEntity rows for PushMessageDaoImpl.insert, binding all ten columns in the
 * order listed in the SQL.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.valvirio.vpush.database.entity.PushMsgEntity;

class PushMessageInsertionAdapter extends EntityInsertionAdapter<PushMsgEntity> {
  final PushMessageDaoImpl dao;

  PushMessageInsertionAdapter(PushMessageDaoImpl dao, RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR REPLACE turns a duplicate push_id into an overwrite of the existing row instead of a
    // constraint error.
    return "INSERT OR REPLACE INTO `push_message_log`(`push_id`,`space_id`,`mobile`,`app_code`,`module_code`,`function_code`,`ext_data`,`is_receipted`,`account`,`push_os`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, PushMsgEntity value) {
    stmt.bindLong(1, value.getPushId());
    // The byte is widened through short, so a space id of -1 is stored as -1 and reads back as -1
    // through getShort.
    stmt.bindLong(2, (short)value.getSpaceId());
    stmt.bindLong(3, value.getMobile());
    stmt.bindLong(4, value.getAppCode());
    stmt.bindLong(5, value.getModCode());
    stmt.bindLong(6, value.getFunCode());
    // ext_data and account are the only nullable columns, so null values are bound as SQL NULL
    // rather than passed to bindString, which does not accept null.
    if (value.getExtData() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getExtData());
    }
    final int _tmp;
    // The boolean is stored as 1 or 0, which is what the is_receipted = 0 filters in
    // PushMessageDao rely on.
    _tmp = value.isReceipted() ? 1 : 0;
    stmt.bindLong(8, _tmp);
    if (value.getAccount() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getAccount());
    }
    stmt.bindLong(10, value.getPushOs());
  }
}

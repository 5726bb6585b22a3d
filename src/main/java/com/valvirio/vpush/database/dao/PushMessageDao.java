/*
 * Room DAO contract for push_message_log, adding lookup by push_id, unreceipted queries filtered
 * by app code and optionally mobile, a receipt flag update, and deletion of other accounts' rows
 * to the generic BaseDao operations.
 */
package com.valvirio.vpush.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.database.Cursor;

import com.valvirio.vdk.base.roomdb.BaseDao;
import com.valvirio.vpush.database.entity.PushMsgEntity;

import java.util.List;

@Dao
public interface PushMessageDao extends BaseDao<PushMsgEntity> {

    @Override
    @Query("SELECT * FROM push_message_log")
    List<PushMsgEntity> getAll();

    @Query("SELECT * FROM push_message_log WHERE push_id = :pushId")
    PushMsgEntity findById(long pushId);

    /**
     * Returns a raw cursor rather than entities, so the caller owns it and must close it.
     */
    @Query(" SELECT * FROM push_message_log WHERE app_code = :appCode AND is_receipted = 0")
    Cursor findUnreceiptedByAppCode(int appCode);

    @Query(" SELECT * FROM push_message_log WHERE app_code = :appCode AND mobile = :mobile AND is_receipted = 0")
    Cursor findUnreceiptedByAppCodeAndMobile(int appCode, long mobile);


    /**
     * Returns the number of rows changed: 1 if pushId exists, otherwise 0.
     */
    @Query("UPDATE push_message_log SET is_receipted = :isReceipted WHERE push_id = :pushId")
    int markReceipted(long pushId, boolean isReceipted);

    @Query("DELETE FROM  push_message_log WHERE account != :account")
    void deleteByAccountNot(String account);
}

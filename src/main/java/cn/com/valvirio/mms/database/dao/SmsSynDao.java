package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.SmsSynDto;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

public class SmsSynDao extends DBHelper {

    /**
     * find latest smsSynDto record
     * @return latest smsSynDto
     */
    public static SmsSynDto findLastSyn() {
        // Ordering on _id with the flag set puts the latest row first.
        return findFirst(SmsSynDto.class, null, "_id", true);
    }

    /**
     * clear the stored last sms id and all data in smsSynDto table
     * @return true for success; false for failure
     */
    public static boolean delAll() {
        // Clears the stored last_sms_id as well, so the queries below fall back to -1.
        ConfigDao.delete("last_sms_id");
        return delete(SmsSynDto.class);
    }

    /**
     * remove smsSynDto records whose msgId is in the given array
     *
     * @param smsMsgIdArray msgIds to remove
     * @return true for success; false for failure
     */
    public static boolean delBySmsMsgIdArray(JSONArray smsMsgIdArray) {
        return delete(SmsSynDto.class, WhereBuilder.b("msg_id", "IN", smsMsgIdArray));
    }

    public static List<SmsSynDto> queryDelData(){
        // Only rows up to last_sms_id count. With no stored value the bound is -1, so no
        // non-negative _id matches. opt_code 1 marks deletions.
        return findAll(SmsSynDto.class, WhereBuilder.b("_id"," <= ", ConfigDao.getLong("last_sms_id", -1L)).and("opt_code"," = ",1));
    }

    public static List<SmsSynDto> queryUpdateData(){
        // Same bound, for rows with opt_code 2.
        return findAll(SmsSynDto.class, WhereBuilder.b("_id"," <= ", ConfigDao.getLong("last_sms_id",-1L)).and("opt_code"," = ",2));
    }

    /**
     * Returns true without changing rows when no last_sms_id is stored. Otherwise marks rows as
     * deleted (opt_code 1) when their _id is within the bound and listed in lastKid.
     */
    public static boolean setDelData(String lastKid){
        long last_sms_id = ConfigDao.getLong("last_sms_id", -1L);
        if(last_sms_id<0){
            return true;
        }

        LogUtil.i("======删除操作同步到同步表"+lastKid);
        List<String> kidList = new ArrayList<String>();
        for (String kid : lastKid.split(",")) {
            kid = kid.trim();
            if (kid.length() > 0) {
                kidList.add(kid);
            }
        }
        return update(SmsSynDto.class, WhereBuilder.b("_id"," <= ", last_sms_id).and("_id","IN", kidList)
                , new KeyValue("opt_code",1));
    }

}

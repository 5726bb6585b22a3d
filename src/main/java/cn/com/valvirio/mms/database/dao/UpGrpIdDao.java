package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;

/**
 * describe：已上传的群组id，清空全部聊天记录时使用
 */
public class UpGrpIdDao extends DBHelper {

    /**
     * This app keeps no table of uploaded group ids, so there is nothing to delete.
     */
    public static boolean delAll() {
        return true;
    }
}

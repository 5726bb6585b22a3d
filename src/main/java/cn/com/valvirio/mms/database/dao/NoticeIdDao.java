package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.NoticeIdDto;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class NoticeIdDao extends DBHelper {

    /**
     * Returns the notification id for a model and target, creating the row on first use so later
     * calls get the same id. Gives 0 when the row cannot be saved or read back.
     */
    public static int getNoticeId(int msgType, long target) {
        WhereBuilder b = WhereBuilder.b("model_id", "=", msgType)
                .and("thread_id", "=", target);
        NoticeIdDto noticeId = findFirst(NoticeIdDto.class, b);
        if (noticeId != null) return noticeId.getId();
        noticeId = new NoticeIdDto(target, msgType);
        boolean save = save(noticeId);
        if (save) {
            // Reads the row back so the id comes from the stored record, not from the unsaved
            // object.
            noticeId = findFirst(NoticeIdDto.class, b);
        }
        return noticeId == null ? 0 : noticeId.getId();
    }

    /**
     * 获取模块下所有的通知ID
     * @param modelId 模块类型：0短信  1聊天  2调频  3圈子
     * @return 返回通知ID列表
     */
    public static List<NoticeIdDto> getModuleAllNoticeId(int modelId){
        // Model codes follow the mapping used below: 0 SMS, 1 chat, 2 talkie, 3 circle.
        return NoticeIdDao.findAll(NoticeIdDto.class, WhereBuilder.b("model_id", "=", modelId));
    }

    /**
     * 短信
     * @param target 目标ID
     * @return         返回结果
     */
    public static int getMmsSmsNoticeId(long target) {
        return getNoticeId(0, target);
    }
    /**
     * 调频
     * @param company_isGroup 会话ID
     * @return                返回结果
     */
    public static int getTalkieNoticeId(long company_isGroup) {
        return getNoticeId(2, company_isGroup);
    }

    /**
     * 聊天
     * @param privateId  会话ID
     * @return           返回结果
     */
    public static int getChatNoticeId(long privateId) {
        return getNoticeId(1, privateId);
    }

    /**
     * 圈子
     * @param circleId  会话ID
     * @return          返回结果
     */
    public static int getCircleNoticeId(long circleId) {
        return getNoticeId(3, circleId);
    }

}

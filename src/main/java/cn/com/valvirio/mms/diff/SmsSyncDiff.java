/*
 * Works out which SMS messages need synchronising by comparing the messages a client has already
 * synced with a cursor of messages to sync. Nothing is written to storage. Inserts become entities
 * and removals become message ids, both collected in fields that callers read through the getters
 * after the diff has run. Items match by id, contents are compared through SmsCursor.matchesMsgId,
 * and changes are ignored.
 */
package cn.com.valvirio.mms.diff;

import android.text.TextUtils;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.cursor.SmsCursor;
import cn.com.valvirio.mms.database.dto.SmsSynDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SmsSyncDiff extends AbstractDiffCallback {
    /**
     * 需要同步的短信游标
     */
    private SmsCursor smsCursor;
    /**
     * 客户端已同步的短信
     */
    private List<SmsSynDto> smsList;

    /**
     * Passed to toEntity for each inserted message.
     */
    private boolean fullSync;
    /**
     * 新增短信对应的实体
     */
    private List<MmsSmsEntity> entities;
    /**
     * 已删除短信的标识
     */
    private JSONArray deletedMsgIds;

    public SmsSyncDiff(List<SmsSynDto> smsList, SmsCursor smsCursor, boolean fullSync) {
        this.smsCursor = smsCursor;
        this.smsList = smsList;
        this.fullSync = fullSync;
        // Both result holders start empty and grow only in insertItems and removeItems, so they
        // are complete only after the whole diff has been dispatched.
        entities = new ArrayList<>();
        deletedMsgIds = new JSONArray();
    }

    public List<MmsSmsEntity> getEntities() {
        return entities;
    }

    public JSONArray getDeletedMsgIds() {
        return deletedMsgIds;
    }

    @Override
    public int getOldSize() {
        return smsList == null ? 0 : smsList.size();
    }

    @Override
    public int getNewSize() {
        return smsCursor == null ? 0 : smsCursor.getCount();
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean flag = false;
        // The cursor is repositioned on every call because positions can arrive in any order.
        smsCursor.moveToPosition(newItemPosition);
        flag = smsList.get(oldItemPosition).getId() == smsCursor.getId();
        return flag;
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean flag = false;
        smsCursor.moveToPosition(newItemPosition);
        SmsSynDto sync = smsList.get(oldItemPosition);
        flag = smsCursor.matchesMsgId(sync);
        return flag;
    }

    @Override
    protected void insertItems(int position, int count) {
        if (x.isDebug())
            LogUtil.d(String.format("onInserted, position = %d, count = %d", position, count));
        // Insert positions index the cursor, and each row is converted to an entity.
        for (int idx = position; idx < position + count; idx++) {
            smsCursor.moveToPosition(idx);
            MmsSmsEntity dto = smsCursor.toEntity(fullSync);
            // Rows for which toEntity returns null are skipped, so entities can gain fewer than
            // count items.
            if (dto == null) continue;
            entities.add(dto);
        }
    }

    @Override
    protected void removeItems(int position, int count) {
        if (x.isDebug())
            LogUtil.d(String.format("onRemoved, position = %d, count = %d", position, count));
        // Remove positions index the synced list. For example, three removed rows with one empty
        // msg id add two ids.
        List<SmsSynDto> deleteList = smsList.subList(position, position + count);
        int size = deleteList.size();
        for (int idx = 0; idx < size; idx++) {
            String msgId = deleteList.get(idx).getMsgId();
            if (TextUtils.isEmpty(msgId)) continue;
            deletedMsgIds.add(msgId);
        }
    }

    /**
     * Changed messages produce neither an entity nor a deleted id.
     */
    @Override
    protected void changeItem(int position, int count, Object obj) {

    }
}

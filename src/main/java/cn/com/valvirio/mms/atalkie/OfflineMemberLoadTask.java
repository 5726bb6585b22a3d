/*
 * Loads the offline members of the activity's current room off the UI thread, then merges them
 * with the activity's previous list on the UI thread. Selection state carries over by phone
 * number, the new list replaces allMembers and is given to the adapter. An empty or null result
 * shows a dialog that closes the activity when it finishes.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;

class OfflineMemberLoadTask extends AbsTask<List<TalkieMemberDto>> {
    final TalkieOfflineMemberActivity activity;
    final boolean refreshAfterLoad;

    OfflineMemberLoadTask(TalkieOfflineMemberActivity activity, boolean refreshAfterLoad) {
        this.activity = activity;
        this.refreshAfterLoad = refreshAfterLoad;
    }

    @Override
    protected List<TalkieMemberDto> doBackground() {
        return TalkieDao.findOfflineMembers(activity.room.getRoomId());
    }

    @Override
    protected void onSuccess(List<TalkieMemberDto> list) {
        TalkieMemberDto dto;
        // size stays 0 for a null or empty result, so the loop below never reads list.
        int size = 0;
        if (list != null && list.size() > 0) {
            size = list.size();
        }
        // Rebuilds selectedMembers from scratch: each new member whose phone matches an old member
        // takes that member's select flag, and selected ones are collected. Example: old A
        // (selected) and B, new A and C, gives selectedMembers [A].
        if (activity.allMembers != null) {
            activity.selectedMembers = new ArrayList<>();
            for (TalkieMemberDto temp : activity.allMembers) {
                long phone = temp.getPhone();
                for (int i = 0; i < size; i++) {
                    dto = list.get(i);
                    if (phone == dto.getPhone()) {
                        boolean isSelect = temp.isSelect();
                        dto.setSelect(isSelect);
                        if (isSelect) {
                            activity.selectedMembers.add(dto);
                        }
                    }
                }
            }
        }
        activity.allMembers = list;
        // selectAll runs after allMembers has been replaced, so it acts on the new list.
        if (refreshAfterLoad) {
            activity.selectAll();
        }
        activity.memberAdapter.setData(activity.allMembers);
        if (activity.allMembers == null || activity.allMembers.isEmpty()) {
            MessageDialog messageDialog = activity.buildDialog(MessageDialog.class);
            messageDialog.setMessage(activity.getString(R.string.no_can_call), activity.getString(R.string.sure));
            messageDialog.setListener(() -> activity.finish());
            messageDialog.showDialog();
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}

/*
 * Background load of room members for `MembersActivity`. It reads the cached members from
 * `activity.source`. If there are none, it asks the matching service to refresh the room, then
 * returns a copy of what was read.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 成员加载任务
 */
class MembersLoadTask extends AbsTask<List<ContactsBaseVO>> {
    final MembersActivity activity;

    MembersLoadTask(MembersActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ContactsBaseVO> doBackground() throws Throwable {
        List<? extends ContactsBaseVO> vos = activity.source.getMembers();
        // The refresh is only triggered here, not awaited. The returned list is the one read
        // before the refresh, so an empty room still returns an empty list.
        if (vos == null || vos.size() <= 0) {
            if (activity.source.isSelectEnable()) {
                ChatRoomService.getRoomInfo(activity.source.getRoomId());
            } else {
                TalkieRoomHelper.syncMembers(activity.source.getRoomId());
            }
        }
        // A null source list becomes an empty list, so `onSuccess` can always call `size()`.
        return vos == null ? new ArrayList<ContactsBaseVO>() : new ArrayList<ContactsBaseVO>(vos);
    }

    @Override
    protected void onSuccess(List<ContactsBaseVO> result) {
        if (x.isDebug())
            LogUtil.i("========" + result.toString());
        activity.members = result;
        // The source is given to the adapter before the data, so rows are bound with the current
        // source settings.
        activity.adapter.setExtra(activity.source);
        activity.adapter.setData(result);
        // Chat rooms show the member count in the title, for example 12 members gives the numbered
        // title. Otherwise the transfer-rights title is shown.
        String title = activity.source.isChatType() ? activity.getString(R.string.all_member, result.size()) :
                activity.getString(R.string.transfer_management_rights);
        activity.titleBar.setTitleText(title);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}

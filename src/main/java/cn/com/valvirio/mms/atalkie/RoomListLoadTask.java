/*
 * Reloads the talkie room list and invite count off the UI thread, then updates the main screen on
 * the UI thread. doBackground stores inviteCount in a field that onSuccess reads for the title.
 * onSuccess diffs the adapter's current data against the new rooms and then shows either the list
 * or a status message for no rooms or no network.
 */
package cn.com.valvirio.mms.atalkie;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.diff.RoomDiffCallback;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

class RoomListLoadTask extends AbsTask<List<TalkieRoomDto>> {
    final TalkieMainActivity activity;
    private int inviteCount;
    private List<TalkieRoomDto> rooms;

    RoomListLoadTask(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<TalkieRoomDto> doBackground() throws Throwable {
        LogUtil.d("Load talkie room list data.");
        List<TalkieRoomDto> rooms = TalkieDao.findAllRooms(true);
        inviteCount = TalkieDao.getInviteCount();

        int size = rooms == null ? 0 : rooms.size();
        TalkieRoomDto room;
        // Marks the first non-invite room that follows at least one invite room; a list that
        // starts with a non-invite room gets no mark. Example: [invite, invite, normal, normal]
        // marks index 2, while [normal, invite] marks nothing.
        for (int i = 0; i < size; i++) {
            room = rooms.get(i);
            if (i == 0 && !room.isInviteRoom()) {
                break;
            }
            if (!room.isInviteRoom()) {
                room.setFirst(true);
                break;
            }
        }
        return rooms;
    }

    @Override
    protected void onSuccess(List<TalkieRoomDto> newRooms) {
        this.rooms = newRooms;
        // The diff is computed for every result but applied to the adapter only in the non-empty
        // branch.
        DiffUtil.DiffResult diffResult = DiffUtil
                .calculateDiff(new RoomDiffCallback(activity.roomAdapter.getData(), this.rooms));
        LinearLayoutManager linearLayout = (LinearLayoutManager) activity.roomRecycler.getLayoutManager();
        // Scrolls to the top only when the first visible position is 0 or less, so a user scrolled
        // further down keeps their place.
        if (linearLayout.findFirstVisibleItemPosition() <= 0) {
            linearLayout.scrollToPosition(0);
        }
        String title = inviteCount > 0 ? activity.getString(R.string.text_talkie_num, inviteCount)
                : activity.getString(R.string.text_talkie);
        activity.titleText.setText(title);
        if (this.rooms == null || this.rooms.isEmpty()) {
            activity.roomRecycler.setVisibility(View.GONE);
            activity.statusText.setVisibility(View.VISIBLE);
            if (NetworkUtil.isNetworkAvailable()) {
                activity.statusText.setText(R.string.no_talk);
                MmsUtils.setTopDrawableRes(activity.statusText, R.drawable.ic_no_talk);
            } else {
                activity.statusText.setText(R.string.net_exception);
                MmsUtils.setTopDrawableRes(activity.statusText, R.drawable.ic_no_net);
            }
        } else {
            activity.statusText.setVisibility(View.GONE);
            activity.roomRecycler.setVisibility(View.VISIBLE);
            activity.roomAdapter.updateData(this.rooms, diffResult);
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}

/*
 * Loads every stored chat room in doBackground, then in onSuccess diffs the rooms against what the
 * fragment's adapter shows and applies the change. After the update it switches the fragment
 * between the list and a status message, and picks the message by network availability. Last, it
 * asks the fragment to refresh its option bar. Errors are ignored, so a failed load leaves the
 * screen as it was.
 */
package cn.com.valvirio.mms.agroupchat;

import android.support.v7.util.DiffUtil;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.diff.ChatRoomDiffCallback;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 后台线程加载群聊数据, 处理加载数据后的显示
 *
 */

class ChatListLoadTask extends AbsTask<List<ChatRoomDto>>{
    /**
     * When true, a non-empty result scrolls the list back to the first row; when false, the
     * current scroll position is kept.
     */
    final boolean refresh;
    final ChatListFragment fragment;

    ChatListLoadTask(ChatListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected List<ChatRoomDto> doBackground() {
        return ChatRoomDao.findAllChatRoom();
    }

    @Override
    protected void onSuccess(List<ChatRoomDto> roomList) {
        // The fragment keeps its own reference to the new list in addition to passing it to the
        // adapter.
        fragment.roomList = roomList;
        // The old data must be read before updateData runs, because the diff compares the
        // adapter's previous list with the new one.
        List<ChatRoomDto> oldDatas = fragment.adapter.getData();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatRoomDiffCallback(oldDatas, roomList));
        fragment.adapter.updateData(roomList, diffResult);

        // The item count is read after the update, so it reflects the rooms just loaded.
        if (fragment.adapter.getItemCount() > 0) {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.searchBar.setVisibility(View.VISIBLE);
            fragment.statusText.setVisibility(View.GONE);
            fragment.titleBar.setLeftVisible(View.VISIBLE);

            if (refresh) {
                fragment.recyclerView.scrollToPosition(0);
            }
        } else {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.titleBar.setLeftVisible(View.GONE);
            fragment.searchBar.setVisibility(View.GONE);
            fragment.statusText.setVisibility(View.VISIBLE);
            // With no rooms, the empty-state text and icon depend on connectivity: an available
            // network shows the no-message prompt, otherwise a network-exception prompt is shown.
            if (NetworkUtil.isNetworkAvailable()) {
                fragment.statusText.setText(fragment.getString(R.string.no_msg));
                MmsUtils.setTopDrawableRes(fragment.statusText, R.drawable.ic_no_content);
            } else {
                fragment.statusText.setText(fragment.getString(R.string.net_exception));
                MmsUtils.setTopDrawableRes(fragment.statusText, R.drawable.ic_no_net);
            }
        }
        fragment.refreshOptBar();
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}

/*
 * Loads the messages from getCircleMessage(1) in the background and marks those with isRead 1 as
 * read in the database. Then, on the UI thread, it sets the processed fragment's empty view by
 * count and hands the list to its adapter. Errors are ignored.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.view.View;

import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

class LoadProcessedMessagesTask extends AbsTask<List<CircleMessageDto>> {
    final CircleMsgProcessedFragment fragment;

    LoadProcessedMessagesTask(CircleMsgProcessedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<CircleMessageDto> doBackground() throws Throwable {
        //处理完成消息列表
        List<CircleMessageDto> messages = CircleMessageDao.getCircleMessage(1);

        //处理完成显示数量
        int doneCount = 0;
        // In the background, the count only bounds the marking loop; a null or empty list skips
        // it.
        if (messages != null && messages.size() > 0) {
            doneCount = messages.size();
            //所有显示的变为已读状态
            for (int i = 0; i < doneCount; i++) {
                if (1 == messages.get(i).getIsRead()) {
                    CircleMessageDao.updateMessageToRead(messages.get(i).getId());
                }
            }
        }

        return messages;
    }

    @Override
    protected void onSuccess(List<CircleMessageDto> messages) {
        // The count is recomputed because only the list passes to this callback; null or empty
        // shows the empty view.
        int doneCount = 0;
        if (messages != null && messages.size() > 0) {
            doneCount = messages.size();
        }

        if (doneCount > 0) {
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }

        // The list goes to the adapter even when it is null.
        fragment.adapter.updateData(messages);
    }

    /**
     * A failed load leaves the current rows and empty view unchanged.
     */
    @Override
    protected void onError(Throwable ex, boolean isOnCallback) {

    }
}

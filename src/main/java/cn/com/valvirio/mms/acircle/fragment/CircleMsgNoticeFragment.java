/*
 * Lists the messages returned by getCircleMessage(2) and marks those with isRead 1 as read in the
 * database as they are loaded. It switches the empty view by count and reloads whenever the 400085
 * push event arrives. All the work runs on the calling thread.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleMessageUntreatedViewHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_untreated)
public class CircleMsgNoticeFragment extends BaseFragment {

    @ViewInject(R.id.slide_recycle_circle)
    private RecyclerView recyclerView;
    private MultiTypeAdapter<CircleMessageDto> adapter;

    @ViewInject(R.id.txt_no_data)
    private TextView emptyView;
    /**
     * Holds the last loaded list, or null after a null database result.
     */
    private List<CircleMessageDto> messages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapter = new MultiTypeAdapter<>(getActivity());
        adapter.registerHolder(CircleMessageUntreatedViewHolder.class);
        recyclerView.setAdapter(adapter);
        // The empty view starts visible, so the screen stays right if loading returns early.
        emptyView.setVisibility(View.VISIBLE);

        loadMessages();
    }

    public void loadMessages() {

        messages = CircleMessageDao.getCircleMessage(2);
        // A null result returns before the views or adapter are touched, so the previous rows and
        // empty view state remain.
        if (messages == null) {
            return;
        }
        if (messages.size() > 0) {

            //所有显示的变为已读状态
            for (int i = 0; i < messages.size(); i++) {
                // Marking happens at load time, so opening the tab counts as reading the messages
                // it shows.
                if (1 == messages.get(i).getIsRead()) {
                    CircleMessageDao.updateMessageToRead(messages.get(i).getId());
                }
            }
            // The empty view is hidden only when at least one message loaded; an empty list shows
            // it.
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.updateData(messages);
    }


    /**
     * The other message tabs share the 400085 code, so one push reloads every registered tab.
     */
    @SwitchCase(info = "推送消息", value = 400085)
    private void getEventBusCircleMyCreateMore() {
        loadMessages();
    }


}

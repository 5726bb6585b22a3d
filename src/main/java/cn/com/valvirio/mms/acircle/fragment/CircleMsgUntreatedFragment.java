/*
 * Lists the messages returned by getCircleMessage(0) on the calling thread and marks those with
 * isRead 1 as read in the database. It switches the empty view by count and reloads on the 400085
 * push.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleMessageActionViewHolder;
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
public class CircleMsgUntreatedFragment extends BaseFragment {

    @ViewInject(R.id.slide_recycle_circle)
    private RecyclerView recyclerView;
    private MultiTypeAdapter<CircleMessageDto> adapter;

    @ViewInject(R.id.txt_no_data)
    private TextView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Unlike the notice and processed tabs, the empty view is not made visible here, so its layout
     * state holds until loadMessages decides, and a null result leaves it unchanged.
     */
    private void initViews() {
        adapter = new MultiTypeAdapter<>(getActivity());
        adapter.registerHolder(CircleMessageActionViewHolder.class);

        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadMessages();
    }

    public void loadMessages() {

        // The list is kept only as a local, so the fragment holds no copy beyond the adapter.
        List<CircleMessageDto> messages = CircleMessageDao.getCircleMessage(0);
        // A null result leaves the adapter's previous rows in place.
        if (messages == null) {
            return;
        }
        if (messages.size() > 0) {
            //未处理消息显示为已读
            for (int i = 0; i < messages.size(); i++) {
                if (1 == messages.get(i).getIsRead()) {
                    CircleMessageDao.updateMessageToRead(messages.get(i).getId());
                }
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.updateData(messages);
    }


    @SwitchCase(info = "推送消息", value = 400085)
    private void getEventBusCircleMyCreateMore() {
        loadMessages();
    }
}

/*
 * Lists processed circle messages, loading them off the UI thread through
 * LoadProcessedMessagesTask. The task reads and marks messages in the background, then sets
 * emptyView and the adapter on success. Those two fields are package-private so the task can reach
 * them.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleMessageHandledViewHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_fragment_untreated)
public class CircleMsgProcessedFragment extends BaseFragment {

    @ViewInject(R.id.slide_recycle_circle)
    private RecyclerView recyclerView;
    /**
     * Set in initViews before the first task starts, so onSuccess finds it ready.
     */
    MultiTypeAdapter<CircleMessageDto> adapter;
    @ViewInject(R.id.txt_no_data)
    TextView emptyView;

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
        adapter = new MultiTypeAdapter<>(getActivity());
        adapter.registerHolder(CircleMessageHandledViewHolder.class);

        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Stays visible until a task reports at least one row.
        emptyView.setVisibility(View.VISIBLE);
        loadMessages();
    }

    /**
     * Returns before any data is shown; each call starts a new task.
     */
    public void loadMessages() {
        //后台加载
        x.task().start(new LoadProcessedMessagesTask(this));
    }

    @SwitchCase(info = "推送消息", value = 400085)
    private void getEventBusCircleMyCreateMore() {
        loadMessages();
    }
}

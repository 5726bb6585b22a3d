package cn.com.valvirio.mms.acircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.CircleEventCommentActivity;
import cn.com.valvirio.mms.acircle.CircleImageCommentActivity;
import cn.com.valvirio.mms.adapter.circle.CircleEventViewHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.diff.CircleEventDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.CircleLocThemeEntity;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子详情 动态 tab: the posts of one circle, from the database first, then from the server in
 * pages of 30.
 */
@ContentView(R.layout.layout_fragment_dynamic)
public class CircleMoreDetailEventFragment extends BaseFragment {

    private static final int PAGE_SIZE = 30;
    private static final int REQUEST_COMMENT = 910;
    private static final int REQUEST_IMAGE_COMMENT = 911;

    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout smartLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_no_data)
    private TextView noDataText;

    String groupId;
    List<CircleEventDto> events;
    MultiTypeAdapter<CircleEventDto> eventAdapter;
    /** 服务器分页偏移量 */
    int pageOffset = 0;
    /** 0 刷新，1 加载更多 */
    int loadDirection = 0;
    int pendingDeleteIndex;
    int shareIndex;
    int shareSubIndex;
    /** 动态发布中 */
    boolean isPublishing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        groupId = getArguments().getString("groupId");
        events = new ArrayList<>();

        smartLayout.setOnRefreshLoadMoreListener(new CircleMoreDetailRefreshListener(this));
        BallPulseFooter footer = new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale);
        footer.setNormalColor(MmsUtils.getColor(R.color.new_send_text));
        footer.setAnimatingColor(MmsUtils.getColor(R.color.new_send_text));
        footer.setPrimaryColors(MmsUtils.getColor(R.color.new_send_text));
        smartLayout.setRefreshFooter(footer);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        eventAdapter = new MultiTypeAdapter<>(getActivity());
        eventAdapter.registerHolder(CircleEventViewHolder.class);
        // "0" (my circle) lets the holder show share and delete.
        eventAdapter.setExtra(getArguments().getString("tag", "0"));
        recyclerView.setAdapter(eventAdapter);

        loadEvents(true);
    }

    /**
     * Shows the first page from the database, with the posts still being published merged in
     * first. With fromServer the first server page is requested too.
     */
    public void loadEvents(boolean fromServer) {
        String themes = ConfigDao.getValue("theme_list");
        if (!TextUtils.isEmpty(themes)) {
            List<CircleLocThemeEntity> list = JSON.parseArray(themes, CircleLocThemeEntity.class);
            if (list != null) {
                for (CircleLocThemeEntity entity : list) {
                    CircleEventDao.deleteCircleEventByDateId(entity.getGroupId(), entity.getDateId());
                    CircleEventDao.save(entity.getCircleEventDto());
                }
            }
        }

        List<CircleEventDto> results = CircleEventDao.getFriendCircles(groupId, 0, PAGE_SIZE);
        events = results != null ? results : new ArrayList<>();
        updateList();

        if (fromServer) {
            loadDirection = 0;
            pageOffset = 0;
            CircleApi.fetchCircleEventRefresh(groupId, "" + PAGE_SIZE, "" + pageOffset, loadDirection);
        }
    }

    private void updateList() {
        noDataText.setVisibility(events.size() > 0 ? View.GONE : View.VISIBLE);
        eventAdapter.setData(events);
        eventAdapter.notifyDataSetChanged();
    }

    final void finishRefresh() {
        if (smartLayout.isRefreshing()) {
            smartLayout.finishRefresh();
        }
        if (smartLayout.isLoading()) {
            smartLayout.finishLoadMore();
        }
    }

    /**
     * Position 0 of the share dialog hands the post to another app; any other item cancels.
     */
    final void shareTo(int pos, String url, String desc, String title) {
        if (pos != 0) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? desc : desc + " " + url);
        startActivity(Intent.createChooser(share, title));
    }

    @SwitchCase(info = "圈子动态 成功", value = 400028)
    private void onEventsLoaded(List<CircleEventDto> list, int type) {
        finishRefresh();
        if (type == 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setLocalMobile(UserSession.getMobileString());
            }
            CircleEventDiffCallback diffCallback = new CircleEventDiffCallback(events, list, 1);
            TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
            if (diffCallback.isChanged()) {
                loadEvents(false);
            }
        } else {
            if (list == null || list.size() <= 0) {
                ToastUtils.show(getString(R.string.circle_dynamic_no_more_data));
                return;
            }
            events.addAll(list);
            updateList();
        }
    }

    @SwitchCase(info = "圈子动态 失败", value = 400029)
    private void onEventsFailed() {
        finishRefresh();
    }

    @SwitchCase(info = "大图点击", value = 400039)
    private void onImageClick(Object shareId, int imageIndex, int position) {
        CircleEventDto dto = events.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("shareId", String.valueOf(shareId));
        bundle.putString("position", String.valueOf(imageIndex));
        bundle.putString("date", dto.getDate());
        bundle.putString("mobile", dto.getUserMobile());
        bundle.putString("dateId", dto.getDateId());
        openActivityForResult(CircleImageCommentActivity.class, bundle, REQUEST_IMAGE_COMMENT);
    }

    @SwitchCase(info = "删除 点击", value = 400046)
    private void onDeleteClick(int position) {
        pendingDeleteIndex = position;
        ConfirmDialog dialog = createDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.circle_delete_post));
        dialog.setListener(new CircleMoreDetailDeleteConfirm(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "删除动态 成功", value = 400047)
    private void onDeleted(String shareId) {
        CircleEventDao.deleteCircleEvent(groupId, shareId);
        for (int i = 0; i < events.size(); i++) {
            if (shareId.equals(events.get(i).getShareId())) {
                events.remove(i);
                break;
            }
        }
        updateList();
        ToastUtils.show(R.string.delete_success);
    }

    @SwitchCase(info = "删除动态 失败", value = 400070)
    private void onDeleteFailed() {
        ToastUtils.show(R.string.request_fail);
    }

    @SwitchCase(info = "评论 点击", value = 400048)
    private void onCommentClick(int position) {
        CircleEventDto dto = events.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("shareId", dto.getShareId());
        bundle.putString("dateId", dto.getDateId());
        openActivityForResult(CircleEventCommentActivity.class, bundle, REQUEST_COMMENT);
    }

    @SwitchCase(info = "点赞 点击", value = 400071)
    private void onLikeClick(int position) {
        CircleApi.queryTargetType(events.get(position).getShareId(), "1", new CircleMoreDetailLikeCallback(this, position));
    }

    @SwitchCase(info = "分享 点击", value = 400107)
    private void onShareClick(int position, int imageCount) {
        shareIndex = position;
        shareSubIndex = imageCount;
        ListDialog dialog = createDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.share_to_apps)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new CircleMoreDetailShareListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "动态发布状态", value = 400120)
    private void onPublishing(boolean publishing) {
        isPublishing = publishing;
    }

    @SwitchCase(info = "动态发布 成功", value = 400090)
    private void onPublished(String shareId) {
        loadEvents(true);
    }

    @SwitchCase(info = "消息 推送", value = 400085)
    private void onCircleMessagePush() {
        loadEvents(false);
    }

    @SwitchCase(info = "评论 推送", value = 400098)
    private void onCommentPush() {
        loadEvents(false);
    }

    @SwitchCase(info = "喜欢 推送", value = 400118)
    private void onLikePush() {
        loadEvents(false);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_COMMENT:
            case REQUEST_IMAGE_COMMENT:
                loadEvents(false);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows and posts text comments, stored with comment type 1, for one circle event named by the
 * groupId, shareId and dateId arguments. refreshComments reads the stored comments from
 * CircleCommentDao. A shareId containing "-" makes the lookup go by dateId and the send stay
 * local, while other ids go by shareId and are sent to the server through CircleApi. Tapping a
 * comment sets the reply target and the input hint, and later sends use them. onSendClick
 * throttles and validates the text; sendComment saves the comment locally, updates the event's
 * comment count, clears the input and reloads the list.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleCommentEventHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论事件列表
 */
@ContentView(R.layout.layout_fragment_comment_event)
public class CircleEventCommentEventFragment extends BaseFragment {
    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout smartLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_no_data)
    private TextView noDataText;
    /**
     * This view is package-private, unlike the other views, so other classes in this package can
     * reach it.
     */
    @ViewInject(R.id.txt_circle_comment_send)
    TextView sendButton;
    @ViewInject(R.id.edt_circle_comment)
    private EditText commentEdit;
    /** 列表数据*/
    private List<CircleCommentDto>comments;
    /** 列表适配器*/
    private MultiTypeAdapter<CircleCommentDto> commentAdapter;
    /** 圈子ID*/
    private String groupId;
    /** 分享ID*/
    private String shareId;
    /** 动态ID*/
    private String dateId;
    /** 目标手机号*/
    private String targetMobile;
    /** 评论内容*/
    private String content;
    /** 上次发送时间*/
    private long lastSendTime;
    /** 发送间隔时间*/
    private final int sendInterval = 1500;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        setupComments();
    }

    /**
     * 初始化评论界面
     */
    public void setupComments() {
        // getArguments() is dereferenced directly, so the fragment must be created with a bundle
        // holding these three ids.
        groupId = getArguments().getString("groupId");
        shareId = getArguments().getString("shareId");
        dateId = getArguments().getString("dateId");
        comments = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Pull-to-refresh is off; the list changes only through refreshComments.
        smartLayout.setEnableRefresh(false);
        commentEdit.addTextChangedListener(new CircleEventCommentTextWatcher(this));
        // The send button starts out not clickable while the input is empty.
        sendButton.setClickable(false);
        commentEdit.setHint(R.string.circle_big_img_hint);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        //列表适配器
        commentAdapter = new MultiTypeAdapter<>(getActivity());
        commentAdapter.registerHolder(CircleCommentEventHolder.class);
        recyclerView.setAdapter(commentAdapter);
        refreshComments();
    }

    /**
     * 加载评论数据
     */
    public void refreshComments() {
        // An empty shareId skips the query and leaves comments as they were; on the first call
        // that is the empty list from setupComments. The final 1 matches the comment type that
        // sendComment writes.
        if (!TextUtils.isEmpty(shareId)) {
            if (shareId.contains("-")) {
                comments = CircleCommentDao.getCircleCommentListWhitDate(groupId, dateId, 1);
            } else {
                comments = CircleCommentDao.getCircleCommentList(groupId, shareId, 1);
            }
        }
        // A null result from the DAO is treated like an empty list.
        if (comments == null || comments.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        commentAdapter.setData(comments);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * item点击事件
     * @param targetMobile 目标手机号
     * @param userName     目标名字
     */
    @SwitchCase(info = "item点击事件",value = 400050)
    private void getEventBusItemClick(String targetMobile,String userName,int commentId) {
        // The reply target stays set for every later send until another item is tapped; before any
        // tap it is null, and that null is what gets sent and stored.
        this.targetMobile = targetMobile;
        String title = getResources().getString(R.string.circle_big_img_comment_reply) + " " + userName + ":";
        commentEdit.setHint(title);
        MmsUtils.showSoftInput(getActivity());
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        commentEdit.requestFocusFromTouch();
    }

    /**
     * 发送按钮
     */
    @SuppressLint("LongLogTag")
    @Event(R.id.txt_circle_comment_send)
    private void onSendClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // Taps less than 1500 ms apart are dropped: after an accepted tap at 10000 ms, a tap at
        // 11200 is ignored and a tap at 11600 goes through. Because the time is recorded before
        // validation, a tap rejected for empty text also starts the window.
        if (currentTime - lastSendTime < sendInterval) {
            return;
        }
        lastSendTime = currentTime;
        // The text is trimmed before both checks, so the 500-character limit counts only the
        // trimmed text.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getResources().getString(R.string.circle_comment_null));
            return;
        } else if (content.length() > 500) {
            ToastUtils.show(getResources().getString(R.string.circle_comment_count));
            return;
        }
        this.content = content;
        if (!TextUtils.isEmpty(shareId)) {
            // Ids with "-" are saved only locally. Other ids are sent to the server with the
            // shareId and type "1", and the callback is given this fragment.
            if (shareId.contains("-")) {
                sendComment();
            } else {
                //发送到服务器
                CircleEventCommentCallback commentCallback = new CircleEventCommentCallback(this);
                CircleApi.sendTargetMessage(shareId, "1", targetMobile, this.content, commentCallback);
            }
        }
    }

    /**
     * 发送第三方事件评论
     */
    final void  sendComment(){
        // The stored event's comment count is updated before the comment row is written.
        CircleEventDao.updateComCount(groupId, shareId);
        CircleCommentDto commentDto = new CircleCommentDto();
        commentDto.setGroupId(groupId);
        commentDto.setShareId(shareId);
        commentDto.setUserMobile(String.valueOf(UserSession.getMobile()));
        commentDto.setTargetMobile(targetMobile);
        commentDto.setContent(content);
        commentDto.setCommentType(1);
        // The timestamp is the current local time, formatted as year-month-day
        // hours:minutes:seconds.
        commentDto.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        // The image fields stay null because a text comment refers to no picture.
        commentDto.setImgListId(null);
        commentDto.setSmallImg(null);
        commentDto.setIsRead(1);
        commentDto.setDateId(dateId);
        commentDto.setLocalMobile(UserSession.getMobileString());

        CircleCommentDao.saveOrUpdate(commentDto);

        //隐藏键盘
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // HIDE_NOT_ALWAYS hides the soft keyboard unless the user opened it explicitly.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Clearing the input and then re-reading the list from the database makes the new comment
        // appear.
        commentEdit.setText("");
        refreshComments();
    }
}

/*
 * Shows the new comments for one circle, named by the "groupId" extra, and lets the user reply to
 * one of them. On opening it loads the comments from CircleCommentDao, marks them read, sends
 * event 100013 and cancels the circle's notification. Tapping a comment (event 400050) stores its
 * share id, comment type and image id and makes the input focusable; the send click checks the
 * text and posts it through CircleApi with a CommentResultCallback. saveLocalComment writes a
 * reply into local storage from the values left by those two steps.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.circle.CircleCommentEventHolder;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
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
 * 评论,从推送过来的界面
 */
@ContentView(R.layout.layout_activity_new_comment)
public class NewCommentActivity extends BaseActivity {

    @ViewInject(R.id.smartLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_no_data)
    private TextView emptyText;
    @ViewInject(R.id.txt_circle_comment_send)
    TextView sendText;
    @ViewInject(R.id.edt_circle_comment)
    private EditText commentEdit;
    private List<CircleCommentDto> comments;
    private MultiTypeAdapter<CircleCommentDto> commentAdapter;
    private String replyTo;//回复人手机
    private String content;//回复内容
    private String groupId;//圈子id
    private String shareId;//事件id
    private int commentType;//事件类型
    private String imgListId;//img

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initView();
        // Must come after initView, which reads groupId; the id is parsed as a long, so a missing
        // or non-numeric extra throws here.
        cancelNotification();
    }

    private void cancelNotification() {
        int circleNoticeId = NoticeIdDao.getCircleNoticeId(Long.parseLong(groupId));
        NotificationHelper.getNotificationManager().cancel(circleNoticeId);
    }

    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        comments = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is off; the list is filled only by loadComments.
        refreshLayout.setEnableRefresh(false);

        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        // Send starts unclickable and the input unfocusable; getEventBusItemClick makes the input
        // focusable once a comment is chosen as the reply target.
        sendText.setClickable(false);
        commentEdit.setFocusable(false);
        commentEdit.setFocusableInTouchMode(false);

        commentAdapter = new MultiTypeAdapter<>(this);
        commentAdapter.registerHolder(CircleCommentEventHolder.class);

        recyclerView.setAdapter(commentAdapter);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        loadComments();
    }

    /**
     * 点击标题栏，关闭Activity
     *
     * @param view title bar 按钮
     */
    @Event(value = R.id.ll_title_bar_left)
    private void onBackClick(View view) {
        // Both the title-bar back and the system back set RESULT_OK before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 加载圈子通知列表
     */
    public void loadComments() {
        comments = CircleCommentDao.getCircleNewComment(groupId);
        // A null or empty result shows the empty text; the adapter still receives the list as
        // returned.
        if (comments == null || comments.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        commentAdapter.setData(comments);
        commentAdapter.notifyDataSetChanged();
        // 批量更新未读状态为已读
        CircleCommentDao.updateUnReadCountToZero(groupId);
        // 发事件更新圈子列表
        EventSender.send(100013);
    }

    @SwitchCase(value = 400050, info = "item点击事件")
    private void getEventBusItemClick(String replayTo, String nickName, int type) {
        // The third argument is used as an index into comments, not as a type: a value of 2 takes
        // the share id, comment type and image id of comments.get(2) for the reply.
        this.replyTo = replayTo;
        nickName = getResources().getString(R.string.circle_big_img_comment_reply) + " " + nickName + ":";
        commentEdit.setHint(nickName);
        shareId = comments.get(type).getShareId();
        commentType = comments.get(type).getCommentType();
        imgListId = comments.get(type).getImgListId();
        MmsUtils.showSoftInput(this);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        commentEdit.requestFocusFromTouch();
    }


    @Event(value = (R.id.txt_circle_comment_send))
    private void onSendClick(View view) {
        String comment = commentEdit.getText().toString();
        // shareId is only set by tapping a comment, so sending before any tap shows a hint and
        // sends nothing.
        if (shareId == null) {
            ToastUtils.show(getString(R.string.circle_big_img_pic_hint));
            return;
        }
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtils.show(getResources().getString(R.string.circle_comment_null));
            return;
        }
        // Length is checked on the untrimmed text, so 500 characters including spaces pass and 501
        // are refused.
        if (comment.length() > 500) {
            ToastUtils.show(getResources().getString(R.string.circle_comment_count));
            return;
        }
        content = comment;
        //发事件评论 1
        if (commentType == 1) {
            sendComment(shareId, "1", replyTo, content);
        }
        //图片评论  2
        if (commentType == 2) {
            if (!TextUtils.isEmpty(imgListId)) {
                sendComment(imgListId, "2", replyTo, content);
            }
        }

    }

    /**
     * 发表评论
     */
    private void sendComment(String id, String type, String brocastz, String content) {
        CircleApi.sendTargetMessage(id, type, brocastz, content, new CommentResultCallback(this));
    }


    /**
     * Updates the event's comment count through CircleEventDao, then stores the reply as read,
     * with the current user as author and replyTo as target.
     */
    final void saveLocalComment() {
        //0,更新本地图片事件相关评论
        CircleEventDao.updateComCount(groupId, shareId);
        //1. 在本地创建评论
        CircleCommentDto commentDto = new CircleCommentDto();
        commentDto.setGroupId(groupId);
        commentDto.setShareId(shareId);
        commentDto.setUserMobile(String.valueOf(UserSession.getMobile()));
        commentDto.setTargetMobile(replyTo);
        commentDto.setContent(content);
        commentDto.setCommentType(commentType);
        // The stored date joins day and time without a separator.
        String dateId = DateUtils.formatNow("yyyy-MM-ddHH:mm:ss");
        commentDto.setDate(dateId);
        commentDto.setIsRead(1);
        commentDto.setLocalMobile(UserSession.getMobileString());


        CircleCommentDao.save(commentDto);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state; HIDE_NOT_ALWAYS means a keyboard that was
        // forced open stays open.
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        commentEdit.setText("");//置空
    }


}

/*
 * Shows and posts comments on the pictures of one circle event, stored with comment type 2, using
 * the groupId, shareId and dateId arguments. refreshComments reads the stored photo comments from
 * CircleCommentDao, looking them up by dateId when shareId contains "-" and by shareId otherwise.
 * Tapping a comment records the reply target together with its image id and preview, and the next
 * send uses these. onSendClick throttles and validates the text, then either saves the comment
 * locally through sendComment or sends it to the server keyed by the image id. sendComment writes
 * the row, updates the event's comment count, clears the input and reloads the list.
 */
package cn.com.valvirio.mms.acircle.fragment;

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
import cn.com.valvirio.mms.adapter.circle.CircleCommentHolder;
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
 * 评论照片列表
 */
@ContentView(R.layout.layout_fragment_comment_event)
public class CircleEventCommentPhotoFragment extends BaseFragment {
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
    /** 图片列表数据*/
    private List<CircleCommentDto>comments;
    /** 图片列表适配器*/
    private MultiTypeAdapter<CircleCommentDto> commentAdapter;
    /** 图片ID*/
    private String imgListId;
    /** 评论内容*/
    private String content;
    /** 分享ID*/
    private String shareId;
    /** 圈子ID*/
    private String groupId;
    /** 动态ID*/
    private String dateId;
    /** 预览图*/
    private String smallImg;
    /** 上次发送时间*/
    private long lastSendTime;
    /** 发送间隔*/
    private final int sendInterval = 1500;
    /** 目标手机号*/
    private String targetMobile = "";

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
        comments=new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Pull-to-refresh is off; the list changes only through refreshComments.
        smartLayout.setEnableRefresh(false);
        commentEdit.addTextChangedListener(new CirclePhotoCommentTextWatcher(this));
        // The send button starts out not clickable while the input is empty.
        sendButton.setClickable(false);
        commentAdapter = new MultiTypeAdapter<>(getActivity());
        commentAdapter.registerHolder(CircleCommentHolder.class);
        recyclerView.setAdapter(commentAdapter);
        refreshComments();
    }

    /**
     * 加载评论数据
     */
    public void refreshComments() {
        // An empty shareId skips the query and keeps the previous list. The final 2 matches the
        // comment type written by sendComment, which keeps photo comments apart from text
        // comments.
        if(!TextUtils.isEmpty(shareId)){
            if(shareId.contains("-")){
                comments = CircleCommentDao.getCircleCommentListWhitDate(groupId,dateId,2);
            }else {
                comments = CircleCommentDao.getCircleCommentList(groupId, shareId,2);
            }
        }
        // A null result from the DAO is treated like an empty list.
        if(comments==null||comments.size()==0){
            noDataText.setVisibility(View.VISIBLE);
        }else {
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
    @SwitchCase(info = "item点击事件",value = 400052)
    private void getEventBusItemClick(String targetMobile,String userName,String imgListId,String smallImg) {
        // The target, image id and preview stay set for all later sends until another item is
        // tapped. Before any tap, targetMobile is "" while imgListId and smallImg are null.
        this.targetMobile=targetMobile;
        this.imgListId=imgListId;
        this.smallImg=smallImg;
        String title=getResources().getString(R.string.circle_big_img_comment_reply)+" "+userName+":";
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
    @Event(R.id.txt_circle_comment_send)
    private void onSendClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // Taps less than 1500 ms apart are dropped: after an accepted tap at 5000 ms, one at 6400
        // is ignored and one at 6600 goes through. The time is recorded even when the text then
        // fails validation.
        if(currentTime-lastSendTime<sendInterval){
            return;
        }
        lastSendTime=currentTime;
        // The text is not trimmed here. Whitespace-only input fails the empty check, and spaces
        // count toward the 500-character limit.
        String content = commentEdit.getText().toString();
        if(TextUtils.isEmpty(content.trim())){
            ToastUtils.show(getResources().getString(R.string.circle_comment_null));
            return;
        }else if(content.length()>500){
            ToastUtils.show(getResources().getString(R.string.circle_comment_count));
            return;
        }
        this.content=content;
        if(!TextUtils.isEmpty(shareId)){
            // Ids with "-" are saved only locally. Others are sent with imgListId, not shareId, as
            // the target and type "2", so before any item tap the id sent is null.
            if(shareId.contains("-")){
                sendComment();
            }else {
                //发送到服务器
                CirclePhotoCommentCallback commentCallback = new CirclePhotoCommentCallback(this);
                CircleApi.sendTargetMessage(imgListId,"2",targetMobile,this.content,commentCallback);
            }
        }
    }

    /**
     * 发送图片评论
     */
    final void sendComment(){
        // The stored event's comment count is updated before the comment row is written.
        CircleEventDao.updateComCount(groupId, shareId);
        CircleCommentDto commentDto=new CircleCommentDto();
        commentDto.setGroupId(groupId);
        commentDto.setShareId(shareId);
        commentDto.setUserMobile(String.valueOf(UserSession.getMobile()));
        commentDto.setTargetMobile(targetMobile);
        commentDto.setContent(content);
        // The image id and preview come from the last tapped item, tying the comment to that
        // picture.
        commentDto.setImgListId(imgListId);
        commentDto.setSmallImg(smallImg);
        commentDto.setCommentType(2);
        // The timestamp is the current local time, formatted as year-month-day
        // hours:minutes:seconds.
        commentDto.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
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
        // The input is emptied and the list re-read from the database so the saved comment
        // appears; the reply target and image fields are kept.
        commentEdit.setText("");
        refreshComments();
    }
}

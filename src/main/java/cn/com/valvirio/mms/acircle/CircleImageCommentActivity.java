/*
 * Full-screen viewer for the images of one circle post, with a like control, a comment list and a
 * reply box for the image currently shown. A shareId containing "-" selects a local-only mode:
 * details and comments are read by dateId and new comments are saved straight to the database. Any
 * other shareId reads the cached rows by shareId, asks the server for fresh data, and sends likes
 * and comments through CircleApi. Server results and pushes arrive through the SwitchCase
 * handlers, which call reloadData; reloadData feeds the pager adapter, and updatePageInfo
 * refreshes the title, like state and comment list for one page index.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.database.dao.CircleBigImgDetailDao;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dto.CircleBigImgDetailDto;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.diff.CircleBigImgDetailListUpdater;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.adapter.circle.CircleBigImageCountHolder;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.diff.CircleCommentDiffCallback;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.widget.CurtainView;
import cn.com.valvirio.mms.widget.MultipleTouchViewPager;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.alibaba.fastjson.JSON;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 圈子大图界面
 */
@ContentView(R.layout.activity_circle_event_big_image)
public class CircleImageCommentActivity extends BaseActivity {

    /**
     * Views are bound through ViewInject to ids in the layout named by ContentView.
     */
    @ViewInject(R.id.circle_big_image_view_pager)
    private MultipleTouchViewPager viewPager;
    @ViewInject(R.id.title_bar)
    private SingleActionBar actionBar;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_circle_com_count)
    private TextView commentCountView;
    @ViewInject(R.id.txt_circle_like)
    TextView likeCountView;
    @ViewInject(R.id.txt_circle_date)
    private TextView dateView;
    @ViewInject(R.id.txt_circle_name)
    private TextView nameView;
    @ViewInject(R.id.circle_big_image_send_tv)
    TextView sendView;
    @ViewInject(R.id.circle_big_image_comment_et)
    private EditText commentEdit;
    @ViewInject(R.id.circle_big_image_send)
    private LinearLayout sendLayout;
    @ViewInject(R.id.circle_big_image_curtain)
    private CurtainView curtainView;

    /**
     * Holds one URL per entry of bigImgDetails, in the same order, so a pager index is also an
     * index into bigImgDetails.
     */
    private BigImagePagerAdapter imageAdapter;     //视图页适配器
    private MultiTypeAdapter<CircleCommentDto> commentAdapter;  //回复适配器
    private boolean isPaused;
    private boolean isReloadPending;
    /**
     * Replaced wholesale by reloadData and read by every click handler; position indexes into it,
     * so handlers check its size first.
     */
    List<CircleBigImgDetailDto> bigImgDetails;
    String groupId;
    String shareId;
    int position;
    /**
     * Mobile of the commenter being replied to; set by the comment-item click handler and passed
     * with the next send.
     */
    String targetMobile;     //被回复用户
    private String date;       //日期
    private String mobile;     //发布者
    private String commentContent;   //回复的内容
    private String dateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before initData so that server results requested there can be
        // delivered to the SwitchCase methods.
        registerHandler();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            shareId = bundle.getString("shareId");
            date = bundle.getString("date");
            mobile = bundle.getString("mobile");
            // The position extra arrives as a string; Integer.valueOf throws if it is missing or
            // not numeric.
            position = Integer.valueOf(bundle.getString("position"));
            dateId = bundle.getString("dateId");
        }
        bigImgDetails = new ArrayList<>();
        viewPager.addOnPageChangeListener(new ImagePageChangeListener(this));
        // Caps typing at 500 characters, the same limit onSendClick checks.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(500)};
        commentEdit.setFilters(filters);
        commentEdit.addTextChangedListener(new CommentTextWatcher2(this));

        imageAdapter = new BigImagePagerAdapter();
        viewPager.setAdapter(imageAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentAdapter = new MultiTypeAdapter<>(this);
        commentAdapter.registerHolder(CircleBigImageCountHolder.class);
        recyclerView.setAdapter(commentAdapter);
        // Cached rows are shown first; in server mode the fetch below then delivers fresh data
        // through the 400040 handler, which reloads only if something differs.
        reloadData();
        if (!shareId.contains("-")) {
            CircleApi.fetchBigImgList(shareId);
        }
    }

    public void reloadData() {
        // When shareId is empty the previous list is kept and only redisplayed.
        if (!TextUtils.isEmpty(shareId)) {
            if (shareId.contains("-")) {
                bigImgDetails = CircleBigImgDetailDao.getCircleDetailsByDateId(groupId, dateId);
            } else {
                bigImgDetails = CircleBigImgDetailDao.getCircleDetails(groupId, shareId);
            }
        }
        // An empty result returns early, leaving the pager and texts as they were.
        if (bigImgDetails == null || bigImgDetails.size() == 0) {
            return;
        }
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < bigImgDetails.size(); i++) {
            urls.add(bigImgDetails.get(i).getOriginalImg());
        }
        imageAdapter.setImageUrls(urls);
        imageAdapter.notifyDataSetChanged();
        // Jumps back to the stored position, then refreshes the page texts for that index.
        viewPager.setCurrentItem(position);
        updatePageInfo(position);
    }

    @Event(R.id.btn_left)
    private void onBackClick(View v) {
        // RESULT_OK is returned on back so the caller can refresh its own view.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // The flag is cleared before reloading, so a push arriving during the reload sets it
        // afresh instead of being lost.
        if (isReloadPending) {
            isReloadPending = false;
            reloadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * 朋友圈变化
     */
    @SwitchCase(value = 400118, info = "喜欢 推送")
    private void getEventBusCircleLike() {
        // Pushes that arrive while paused are deferred and reloaded on resume.
        if (!isPaused) {
            reloadData();
        } else {
            isReloadPending = true;
        }
    }

    @Event(2131361882)
    private void onSaveClick(View v) {
        // A null list counts as size zero, so the guard also covers reloadData never having loaded
        // anything.
        int size = bigImgDetails == null ? 0 : bigImgDetails.size();
        if (size == 0 || size <= position || bigImgDetails.get(position) == null) {
            return;
        }
        // The download runs on an xUtils background task; the URL is read again inside it, so it
        // uses whatever entry is at position when the task runs.
        x.task().run(() -> {
            String url = bigImgDetails.get(position).getOriginalImg();
            String path = MsgFileHelper.buildUniqueFilePath(5, null, url, null);
            ToastUtils.show(RequestClient.getInstance().download(url, path, null) ? R.string.save_success : R.string.save_fail);
            // The saved file is passed to the media scanner so it shows up in the gallery.
            MsgFileHelper.scanMediaFile(x.app(), path);
        });
    }

    @Event(R.id.circle_big_image_send_tv)
    private void onSendClick(View v) {
        // The text is trimmed first, so a message of only spaces is treated as empty.
        commentContent = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            //内容为空
            ToastUtils.show(R.string.circle_comment_null);
        } else if (commentContent.length() > 500) {
            ToastUtils.show(R.string.circle_comment_count);
        } else {
            if (bigImgDetails != null && bigImgDetails.size() > position) {
                // Local mode stores the comment itself; server mode posts it with type "2" and
                // lets CommentResultCallback2 handle the reply.
                if (shareId.contains("-")) {
                    sendComment();
                } else {
                    CircleApi.sendTargetMessage(bigImgDetails.get(position).getImgListId(), "2",
                            targetMobile, commentContent, new CommentResultCallback2(this));
                }
            }
            // The box is cleared whenever the text was valid, even if the size check skipped
            // sending.
            commentEdit.setText("");
        }
    }

    /**
     * Saves a new comment for the current image in local mode and then redisplays it. The event's
     * comment count is bumped first, then a CircleCommentDto is built with type 2, the reply
     * target and the current time formatted as "yyyy-MM-dd HH:mm:ss", and saved. The keyboard is
     * toggled and reloadData redraws the page, so the new comment appears in the list and the
     * count.
     */
    final void sendComment() {
        CircleEventDao.updateComCount(groupId, shareId);
        CircleCommentDto dto = new CircleCommentDto();
        dto.setGroupId(groupId);
        dto.setShareId(shareId);
        dto.setImgListId(bigImgDetails.get(position).getImgListId());
        dto.setTargetMobile(targetMobile);
        dto.setContent(commentContent);
        dto.setCommentType(2);
        dto.setUserMobile(String.valueOf(UserSession.getMobile()));
        dto.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        dto.setDateId(dateId);
        dto.setLocalMobile(UserSession.getMobileString());
        CircleCommentDao.save(dto);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        reloadData();
    }

    @Event(R.id.txt_circle_like)
    private void onLikeClick(View v) {
        if (bigImgDetails != null && bigImgDetails.size() > position) {
            // In local mode the like flag is changed in the database only; nothing here redraws
            // the page.
            if (shareId.contains("-")) {
                CircleBigImgDetailDao.updateIsLikeByDateId(groupId, dateId,
                        bigImgDetails.get(position).getImgListId());
            } else {
                CircleApi.queryTargetType(bigImgDetails.get(position).getImgListId(), "2", new LikeResultCallback(this));
            }
        }
    }

    @Event(2131362636)
    private void onCountClick(View v) {
        // Opens the keyboard when the window's soft-input mode is unspecified and hides it
        // otherwise, then focuses the comment box either way.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            MmsUtils.showSoftInput(this);
        } else {
            MmsUtils.hideSoftInput(this, v);
        }
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        commentEdit.requestFocusFromTouch();
    }


    @SwitchCase(value = 400044, info = "回复列表点击")
    private void getEventBusCircleCommentItemClick(int pos) {
        // pos indexes the comment list of the current image; the list is read again with the same
        // query updatePageInfo used to fill the adapter, so the index refers to the same row.
        if(shareId == null) {
            return;
        }
        List<CircleCommentDto> comments;
        if (shareId.contains("-")) {
            comments = CircleCommentDao.getCircleCommentsByDateId(groupId, dateId,
                    bigImgDetails.get(position).getImgListId());
        } else {
            comments = CircleCommentDao.getCircleComments(groupId, shareId,
                    bigImgDetails.get(position).getImgListId());
        }

        if (comments == null) {
            return;
        }
        // The hint reads like "reply name : ", and targetMobile is set so the next send is
        // addressed to that commenter.
        this.commentEdit.setHint(this.getString(R.string.circle_big_img_comment_reply) + " "
                + getDisplayName(comments.get(pos).getUserMobile()) + " : ");
        this.commentEdit.setText("");
        this.targetMobile = comments.get(pos).getUserMobile();
        MmsUtils.showSoftInput(this);
        this.commentEdit.setFocusable(true);
        this.commentEdit.setFocusableInTouchMode(true);
        this.commentEdit.requestFocus();
        this.commentEdit.requestFocusFromTouch();
    }

    /**
     * 设置回复人及被回复人名轮显示
     */
    private String getDisplayName(String mobile) {
        // Null or empty input gives an empty name; the user's own mobile gives the localized "me"
        // text, and any other mobile is resolved to a contact name.
        if (mobile == null || "".equals(mobile)) {
            return "";
        }
        return String.valueOf(UserSession.getMobile()).equals(mobile) ? MmsUtils.getString(R.string.text_me, "") : UserSession.resolveContactName(mobile, "");
    }

    /**
     * 大图获取更新
     *
     */
    @SwitchCase(value = 400040, info = "圈子大图 成功")
    private void getEventBusCircleBigImageSuccess(List<CircleBigImgDetailDto> data) {
        // Becomes true if any image's comments or the image list itself differ from what is
        // stored, so the page reloads at most once per response.
        boolean isNeedForceUpdate = false;
        for (int i = 0; i < data.size(); i++) {
            // Server rows lack the local keys, so group, share and account are stamped on before
            // comparing them with stored rows.
            data.get(i).setGroupId(groupId);
            data.get(i).setShareId(shareId);
            data.get(i).setLocalMobile(UserSession.getMobileString());
            // Each image carries its comments as a JSON string in comList; a null parse is treated
            // as no comments.
            List<CircleCommentDto> temp = JSON.parseArray(data.get(i).getComList(), CircleCommentDto.class);
            if (temp == null) {
                temp = new ArrayList<>();
            }
            for (int j = 0; j < temp.size(); j++) {
                temp.get(j).setGroupId(groupId);
                temp.get(j).setShareId(shareId);
                temp.get(j).setImgListId(data.get(i).getImgListId());
                temp.get(j).setCommentType(2);
                temp.get(j).setLocalMobile(UserSession.getMobileString());
            }
            final List<CircleCommentDto> oldComments = CircleCommentDao.getCircleComments(groupId, shareId, data.get(i).getImgListId());
            // Stored and fresh comments for this image are diffed and the updates are dispatched
            // back to the same callback, whose isChanged then reports whether anything differed.
            // For example, with three images where only the second gained a comment, the flag
            // turns true on that pass and stays true.
            CircleCommentDiffCallback commentDiff = new CircleCommentDiffCallback(oldComments, temp, 2);
            TaskExecutor.calculateDiff(commentDiff).dispatchUpdatesTo(commentDiff);
            isNeedForceUpdate |= commentDiff.isChanged();
        }
        // The image list is diffed against bigImgDetails in the same way after all comment lists
        // are done.
        CircleBigImgDetailListUpdater bigImgDiff = new CircleBigImgDetailListUpdater(bigImgDetails, data);
        TaskExecutor.calculateDiff(bigImgDiff).dispatchUpdatesTo(bigImgDiff);
        isNeedForceUpdate |= bigImgDiff.isChanged();
        if (isNeedForceUpdate) {
            reloadData();
        }
    }

    /**
     * 圈子大图 失败
     *
     */
    @SwitchCase(value = 400041, info = "圈子大图 失败")
    private void getEventBusCircleBigImageFailed(JsonResponse response) {
        // A null response shows nothing; otherwise the error code is mapped to a message.
        if (response != null) {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    /**
     * Pages each image URL into a zoomable PhotoView. The view built in createPageView is itself
     * the key object returned by instantiateItem, which is why isViewFromObject compares identity
     * and destroyItem removes that object from the container.
     */
    private class BigImagePagerAdapter extends PagerAdapter {

        private List<String> imageUrls;

        /**
         * 删除页卡
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 这个方法用来实例化页卡
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            // No URLs yet means zero pages, so the pager stays empty until reloadData supplies a
            // list.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // One-based counter text, e.g. index 1 of 5 images gives "2/5"; used as the action bar
            // title.
            return (position + 1) + "/" + imageUrls.size();

        }

        /**
         * 判断是否由对象生成页卡
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The list reference is kept as is; callers must call notifyDataSetChanged afterwards.
         */
        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public View createPageView(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.circle_big_img_item, null);

            PhotoView photoView = (PhotoView) rootView.findViewById(R.id.img_big_pic);
            com.android.ex.photo.util.ImageLoader.loadCircleImage(imageUrls.get(position), photoView);

            // Tapping the image toggles the curtain, reply bar and action bar together; on hiding,
            // the keyboard is also dismissed from the comment box.
            photoView.setOnClickListener(v -> {
                LogUtil.i("========" + position);
                if (curtainView.getVisibility() == View.VISIBLE) {
                    curtainView.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                    MmsUtils.showSoftInput(CircleImageCommentActivity.this);
                    MmsUtils.hideSoftInput(CircleImageCommentActivity.this, commentEdit);
                } else {
                    curtainView.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.VISIBLE);
                    actionBar.setVisibility(View.VISIBLE);
                }

            });
            //将View add
            container.addView(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return rootView;
        }
    }

    /**
     * 页面滑动监听
     */
    void updatePageInfo(int index) {
        // Out-of-range indexes are ignored, which covers a page change arriving before data has
        // loaded.
        if (bigImgDetails == null) return;
        if (bigImgDetails.size() <= index) return;
        List<CircleCommentDto> comments = shareId.contains("-")
                ? CircleCommentDao.getCircleCommentsByDateId(groupId, dateId, bigImgDetails.get(index).getImgListId())
                : CircleCommentDao.getCircleComments(groupId, shareId, bigImgDetails.get(index).getImgListId());
        actionBar.setTitleText(imageAdapter.getPageTitle(index) + "");
        likeCountView.setText("");
        likeCountView.setText(bigImgDetails.get(index).getLikeCount());
        // Moving to a page clears any draft and restores the default hint, dropping a reply hint
        // set for another image.
        commentEdit.setText("");
        commentEdit.setHint(getResources().getString(R.string.circle_big_img_hint));
        // isLike "1" shows the unlike icon and keeps the view clickable; any other value shows the
        // like icon and disables clicks.
        if ("1".equals(bigImgDetails.get(index).getIsLike())) {
            Drawable drawable = getResources().getDrawable(R.drawable.circle_unlike, null);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
            // to its intrinsic minimum first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeCountView.setCompoundDrawablesRelative(drawable, null, null, null);
            likeCountView.setClickable(true);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.circle_like, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeCountView.setCompoundDrawables(drawable, null, null, null);
            likeCountView.setClickable(false);
        }
        dateView.setText(date);
        String nameText = this.getResources().getString(R.string.circle_send_name_tip) + getDisplayName(mobile);
        nameView.setText(nameText);
        // A null comment list is shown as a count of 0 and still handed to the adapter.
        if (comments != null) {
            commentCountView.setText(String.valueOf(comments.size()));
        } else {
            commentCountView.setText(String.valueOf(0));
        }
        commentAdapter.setData(comments);
        commentAdapter.notifyDataSetChanged();
    }

}

/*
 * Binds one shared post in a circle feed. It shows a heading naming who shared how many pictures
 * or words, an optional title, the group, location, like and comment counts and the raw date. A
 * day label appears only when it differs from the previous item's. Pictures are parsed from a JSON
 * list and laid out as square thumbnails in up to three rows, rebuilt on every bind. Each
 * thumbnail carries the post's share id as a view tag, and its click listener reads that tag
 * together with this holder's position field at click time. Posts whose share id starts with "-"
 * get no thumbnail listeners, and their like and comment counts are not clickable.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.entity.DynamicItemImgEntity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_fragment_dynamic_item)
public class CircleEventHolder extends AdapterViewHolder {
    @ViewInject(R.id.txt_dynamic_day)
    private TextView dayText;
    @ViewInject(R.id.txt_user)
    private TextView userText;
    @ViewInject(R.id.txt_circle_group_name)
    private TextView groupNameText;
    @ViewInject(R.id.txt_circle_title)
    private TextView titleText;
    @ViewInject(R.id.txt_circle_date)
    private TextView dateText;
    @ViewInject(R.id.txt_location)
    private TextView locationText;
    @ViewInject(R.id.txt_dynamic_like)
    private TextView likeText;
    @ViewInject(R.id.txt_dynamic_com_count)
    private TextView commentCountText;
    @ViewInject(R.id.line)
    private View dividerView;
    @ViewInject(R.id.layout_pics1)
    private LinearLayout pics1Layout;
    @ViewInject(R.id.layout_pics2)
    private LinearLayout pics2Layout;
    @ViewInject(R.id.layout_pics3)
    private LinearLayout pics3Layout;

    /**
     * Adapter position of the bound item. It is package-visible so the thumbnail listeners read it
     * when a click happens, not when they are created.
     */
    int position;

    public CircleEventHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleEventDto event = (CircleEventDto) item;
        // A share id beginning with "-" makes the post read-only for likes, comments and thumbnail
        // clicks.
        boolean editable = !event.getShareId().startsWith("-");
        this.position = position;

        String userName;
        // The current user's own posts are labelled with the "me" string; anyone else is looked up
        // as a contact by mobile.
        if (String.valueOf(UserSession.getMobile()).equals(event.getUserMobile())) {
            userName = MmsUtils.getString(R.string.text_me, "");
        } else {
            userName = UserSession.resolveContactName(event.getUserMobile(), "");
        }

        // A null result or an empty list leaves imgCount at 0, which later hides all three
        // thumbnail rows.
        List<DynamicItemImgEntity> lists = JSON.parseArray(event.getImgList(), DynamicItemImgEntity.class);
        int imgCount = 0;
        if (lists != null && lists.size() > 0) {
            imgCount = lists.size();
        }

        String string;
        // With pictures the heading embeds the count. For example, 4 pictures gives the name, the
        // circle_share text, "4" and the circle_share_pic text, joined with no spaces. Without
        // pictures, circle_share_words takes the place of the count.
        if (imgCount > 0) {
            string = userName + MmsUtils.getString(R.string.circle_share, "") + imgCount + MmsUtils.getString(R.string.circle_share_pic, "");
        } else {
            string = userName + MmsUtils.getString(R.string.circle_share, "") + MmsUtils.getString(R.string.circle_share_words);
        }
        userText.setText(string);

        // A null or empty title hides the title view completely instead of leaving a blank line.
        if (!TextUtils.isEmpty(event.getTitle())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(event.getTitle());
        } else {
            titleText.setVisibility(View.GONE);
        }

        groupNameText.setText(event.getGroupName());
        locationText.setText(event.getLocationName());
        likeText.setText(event.getLikeCount());
        commentCountText.setText(event.getComCount());

        // Resources come from the application context; the full screen width in pixels sizes the
        // thumbnails further down.
        final Resources r = x.app().getApplicationContext().getResources();
        int screenWidth = r.getDisplayMetrics().widthPixels;
        // dateTitle is the day label for the section header, while dateText shows the raw date
        // string unchanged.
        String dateTitle = formatDate(event.getDate());
        dateText.setText(event.getDate());

        // The divider is hidden only under the last item, judged against the adapter's current
        // item count.
        if (position == getAdapter().getItemCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        // The day header is shown for the first item and whenever the previous item's day label
        // differs. For example, three posts on the same day show the header only above the first.
        // A missing previous item also shows it.
        if (position == 0) {
            dayText.setText(dateTitle);
            dayText.setVisibility(View.VISIBLE);
        } else {
            CircleEventDto beforeEvent = (CircleEventDto) getItem(position - 1);
            if (beforeEvent != null) {
                String beforeTitle = formatDate(beforeEvent.getDate());
                if (beforeTitle.equals(dateTitle)) {
                    dayText.setVisibility(View.GONE);
                } else {
                    dayText.setText(dateTitle);
                    dayText.setVisibility(View.VISIBLE);
                }
            } else {
                dayText.setText(dateTitle);
                dayText.setVisibility(View.VISIBLE);
            }
        }

        // A like state of "1" shows circle_unlike and leaves the count clickable; any other value
        // shows circle_like and makes it unclickable. Bounds are set explicitly because
        // setCompoundDrawables and setCompoundDrawablesRelative draw with the drawable's existing
        // bounds.
        if ("1".equals(event.getIsLike())) {
            Drawable drawable = r.getDrawable(R.drawable.circle_unlike, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeText.setCompoundDrawablesRelative(drawable, null, null, null);
            likeText.setClickable(true);
        } else {
            Drawable drawable = r.getDrawable(R.drawable.circle_like, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeText.setCompoundDrawables(drawable, null, null, null);
            likeText.setClickable(false);
        }

        // shareId 以 "-" 开头时，点赞、评论不可点击
        if (!editable) {
            // This runs after the like branch, so a read-only post stays unclickable even when
            // that branch enabled the like view.
            likeText.setClickable(false);
        }

        // The comment count is clickable exactly when the post is editable, whatever the like
        // state.
        commentCountText.setClickable(editable);

        // 先清空所有 ImageView , 然后动态创建ImageView, 处理是一行显示1到3个图片,还是两行显示4到6个, 还是三行显示7个以上
        pics1Layout.removeAllViews();
        // Holders are reused, so all three rows are cleared first. Without this, thumbnails from
        // the previously bound post would remain and the new ones would be added after them.
        pics2Layout.removeAllViews();
        pics3Layout.removeAllViews();

        if (imgCount == 0) {
            pics1Layout.setVisibility(View.GONE);
            pics2Layout.setVisibility(View.GONE);
            pics3Layout.setVisibility(View.GONE);
        } else {
            // With at least one picture, all three rows become visible, even rows that receive no
            // thumbnails.
            pics1Layout.setVisibility(View.VISIBLE);
            pics2Layout.setVisibility(View.VISIBLE);
            pics3Layout.setVisibility(View.VISIBLE);

            // Each thumbnail is a square one third of the screen width minus 60 pixels. For
            // example, a 1080 pixel screen gives (1080 - 60) / 3 = 340 pixels. The margins are raw
            // pixels, and every thumbnail shares this one params object.
            int imgWidth = (screenWidth - 60) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            params.setMargins(5, 0, 5, 0);

            // Row split: 1 to 3 pictures fill the first row, and 4 to 6 put three in the first row
            // and the rest in the second. With 7 or more, the first two rows get three each and
            // every remaining picture goes to the third row, so 10 pictures leave four there.
            if (imgCount <= 3) {
                // 只显示一行
                for (int index = 0; index < imgCount; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The share id is stored under the circle_head_circle resource id as the tag
                    // key, and the image click listeners read it back from that key.
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        // Paths containing "/" load through the fading circle loader and others
                        // through loadCircleImage; a null or empty path leaves the view without an
                        // image.
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        // index is the picture's place in the post's whole image list, not within
                        // its row.
                        imageView.setOnClickListener(new SingleRowImageClickListener(this, event, imageView, index));
                    }
                    pics1Layout.addView(imageView);
                }
            } else if (3 < imgCount && imgCount <= 6) {
                // 显示两行
                for (int index = 0; index < 3; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        imageView.setOnClickListener(new TwoRowFirstImageClickListener(this, event, imageView, index));
                    }

                    pics1Layout.addView(imageView);
                }

                // Indices continue from 3, so both the image lookup and the listener use the
                // position in the full list.
                for (int index = 3; index < imgCount; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        imageView.setOnClickListener(new TwoRowSecondImageClickListener(this, event, imageView, index));
                    }

                    pics2Layout.addView(imageView);
                }

            } else {
                // 显示三行
                for (int index = 0; index < 3; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        imageView.setOnClickListener(new ThreeRowFirstImageClickListener(this, event, imageView, index));
                    }

                    pics1Layout.addView(imageView);
                }

                for (int index = 3; index < 6; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        imageView.setOnClickListener(new ThreeRowSecondImageClickListener(this, event, imageView, index));
                    }

                    pics2Layout.addView(imageView);
                }

                for (int index = 6; index < imgCount; index++) {
                    ImageView imageView = new ImageView(x.app());
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(R.drawable.circle_head_circle, event.getShareId());

                    String path = lists.get(index).getSmallImg();

                    if (!TextUtils.isEmpty(path)) {
                        if (path.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(path, imageView);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(path, imageView);
                        }
                    }

                    if (editable) {
                        imageView.setOnClickListener(new ThreeRowThirdImageClickListener(this, event, imageView, index));
                    }

                    pics3Layout.addView(imageView);
                }
            }
        }
    }

    @Event(R.id.txt_circle_group_name)
    private void onGroupClick(View view) {
        // Each click handler sends its event with the position stored by the latest setItem.
        EventSender.send(400065, position);
    }

    @Event(R.id.txt_dynamic_like)
    private void onLikeClick(View view) {
        EventSender.send(400068, position);
    }

    @Event(R.id.txt_dynamic_com_count)
    private void onComCountClick(View view) {
        EventSender.send(400064, position);
    }

    /**
     * Parses dates in the pattern yyyy-MM-ddHH:mm:ss, with no separator between day and hour, and
     * turns the time into a day label through DateUtils. An unparsable string prints its stack
     * trace and yields "", so two unparsable neighbours compare equal and the second hides its day
     * header.
     */
    private String formatDate(String date) {
        String title = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        try {
            Date d = sdf.parse(date);
            title = DateUtils.formatDayLabel(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return title;
    }
}

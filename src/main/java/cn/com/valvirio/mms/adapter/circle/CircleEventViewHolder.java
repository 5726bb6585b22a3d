/*
 * Binds a CircleEventDto to a list row: title, optional location, date, like and comment counts,
 * and up to three rows of thumbnails parsed from the item's JSON image list. setItem works
 * everything out from the item, the holder's tag and the adapter's item count. It stores the
 * position and image count in fields that the click handlers read later. Taps on the like,
 * comment, share and delete texts and on each thumbnail are not handled here; each is forwarded as
 * a numbered event through EventSender. A share id starting with "-" turns off all of these taps.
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
import cn.com.valvirio.mms.utils.EventSender;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 圈动态信息
 */
@ContentView(R.layout.layout_fragment_detail_event_item)
public class CircleEventViewHolder extends AdapterViewHolder {

    /**
     * Shown only when the item has no location name, taking the place of locationText; the two are
     * never visible together after a bind.
     */
    @ViewInject(R.id.view_place)
    private View placeView;

    @ViewInject(R.id.txt_circle_location)
    private TextView locationText;

    @ViewInject(R.id.txt_circle_title)
    private TextView titleText;

    @ViewInject(R.id.txt_circle_date)
    private TextView dateText;

    @ViewInject(R.id.txt_circle_share)
    private TextView shareText;

    @ViewInject(R.id.txt_circle_delete)
    private TextView deleteText;

    @ViewInject(R.id.txt_circle_like)
    private TextView likeText; // 点赞

    @ViewInject(R.id.txt_circle_com_count)
    private TextView commentCountText; // 评论数

    @ViewInject(R.id.line)
    private View divider;

    @ViewInject(R.id.layout_pics1)
    private LinearLayout picsLayout1;

    @ViewInject(R.id.layout_pics2)
    private LinearLayout picsLayout2;

    @ViewInject(R.id.layout_pics3)
    private LinearLayout picsLayout3;

    private int position;
    /**
     * Count of parsed images for the bound item, 0 when the JSON parses to null or an empty list.
     * It picks the grid layout and is also passed along with the share event.
     */
    private int imageCount;

    public CircleEventViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * Must run on every bind because it resets every view it touches: texts, visibility, clickable
     * flags and the three thumbnail rows. A holder reused for another item therefore keeps nothing
     * from the previous one.
     */
    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // The holder's tag is expected to be a String; "0" shows the share and delete actions, and
        // any other value (or null) hides them.
        String type = (String) getTag();
        Resources resources = x.app().getApplicationContext().getResources();
        // Full screen width in pixels; thumbnails are sized from it below rather than from the
        // row's measured width.
        int widthScreen = DensityUtil.getScreenWidth();
        final int pos = this.position = position;

        CircleEventDto eventDto = (CircleEventDto) item;
        final String circle_id = eventDto.getShareId();
        // getShareId() must be non-null here, since startsWith is called on it directly. An id
        // such as "-5" makes canSend false, and that one flag gates every click below.
        boolean canSend = !circle_id.startsWith("-");

        String multiImg = eventDto.getImgList();
        // imageCount falls back to 0 whenever the list is null or empty. All later branches index
        // multiImgList only when imageCount > 0, so a null list is never dereferenced.
        List<DynamicItemImgEntity> multiImgList = JSON.parseArray(multiImg, DynamicItemImgEntity.class);
        imageCount = 0;
        if (multiImgList != null && multiImgList.size() > 0) {
            imageCount = multiImgList.size();
        }

        String title = eventDto.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // An empty or null location hides the location text and shows placeView instead, so the
        // row keeps its spacing either way.
        String locationName = eventDto.getLocationName();
        if (TextUtils.isEmpty(locationName)) {
            locationText.setVisibility(View.GONE);
            placeView.setVisibility(View.VISIBLE);
        } else {
            placeView.setVisibility(View.GONE);
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(locationName);
        }

        dateText.setText(eventDto.getDate());
        likeText.setText(eventDto.getLikeCount());
        commentCountText.setText(eventDto.getComCount());

        // The like drawable's bounds must be set explicitly because the compound-drawable setters
        // used here draw at the given bounds. Only an isLike of exactly "1" takes the first
        // branch; null or any other value takes the second.
        if ("1".equals(eventDto.getIsLike())) {
            Drawable drawable2 = resources.getDrawable(R.drawable.circle_unlike, null);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            likeText.setCompoundDrawablesRelative(drawable2, null, null, null);
            likeText.setClickable(true);
        } else {
            Drawable drawable1 = resources.getDrawable(R.drawable.circle_like, null);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            likeText.setCompoundDrawables(drawable1, null, null, null);
            likeText.setClickable(false);
        }

        // This must come after the like branch, which can set likeText clickable; placing it
        // earlier would let the like branch re-enable taps for items whose share id starts with
        // "-".
        if (!canSend) {
            likeText.setClickable(false);
        }

        // A non-clickable TextView does not deliver taps, so these flags decide whether the @Event
        // handlers at the bottom of the class can fire for this item.
        commentCountText.setClickable(canSend);
        deleteText.setClickable(canSend);
        shareText.setClickable(canSend);

        if ("0".equals(type)) {
            shareText.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
        } else {
            shareText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        }

        // Hides the divider under the final row only; for an adapter with 5 items, position 4
        // loses it and positions 0 to 3 keep it.
        if (pos == getAdapter().getItemCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        //一定要先清空下面三个布局，否则出现多份图片
        picsLayout1.removeAllViews();
        picsLayout2.removeAllViews();
        picsLayout3.removeAllViews();

        // All three rows become visible together once there is at least one image; a row that
        // receives no thumbnails stays visible but empty.
        if (imageCount == 0) {
            picsLayout1.setVisibility(View.GONE);
            picsLayout2.setVisibility(View.GONE);
            picsLayout3.setVisibility(View.GONE);
        } else {
            picsLayout1.setVisibility(View.VISIBLE);
            picsLayout2.setVisibility(View.VISIBLE);
            picsLayout3.setVisibility(View.VISIBLE);

            // Three square tiles share the screen width minus 60px. On a 1080px-wide screen, (1080
            // - 60) / 3 = 340, giving 340x340 tiles, each with 5px left and right margins. One
            // LayoutParams instance is shared by every tile in this bind.
            int imgW = (widthScreen - 60) / 3;
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(imgW, imgW);
            l.setMargins(5, 0, 5, 0);
            
            // Images fill rows of three in order: 1 to 3 images go into row one only, 4 to 6 fill
            // row one and put the rest in row two, and more than 6 fill rows one and two. Row
            // three then takes every remaining image, so with 8 images it holds indices 6 and 7,
            // and with 12 it would hold six.
            if (imageCount >= 0 && imageCount <= 3) {
                for (int i = 0; i < imageCount; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The share id is stored as a view tag keyed by the circle_head_circle
                    // resource id; the click lambda reads it back from the tag rather than from a
                    // captured local.
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        // A small-image value containing "/" goes through the fading loader,
                        // anything else through the plain loader. An empty value loads nothing,
                        // leaving the ImageView blank but still laid out and clickable.
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        // Sends the share id, the image's index in the full list (0-based across
                        // all rows) and the holder's current position. imageIndex is copied into a
                        // final local because the loop variable cannot be captured.
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout1.addView(img);
                }
            } else if (3 < imageCount && imageCount <= 6) {
                for (int i = 0; i < 3; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout1.addView(img);
                }

                // Starting at 3 keeps imageIndex equal to the item's index in multiImgList, so a
                // tap on the first tile of row two sends index 3.
                for (int i = 3; i < imageCount; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout2.addView(img);
                }

            } else {
                // More than six images: rows one and two are filled with three each before the
                // rest spill into row three.
                for (int i = 0; i < 3; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout1.addView(img);
                }

                // Fixed upper bound 6 is safe here because this branch only runs when imageCount
                // is greater than 6.
                for (int i = 3; i < 6; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout2.addView(img);
                }

                // Every image from index 6 onward lands in row three with no upper limit, keeping
                // its list index for the click event.
                for (int i = 6; i < imageCount; i++) {
                    ImageView img = new ImageView(x.app());
                    img.setLayoutParams(l);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(R.drawable.circle_head_circle, circle_id);

                    String iURL = multiImgList.get(i).getSmallImg();
                    if (!TextUtils.isEmpty(iURL)) {
                        if (iURL.contains("/")) {
                            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(iURL, img);
                        } else {
                            com.android.ex.photo.util.ImageLoader.loadCircleImage(iURL, img);
                        }
                    }

                    if (canSend) {
                        final int imageIndex = i;
                        img.setOnClickListener(v -> EventSender.send(400039,
                                img.getTag(R.drawable.circle_head_circle), imageIndex, this.position));
                    }

                    picsLayout3.addView(img);
                }
            }
        }
    }

    /**
     * Fires only when setItem left likeText clickable, which requires an isLike of "1" and a share
     * id not starting with "-". It sends the position stored by the latest bind.
     */
    @Event(value = R.id.txt_circle_like)
    private void onLikeClick(View view) {
        //点赞点击
        EventSender.send(400071, position);
    }

    /**
     * Reachable only when canSend was true at bind time; sends the stored position.
     */
    @Event(value = R.id.txt_circle_com_count)
    private void onComCountClick(View view) {
        //跳转到回复界面
        EventSender.send(400048, position);
    }

    /**
     * Uses sendSilently and also passes the stored imageCount, so the receiver gets the image
     * total alongside the row position.
     */
    @Event(value = R.id.txt_circle_share)
    private void onShareClick(View view) {
        //分享
        EventSender.sendSilently(400107, position, imageCount);
    }

    /**
     * The delete text is visible only when the holder's tag is "0" and clickable only when canSend
     * is true; sends the stored position.
     */
    @Event(value = R.id.txt_circle_delete)
    private void onDeleteClick(View view) {
        //删除
        EventSender.send(400046, position);
    }


}

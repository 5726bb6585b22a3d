/*
 * Binds one comment row: the commenter's avatar, a coloured name line, the date and the comment
 * text. setItem stores the comment, the commenter's mobile and the resolved display name in
 * fields. The row's click handler later sends those stored values, so a click reports the most
 * recently bound comment. Names pass through formatUserName, which turns the current user's own
 * mobile into the "me" string.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_comment_event)
public class CircleCommentHolder extends AdapterViewHolder {
    @ViewInject(R.id.layout_circle_item)
    private RelativeLayout itemLayout;
    @ViewInject(R.id.img_circle_pic)
    private ImageView picImage;
    @ViewInject(R.id.txt_circle_name)
    private TextView nameText;
    @ViewInject(R.id.txt_circle_date)
    private TextView dateText;
    @ViewInject(R.id.txt_circle_content)
    private TextView contentText;

    /**
     * Set by setItem and read by onItemClick; stays null until the first bind.
     */
    private CircleCommentDto comment;
    private String userMobile;
    private String replyTo;
    private String userName;

    public CircleCommentHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        comment = (CircleCommentDto) item;
        com.android.ex.photo.util.ImageLoader.loadImageWithFade(comment.getSmallImg(), com.android.ex.photo.util.ImageLoader.SIZE_50, picImage, R.drawable.circle_head_circle);

        userMobile = comment.getUserMobile();
        replyTo = formatUserName(comment.getTargetMobile());
        userName = formatUserName(userMobile);

        //要根据是否评论别人 设置显示名称样式
        String html;
        // The reply form is used only when the formatted target is neither empty nor the literal
        // "0". A null or empty target mobile comes back as "" from formatUserName, so the
        // commenter is shown alone.
        if (!"".equals(replyTo) && !"0".equals(replyTo)) {
            // Names are HTML-escaped before they go inside the font tags, so a name containing <
            // or & shows as text rather than being read as markup.
            html = "<font color=\"#007AFF\">" +
                    TextUtils.htmlEncode(userName) +
                    " </font><font color=\"#8f8e94\">" +
                    MmsUtils.getString(R.string.circle_big_img_comment_reply) +
                    " </font><font color=\"#007AFF\">" +
                    TextUtils.htmlEncode(replyTo) +
                    "</font>";
        } else {
            html = "<font color=\"#007AFF\">" +
                    TextUtils.htmlEncode(userName) +
                    "</font>";
        }
        nameText.setText(Html.fromHtml(html));

        dateText.setText(comment.getDate());
        contentText.setText(comment.getContent());
    }

    @Event(R.id.layout_circle_item)
    private void onItemClick(View view) {
        EventSender.send(400052, userMobile, userName, comment.getImgListId(), comment.getSmallImg());
    }

    /**
     * Returns "" for null or empty input and the "me" string when the mobile equals the current
     * user's. Otherwise it returns the contact name looked up by mobile, with "" as the second
     * argument.
     */
    private String formatUserName(String name) {
        if ((name == null) || ("".equals(name))) {
            return "";
        }

        if (String.valueOf(UserSession.getMobile()).equals(name)) {
            return MmsUtils.getString(R.string.text_me, "");
        }

        return UserSession.resolveContactName(name, "");
    }
}

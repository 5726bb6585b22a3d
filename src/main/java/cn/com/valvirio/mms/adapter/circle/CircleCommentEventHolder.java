/*
 * Renders one comment event: the avatar, a coloured HTML header naming the commenter and, for
 * replies, the target, and then the dto's date and content as given. displayName and getAvatar
 * both treat an empty or "0" mobile as nobody. Both use the session user's own name or avatar id
 * when the mobile is the logged-in one, and otherwise look the mobile up in contacts. A tap posts
 * the commenter's mobile, resolved name and row position through EventSender.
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
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_comment_event)
public class CircleCommentEventHolder extends AdapterViewHolder{

    @ViewInject(R.id.layout_circle_item)
    private RelativeLayout itemLayout;

    @ViewInject(R.id.img_circle_pic)
    private ImageView avatarView;

    @ViewInject(R.id.txt_circle_name)
    private TextView nameView;

    @ViewInject(R.id.txt_circle_date)
    private TextView dateView;

    @ViewInject(R.id.txt_circle_content)
    private TextView contentView;

    /**
     * Values cached from the last bind for onItemClick.
     */
    private String userMobile;
    private String targetName;
    private String userName;
    private int position;

    public CircleCommentEventHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleCommentDto dto = (CircleCommentDto) item;
        this.position = position;
        dto.getSmallImg();
        userMobile = dto.getUserMobile();
        String targetMobile = dto.getTargetMobile();

        ImageLoader.loadImage(getAvatar(userMobile), ImageLoader.SIZE_35, avatarView, userMobile);
        // The reply check below tests the resolved name, not the raw mobile. A target of "0", an
        // empty target, or one that resolveContactName turns into an empty string all render as a
        // plain comment.
        targetName = displayName(targetMobile);
        userName = displayName(userMobile);
        String nameStr;
        if (TextUtils.isEmpty(targetName)) {
            //不是回复
            nameStr = "<font color=\"#007AFF\">"+ htmlText(userName) + "</font>";
        } else {
            //回复
            String tempTarget = "<font color=\"#007AFF\">" + htmlText(targetName) + "</font>";
            // Example: user A replying to B renders as "A", then the gray
            // circle_big_img_comment_reply text, then "B".
            nameStr = "<font color=\"#007AFF\">"+ htmlText(userName) + " </font>" +
                    "<font color=\"#8f8e94\">"+ MmsUtils.getString(R.string
                            .circle_big_img_comment_reply)+" </font>" + tempTarget;
        }
        nameView.setText(Html.fromHtml(nameStr));
        // The date string is shown as stored, without the yyyy-MM-dd conversion that the circle
        // list holders apply.
        dateView.setText(dto.getDate());
        contentView.setText(dto.getContent());
    }

    @Event(2131362163)
    private void onItemClick(View v) {
        EventSender.send(400050, userMobile,userName,position);
    }

    private String displayName(String mobile) {
        String name = "";
        if (!TextUtils.isEmpty(mobile) && !"0".equals(mobile)) {
            if (UserSession.getMobileString().equals(mobile)) {
                name = MmsUtils.getString(R.string.text_me, "");
            } else {
                name = UserSession.resolveContactName(mobile, "");
            }
        }
        return name;
    }

    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    /**
     * Uses UserSession.getAvatarId for the user's own mobile and the head of
     * ContactsDao.getAvatarByNumber for others. It returns an empty string for an empty or "0"
     * mobile and null when no contact row is found; either value goes to ImageLoader together with
     * the mobile.
     */
    private String getAvatar(String mobile) {
        String avatar = "";
        if (!TextUtils.isEmpty(mobile) && !"0".equals(mobile)) {
            avatar = null;
            if (UserSession.getMobileString().equals(mobile)) {
                avatar = UserSession.getAvatarId();
            } else {
                ContactsDto dto = ContactsDao.getAvatarByNumber(mobile);
                if (null != dto) {
                    avatar = dto.getHead();
                }
            }
        }
        return avatar;
    }

}

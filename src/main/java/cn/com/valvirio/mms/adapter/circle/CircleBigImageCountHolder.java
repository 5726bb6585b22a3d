/*
 * Builds one comment line under an enlarged image as coloured HTML. The commenter's name comes
 * first in blue, followed either by a colon and the text, or by a gray reply word, the target's
 * name and the text. Names are resolved through UserSession, and the user's own number is replaced
 * by the text_me string. A tap posts the row position through EventSender, and rows cannot be
 * dragged.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

@ContentView(R.layout.fragment_circle_big_image_count)
public class CircleBigImageCountHolder extends AdapterViewHolder{

    @ViewInject(R.id.layout_circle_item)
    private LinearLayout itemLayout;

    @ViewInject(R.id.txt_count)
    private TextView countView;

    /**
     * Position from the last bind; it is sent on tap.
     */
    private int position;

    public CircleBigImageCountHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleCommentDto dto = (CircleCommentDto) item;
        countView.setText(dto.getContent());
        this.position = position;

        String userMobile = dto.getUserMobile();
        String targetMobile = dto.getTargetMobile();

        String countStr;
        // A null, empty or "0" target counts as no target. For example, user A replying to B with
        // "hi" renders as "A 回复 B : hi", while without a target it renders as "A:hi".
        if(targetMobile != null && !"".equals(targetMobile) && !"0".equals(targetMobile)){
            // Every dynamic part goes through htmlText, so names or content containing < or & show
            // as text rather than markup.
            String userHtml = "<font color=\"#007AFF\">" + htmlText(displayName(userMobile)) + "</font>";
            String replyHtml = "<font color=\"#8f8e94\"> 回复 </font>";
            String targetHtml = "<font color=\"#007AFF\">" + htmlText(displayName(targetMobile)) + " : </font>";
            String contentHtml = "<font color=\"#8f8e94\">" + htmlText(dto.getContent()) + "</font>";
            countStr = userHtml + replyHtml + targetHtml + contentHtml;
        }else{
            String userHtml = "<font color=\"#007AFF\">" + htmlText(displayName(userMobile)) + ":</font>";
            String contentHtml = "<font color=\"#8f8e94\">" + htmlText(dto.getContent()) + "</font>";
            countStr = userHtml + contentHtml;
        }
        countView.setText(Html.fromHtml(countStr));
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Event(2131362163)
    private void onItemClick(View v) {
        EventSender.send(400044, position);
    }

    /**
     * 获取用户姓名
     * @param mobile 手机号
     * @return 姓名
     */
    private String displayName(String mobile) {
        // A null or empty mobile yields an empty name, so the HTML keeps the colon but shows no
        // name.
        String name = "";
        if (mobile != null && !"".equals(mobile)) {
            if (String.valueOf(UserSession.getMobile()).equals(mobile)) {
                name = MmsUtils.getString(R.string.text_me, "");
            } else {
                name = UserSession.resolveContactName(mobile, "");
            }
        }
        return name;
    }

    /**
     * A null argument becomes the literal text "null"; any other string is escaped with
     * TextUtils.htmlEncode.
     */
    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }
}

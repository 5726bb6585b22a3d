/*
 * Binds a talkie member row. It shows the nickname, formatted when the holder's Boolean tag is
 * false, a circle while the member is speaking, an admin label for the host, and the avatar keyed
 * by the member's phone. A tap posts the bound member object under event code 300009, the same
 * code that MemberManageHolder uses.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_talkie_member)
public class TalkieMemberHolder extends AdapterViewHolder {


    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.tv_admin)
    private TextView adminView;
    @ViewInject(R.id.img_circle)
    private ImageView circleView;
    /**
     * Set on each bind and read by the click handler, so the posted member is the one most
     * recently shown in this row.
     */
    protected TalkieMemberDto member;

    public TalkieMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        member = (TalkieMemberDto) item;
        String phone = String.valueOf(member.getPhone());
        String nickname = member.getContactName();
        // The vis variable is reused: first for the speaking circle and then, after being
        // reassigned, for the admin label.
        int vis = member.isSpeaking() ? View.VISIBLE : View.GONE;
        // The tag must be a Boolean, or this cast and unboxing fail. The value false routes the
        // contact name through StringUtils.formatName.
        boolean isPhone = (Boolean) getTag();
        if(!isPhone){
            nickname = StringUtils.formatName(nickname);
        }
        circleView.setVisibility(vis);
        nicknameView.setText(nickname);
        vis = member.isHost() ? View.VISIBLE : View.GONE;
        adminView.setVisibility(vis);
        ImageLoader.loadImage(member.getHeadFileId(),ImageLoader.SIZE_35,avatarView,phone);
    }

    @Event(2131362126)
    private void onItemClick(View view){
        EventSender.send(300009, member);
    }
}

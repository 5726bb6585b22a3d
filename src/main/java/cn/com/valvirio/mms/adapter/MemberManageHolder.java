/*
 * Binds one TalkieMemberDto into a member grid cell and picks one of three renderings by the
 * member's type. Type 0 shows the name, the avatar and the online or offline state; type 1 and
 * every other type show only an icon. The bound dto is kept in a field so the click handler can
 * post it through EventSender, so a tap reports the member the recycled holder shows now.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_member_manage)
public class MemberManageHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.text_name)
    private TextView nameView;

    @ViewInject(R.id.img_offline_avatar)
    private ImageView offlineAvatarView;

    @ViewInject(R.id.tv_offline)
    private TextView offlineView;

    /**
     * Replaced on every bind and read by onItemClick.
     */
    protected TalkieMemberDto member;

    public MemberManageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        member = (TalkieMemberDto) item;
        if (member.getType() == 0) {
            final String phone = String.valueOf(member.getPhone());
            // Precondition: the holder's tag must already hold a Boolean, because a null tag fails
            // on unboxing. When the tag is false, the contact name goes through
            // StringUtils.formatName before it is shown.
            boolean isShowName = (Boolean) getTag();
            String name = member.getContactName();
            if (!isShowName){
                name = StringUtils.formatName(name);
            }
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(member.getHeadFileId(), ImageLoader.SIZE_50,
                    avatarView, phone);

            // Both branches set the text colour and both offline views, so a recycled holder never
            // keeps the previous member's online state.
            if (member.isInRoom()) {
                nameView.setTextColor(MmsUtils.getColor(R.color.text_black));
                offlineAvatarView.setVisibility(View.INVISIBLE);
                offlineView.setVisibility(View.GONE);
            } else {
                offlineView.setVisibility(View.VISIBLE);
                offlineView.setText(MmsUtils.getString(R.string.offline));
                offlineAvatarView.setVisibility(View.VISIBLE);
                nameView.setTextColor(MmsUtils.getColor(R.color.new_msg_gray));
            }
        }else if(member.getType() == 1){
            avatarView.setImageResource(R.drawable.ic_talk_add_member_nor);
            // INVISIBLE rather than GONE keeps the name's space in the layout.
            nameView.setVisibility(View.INVISIBLE);
            offlineAvatarView.setVisibility(View.INVISIBLE);
            offlineView.setVisibility(View.GONE);
        }else{
            avatarView.setImageResource(R.drawable.ic_talk_del_member_nor);
            nameView.setVisibility(View.INVISIBLE);
            offlineAvatarView.setVisibility(View.INVISIBLE);
            offlineView.setVisibility(View.GONE);
        }
    }

    @Event(2131362331)
    private void onItemClick(View view) {
        EventSender.send(300044, member);
    }

}

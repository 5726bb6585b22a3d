/*
 * Binds one tile in a meeting member grid. The tile has three forms chosen by the member's type: 0
 * is a real member showing name, avatar and online state, 1 is an add tile and any other value is
 * a delete tile. The bound member is kept in a field so a tap posts the member object itself under
 * event code 300009.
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
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 会议成员信息
 *
 */
@ContentView(R.layout.item_member_manage)
public class MemberManageHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.img_offline_avatar)
    private ImageView offlineAvatarView;
    @ViewInject(R.id.tv_offline)
    private TextView offlineView;

    @ViewInject(R.id.text_name)
    private TextView nameView;

    /**
     * Set on every bind and read by onItemClick, so a tap always reports the item most recently
     * bound to this tile.
     */
    protected TalkieMemberDto member;

    public MemberManageHolder(View view) {
        super(view);
    }


    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        member = (TalkieMemberDto) item;

        if (member.getType() == 0) {
            String phone = String.valueOf(member.getPhone());
            // The tag must be a Boolean, or this cast and unboxing fail. When it is false, the
            // contact name is passed through StringUtils.formatName before display.
            boolean isPhone = (Boolean) getTag();
            String userName = member.getContactName();
            if (!isPhone) {
                userName = StringUtils.formatName(userName);
            }
            nameView.setText(userName);
            // Name visibility is restored here because the add and delete tiles hide it. A
            // recycled tile would otherwise keep a hidden name.
            nameView.setVisibility(View.VISIBLE);
            int avatarVisibility;
            boolean onLine = member.isInRoom();
            // This is overwritten just below by whichever online branch runs.
            avatarVisibility = !onLine ? View.VISIBLE : View.GONE;
            offlineAvatarView.setVisibility(avatarVisibility);
            if (onLine) {
                nameView.setTextColor(MmsUtils.getColor(R.color.text_black));
                // Online members lose the offline overlay and label and get a black name. Offline
                // members show both, with the name in grey.
                offlineAvatarView.setVisibility(View.INVISIBLE);
                offlineView.setVisibility(View.GONE);

            } else {
                offlineView.setVisibility(View.VISIBLE);
                offlineView.setText(MmsUtils.getString(R.string.offline));
                offlineAvatarView.setVisibility(View.VISIBLE);
                nameView.setTextColor(MmsUtils.getColor(R.color.new_msg_gray));
            }
            ImageLoader.loadImage(member.getHeadFileId(), ImageLoader.SIZE_35, avatarView, phone);
        } else if (member.getType() == 1) {
            avatarView.setImageResource(R.drawable.ic_talk_add_member_nor);
            // INVISIBLE keeps the name's space in the layout, so add and delete tiles stay aligned
            // with member tiles.
            nameView.setVisibility(View.INVISIBLE);
            offlineAvatarView.setVisibility(View.INVISIBLE);
            offlineView.setVisibility(View.GONE);
        } else {
            avatarView.setImageResource(R.drawable.ic_talk_del_member_nor);
            nameView.setVisibility(View.INVISIBLE);
            offlineAvatarView.setVisibility(View.INVISIBLE);
            offlineView.setVisibility(View.GONE);
        }

    }

    @Event(R.id.ll_item)
    private void onItemClick(View view) {
        // Posts the member object rather than the position, so the receiver can tell add, delete
        // and real tiles apart by their type.
        EventSender.send(300009, member);
    }
}

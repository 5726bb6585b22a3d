/*
 * Binds one talkie-room row from a TalkieRoomDto: the display name followed by an online and total
 * member count. The room whose id equals the long holder tag gets the selected mark, and rooms
 * with nobody online get a separate text colour. A click marks this row at once and posts the
 * adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_switch_room)
public class SwitchRoomViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.frame_room)
    private FrameLayout frame;
    @ViewInject(R.id.text_room_name)
    private TextView nameText;
    @ViewInject(R.id.image_select)
    private ImageView selectImage;

    public SwitchRoomViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        TalkieRoomDto room = (TalkieRoomDto) item;
        String roomName = room.getShowRoomName();
        int onlineNumber = room.getOnlineNumber();
        // The format string receives the online count first and the total second; the result is
        // appended to the name with no separator added here.
        String memberCount = MmsUtils.getString(R.string.talk_member_count,onlineNumber, room.getMemberCount());
        nameText.setText(roomName + memberCount);
        // The tag is unboxed to long, so it must be a non-null Long; an Integer tag would throw
        // ClassCastException.
        long tag = (long) getTag();
        long roomId = room.getRoomId();
        if (tag == roomId)
        {
            selectImage.setBackgroundResource(R.drawable.ic_select);
        } else
        {
            // Rows that are not the current room clear the mark, because a recycled holder would
            // otherwise keep the previous row's mark.
            selectImage.setBackgroundDrawable(null);
        }
        // A zero or negative online count uses text_blue_pressed for the name.
        if (onlineNumber <= 0)
        {
            nameText.setTextColor(MmsUtils.getColor(R.color.text_blue_pressed));
        } else
        {
            nameText.setTextColor(MmsUtils.getColor(R.drawable.xml_btn_blue_text));
        }
    }

    @Event(R.id.frame_room)
    private void onItemChecked(View view)
    {
        // The mark appears before any rebind; the previously current row keeps its own mark until
        // it is bound again.
        selectImage.setBackgroundResource(R.drawable.ic_select);
        EventSender.send(300043, getAdapterPosition());
    }
}

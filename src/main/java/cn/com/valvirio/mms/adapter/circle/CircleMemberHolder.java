/*
 * Binds one circle member row, showing the contact name for the member's mobile and a status
 * label. A click on the row sends an event with that mobile, except on the current user's own row.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_more_detail_include)
public class CircleMemberHolder extends AdapterViewHolder {
    @ViewInject(R.id.layout_item)
    private RelativeLayout itemLayout;
    @ViewInject(R.id.txt_include_name)
    private TextView nameText;
    @ViewInject(R.id.txt_include_status)
    private TextView statusText;

    /**
     * Saved at bind time for the click handler.
     */
    private String userMobile;

    public CircleMemberHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        CircleFriendDto friend = (CircleFriendDto) item;
        userMobile = friend.getMobile();
        String userName = UserSession.resolveContactName(userMobile, "");
        nameText.setText(userName);

        nameText.setTextColor(MmsUtils.getColor(R.color.new_msg_black));

        // The status is parsed as an integer: 1 clears the label, and 2 to 4 pick the invitation,
        // apply and failed strings. Any other number matches no case and keeps the text from the
        // holder's previous bind.
        switch(Integer.valueOf(friend.getStatus())) {
            case 1:
                statusText.setText("");
                break;
            case 2:
                statusText.setText(R.string.circle_detail_invitation);
                break;
            case 3:
                statusText.setText(R.string.circle_detail_apply);
                break;
            case 4:
                statusText.setText(R.string.circle_detail_failed);
                break;
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Event(R.id.layout_item)
    private void onItemClick(View view) {
        // The check compares against the string form of the session mobile, so clicking the
        // current user's own row sends nothing.
        if (!String.valueOf(UserSession.getMobile()).equals(userMobile)) {
            EventSender.send(400108, userMobile);
        }
    }
}

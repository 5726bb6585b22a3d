/*
 * Fills the placeholder row of the contacts-friend list. It shows the invite button and one tip
 * text, or hides the button and shows another, depending on ServerConfig.isAutoUpdateEnabled().
 * Taps on the button go to an InvitationClickListener.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.ServerConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录好友空界面
 */
@ContentView(R.layout.layout_circle_friend_nodate_item)
public class CircleFriendEmptyViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.txt_circle_invitation)
    private TextView invitationText;

    @ViewInject(R.id.txt_circle_invitation_tips)
    private TextView invitationTipsText;

    public CircleFriendEmptyViewHolder(View view){
        super(view);
     }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        // The item and position are ignored; only the server configuration flag decides what this
        // row shows.
        if (ServerConfig.isAutoUpdateEnabled()){
            invitationText.setVisibility(View.VISIBLE);
            invitationTipsText.setText(R.string.circle_friend_invitation_tip);
        }else{
            invitationText.setVisibility(View.GONE);
            invitationTipsText.setText(R.string.circle_friend_invitation_not_var);
        }
        // A new listener is attached on each bind, replacing the previous one; it is set even when
        // the button is hidden.
        invitationText.setOnClickListener(new InvitationClickListener(this));
    }

    /**
     * Rows of this type cannot be dragged, unlike CircleFriendViewHolder rows.
     */
    @Override
    public boolean isDraggable(){
        return  false;
    }
}

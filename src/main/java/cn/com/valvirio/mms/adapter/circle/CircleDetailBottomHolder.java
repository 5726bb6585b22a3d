/*
 * Binds the settings footer of a circle detail list. It picks between myLayout, which holds two
 * switches, and outLayout, using a String array taken from getTag() rather than from the list
 * item. Toggling a switch updates the stored state and sends it as "1" or "0" through CircleApi
 * for the group id saved at bind time. The remaining buttons only send events.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.LinearLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_more_detail_botom)
public class CircleDetailBottomHolder extends AdapterViewHolder {
    @ViewInject(R.id.switch_circle_open)
    private ItemSwitchView switchOpen;
    @ViewInject(R.id.switch_notice)
    private ItemSwitchView switchNotice;
    @ViewInject(R.id.layout_my)
    private LinearLayout myLayout;
    @ViewInject(R.id.layout_out)
    private LinearLayout outLayout;

    /**
     * Saved from infos[0] only in the myLayout branch; the switch handlers send it with every
     * change.
     */
    private String groupId;
    /**
     * 1 means on, and a null entry in the tag array also maps to 1.
     */
    private int openState = 1;
    private int noticeState = 1;

    public CircleDetailBottomHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // Expected layout: [0] group id, [1] open state, [2] notice state, [3] a numeric flag
        // where 0 selects myLayout. Entries 1 to 3 are parsed with Integer.valueOf, so they must
        // be numeric strings when present.
        String[] infos = (String[]) getTag();

        if (Integer.valueOf(infos[3]) == 0) {
            myLayout.setVisibility(View.VISIBLE);
            outLayout.setVisibility(View.GONE);

            groupId = infos[0];

            if (infos[1] == null) {
                openState = 1;
            } else {
                openState = Integer.valueOf(infos[1]);
            }

            if (infos[2] == null) {
                noticeState = 1;
            } else {
                noticeState = Integer.valueOf(infos[2]);
            }

            // Only the value 1 checks a switch, so 0 or any other number shows it off.
            switchOpen.setChecked(openState == 1);
            switchNotice.setChecked(noticeState == 1);
        } else {
            myLayout.setVisibility(View.GONE);
            outLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Event(value = R.id.switch_circle_open, type = ItemSwitchView.Listener.class)
    private void onClickOpen(boolean isChecked) {
        openState = isChecked ? 1 : 0;
        CircleApi.setGroupOpen(groupId, String.valueOf(openState));
    }

    @Event(value = R.id.switch_notice, type = ItemSwitchView.Listener.class)
    private void onClickNotice(boolean isChecked) {
        noticeState = isChecked ? 1 : 0;
        CircleApi.setGroupPush(groupId, String.valueOf(noticeState));
    }

    @Event(2131362667)
    private void onOutClick(View view) {
        EventSender.send(400086);
    }

    @Event(2131362167)
    private void onInvitationClick(View view) {
        EventSender.send(400077);
    }

    @Event(2131362655)
    private void onDissolutionClick(View view) {
        EventSender.send(400032);
    }
}

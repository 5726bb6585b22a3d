/*
 * Settings screen for talkie notifications: three switches read from UserSession and written
 * straight back on each toggle, plus a link to the voice screen. The new-message switch controls
 * whether the receive-call row, its label and its divider are shown. The night-call switch stays
 * visible in either case. Nothing is saved on exit, because each change is stored as it happens.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_talkie_msg_notice)
public class TalkieMsgNoticeActivity extends BaseTalkieActivity {

    @ViewInject(R.id.item_new_msg)
    private ItemSwitchView newMsgSwitch;

    @ViewInject(R.id.item_receive_call)
    private ItemSwitchView receiveCallSwitch;

    @ViewInject(R.id.item_night_call)
    private ItemSwitchView nightCallSwitch;

    @ViewInject(R.id.text_receive_call)
    private TextView receiveCallText;

    @ViewInject(R.id.line_receive_call)
    private View receiveCallLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All switches are set from stored values first, so the page opens in the saved state
        // before any rows are hidden.
        boolean isOpenMsg = UserSession.isTalkieNewMsg();

        newMsgSwitch.setChecked(isOpenMsg);
        receiveCallSwitch.setChecked(UserSession.isTalkieCall());
        nightCallSwitch.setChecked(UserSession.isTalkieNotCallNight());

        if (!isOpenMsg) {
            setSubItemsVisible(false);
        }
    }

    @Event(2131361872)
    private void back(View v) {
        finish();
    }

    @Event(R.id.item_voice)
    private void setVoice(View v) {
        toActivity(TalkieVoiceActivity.class);
    }

    @Event(value = R.id.item_new_msg, type = ItemSwitchView.Listener.class)
    private void itemNewMsg(boolean isCheck) {
        // Turning new messages off hides the receive-call row immediately, but the stored
        // receive-call setting is left as it was.
        setSubItemsVisible(isCheck);
        UserSession.setTalkieNewMsg(isCheck);
    }

    @Event(value = R.id.item_receive_call, type = ItemSwitchView.Listener.class)
    private void itemReceiveCall(boolean isCheck) {
        UserSession.setTalkieCall(isCheck);
    }

    @Event(value = R.id.item_night_call, type = ItemSwitchView.Listener.class)
    private void onClickTraffic(boolean isCheck) {
        UserSession.setTalkieNotCallNight(isCheck);
    }

    /**
     * Applies one visibility to the receive-call label, divider and switch. GONE also removes the
     * space they take.
     */
    private void setSubItemsVisible(boolean visible) {
        int visible0 = visible ? View.VISIBLE : View.GONE;
        receiveCallText.setVisibility(visible0);
        receiveCallLine.setVisibility(visible0);
        receiveCallSwitch.setVisibility(visible0);
    }

}

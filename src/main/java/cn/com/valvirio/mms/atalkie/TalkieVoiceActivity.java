/*
 * Settings screen for three talkie sound switches whose values live in UserSession. onCreate
 * copies the stored values into the switches, and each switch handler writes its new value
 * straight back. The call-voice switch is shown only while the voice switch is on.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_talkie_voice)
public class TalkieVoiceActivity extends BaseTalkieActivity {

    @ViewInject(R.id.item_voice)
    private ItemSwitchView voiceSwitch;
    @ViewInject(R.id.item_vibrate)
    private ItemSwitchView vibrateSwitch;
    @ViewInject(R.id.item_call_voice)
    private ItemSwitchView callVoiceSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrateSwitch.setChecked(UserSession.isTalkieVibrate());
        boolean openVoice = UserSession.isTalkieVoice();
        voiceSwitch.setChecked(openVoice);
        callVoiceSwitch.setChecked(UserSession.isTalkieCallVoice());
        // setVoice applies the same visibility rule again, so hiding the call-voice switch leaves
        // its stored value unchanged.
        int visibility = (openVoice) ? View.VISIBLE : View.GONE;
        callVoiceSwitch.setVisibility(visibility);
    }


    /**
     * Closes the screen; nothing needs saving here because every toggle is stored as soon as it
     * changes.
     */
    @Event(R.id.widget_top_back)
    private void back(View v) {
        finish();
    }

    @Event(value = R.id.item_voice, type = ItemSwitchView.Listener.class)
    private void setVoice(boolean open) {
        UserSession.setTalkieVoice(open);
        int visibility = (open) ? View.VISIBLE : View.GONE;
        callVoiceSwitch.setVisibility(visibility);
    }

    @Event(value = R.id.item_call_voice, type = ItemSwitchView.Listener.class)
    private void itemCallVoice(boolean open) {
        UserSession.setTalkieCallVoice(open);
    }

    @Event(value = R.id.item_vibrate, type = ItemSwitchView.Listener.class)
    private void itemVibrate(boolean open) {
        UserSession.setTalkieVibrate(open);
    }
}

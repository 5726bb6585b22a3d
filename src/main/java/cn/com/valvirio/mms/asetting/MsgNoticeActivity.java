/*
 * Shows four notification switches backed by UserSession: receive, show detail, vibration and
 * voice tip. onCreate copies each stored value into its switch, and each change event writes the
 * new value straight back. The receive switch also shows or hides the show-detail switch and its
 * description, both on load and when toggled.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_msg_notice)
public class MsgNoticeActivity extends BaseActivity {
    @ViewInject(R.id.switch_receive)
    private ItemSwitchView receiveSwitch;
    @ViewInject(R.id.switch_show_detail)
    private ItemSwitchView showDetailSwitch;
    @ViewInject(R.id.switch_vibration)
    private ItemSwitchView vibrationSwitch;
    @ViewInject(R.id.switch_voice_tip)
    private ItemSwitchView voiceTipSwitch;
    @ViewInject(R.id.text_msg_detail_des)
    private TextView detailDes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadReceive();
        loadShowDetail();
        loadVoiceTip();
        loadVibration();
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }

    private void loadReceive() {
        boolean isReceive = UserSession.isMsgNotice();
        receiveSwitch.setChecked(isReceive);
        // Applied on load as well as on change, so a stored off value hides the detail option from
        // the start.
        updateDetailVisibility(isReceive);
    }

    private void updateDetailVisibility(boolean isReceive) {
        // GONE rather than INVISIBLE, so the hidden rows take up no space.
        int visibility = isReceive ? View.VISIBLE : View.GONE;
        showDetailSwitch.setVisibility(visibility);
        detailDes.setVisibility(visibility);
    }

    private void loadShowDetail() {
        boolean isShowDetail = UserSession.isDetailMsg();
        showDetailSwitch.setChecked(isShowDetail);
    }

    private void loadVoiceTip() {
        boolean isVoiceOn = UserSession.isVoiceRemind();
        voiceTipSwitch.setChecked(isVoiceOn);
    }

    private void loadVibration() {
        boolean isVibrateRemind = UserSession.isVibrateRemind();
        vibrationSwitch.setChecked(isVibrateRemind);
    }

    @Event(value = R.id.switch_receive, type = ItemSwitchView.Listener.class)
    private void onClickReceive(boolean checked) {
        // Saved before the layout changes. The show-detail value itself is kept even while its
        // switch is hidden.
        UserSession.setMsgNotice(checked);
        updateDetailVisibility(checked);
    }

    /**
     * Each listener persists only its own flag; none of them depends on the others.
     */
    @Event(value = R.id.switch_show_detail, type = ItemSwitchView.Listener.class)
    private void onClickShowDetail(boolean checked) {
        UserSession.setDetailMsg(checked);
    }

    @Event(value = R.id.switch_vibration, type = ItemSwitchView.Listener.class)
    private void onClickVMessage(boolean checked) {
        UserSession.setVibrateRemind(checked);
    }

    @Event(value = R.id.switch_voice_tip, type = ItemSwitchView.Listener.class)
    private void onClickVoice(boolean checked) {
        UserSession.setVoiceRemind(checked);
    }
}

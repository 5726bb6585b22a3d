package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.helper.InviteMusicManager;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.TalkCallTimeService;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 对讲呼叫提醒：响铃并计时，接听进入房间，拒绝或超时关闭；响铃中离开时显示等待悬浮框
 */
@ContentView(R.layout.layout_talkie_alert)
public class TalkieAlertActivity extends BaseTalkieActivity {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarImage;

    @ViewInject(R.id.text_title)
    private TextView roomNameText;

    @ViewInject(R.id.text_msg)
    private TextView tipText;

    private TalkieRoomDto room;
    private String tipMsg;
    private String headId;
    private long mobile;
    private boolean ringing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerHandler();
        showCall();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        clearBundle();
        showCall();
    }

    private void showCall() {
        room = getSerializable("room");
        if (room == null) {
            finish();
            return;
        }
        mobile = getParam("mobile", 0L);
        headId = getParam("headId");
        tipMsg = getParam("tipMsg");
        // A call pushed in carries the caller's nickname instead of a ready tip.
        if (TextUtils.isEmpty(tipMsg)) {
            tipMsg = getString(R.string.talkie_call_you, getParam("nickname", ""));
        }
        roomNameText.setText(room.getShowRoomName());
        tipText.setText(tipMsg);
        ImageLoader.loadImage(headId, ImageLoader.SIZE_50, avatarImage, String.valueOf(mobile));
        // The timer sends 300045 after 60 s unanswered; that stops the ring and answers 300049.
        // It rings as TalkieVoiceActivity sets it: with voice and call voice on.
        if (UserSession.isTalkieVoice() && UserSession.isTalkieCallVoice()) {
            InviteMusicManager.getInstance().playInviteMusic();
        }
        if (UserSession.isTalkieVibrate()) {
            MmsUtils.vibrate(500L);
        }
        TalkCallTimeService.startTalkCallService(room.getRoomId(), mobile);
        ringing = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (FloatButtonView.getInstance().isShowWaiting()) {
            FloatButtonView.getInstance().removeFloatView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Left while still ringing: the waiting float button brings the alert back.
        if (ringing && !isFinishing()) {
            FloatButtonView.getInstance().setData(room, tipMsg, headId, mobile);
            FloatButtonView.getInstance().createFloatView(x.app(), FloatButtonView.FLOAT_TYPE_WAITING);
        }
    }

    private void stopRinging() {
        ringing = false;
        InviteMusicManager.getInstance().stopInviteMusic();
        TalkCallTimeService.requestStop();
    }

    @Event(R.id.btn_sure)
    private void onAnswer(View view) {
        stopRinging();
        TalkieRoomHelper.openRoomWithOption(room.getRoomId());
        finish();
    }

    @Event(R.id.btn_cancel)
    private void onReject(View view) {
        stopRinging();
        finish();
    }

    @Override
    public void onBackPressed() {
        onReject(null);
    }

    @SwitchCase(value = 300049, info = "呼叫结束")
    private void onCallEnd(boolean answered) {
        ringing = false;
        finish();
    }
}

/*
 * Confirmation screen for leaving or dismissing a talkie room. The exit_type extra chooses both
 * the message and, on confirm, whether TalkieRoomHelper exits or dismisses the room. Either call
 * passes 300055, and the screen finishes right away without waiting for the outcome. The room
 * arrives as the serialized roomInfo extra.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_confirm)
public class TalkieMemberExitActivity extends BaseActivity {

    /**
     * Values of the exit_type extra. Any value other than TYPE_EXIT_MEMBER is treated as a
     * dismiss.
     */
    public static final String TYPE_EXIT_MEMBER = "0";

    public static final String TYPE_DISMISS_ROOM = "1";

    @ViewInject(R.id.text_msg)
    private TextView messageText;

    @ViewInject(R.id.btn_cancel)
    private TextView cancelButton;

    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    private TalkieRoomDto room;

    private String exitType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dismisses a non-secure keyguard so the confirmation can be seen from the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        registerHandler();

        room = (TalkieRoomDto) getSerializable("roomInfo");
        // Falls back to the member-exit type when the extra is absent.
        exitType = getParam("exit_type", TYPE_EXIT_MEMBER);

        if (TYPE_EXIT_MEMBER.equals(exitType)) {
            messageText.setText(getString(R.string.sure_exit_talk));
        } else {
            messageText.setText(getString(R.string.talk_dismiss_des));
        }

        if (room == null) {
            ToastUtils.show("房间信息异常，请重试");
            finish();
        }
    }

    @Event(R.id.btn_sure)
    private void onSure(View view) {
        if (TYPE_EXIT_MEMBER.equals(exitType)) {
            TalkieRoomHelper.exitRoom(room.getRoomId(), 300055);
        } else {
            TalkieRoomHelper.dismissRoom(room.getRoomId(), 300055);
        }

        finish();
    }

    @Event(R.id.btn_cancel)
    private void onCancel(View view) {
        finish();
    }

    @SwitchCase(value = 300054, info = "finish该界面")
    private void onFinish() {
        finish();
    }
}

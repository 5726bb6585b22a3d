/*
 * Offers a room's host three ways out: transfer hosting, dismiss the room or cancel. The room
 * arrives in the intent as "roomInfo"; if it is missing, a toast is shown and the screen closes.
 * Transfer opens MembersActivity for the room's members with request code 10001 and then finishes.
 * Dismiss hides the option panel and asks for confirmation through a ConfirmDialog handled by
 * HostExitListener. Event 300054 closes the screen.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_host_exit)
public class TalkieHostExitActivity extends BaseActivity {

    @ViewInject(R.id.ll_host_exit)
    private LinearLayout hostExitLayout;
    @ViewInject(R.id.text_transfer)
    private TextView transferText;
    @ViewInject(R.id.text_dismiss)
    private TextView dismissText;
    @ViewInject(R.id.text_cancel)
    private TextView cancelText;
    TalkieRoomDto roomDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system to dismiss the keyguard so these options can appear over the lock
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        registerHandler();
        initView();
    }

    private void initView() {
        hostExitLayout.setVisibility(View.VISIBLE);
        roomDto = (TalkieRoomDto) getSerializable("roomInfo");
        if (roomDto == null) {
            ToastUtils.show("房间信息异常，请重试");
            finish();
        }
    }

    /**转让主持*/
    @Event(R.id.text_transfer)
    private void onTransfer(View v) {
        // Builds a member source for this room with its flag set to true.
        ContactSource contactSource = ContactSource.ofRoomIdWithFlag(roomDto.getRoomId(), true);
        MembersActivity.start(this, 10001, contactSource);
        finish();
    }

    /**解散房间*/
    @Event(R.id.text_dismiss)
    private void onDis(View v) {
        // INVISIBLE hides the options while keeping their layout space, so the confirmation dialog
        // is the only visible choice.
        hostExitLayout.setVisibility(View.INVISIBLE);
        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        confirmDialog.setMessage(getString(R.string.talk_dismiss_des));
        // Sets the dialog as not dismissable, so the choice is left to its confirm or cancel
        // actions through HostExitListener.
        confirmDialog.setDismissable(false);
        confirmDialog.setListener(new HostExitListener(this));
        confirmDialog.showDialog();
    }
    /**取消*/
    @Event(R.id.text_cancel)
    private void oncancel(View v) {
        finish();
    }

    @SwitchCase(info = "finish该界面",value = 300054)
    private void onFinish(){
        finish();
    }
}

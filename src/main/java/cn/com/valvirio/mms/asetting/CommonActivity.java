/*
 * A settings screen, marked @Deprecated, with a contacts-photo toggle, a clear-cache action and a
 * clear-all-messages action. The toggle writes UserSession's show-head flag and posts
 * EV_CODE_GROUP_UPDATE. Both clear actions use a non-dismissable ConfirmDialog whose listener
 * queues the work through x.task().run. That work clears message storage directories, posts
 * EV_CODE_SESSION_UPDATE and shows a toast. clearDirectory deletes only the files directly inside
 * a directory. setNoticeVisible shows or hides the notice frame, its two dividers and the
 * description together.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.Constants;
import cn.com.valvirio.mms.config.MsgConfig;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.FriendSessionDao;
import cn.com.valvirio.mms.database.dao.MessageDao;
import cn.com.valvirio.mms.database.dao.SessionDao;
import cn.com.valvirio.mms.database.dao.UpGrpIdDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@Deprecated
@ContentView(R.layout.layout_common)
public class CommonActivity extends BaseActivity {
    @ViewInject(R.id.tog_btn_vMessage)
    private ToggleButton vMessageToggle;
    @ViewInject(R.id.img_btn_as_mmg_send)
    private ImageButton mmsSendButton;
    @ViewInject(R.id.tog_btn_earphone_mode)
    private ToggleButton earphoneModeToggle;
    @ViewInject(R.id.tog_btn_contacts_photo)
    private ToggleButton contactsPhotoToggle;
    @ViewInject(R.id.frame_notice_show_msg)
    private FrameLayout noticeMsgFrame;
    @ViewInject(R.id.view_1)
    private View divider1;
    @ViewInject(R.id.view_2)
    private View divider2;
    @ViewInject(R.id.text_as_mms_des)
    private TextView mmsDesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        initViews();
    }

    private void initViews() {
        // Only the contacts-photo toggle is set up here.
        setupContactsPhotoToggle();
    }

    private void setupContactsPhotoToggle() {
        boolean isShowHead = UserSession.isShowHead();
        // The saved state is applied before the listener is attached, so this initial setChecked
        // neither writes UserSession nor posts the update event.
        contactsPhotoToggle.setChecked(isShowHead);
        contactsPhotoToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserSession.setShowHead(isChecked);
            // Each change is saved and then broadcast as EV_CODE_GROUP_UPDATE.
            post(Constants.EV_CODE_GROUP_UPDATE);
        });
    }

    @Event(R.id.btn_left)
    private void back(View v){
        finish();
    }

    @Event(R.id.btn_as_common_settings_clear_catch)
    private void clearCatch(View v) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        // Cannot be dismissed by tapping outside, so it closes only through its buttons.
        dialog.setDismissable(false);
        dialog.setMessage(getString(R.string.sure_to_clear_cache));
        dialog.setListener((view, position, clickClose) -> {
            x.task().run(() -> {
                //清空缓存
                clearDirectory(new File(MsgConfig.getRootDir()));
                clearDirectory(new File(MsgConfig.getRootDirG()));
                // The cache clear posts the session update with an extra true argument; the full
                // clear below posts it without one.
                post(Constants.EV_CODE_SESSION_UPDATE, true);
                ToastUtils.show(R.string.clear_cache_success);
            });

            return true;
        });
        dialog.showDialog();
    }

    @Event(R.id.btn_as_clear_all_msg)
    private void clearAllChatMsg(View view) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setDismissable(false);
        dialog.setMessage(getString(R.string.sure_to_clear_all));
        dialog.setListener((view1, position, clickClose) -> {
            x.task().run(() -> {
                // The full clear removes session, message, friend-session and UpGrpId data first,
                // then the same two directories as the cache clear plus the P2P directory.
                SessionDao.delAllSession();
                MessageDao.delAll();
                FriendSessionDao.delAllSession();
                UpGrpIdDao.delAll();
                clearDirectory(new File(MsgConfig.getRootDir()));
                clearDirectory(new File(MsgConfig.getRootDirG()));
                clearDirectory(new File(MsgConfig.getRootDirP2P()));

                post(Constants.EV_CODE_SESSION_UPDATE);
                ToastUtils.show(R.string.clear_all_chat_msg_success);
            });

            return true;
        });
        dialog.showDialog();
    }

    public void setNoticeVisible(boolean visible) {
        // One computed value is applied to all four views so they always change visibility
        // together.
        int visibleEnum = visible? View.VISIBLE : View.GONE;
        noticeMsgFrame.setVisibility(visibleEnum);
        divider1.setVisibility(visibleEnum);
        divider2.setVisibility(visibleEnum);
        mmsDesText.setVisibility(visibleEnum);
    }

    private void clearDirectory(File directory) {
        // A null path, a missing path or a path that is not a directory is a no-op.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        // Only the direct children are deleted. File.delete returns false for a non-empty
        // subdirectory, and the result is not checked, so such subdirectories and their contents
        // remain.
        for (File file : directory.listFiles()) {
            file.delete();
        }
    }
}

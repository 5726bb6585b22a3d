/*
 * Main settings screen. onCreate sets visibility and state once: login-only items appear only for
 * a logged-in UserSession, the password and logout items are also hidden when MmsUtils reports a
 * login intent is available, and the dual-SIM item appears only when both SIMs are ready. Clicks
 * open sub-screens or confirmation dialogs whose listeners call back into doLogout, clearDirectory
 * or doubleSimItem. The SIM dialog's choice is stored in UserSession.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.auser.LogoutRequestCallback;
import cn.com.valvirio.mms.auser.ModifyPswActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.TelephonyInfo;
import cn.com.valvirio.mms.widget.ItemMoreDescView;
import cn.com.valvirio.mms.widget.ItemMoreView;
import cn.com.valvirio.mms.widget.ItemSwitchDescView;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * ===========================================================
 *
 * describe: 设置首页
 * =========================================================
 *
 */
@ContentView(R.layout.layout_setting)
public class SettingActivity extends BaseActivity {


    @ViewInject(R.id.item_modify_pwd)
    private ItemMoreView modifyPswItem;

    @ViewInject(R.id.item_sync_data)
    private ItemMoreView syncDataItem;

    /**
     * Not private, so SettingSimSelectListener can set its text after a choice.
     */
    @ViewInject(R.id.item_double_sim)
    ItemMoreDescView doubleSimItem;

    @ViewInject(R.id.item_clear)
    private ItemMoreDescView clearItem;

    @ViewInject(R.id.switch_earphone)
    private ItemSwitchDescView earphoneSwitch;

    @ViewInject(R.id.text_btn_logout)
    private TextView logoutText;

    @ViewInject(R.id.text_setting_new_version)
    private TextView newVersionText;

    @ViewInject(R.id.line_logout)
    private View logoutLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        updateVisibility();
    }

    private void updateVisibility() {
        boolean isLogin = UserSession.isLoggedIn();
        int visibility = isLogin ? View.VISIBLE : View.GONE;
        syncDataItem.setVisibility(visibility);
        earphoneSwitch.setVisibility(visibility);
        clearItem.setVisibility(visibility);
        // Password change and logout show only when the user is logged in and no login intent is
        // available.
        if (MmsUtils.isLoginIntentAvailable(this) || !isLogin) {
            modifyPswItem.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
            logoutLine.setVisibility(View.GONE);
        } else {
            modifyPswItem.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            logoutLine.setVisibility(View.VISIBLE);
        }

        // 查询双卡信息，设置双卡显示名称
        TelephonyInfo info = new TelephonyInfo();
        info.init();
        info.isSlot0SimReady();
        info.isSlot1SimReady();

        if (info.isBothSimReady()) {
            // 双卡时显示双卡设置
            doubleSimItem.setVisibility(View.VISIBLE);
            // syncDataItem's divider line is shown or hidden together with the dual-SIM item.
            syncDataItem.setLineVisibility(View.VISIBLE);
            doubleSimItem.setContent(MmsUtils.getSimDisplayName());
        } else {
            doubleSimItem.setVisibility(View.GONE);
            syncDataItem.setLineVisibility(View.GONE);
        }

        boolean needOpen = UserSession.isEarphoneModule();
        earphoneSwitch.setChecked(needOpen);

        // The marker shows only when AppConstants.sequence is above 237: 238 shows it, and 237
        // hides it.
        newVersionText.setVisibility(AppConstants.sequence > 237 ? View.VISIBLE : View.GONE);
    }

    /**
     * Saved at once through UserSession, with no confirmation.
     */
    @Event(type = ItemSwitchDescView.Listener.class, value = R.id.switch_earphone)
    private void onClickTalkLock(boolean isChecked) {
        UserSession.setEarphoneModule(isChecked);
    }


    @Event(R.id.item_double_sim)
    private void checkSimCard(View view) {
        TelephonyInfo info = new TelephonyInfo();
        info.init();

        String sim1, sim2;
        // Different operators are labelled with the only_use text plus the operator name. Same
        // operators can't be told apart by name, so they get "1" and "2" appended: two cards of
        // operator X become X1 and X2.
        if (!info.getOperatorBySlot(0).equals(info.getOperatorBySlot(1))) {
            sim1 = getResources().getString(R.string.only_use) + info.getOperatorBySlot(0);
            sim2 = getResources().getString(R.string.only_use) + info.getOperatorBySlot(1);
        } else {
            sim1 = info.getOperatorBySlot(0) + "1";
            sim2 = info.getOperatorBySlot(1) + "2";
        }

        // Row order matters. SettingSimSelectListener maps position 1 to both cards, 2 to card 1
        // and 3 to card 2, while position 0 is the title and 4 is cancel.
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.double_sim_title), R.dimen.text_size, R.color.text_gray, false));
        dialog.addItem(new ListItem(getString(R.string.double_sim_all), R.dimen.text_size, R.color.text_black));
        dialog.addItem(new ListItem(sim1, R.dimen.text_size, R.color.text_black));
        dialog.addItem(new ListItem(sim2, R.dimen.text_size, R.color.text_black));
        dialog.addItem(new ListItem(getString(R.string.cancel), R.dimen.text_size, R.color.blue));
        dialog.setItemClickListener(new SettingSimSelectListener(this, sim1, sim2));
        dialog.showDialog();
    }


    @Event(R.id.id_button_back)
    private void back(View view) {
        finish();
    }

    @Event(R.id.item_modify_pwd)
    private void modifyLoginPsw(View view) {
        toActivity(ModifyPswActivity.class);
    }

    @Event(R.id.item_sync_data)
    private void syncData(View view) {
        toActivity(SyncDataActivity.class);
    }

    @Event(R.id.text_btn_logout)
    private void exitLogin(View view) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.log_out_remind));
        dialog.setListener(new SettingLogoutListener(this));
        dialog.showDialog();
    }

    @Event(R.id.item_clear)
    private void clearCatch(View view) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setDismissable(false);
        dialog.setMessage(getString(R.string.sure_to_clear_cache));
        dialog.setListener(new SettingClearCacheListener(this));
        dialog.showDialog();
    }

    @Event(R.id.item_about)
    private void about(View view) {
        toActivity(AboutActivity.class);
    }

    @Event(R.id.text_btn_clear_all)
    private void clearAllChatMsg(View view) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setDismissable(false);
        dialog.setMessage(getString(R.string.sure_to_clear_all));
        dialog.setListener(new ClearAllChatListener(this));
        dialog.showDialog();
    }

    /**
     * Tied by its annotation to code 610016; finishing lets Back return to the system settings
     * screen that opened this screen, as the annotation's info states.
     */
    @SwitchCase(info = "从手机setting中打开V短信，返回仍到setting", value = 610016)
    private void onFinishSetting() {
        finish();
    }

    /**
     * Called by SettingLogoutListener after the user confirms; LogoutRequestCallback receives the
     * result.
     */
    final void doLogout() {
        AccountApi.logout(new LogoutRequestCallback(this));
    }

    /**
     * Deletes each direct entry of dir. Because File.delete fails on a non-empty directory, such
     * subdirectories and their files stay. Returns without action for null, missing or
     * non-directory input.
     */
    void clearDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] list = dir.listFiles();
        for(File f : list){
            f.delete();
        }
    }
}

/*
 * Sync settings screen with three switches, each loaded from UserSession in onCreate. The Wi-Fi
 * switch saves locally at once, while the blacklist and message-sync switches need a network and
 * may ask for confirmation first. Message sync is changed on the server through setSyncEnabled,
 * and onSyncResult applies a response. Only success stores the flag locally: enabling then asks
 * for a sync mode, and disabling cancels scheduled task 600003 and resets syn_last_time to 0.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.BlacklistHelper;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.TaskPlanManager;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ===========================================================
 *
 * describe: 数据同步
 * =========================================================
 *
 */
@ContentView(R.layout.layout_sync_data)
public class SyncDataActivity extends BaseActivity {

    @ViewInject(R.id.switch_sync_blacklist)
    ItemSwitchView blacklistSwitch;

    @ViewInject(R.id.switch_sync_mms)
    ItemSwitchView syncMmsSwitch;

    @ViewInject(R.id.switch_wifi_auto_sync)
    private ItemSwitchView wifiAutoSyncSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        syncMmsSwitch.setChecked(UserSession.isSyncFlag());
        blacklistSwitch.setChecked(UserSession.isSynBlackList());
        wifiAutoSyncSwitch.setChecked(UserSession.isSynSmsWifi());
    }

    /**
     * The listener's onFinish is empty, so closing this hint triggers nothing further.
     */
    final void showSyncHint() {
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(getString(R.string.sync_des));
        dialog.setListener(new MessageDialog.MessageListener() {

            @Override
            public void onFinish() {

            }
        });
        dialog.showDialog();
    }

    void setSyncEnabled(boolean enabled) {
        // The server flag is "1" for on and "0" for off.
        String flag = enabled ? "1" : "0";
        UserSession.updateFlagRemote(flag, new SyncFlagCallback(this, enabled));
    }

    final void onSyncResult(final JsonResponse response, final boolean enabled) {
        // autoPost runs the block on the UI thread, which it needs because it hides the loading
        // view, changes the switch and shows dialogs.
        x.task().autoPost(() -> {
            hideLoading();
            if (response.isSuccess()) {
                UserSession.setSyncFlag(enabled);

                if (enabled) {
                    showSyncModeDialog();
                } else {
                    TaskPlanManager.getInstance().cancelTaskByOptWhat(600003);
                    ConfigDao.save("syn_last_time", 0L);
                }
            } else {
                // On failure the switch is set back to the state it had before the toggle, and the
                // toast text comes from ErrorCodes for the response code.
                syncMmsSwitch.setChecked(!enabled);
                String msg = ErrorCodes.getMessage(response.getCode());
                ToastUtils.show(msg);
            }
        });
    }

    private void showSyncModeDialog() {
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.setDismissable(false);
        // Row 0 is the title; the three modes follow at positions 1 to 3 for SyncModeListener.
        dialog.addItem(new ListItem(getString(R.string.select_sync_model), R.dimen.text_size, R.color.text_black, false));
        dialog.addItem(new ListItem(getString(R.string.local_over_cloud), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(getString(R.string.cloud_over_local), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(getString(R.string.local_cloud_merge), R.dimen.text_size, R.color.blue));
        dialog.setItemClickListener(new SyncModeListener(this));
        dialog.showDialog();
    }

    private void setSwitchBackground(ImageButton button, boolean checked) {
        button.setBackgroundResource(checked ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
    }

    @Event(R.id.id_button_back)
    private void back(View view) {
        finish();
    }

    @Event(type = ItemSwitchView.Listener.class, value = R.id.switch_wifi_auto_sync)
    private void onChangedWifi(boolean isChecked) {
        UserSession.setSynSmsWifi(isChecked);
    }

    @Event(type = ItemSwitchView.Listener.class, value = R.id.switch_sync_blacklist)
    private void switchSyncBlacklist(boolean isChecked) {
        // Without a network only a toast shows; the change is neither saved nor sent.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.net_exception));
            return;
        }

        // Enabling saves the flag, pushes the local blacklist, then calls
        // ServerRequests.syncMobiles. Disabling first asks for confirmation through
        // BlacklistCloseListener.
        if (isChecked) {
            UserSession.setSynBlackList(true);
            BlacklistHelper.syncBlacklistToServer();
            ServerRequests.syncMobiles();
        } else {
            ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
            dialog.setMessage(getString(R.string.close_blacklist_switch));
            dialog.setListener(new BlacklistCloseListener(this));
            dialog.showDialog();
        }
    }

    @Event(type = ItemSwitchView.Listener.class, value = R.id.switch_sync_mms)
    private void switchSyncMms(boolean isChecked) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.net_exception));
            return;
        }

        // Enabling over a non-Wi-Fi connection first asks for confirmation through
        // WifiConfirmListener. On Wi-Fi, or when disabling, the server call starts right away.
        if (isChecked) {
            if (!NetworkUtil.isWifiConnected()) {
                ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
                dialog.setMessage(getString(R.string.no_wifi_des));
                dialog.setListener(new WifiConfirmListener(this));
                dialog.showDialog();
            } else {
                setSyncEnabled(true);
            }
        } else {
            setSyncEnabled(false);
        }
    }
}

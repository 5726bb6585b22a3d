package cn.com.valvirio.mms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valvirio.mms.acircle.fragment.CircleFragment;
import cn.com.valvirio.mms.agroupchat.ChatListFragment;
import cn.com.valvirio.mms.amessage.MmsSmsFragment;
import cn.com.valvirio.mms.auser.UserFragment;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.valvirio.upgradesdk.StartUpgrade;
import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vdk.support.annotation.ViewModelClass;

import org.xutils.x;

import java.util.List;

/**
 * 主界面: 短信, 群聊, 圈子, 我 四个标签页, 以及各标签页编辑状态下的底部操作栏.
 * getViewModel() is cast to StartUpgrade for the version check, so the annotation names it.
 */
@ViewModelClass(StartUpgrade.class)
public class MainActivity extends BaseMainActivity {
    private static final String VERSION_DIALOG_TAG = "version_dialog";

    @BindView(R.id.text_tab_sms)
    TextView tabSms;
    @BindView(R.id.text_tab_group)
    TextView tabGroup;
    @BindView(R.id.text_tab_circle)
    TextView tabCircle;
    @BindView(R.id.text_tab_me)
    TextView tabMe;
    @BindView(R.id.layout_bottom)
    LinearLayout tabBar;
    @BindView(R.id.stub_opt_bar)
    ViewStub optBarStub;

    private View optBar;
    private TextView leftButton;
    private TextView rightButton;

    private TextView currentTab;
    private BaseFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        onTabClick(tabSms);
        // A phone cancels a request made while another one shows, so the second waits for the
        // first one's answer.
        requestPermission(new StartupPermissionCallback(this) {
            @Override
            public void onGranted() {
                super.onGranted();
                requestProtocolPermission();
            }

            @Override
            public void onDenied(List<String> denyList) {
                super.onDenied(denyList);
                requestProtocolPermission();
            }
        }, AppConstants.requiredPermissions);
    }

    private void requestProtocolPermission() {
        // 静默登录前需要读取设备信息
        requestPermission(new ProtocolPermissionCallback(this), Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_main;
    }

    /**
     * 切换标签页. Each tab's fragment is added on its first selection and only shown or hidden
     * afterwards, so the fragments keep their state and get onHiddenChanged.
     */
    @OnClick({R.id.text_tab_sms, R.id.text_tab_group, R.id.text_tab_circle, R.id.text_tab_me})
    public void onTabClick(View view) {
        if (view == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            for (View tab : new View[]{tabSms, tabGroup, tabCircle, tabMe}) {
                BaseFragment restored = (BaseFragment) fm.findFragmentByTag(String.valueOf(tab.getId()));
                if (restored != null) {
                    transaction.hide(restored);
                }
            }
        }
        String tag = String.valueOf(view.getId());
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createTabFragment(view.getId());
            transaction.add(R.id.frame_main_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();

        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        view.setSelected(true);
        currentTab = (TextView) view;
        currentFragment = fragment;
    }

    private BaseFragment createTabFragment(int tabId) {
        switch (tabId) {
            case R.id.text_tab_group:
                return new ChatListFragment();
            case R.id.text_tab_circle:
                return new CircleFragment();
            case R.id.text_tab_me:
                return new UserFragment();
            default:
                return new MmsSmsFragment();
        }
    }

    /**
     * What a tab started through this activity (e.g. the chat tab's contact picker) answers goes
     * to the shown tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示底部操作栏 in place of the tabs; both buttons report to the given listener, which tells
     * them apart by id (and the left one by its tag).
     */
    public void showOptBar(View.OnClickListener listener) {
        if (optBar == null) {
            optBar = optBarStub.inflate();
            leftButton = (TextView) optBar.findViewById(R.id.text_btn_left);
            rightButton = (TextView) optBar.findViewById(R.id.text_btn_right);
        }
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        rightButton.setEnabled(false);
        optBar.setVisibility(View.VISIBLE);
        tabBar.setVisibility(View.GONE);
    }

    public void hideOptBar() {
        if (optBar != null) {
            optBar.setVisibility(View.GONE);
        }
        tabBar.setVisibility(View.VISIBLE);
    }

    /**
     * The text is also kept as the tag, which the fragments compare with their own strings.
     */
    public void setLeftText(int resId) {
        if (leftButton != null) {
            String text = getString(resId);
            leftButton.setText(text);
            leftButton.setTag(text);
        }
    }

    public void setLeftBtnEnable(boolean enable) {
        if (leftButton != null) {
            leftButton.setEnabled(enable);
        }
    }

    public void setRightBtnEnable(boolean enable) {
        if (rightButton != null) {
            rightButton.setEnabled(enable);
        }
    }

    public void setRightVis(boolean visible) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 检查版本更新; every outcome but a new version goes on to checkNoticeSwitch.
     */
    @SuppressLint("MissingPermission")
    final void checkVersion() {
        StartUpgrade upgrade = getViewModel();
        upgrade.setHost(ServerConfig.getApkUpgradeUrl());
        upgrade.setListener(new UpdateCheckListener(this));
        upgrade.checkVersion(ServerConfig.getAppPackage(), "237", "3.0.2.127.190916-VALVIRIO",
                DeviceInfo.getImei(x.app()), throwable -> checkNoticeSwitch());
    }

    /**
     * 检查通知开关; the upgrade listener calls this from its worker thread, so the dialog is posted
     * to the main thread.
     */
    final void checkNoticeSwitch() {
        x.task().autoPost(() -> {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                return;
            }
            ConfirmTitleDialog dialog = buildDialog(ConfirmTitleDialog.class);
            dialog.setContent(getString(R.string.main_notice_off_title), getString(R.string.main_notice_off_des));
            dialog.setListener(new NotificationConfirmListener(this));
            dialog.showDialog();
        });
    }

    /**
     * 取消同步: the sync flag is switched off on the server, then locally.
     */
    final void onCancerSyncClick() {
        UserSession.updateFlagRemote("0", new ResultPostingCallback(this));
    }

    @SwitchCase(value = 500024, info = "登录后选择同步方式")
    private void showSyncTypeDialog() {
        ListDialog dialog = buildDialog(ListDialog.class);
        // Item 0 is the title; the three modes follow in the order SyncTypeDialogListener maps.
        dialog.setDismissable(false);
        dialog.addItem(new ListItem(getString(R.string.select_sync_model), R.dimen.text_size, R.color.text_black, false));
        dialog.addItem(new ListItem(getString(R.string.local_over_cloud), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(getString(R.string.cloud_over_local), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(getString(R.string.local_cloud_merge), R.dimen.text_size, R.color.blue));
        dialog.setItemClickListener(new SyncTypeDialogListener(this));
        dialog.showDialog();
    }

    @SwitchCase(value = 500035, info = "版本检查结果, 有新版本时提示下载")
    private void onVersionChecked(int checkFrom, boolean show) {
        if (show) {
            ConfirmTitleDialog dialog = buildDialog(VERSION_DIALOG_TAG, ConfirmTitleDialog.class);
            dialog.setContent(getString(R.string.main_new_version_title), getString(R.string.main_new_version_des));
            dialog.setListener(new VersionConfirmListener(this));
            dialog.showDialog();
        } else {
            hideDialog(VERSION_DIALOG_TAG);
        }
    }

    @SwitchCase(value = 500036, info = "上报请求结果")
    private void onReportResult(JsonResponse response) {
        if (!response.isSuccess()) {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @SwitchCase(value = 500037, info = "账号被挤掉, 确认后回到首页")
    private void onForcedLogoutConfirmed() {
        onTabClick(tabSms);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current tab gets the key first, e.g. back leaves its edit mode.
        if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

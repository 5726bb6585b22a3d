/*
 * Drives the personal-centre tab: it shows the user's name, phone and avatar, or a logged-out
 * prompt, and routes row taps to other screens, asking for login first where needed. initData
 * rebuilds the header, the login-only views and the switch rows. It runs on every onStart, on
 * refreshData, and for the event codes on its SwitchCase annotation. Three switches (v-message,
 * burn-after-reading and send-as-SMS) persist through ConfigDao, UserSession or server requests,
 * whose callbacks are helper classes handed this fragment. registerEvent is called once in
 * onCreate, before the first onStart.
 */
package cn.com.valvirio.mms.auser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.BlacklistActivity;
import cn.com.valvirio.mms.asetting.MsgNoticeActivity;
import cn.com.valvirio.mms.asetting.SafetyActivity;
import cn.com.valvirio.mms.asetting.SettingActivity;
import cn.com.valvirio.mms.asetting.SmsInterceptActivity;
import cn.com.valvirio.mms.avfunction.VFunctionListActivity;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.BurnMsgDialog;
import cn.com.valvirio.mms.dialog.QrCodeDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemSwitchDescView;
import cn.com.valvirio.mms.widget.ItemSwitchView;
import cn.com.valvirio.mms.widget.ItemMoreDescView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_my)
// 个人中心
public class UserFragment extends BaseFragment {

    /**
     * Within this class it is set only before the help-and-feedback list dialog is created.
     */
    public static final String SHARE_DIALOG_TAG = "dlg_share1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding on each onStart picks up login, logout and setting changes made in the
        // screens this fragment opens.
        initData();
    }

    @Override
    protected void refreshData() {
        initData();
    }

    @Event(R.id.layout_user_info)
    private void loginOrUserInfo(View view) {
        // Logged-in users go to their info page; everyone else goes to the default login flow.
        if (UserSession.isLoggedIn()) {
            toActivity(UserInfoActivity.class);
            return;
        }
        MmsUtils.startLoginDefault(getActivity());
    }

    @Event(R.id.layout_v_function)
    private void btnVFunction(View view) {
        if (UserSession.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), VFunctionListActivity.class);
            // With CLEAR_TOP, an existing VFunctionListActivity in the task has the activities
            // above it closed instead of gaining a duplicate on the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFromValvirioM", true);
            startActivity(intent);
        } else {
            MmsUtils.startLoginDefault(getActivity());
        }
    }

    @Event(R.id.layout_black_list)
    private void btnBlackList(View view) {
        toActivity(BlacklistActivity.class);
    }

    @Event(R.id.layout_intercept)
    private void btnIntercept(View view) {
        toActivity(SmsInterceptActivity.class);
    }

    @Event(R.id.layout_safe_pro)
    private void safePro(View view) {
        toActivity(SafetyActivity.class);
    }

    @Event(R.id.layout_new_msg)
    private void newMsg(View view) {
        toActivity(MsgNoticeActivity.class);
    }

    // 分享vargoM
    @Event(R.id.layout_share4v)
    private void shareValvirioM(View view) {
        String body = getString(R.string.send_sms_body);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, body);
        // createChooser shows the system picker every time instead of a remembered default app.
        startActivity(Intent.createChooser(share, "分享"));
    }

    // 帮助与反馈
    @Event(R.id.layout_help_fb)
    private void helpAndFeedback(View view) {
        setDialogTag(SHARE_DIALOG_TAG);
        // The customer-service number is requested while the dialog opens;
        // UserFragmentRequestCallback receives the reply.
        ServerRequests.requestMobileVerification(new UserFragmentRequestCallback(this));
        ListDialog dialog = createDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.server_phone)));
        dialog.addItem(new ListItem(getString(R.string.feedback_idea)));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new UserFragmentItemClickListener(this));
        dialog.showDialog();
    }

    @Event(R.id.layout_setting)
    private void setting(View view) {
        toActivity(SettingActivity.class);
    }

    @Event(R.id.img_qr_code)
    private void onQrCodeClick(View view) {
        createDialog(QrCodeDialog.class).showDialog();
    }

    @Event(value = R.id.switch_v_message, type = ItemSwitchView.Listener.class)
    private void onClickVMessage(final boolean check) {
        // With no network nothing is sent and the switch is set back to !check, undoing the user's
        // toggle.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.req_no_network));
            messageSwitch.setChecked(!check);
            return;
        }
        // The server gets "1" for on and "0" for off; UserSwitchCallback is given this fragment
        // and the requested state.
        ServerRequests.requestWithAppFlag(check ? "1" : "0", new UserSwitchCallback(UserFragment.this, check));
    }

    @Event(value = R.id.switch_burn_msg, type = ItemSwitchDescView.Listener.class)
    private void onClickTalkLock(boolean check) {
        // Turning burn-after-reading on goes through a non-dismissable BurnMsgDialog whose
        // BurnMsgCallback handles the choice. Turning it off takes effect at once: the switch is
        // unchecked and false is stored under del_read.
        if (check) {
            BurnMsgDialog dialog = createDialog(BurnMsgDialog.class);
            dialog.setDismissable(false);
            dialog.setListener(new BurnMsgCallback(this));
            dialog.showDialog();
        } else {
            burnMsgSwitch.setChecked(false);
            ConfigDao.putBoolean("del_read", false);
        }
    }

    @Event(value = R.id.switch_as_sms, type = ItemSwitchDescView.Listener.class)
    private void onClickAsSms(boolean isSms) {
        // While del_read is set, the toggle is refused with a toast and the switch is reverted.
        // The default here is true, so a never-stored del_read also refuses.
        if (ConfigDao.getBoolean("del_read", true)) {
            ToastUtils.show(R.string.text_close_read_burn);
            smsSwitch.setChecked(!isSms);
            return;
        }
        // Stored as a byte, 1 for SMS and 0 otherwise; this path makes no server request, unlike
        // the reply handled in asMmsSend.
        UserSession.setAsMmsSend(isSms ? (byte) 1 : (byte) 0);
    }

    /**
     * The listed event codes also trigger this rebuild; per the info text they are guest-mode
     * refresh, silent-login success and logout.
     */
    @SwitchCase(info = "刷新游客模式/静默登录成功/退出登录", value = {
            500027,
            9004,
            9005,
            500006})
    private void initData() {
        boolean isLoggedIn = UserSession.isLoggedIn();
        if (isLoggedIn) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }
        updateLoginVisibility(isLoggedIn);
        // Any value other than "0" shows already-open; a missing openType defaults to "0" and
        // shows not-open.
        String value = ConfigDao.getValue("openType", "0");
        String openInfo = getString("0".equals(value) ? R.string.no_open : R.string.already_open);
        safeProtectItem.setContent(openInfo);
    }

    @SwitchCase(info = "作为短信发送", value = 500005)
    private void asMmsSend(JsonResponse response, boolean isSms) {
        LogUtil.i("asMmsSend = " + isSms);
        if (response.isSuccess()) {
            smsSwitch.setChecked(isSms);
            UserSession.setAsMmsSend(isSms ? (byte) 1 : (byte) 0);
        } else {
            smsSwitch.setChecked(!isSms);
        }
    }

    @SwitchCase(info = "请求获取客服电话", value = 500002)
    private void getServerPhone(JsonResponse response) {
        if (response.isSuccess()) {
            // 更新客服电话号码
            final String mobileInfo = response.getString("mobileInfo");
            // An empty mobileInfo is skipped, so a previously saved number is not overwritten by
            // it.
            if (!TextUtils.isEmpty(mobileInfo)) {
                ConfigDao.save("mobileInfo", mobileInfo);
            }
        }
    }

    final void requestCallPermission() {
        // Package-private so classes in this package can trigger it; DialCallback receives the
        // CALL_PHONE outcome.
        requestPermission(new DialCallback(this), Manifest.permission.CALL_PHONE);
    }

    private void showLoggedOutState() {
        nameText.setText(getString(R.string.not_login));
        phoneText.setText(getString(R.string.click_to_login));
        com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, "");
    }

    // 显示登录状态-头像、昵称、手机号
    private void showLoggedInState() {
        String name = UserSession.getNicknameWithDefault();
        // The same phone text is passed as the last argument to loadImage along with the avatar
        // id.
        String phone = String.valueOf(UserSession.getMobile());
        nameText.setText(name);
        phoneText.setText(phone);
        com.android.ex.photo.util.ImageLoader.loadImage(UserSession.getCurrentUser().getAvatarId(),
                com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, phone);
    }

    // 更新开关状态
    void updateSwitchState(boolean isLoggedIn) {
        // burnMsgSwitch is hidden on every call; the logged-in branch still sets its checked state
        // from del_read, defaulting to false.
        burnMsgSwitch.setVisibility(View.GONE);
        if (isLoggedIn) {
            messageSwitch.showLineVisibility(true);
            smsSwitch.setVisibility(View.VISIBLE);
            boolean isDelReadMsg = ConfigDao.getBoolean("del_read", false);
            burnMsgSwitch.setChecked(isDelReadMsg);
            boolean isAsMmsSend = UserSession.isAsMmsSend();
            smsSwitch.setChecked(isAsMmsSend);
        } else {
            messageSwitch.showLineVisibility(false);
            burnMsgSwitch.setVisibility(View.GONE);
            smsSwitch.setVisibility(View.GONE);
        }
    }

    // 登录后的视图显示
    private void updateLoginVisibility(boolean isLoggedIn) {
        // Login state controls the QR code and message block, while the switch rows follow
        // UserSession's v-message flag, which is also mirrored onto messageSwitch.
        int visibility = isLoggedIn ? View.VISIBLE : View.GONE;
        qrCodeImage.setVisibility(visibility);
        msgLayout.setVisibility(visibility);
        boolean appFlag = UserSession.isVmsgFlag();
        messageSwitch.setChecked(appFlag);
        updateSwitchState(appFlag);
    }

    @ViewInject(R.id.image_user_avatar)
    private ImageView avatarImage;

    @ViewInject(R.id.text_user_name)
    private TextView nameText;

    @ViewInject(R.id.text_phone_number)
    private TextView phoneText;

    @ViewInject(R.id.text_safe_protect_no)
    private ItemMoreDescView safeProtectItem;

    @ViewInject(R.id.img_qr_code)
    private ImageView qrCodeImage;

    @ViewInject(R.id.layout_v_msg)
    private LinearLayout msgLayout;

    /**
     * These three switches are package-private, unlike the other views, so classes in this package
     * can reach them.
     */
    @ViewInject(R.id.switch_v_message)
    ItemSwitchView messageSwitch;

    @ViewInject(R.id.switch_as_sms)
    ItemSwitchDescView smsSwitch;

    @ViewInject(R.id.switch_burn_msg)
    ItemSwitchDescView burnMsgSwitch;

}

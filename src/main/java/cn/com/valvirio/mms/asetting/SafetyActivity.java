/*
 * Security settings screen that shows the active lock type, routes the lock item to the matching
 * screen, and manages the fingerprint switch. The lock type is the ConfigDao value openType ("0"
 * none, "1" gesture, "2" number), and the fingerprint choice is the ConfigDao boolean
 * "fingerprint". Both are reread in onResume, so changes made in other screens show on return.
 * onCreate must create fingerprintManager before onResume or the switch handler use it.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.utils.ActivityTracker;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * ===========================================================
 *
 * describe: 安全
 * =========================================================
 *
 * @see android.support.v4.hardware.fingerprint.FingerprintManagerCompat
 * =========================================================
 */
@ContentView(R.layout.layout_open_protect)
public class SafetyActivity extends BaseActivity {
    @ViewInject(R.id.text_open_type)
    private TextView openTypeText;

    /**
     * Not private, so the two confirm listeners in this package can uncheck it when their dialog
     * is cancelled.
     */
    @ViewInject(R.id.switch_start_finger_print)
    ItemSwitchView fingerprintSwitch;

    @ViewInject(R.id.view_top_fin)
    private View topView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setupFingerprintVisibility();
    }

    private FingerprintManagerCompat fingerprintManager;

    @Override
    protected void onResume() {
        super.onResume();
        // An openType value other than "0", "1" or "2" leaves the label text unchanged.
        switch(ConfigDao.getValue("openType", "0")){
            case "0":
                openTypeText.setText(getString(R.string.no_open));
                break;
            case "1":
                openTypeText.setText(getString(R.string.gesture));
                break;
            case "2":
                openTypeText.setText(getString(R.string.number));
                break;
        }
        refreshFingerprintSwitch();
    }

    @Event(R.id.id_button_back)
    private void back(View view) {
        finish();
    }

    /**
     * Shows the fingerprint items only when fingerprint hardware is detected and the current
     * user's serial number is 0; otherwise both views are GONE.
     */
    private void setupFingerprintVisibility() {
        UserHandle handle = Process.myUserHandle();
        UserManager userManager = (UserManager)getSystemService(Context.USER_SERVICE);
        long userId = userManager.getSerialNumberForUser(handle);
        LogUtil.i("userId : " + userId);

        fingerprintManager = FingerprintManagerCompat.from(this);
        int visibility = (fingerprintManager.isHardwareDetected() && userId == 0) ? View.VISIBLE : View.GONE;

        topView.setVisibility(visibility);
        fingerprintSwitch.setVisibility(visibility);
    }

    /**
     * Forces the stored flag to false when no fingerprint is enrolled, so a flag saved earlier
     * cannot show as checked after enrolments are removed.
     */
    private void refreshFingerprintSwitch() {
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            ConfigDao.putBoolean("fingerprint", false);
        }

        boolean finger = ConfigDao.getBoolean("fingerprint", false);
        fingerprintSwitch.setChecked(finger);
    }

    /**
     * The toggle is saved only when a fingerprint is enrolled and a lock is set. With no lock, the
     * user is asked to set one first; with no enrolment, a dialog offers the system settings.
     * Until a dialog's cancel unchecks the switch or onResume reloads the flag, the switch keeps
     * its toggled state.
     */
    @Event(type = ItemSwitchView.Listener.class, value = R.id.switch_start_finger_print)
    private void onClickFinger(boolean isChecked) {
        if (fingerprintManager.hasEnrolledFingerprints()) {
            if(ConfigDao.getValue("openType","0").equals("0")) {
                showSetFirstDialog();
            }else{
                ConfigDao.putBoolean("fingerprint",isChecked);
            }
        } else {
            // 引导到设置界面
            showGestureSettingsDialog();
        }
    }

    private void showSetFirstDialog() {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.set_first), getString(R.string.to_set));
        dialog.setListener(new SafetyFingerprintConfirmListener(this));
        dialog.showDialog();
    }

    private void showGestureSettingsDialog() {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.open_system_gesture_first), getString(R.string.to_set));
        dialog.setListener(new SafetySettingsConfirmListener(this));
        dialog.showDialog();
    }

    /**
     * Opens the screen that turns off the current gesture or numeric lock, or PwdOpenActivity to
     * choose a lock when openType is "0" or any other value.
     */
    @Event(R.id.layout_set_num)
    private void startPsw(View v){
        String openType = ConfigDao.getValue("openType", "0");
        if(openType.equals("1")){
            toActivity(GestureLockOffActivity.class);
        }else if(openType.equals("2")){
            toActivity(NumLockOffActivity.class);
        }else{
            toActivity(PwdOpenActivity.class);
        }

    }


}

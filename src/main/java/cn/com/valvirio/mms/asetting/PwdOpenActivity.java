/*
 * Controls the startup password. The switch is on when openType is anything other than "0", and
 * while it is on it shows the gesture and numeric password entries with their separators. Turning
 * it off stores openType "0" and clears the fingerprint setting; turning it on only reveals the
 * entries. Picking an entry opens GestureLockOnActivity or NumLockOnActivity, which save openType
 * "1" or "2", and the fingerprint extra received here is passed along to them.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ActivityTracker;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_pwd_open)
public class PwdOpenActivity extends BaseActivity {
    @ViewInject(R.id.switch_start_pwd)
    private ItemSwitchView pwdSwitch;
    @ViewInject(R.id.text_gesture)
    private TextView gestureText;
    @ViewInject(R.id.text_num_pwd)
    private TextView numPwdText;
    @ViewInject(R.id.view_1)
    private View separatorView1;
    @ViewInject(R.id.view_2)
    private View separatorView2;
    @ViewInject(R.id.view_3)
    private View separatorView3;
    @ViewInject(R.id.view_4)
    private View separatorView4;

    private boolean fingerprint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityTracker, like the two setup screens it opens.
        ActivityTracker.add(this);
        readFingerprintExtra();
    }

    /**
     * This method also sets up the switch, so onCreate depends on this call for the whole screen
     * state.
     */
    private void readFingerprintExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            fingerprint = intent.getBooleanExtra("fingerprint", false);
        }
        initSwitch();
    }

    /**
     * 启动密码开关初始化并添加监听
     */
    private void initSwitch() {
        // A missing value counts as "0"; any other value, such as "1" or "2", counts as on.
        final String type = ConfigDao.getValue("openType", "0");
        boolean isChecked = !"0".equals(type);
        setOptionsVisible(isChecked);
        // The listener is attached only afterwards, so this initial setChecked cannot trigger it.
        pwdSwitch.setChecked(isChecked);
        pwdSwitch.setListener(new ItemSwitchView.Listener() {

            @Override
            public void onChanged(boolean checked) {
                if (!checked) {
                    // Both settings are reset together. Turning the switch on again writes nothing
                    // until a setup screen completes.
                    ConfigDao.save("openType", "0");
                    ConfigDao.putBoolean("fingerprint", false);
                }
                setOptionsVisible(checked);
            }
        });
    }

    /**
     * GONE removes the entries and separators from the layout while the switch is off.
     */
    private void setOptionsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        gestureText.setVisibility(visibility);
        numPwdText.setVisibility(visibility);
        separatorView1.setVisibility(visibility);
        separatorView2.setVisibility(visibility);
        separatorView3.setVisibility(visibility);
        separatorView4.setVisibility(visibility);
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }

    /**
     * 启动手势密码
     */
    @Event(R.id.gesture_item)
    private void openGesture(View v) {
        Bundle bundle = new Bundle();
        // Forwarded so the chosen setup screen can store the fingerprint setting on success.
        bundle.putBoolean("fingerprint", fingerprint);
        toActivity(GestureLockOnActivity.class, bundle);
    }

    /**
     * 启动数字密码
     */
    @Event(R.id.num_pwd_item)
    private void openNumPwd(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fingerprint", fingerprint);
        toActivity(NumLockOnActivity.class, bundle);
    }

}

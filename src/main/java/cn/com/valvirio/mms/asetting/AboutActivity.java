/*
 * Shows the installed app version and lets the user check for a newer build through the
 * StartUpgrade view model named in @ViewModelClass. onCreate fills the version text, sets the "new
 * version" marker from AppConstants.sequence, and then gives the view model its upgrade host and a
 * status listener. The listener shows or hides the check row and the marker for each status it
 * reports. A tap on the row goes through requestPermission with AppConstants.requiredPermissions,
 * and only from that callback does checkVersion() run. checkVersion() first checks the network and
 * then calls the view model's check.
 */
package cn.com.valvirio.mms.asetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.valvirio.upgradesdk.StartUpgrade;
import com.valvirio.vdk.device.DeviceInfo;
import com.valvirio.vdk.support.annotation.ViewModelClass;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

@ViewModelClass(StartUpgrade.class)
public class AboutActivity extends BaseMainActivity {
    @BindView(R.id.text_valvirioM_version)
    TextView text_valvirioM_version;
    @BindView(R.id.text_new_version)
    TextView text_new_version;
    @BindView(R.id.relative_check_new_version)
    RelativeLayout relative_check_new_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        String version = MmsUtils.getAppVersionName();
        text_valvirioM_version.setText(version);
        // The marker shows only when the sequence is above 237, the same number sent as "237" in
        // checkVersion(). For example, 238 gives VISIBLE and 237 gives GONE. The listener set up
        // on the next line can later override this.
        text_new_version.setVisibility(AppConstants.sequence > 237 ? View.VISIBLE : View.GONE);
        setCheckVersion();
    }

    @OnClick(R.id.btn_left)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.text_privacy_policy)
    public void privacyPolicy(View view){
        toActivity(PrivacyPolicyActivity.class);
    }

    @OnClick(R.id.relative_check_new_version)
    public void checkVersion(View view){
        // The version check runs only from inside the requestPermission callback, so the IMEI read
        // in checkVersion() happens after that request.
        requestPermission(() -> {
            checkVersion();
        }, AppConstants.requiredPermissions);
    }

    private void setCheckVersion() {
        getViewModel().setHost(ServerConfig.getApkUpgradeUrl());
        // Any status other than 77776 or 77777 hides the check row itself, so the row can no
        // longer be tapped until a later status shows it again.
        getViewModel().setListener(new StartUpgrade.UpgradeListener() {
            @Override
            public void onChange(int status) {
                //77776 当前版本是最新版本  77777 有新版本  77778 登录未注册 77779 服务器错误
                if (status == 77777) {
                    relative_check_new_version.setVisibility(View.VISIBLE);
                    text_new_version.setVisibility(View.VISIBLE);
                } else if (status == 77776) {
                    relative_check_new_version.setVisibility(View.VISIBLE);
                    text_new_version.setVisibility(View.GONE);
                } else {
                    relative_check_new_version.setVisibility(View.GONE);
                    text_new_version.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The lint suppression covers the DeviceInfo.getImei read below. The only caller shown reaches
     * this method through requestPermission.
     */
    @SuppressLint("MissingPermission")
    final void checkVersion(){
        // With no network, the method shows a toast and returns without contacting the server. The
        // listener is then not called, so the row and marker keep their current visibility.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_exception);
            return;
        }
        // The package, the fixed sequence "237", the version string and the device IMEI are passed
        // to the view model. The final callback only logs its message at error level with an empty
        // tag.
        getViewModel().checkVersion(ServerConfig.getAppPackage(), "237", "3.0.2.127.190916-VALVIRIO", DeviceInfo.getImei(x.app()), msg -> {
            LogUtil.e("", msg);
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_about_vargom;
    }
}

/*
 * Lists the mobile numbers passed in with a token and lets the user tick one and confirm.
 * Confirming verifies the token for the chosen number. The reply, event 500020, ends in a toast, a
 * numbers-differ dialog or a logged-in-elsewhere dialog. updateMobile logs in with the token, and
 * its reply is event 500023. Success there runs AccountApi.afterLogin, broadcasts 500021 and
 * closes the screen. Selection lives in selectIndex, chooseMobile and each ModuleEntity's checked
 * flag, all updated by checkModule.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.MobileListHolder;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.entity.ModuleEntity;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Lets the user pick one of the mobiles linked to a valvirio token and log in with it.
 */
@ContentView(R.layout.layout_valvirio_mobile_list)
// valvirioId登录验证
public class ValvirioMobileListActivity extends BaseActivity {

    private String valvirioToken;
    private String selectedMobile;
    private ArrayList<String> mobiles;

    @ViewInject(R.id.btn_back)
    private Button backButton;

    @ViewInject(R.id.recycle_account)
    private RecyclerView accountList;

    private MultiTypeAdapter<ModuleEntity> moduleAdapter;

    /**
     * Position of the last row tapped, -1 before any tap; checkModule uses it to untick the
     * previous row.
     */
    private int selectIndex = -1;

    @ViewInject(R.id.btn_valvirio_account_sure)
    private Button sureButton;

    /**
     * Stays set after its row is unticked; only the disabled Sure button then keeps it from being
     * sent.
     */
    String chooseMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        // readIntent must run before setupList, which builds the rows from mobiles.
        readIntent();
        setupList();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        valvirioToken = bundle.getString("valvirioToken");
        // Without a token, mobiles stays null, so setupList leaves the list empty and onSure logs
        // and returns.
        if (valvirioToken == null || valvirioToken.length() <= 0)
            return;

        mobiles = bundle.getStringArrayList("mobiles");
        selectedMobile = bundle.getString("selectedMobile");
    }

    private void setupList() {
        // Sure starts disabled even with no numbers; only checkModule enables it.
        sureButton.setEnabled(false);
        sureButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        ArrayList<ModuleEntity> modules = new ArrayList<>();
        // With no numbers the adapter is never created or attached.
        if (mobiles == null || mobiles.size() <= 0)
            return;
        for (int i = 0; i < mobiles.size(); i++) {
            // Row ids are list positions; for example, the second number gets id 1.
            ModuleEntity module = new ModuleEntity(i, mobiles.get(i));
            modules.add(module);
        }

        NotifyLinearLayoutManager manager = new NotifyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        accountList.setLayoutManager(manager);
        moduleAdapter = new MultiTypeAdapter<>(this);
        moduleAdapter.registerHolder(MobileListHolder.class);
        moduleAdapter.setData(modules);
        accountList.setAdapter(moduleAdapter);
        ((SimpleItemAnimator) accountList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Event(R.id.btn_cancel)
    private void onCancel(View v) {
        finish();
    }

    @Event(R.id.btn_valvirio_account_sure)
    private void onSure(View v) {
        // Both a ticked number and a token are required; either missing only logs an error, with
        // no message to the user.
        if (TextUtils.isEmpty(chooseMobile)) {
            LogUtil.e("please select mobile.");
            return;
        }
        if (valvirioToken == null || valvirioToken.length() <= 0) {
            LogUtil.e("valvirioToken is null.");
            return;
        }

        // MobileListCallback receives the verification reply.
        AccountApi.verifyValvirioToken(chooseMobile, "1",
                valvirioToken, new MobileListCallback(this));
    }

    @SwitchCase(info = "valvirioId登录验证", value = 500020)
    private void loginByValvirioID(JsonResponse response) {
        // Loading is hidden first, on every branch.
        hideLoading();
        String errorCode = response.getCode();
        // On success and on code 1100104, a loginFlag of "valvirio" ends with a toast. Otherwise
        // success shows the mobile-differ dialog and 1100104 shows the login-elsewhere dialog.
        if (response.isSuccess()) {
            String loginFlag = response.getString("loginFlag");
            if (loginFlag != null && loginFlag.equals("valvirio")) {
                ToastUtils.show(getString(R.string.account_not_login));
                return;
            }
            showMobileDifferDialog();
        } else if ("1100104".equals(errorCode)) {
            String loginFlag = response.getString("loginFlag");
            if (loginFlag != null && loginFlag.equals("valvirio")) {
                ToastUtils.show(getString(R.string.account_not_login));
                return;
            }
            showLoginElsewhereDialog();
        } else {
            // Any other code is mapped to a message by ErrorCodes.
            ToastUtils.show(ErrorCodes.getMessage(errorCode));
        }
    }

    // 在其它地方已登录
    private void showLoginElsewhereDialog() {
        ConfirmTitleDialog dialog = buildDialog(ConfirmTitleDialog.class);
        String title = getString(R.string.login_other_place);
        String content = getString(R.string.is_still_login);
        String btnNormal = getString(R.string.mobile_dif_no);
        String btnWarn = getString(R.string.mobile_dif_sure);

        // Both dialogs share the no/sure labels; this one centres its content and reports through
        // MobileConfirmListener.
        dialog.setContent(title, content, btnNormal, btnWarn, Gravity.CENTER);
        dialog.setListener(new MobileConfirmListener(this));
        dialog.showDialog();
    }

    // 两个手机号码不同
    final void showMobileDifferDialog() {
        ConfirmTitleDialog dialog = buildDialog(ConfirmTitleDialog.class);
        String title = getString(R.string.mobile_dif_title);
        String content = getString(R.string.mobile_dif);
        String btnNormal = getString(R.string.mobile_dif_no);
        String btnWarn = getString(R.string.mobile_dif_sure);

        dialog.setContent(title, content, btnNormal, btnWarn, Gravity.CENTER_VERTICAL);
        dialog.setListener(new MobileCancelListener(this));
        dialog.showDialog();
    }

    //登陆
    final void updateMobile() {
        // Uses the same chooseMobile and token as the verification; MobileListRequestCallback
        // receives the reply.
        AccountApi.loginWithToken(chooseMobile, valvirioToken, "1",
                new MobileListRequestCallback(this));
    }

    //处理vargoToken登陆结果
    @SwitchCase(info = "处理vargoToken登陆结果", value = 500023)
    private void valvirioTokenLoginResult(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            JSONObject data = response.getJsonObject();
            // afterLogin gets the chosen number and the response data before 500021 is sent and
            // the screen closes.
            AccountApi.afterLogin(chooseMobile, data);
            EventSender.send(500021);
            finish();
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    final void showNewMobileReplaceDialog() {
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(getString(R.string.new_mobile_replace));
        dialog.setListener(new ReplaceMobileDialogListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "所选号码", value = 500017)
    private void checkModule(int position, String mobile) {
        // Tapping toggles the row, so tapping the same row twice unticks it. Tapping another row
        // unticks the previous one. For example, with selectIndex 0, tapping row 2 ticks row 2,
        // unticks row 0 and sets selectIndex to 2, so at most one row stays ticked.
        ModuleEntity entity = moduleAdapter.getItem(position);
        entity.setChecked(!entity.isChecked());
        if (selectIndex > -1 && selectIndex != position) {
            moduleAdapter.getItem(selectIndex).setChecked(false);
            moduleAdapter.notifyItemChanged(selectIndex);
        }

        selectIndex = position;
        moduleAdapter.notifyItemChanged(position);
        // chooseMobile comes from the entity's name and changes only when a row is ticked.
        if (entity.isChecked()) {
            chooseMobile = entity.getName();
        }

        // Sure follows the tapped row: unticking it disables Sure even though chooseMobile keeps
        // its value.
        boolean enable = entity.isChecked();
        sureButton.setEnabled(enable);
        if (enable) {
            sureButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            sureButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }

    }
}

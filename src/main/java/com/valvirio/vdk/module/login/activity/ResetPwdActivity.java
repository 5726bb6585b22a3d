/*
 * Runs the inherited password form but sends the new password to one of two view model reset
 * calls, chosen by the find type. On success it opens the login screen with the phone.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;

/**
 * Password reset screen that reuses the password form of SetupPwdActivity. It gets the phone and
 * either a code or a valvirioId pair from the extras set by the two start methods.
 */
public class ResetPwdActivity extends SetupPwdActivity {

    @BindView(R.id.hint_tv)
    TextView mHintTv;

    private static final String PHONE_KEY = "PHONE_KEY";
    private static final String VALVIRIO_ID_KEY = "VALVIRIO_ID";
    private static final String VALVIRIO_ID_PASS_KEY = "VALVIRIO_ID_PASS";
    private static final String V_CODE_KEY = "V_CODE_KEY";
    private static final String FIND_TYPE_KEY = "FIND_TYPE_KEY";

    /**
     * Stored under FIND_TYPE_KEY; initData and submitPassword only test whether the value equals
     * FIND_TYPE_BY_VCODE.
     */
    private static final int FIND_TYPE_BY_VCODE = 0;
    private static final int FIND_TYPE_BY_VALVIRIO_ID = 1;

    private String phone;
    private String valvirioId;
    private String valvirioIdPass;
    private String vCode;
    private int findType;

    public static void startForVCode(BaseActivity activity, String phone, String vCode) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(V_CODE_KEY, vCode);
        intent.putExtra(FIND_TYPE_KEY, FIND_TYPE_BY_VCODE);
        activity.startActivity(intent);
    }

    public static void startForValvirioId(BaseActivity activity, String phone, String valvirioIdPass, String valvirioId) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra(PHONE_KEY, phone);
        intent.putExtra(VALVIRIO_ID_PASS_KEY, valvirioIdPass);
        intent.putExtra(VALVIRIO_ID_KEY, valvirioId);
        intent.putExtra(FIND_TYPE_KEY, FIND_TYPE_BY_VALVIRIO_ID);
        activity.startActivity(intent);
    }

    @Override
    protected void setupView() {
        super.setupView();

        SingleActionBar actionBar = getActionBarView();

        // The back arrow is shown and the right label hidden, which reverses the parent's setup of
        // no arrow and a skip label.
        actionBar.setLeftVisible(true);

        actionBar.setRightVisible(false);

        mHintTv.setText(com.valvirio.vdk.R.string.reset_pwd);
    }

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();

        // Without extras every field stays null and findType keeps 0, which equals
        // FIND_TYPE_BY_VCODE.
        if (bundle == null) {
            return;
        }

        // getInt yields 0 when the key is absent, so a missing type takes the code branch.
        findType = bundle.getInt(FIND_TYPE_KEY);

        phone = bundle.getString(PHONE_KEY);

        if (findType == FIND_TYPE_BY_VCODE) {
            vCode = bundle.getString(V_CODE_KEY);
        } else {
            valvirioId = bundle.getString(VALVIRIO_ID_KEY);
            valvirioIdPass = bundle.getString(VALVIRIO_ID_PASS_KEY);
        }
    }

    /**
     * The parent's onLoginBtnClicked calls this only after both entries match; the popup stays up
     * until onPwdSetupResult runs.
     */
    @Override
    protected void submitPassword(String pwd) {
        showPopup(mLoginBtn);
        if (findType == FIND_TYPE_BY_VCODE) {
            // The code branch passes phone, vCode and pwd to resetPwdByValvirioId; the other
            // branch passes phone, the id pass, the id and pwd to resetPwdByMobile.
            getViewModel().resetPwdByValvirioId(phone, vCode, pwd);
        } else {
            getViewModel().resetPwdByMobile(phone, valvirioIdPass, valvirioId, pwd);
        }
    }

    /**
     * Reached through the parent's observeResetPwd registration, whose method reference dispatches
     * to this override, so the parent's person-info step does not start here.
     */
    @Override
    public void onPwdSetupResult(boolean success) {
        dismissPopup();

        // On failure only the popup closes, and the form stays open for another try.
        if (success) {
            LoginActivity.startWithPhone(this, phone);
        }
    }
}

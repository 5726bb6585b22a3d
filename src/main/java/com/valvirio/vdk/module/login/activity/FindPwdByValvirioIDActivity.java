/*
 * Lets the user set a new password for a given ID, which is shown read-only, with the phone number
 * passed in by the launching code. The ID arrives as an intent extra and is read in initData. The
 * confirm button is enabled only while the password passes InputValidator.isValidPassword.
 * Confirming calls changePwd; on success, the next step is opened with the phone, the password and
 * the ID.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.input.ViewUtils;
import com.valvirio.vdk.module.login.base.BaseFindByTypeActivity;

public class FindPwdByValvirioIDActivity extends BaseFindByTypeActivity {
    @BindView(R.id.valvirio_id_tv)
    TextView mValvirioIdTv;

    @BindView(R.id.password_et)
    EditText mPasswordEt;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    /**
     * Key shared by start(), which writes the extra, and initData, which reads it back.
     */
    private static final String VALVIRIO_ID_EXTRA = "VALVIRIO_ID_KEY";

    private String valvirioId;

    public static void start(BaseActivity activity, String phone, String valvirioId) {
        Intent intent = new Intent(activity, FindPwdByValvirioIDActivity.class);
        putPhoneExtra(intent, phone);
        intent.putExtra(VALVIRIO_ID_EXTRA, valvirioId);
        activity.startActivity(intent);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_find_pwd_by_valvirio_id;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        getViewModel().observeChangePwd(this, this::onResetResult);
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null if the activity was started without this extra, and
        // changePwd then receives that null.
        valvirioId = getIntent().getStringExtra(VALVIRIO_ID_EXTRA);
        mValvirioIdTv.setText(valvirioId);
    }

    @OnClick(R.id.watch_cb)
    public void onWatchCbClicked(CheckBox view) {
        // Password visibility follows the checkbox the binding passes in.
        ViewUtils.setPasswordVisible(mPasswordEt, view);
    }

    @OnTextChanged(R.id.password_et)
    protected void onPwdTextChange(Editable pwd) {
        // Runs after every edit through the binding's afterTextChanged, so the button follows the
        // current text.
        mConfirmBtn.setEnabled(InputValidator.isValidPassword(pwd.toString()));
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClicked() {
        // The popup stays up until onResetResult dismisses it.
        showPopup(mConfirmBtn);
        getViewModel().changePwd(valvirioId, getPassword());
    }

    @NonNull
    protected String getPassword() {
        return mPasswordEt.getText().toString();
    }

    private void onResetResult(boolean requestSuccess) {
        dismissPopup();
        if (requestSuccess) {
            // The password is read from the field again at result time, not captured when confirm
            // was pressed.
            getViewModel().openResetPwdWithCode(this, getPhone(), getPassword(), valvirioId);
        }
    }
}

/*
 * First step of password recovery: the user enters a phone number, the view model checks its
 * registration status, and the status decides the next popup. A registered number gets a choice of
 * recovery method, either directly by verification code or by first looking up the account id. An
 * unregistered number gets an offer to log in with that number or to clear it. A progress popup is
 * shown before each request and dismissed in the two observed result callbacks. A separate link
 * switches to a login method and finishes this screen.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.module.login.base.BaseFindPwdActivity;
import com.valvirio.vdk.module.login.pop.FindPwdTypePop;
import com.valvirio.vdk.module.login.pop.LoginTypePop;
import com.valvirio.vdk.module.login.pop.NotRegisteredPop;
import com.valvirio.vdk.module.login.viewmodel.PwdViewModel;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.input.SoftInputUtils;

public class FindPwdActivity extends BaseFindPwdActivity {
    @BindView(R.id.num_et)
    EditText mNumEt;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, FindPwdActivity.class));
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The first callback gets the registration status and the second gets the id looked up for
        // the id-based route.
        getViewModel().observeValvirioIdResults(this,
                this::onCheckTypeResult,
                this::onPhoneRegisterChecked);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_find_pwd;
    }

    @Override
    protected void setupView() {
        super.setupView();
        getActionBarView().setRightVisible(false);
    }

    @OnTextChanged(R.id.num_et)
    protected void onPhoneTextChange(Editable editable) {
        // Confirm is enabled only when the text passes isPhoneNumber, and it is re-evaluated on
        // every edit.
        mConfirmBtn.setEnabled(InputValidator.isPhoneNumber(editable.toString()));
    }

    @OnClick(R.id.change_login_type_tv)
    public void onChangeLoginTypeClicked() {
        showPopWindow("LoginTypePop", () -> {
            LoginTypePop pop = new LoginTypePop(this);
            // Showing the popup is posted to the button's queue, so it happens after this click
            // handling returns, and option 1 is left out of the list.
            mConfirmBtn.post(() -> pop.showOptionsExcept(1));
            pop.setOnItemSelectListener((position, data) -> {
                // The selected item is mapped back to its option index for LoginActivity, and this
                // screen then closes.
                LoginActivity.startWithLoginType(this, pop.indexOfOption(data));
                this.finish();
            });
            return pop;
        });

    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClicked() {
        // The keyboard is hidden and progress is shown before the status request, and
        // onCheckTypeResult dismisses the progress.
        SoftInputUtils.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
        showPopup(mConfirmBtn);
        getViewModel().checkMobileStatus(getPhone());
    }

    private void onCheckTypeResult(int checkType) {
        dismissPopup();
        // Any status other than the two constants dismisses the progress and shows nothing else.
        if (checkType == PwdViewModel.STATUS_REGISTERED) {
            showFindPwdTypePop();
        } else if (checkType == PwdViewModel.STATUS_NEW_USER) {
            showNotRegisteredPop();
        }
    }

    protected void showNotRegisteredPop() {
        showPopWindow("NotRegisterPop", () -> {
                NotRegisteredPop pop = new NotRegisteredPop(this);
                pop.setBtnClickListener(data -> {
                    // data is the id of the clicked button. Any button other than OK clears the
                    // field, which through the watcher disables Confirm again.
                    if (R.id.pop_ok_tv == data) {
                        LoginActivity.startWithPhone(this, getPhone());
                    } else {
                        // clear phone number
                        mNumEt.setText(null);
                    }
                });
                return pop;
        });
    }

    protected void showFindPwdTypePop() {
        showPopWindow("FindPwdTypePop", () -> {
            FindPwdTypePop pop = new FindPwdTypePop(this);
            pop.setOnItemSelectListener((type, data) -> {
                String number = getPhone();
                // Type 1 looks up the id first and waits for onPhoneRegisterChecked, so it shows
                // progress. Type 0 opens the code route directly with no progress. Other values do
                // nothing.
                switch (type) {
                    case 1:
                        showPopup(mConfirmBtn);
                        getViewModel().fetchValvirioId(number);
                        break;
                    case 0:
                        getViewModel().openFindPwdByValidCode(this, number);
                        break;
                }
            });
            return pop;
        });
    }

    private void onPhoneRegisterChecked(@Nullable String valvirioId) {
        dismissPopup();
        // A null or empty id means no account was found for the number.
        if (TextUtils.isEmpty(valvirioId)) {
            showToast(R.string.not_register);
        } else {
            // The phone is read from the field again at this point, not taken from when the
            // request was sent.
            getViewModel().openFindPwdByValvirioId(this, getPhone(), valvirioId);
        }
    }

    @NonNull
    private String getPhone() {
        return mNumEt.getText().toString();
    }
}

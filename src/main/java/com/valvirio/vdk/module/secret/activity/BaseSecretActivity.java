/*
 * Base activity for the secret-question screens. It uses SecretViewModel and reports
 * RESULT_CANCELED whenever the user leaves through the left action-bar button or back, so a caller
 * sees RESULT_OK only when a subclass sets it before finishing.
 */
package com.valvirio.vdk.module.secret.activity;

import butterknife.OnClick;

import com.valvirio.vdk.R2;
import com.valvirio.vdk.base.activity.SingleActionBarActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.secret.viewmodel.SecretViewModel;

public class BaseSecretActivity extends SingleActionBarActivity<SecretViewModel> {

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return SecretViewModel.class;
    }

    @OnClick(R2.id.action_bar_left_tv)
    public void onActionBarLeftClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onBackPress() {
        setResult(RESULT_CANCELED);
        return super.onBackPress();
    }
}

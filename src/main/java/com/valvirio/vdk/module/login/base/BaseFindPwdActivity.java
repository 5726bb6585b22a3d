/*
 * Base for find-password screens that ties the margin action-bar activity to PwdViewModel as its
 * view model class.
 */
package com.valvirio.vdk.module.login.base;

import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.viewmodel.PwdViewModel;

public class BaseFindPwdActivity extends MarginSingleActionBarActivity<PwdViewModel> {
    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return PwdViewModel.class;
    }
}

/*
 * Base for question fragments that report whether their input is usable: subclasses call
 * updateValidity with their text length, and a registered callback hears the result.
 */
package com.valvirio.vdk.module.secret.fragment;

import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.EmptyViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.callback.SuccessCallback;

public abstract class BaseQuestionFragment extends BaseFragment<EmptyViewModel> {
    private SuccessCallback<Boolean> callback;

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return EmptyViewModel.class;
    }

    /**
     * Length 0 reports false and any positive length reports true; with no callback set, nothing
     * happens.
     */
    protected void updateValidity(int length) {
        if (callback != null) {
            callback.onSuccess(length > 0);
        }
    }

    public abstract String getAnswer();

    public abstract int getSelectedIndex();

    public void setCallback(SuccessCallback<Boolean> callback) {
        this.callback = callback;
    }
}

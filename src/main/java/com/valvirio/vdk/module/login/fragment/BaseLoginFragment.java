/*
 * Base for the login input fragments. It binds LoginFragmentViewModel by default and keeps an
 * optional phone number in the arguments for subclasses to prefill. Through a single
 * ResultListener it reports whether the current input is acceptable, and subclasses call
 * notifyResult after each text change.
 */
package com.valvirio.vdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valvirio.vdk.base.fragment.PermissionsFragment;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.viewmodel.LoginFragmentViewModel;

public abstract class BaseLoginFragment extends PermissionsFragment<LoginFragmentViewModel> {

    private static final String PHONE_KEY = "PHONE_KEY";

    private ResultListener listener;

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return LoginFragmentViewModel.class;
    }

    public void notifyResult(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole arguments Bundle with one that holds only the phone, so any earlier
     * arguments are discarded.
     */
    public void setPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_KEY, phone);
        setArguments(bundle);
    }

    /**
     * Returns null both when there are no arguments and when the stored phone is null or empty.
     */
    protected String getPhone() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String phone = bundle.getString(PHONE_KEY);
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return null;
    }

    public abstract String getFirstText();

    public abstract String getSecondText();

    public interface ResultListener {
        void onResult(boolean enable);
    }
}

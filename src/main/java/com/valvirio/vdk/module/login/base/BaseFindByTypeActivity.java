/*
 * Find-password screen base that carries a phone number between screens. Launchers store it with
 * putPhoneExtra, and initData reads it back for getPhone.
 */
package com.valvirio.vdk.module.login.base;

import android.content.Intent;

public class BaseFindByTypeActivity extends BaseFindPwdActivity {
    private static final String EXTRA_PHONE_KEY = "PHONE_KEY";

    protected static void putPhoneExtra(Intent intent, String phone) {
        intent.putExtra(EXTRA_PHONE_KEY, phone);
    }

    private String phone;

    @Override
    public void initData() {
        super.initData();
        // This is null when the launching intent carried no phone extra, and getPhone then returns
        // null.
        phone = getIntent().getStringExtra(EXTRA_PHONE_KEY);
    }

    public String getPhone() {
        return phone;
    }
}

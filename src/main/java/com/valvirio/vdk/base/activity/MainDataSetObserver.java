/*
 * Rebuilds the main activity's navigation whenever the observed data set changes or is
 * invalidated, so both notifications trigger the same full rebuild.
 */
package com.valvirio.vdk.base.activity;

import android.database.DataSetObserver;

class MainDataSetObserver extends DataSetObserver {

    final BaseMainActivity mainActivity;

    MainDataSetObserver(BaseMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        mainActivity.buildNavigation();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        mainActivity.buildNavigation();
    }
}

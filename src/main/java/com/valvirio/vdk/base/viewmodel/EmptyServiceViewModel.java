/*
 * Concrete BaseServiceViewModel adding nothing, for owners that need a service ViewModel without
 * custom hooks.
 */
package com.valvirio.vdk.base.viewmodel;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;

public class EmptyServiceViewModel extends BaseServiceViewModel {
    public EmptyServiceViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }
}

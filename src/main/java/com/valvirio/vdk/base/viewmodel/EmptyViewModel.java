/*
 * Concrete BaseViewModel adding nothing, for owners that need a ViewModel without custom
 * behaviour.
 */
package com.valvirio.vdk.base.viewmodel;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;

public class EmptyViewModel extends BaseViewModel {
    public EmptyViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }
}

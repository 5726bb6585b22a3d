package com.valvirio.vdk.base.observer;

import android.arch.lifecycle.MutableLiveData;

/**
 * The LiveData that view models register per type key; its setValue and postValue are public.
 */
public class ObservableData<T> extends MutableLiveData<T> {
}

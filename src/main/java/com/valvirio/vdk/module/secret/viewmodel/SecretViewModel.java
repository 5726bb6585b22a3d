/*
 * Saves a secret question setup through the SecretQuestionPrefs model and reads it back,
 * publishing each outcome to observers keyed by an int type. Writes go through saveSecret and
 * report on the status channel. Reads go through fetchCredentials and report on the credentials
 * channel. Callers register with the matching observe method to receive either.
 */
package com.valvirio.vdk.module.secret.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.module.secret.prefs.SecretQuestionPrefs;

public class SecretViewModel extends BaseViewModel {

    /**
     * Each key is used both when registering an observer and when calling doWork: STATUS_TYPE
     * pairs with the Boolean statusData, and CREDENTIAL_TYPE pairs with the String[]
     * credentialsData.
     */
    public static final int STATUS_TYPE = 0;

    public static final int CREDENTIAL_TYPE = 1;

    private ObservableData<Boolean> statusData = new ObservableData<>();

    private ObservableData<String[]> credentialsData = new ObservableData<>();

    public SecretViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void observeStatus(LifecycleOwner owner, Observer<Boolean> observer) {
        registerDataObserver(owner, STATUS_TYPE, statusData, observer);
    }

    public void observeCredentials(LifecycleOwner owner, Observer<String[]> observer) {
        registerDataObserver(owner, CREDENTIAL_TYPE, credentialsData, observer);
    }

    @NonNull
    private SecretQuestionPrefs getSecretModel() {
        return getModel(SecretQuestionPrefs.class);
    }

    public void saveSecret(int index, String question, String answer) {
        doWork(() -> {
            SecretQuestionPrefs model = getSecretModel();
            model.setType(index);
            model.setQuestion(question);
            model.setAnswer(answer);
            // Reports true once all three setters have run.
            return true;
        }, STATUS_TYPE);
    }

    public void fetchCredentials() {
        doWork(() -> {
            SecretQuestionPrefs model = getSecretModel();
            // Index 0 holds the question and index 1 the answer, so observers must read them by
            // position.
            return new String[]{model.getQuestion(), model.getAnswer()};
        }, CREDENTIAL_TYPE);
    }
}

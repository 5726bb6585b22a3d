/*
 * Hands a token from the thread that sets it to threads waiting for it. awaitToken returns at once
 * when a token is set; otherwise it waits once on tokenLock for up to 5000 ms and may return null
 * or empty. setToken wakes all waiters.
 */
package com.valvirio.vpush.models;

import android.content.Context;
import android.text.TextUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;

public class PushTokenModel extends BaseModel {

	private String token;
	private final Object tokenLock = new Object();

	public static PushTokenModel create(Context context) {
		return new PushTokenModel((ViewModelApplication) context);
	}

	public PushTokenModel(ViewModelApplication application) {
		super(application);
	}


	public String awaitToken() throws InterruptedException {
		if(!TextUtils.isEmpty(token)) {
			return token;
		}
		synchronized(tokenLock) {
			if(TextUtils.isEmpty(token)) {
				tokenLock.wait(5000);
			}
		}
		return token;
	}

	public void setToken(String token) {
		synchronized(tokenLock) {
			this.token = token;
			tokenLock.notifyAll();
		}
	}

}

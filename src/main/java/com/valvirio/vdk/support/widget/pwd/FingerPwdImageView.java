/*
 * Runs fingerprint authentication for as long as the image view is attached to a window: attaching
 * starts it, and detaching cancels it through the stored CancellationSignal. Results come back
 * through authCallback, a FingerprintAuthCallback bound to this view, which can pass error codes
 * to notifyResult for the finish listener. Without the fingerprint permission, attaching starts
 * nothing and no result is ever reported.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvirio.vdk.support.callback.ResultCallback;

@SuppressLint("AppCompatCustomView")
public class FingerPwdImageView extends ImageView {
    public static final int STATUS_IDLE = 0;
    /**
     * These match the platform FingerprintManager values for the lockout and permanent-lockout
     * errors.
     */
    public static final int ERROR_LOCKOUT = 7;
    public static final int ERROR_LOCKOUT_PERMANENT = 9;

    /**
     * Non-null only while an authentication is running, so it also serves as the listening flag.
     */
    private CancellationSignal cancelSignal;
    private FingerprintManagerCompat fingerprintManager;
    ResultCallback<Void, Integer> inputFinishListener;
    FingerprintManagerCompat.AuthenticationCallback authCallback;

    public FingerPwdImageView(Context context) {
        super(context);
        authCallback = new FingerprintAuthCallback(this);
    }

    public FingerPwdImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        authCallback = new FingerprintAuthCallback(this);
    }

    public FingerPwdImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        authCallback = new FingerprintAuthCallback(this);
    }

    public FingerPwdImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        authCallback = new FingerprintAuthCallback(this);
    }

    public void setInputFinishListener(ResultCallback<Void, Integer> inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopListening();
    }

    private void startListening() {
        Context context = getContext();
        fingerprintManager = FingerprintManagerCompat.from(getContext());
        // Permission is checked on every attach, so a permission granted later takes effect on the
        // next attach.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Skips a second authenticate call while one is already running.
        if (cancelSignal == null) {
            cancelSignal = new CancellationSignal();
            fingerprintManager.authenticate(null, 0, cancelSignal, authCallback, null);
        }
    }

    /**
     * Package-private for the auth callback. Only failures with an error code are reported, and
     * with no listener set the result is dropped.
     */
    final void notifyResult(int errCode) {
        if (inputFinishListener != null) {
            inputFinishListener.onFailure(errCode);
        }
    }

    private void stopListening() {
        // Only a running session is cancelled, and the signal is cleared so the next attach starts
        // a fresh one.
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
            fingerprintManager = null;
        }
    }
}

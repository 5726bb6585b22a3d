package cn.com.valvirio.mms.interfaces;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Forwards success and not-recognized results to an optional AuthListener; errors and help
 * messages reach only the superclass.
 */
public class FingerprintAuthCallback  extends FingerprintManagerCompat.AuthenticationCallback {

    // Called when an unrecoverable error has been encountered and the operation is complete.
    // No further callbacks will be made on this object.
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
    }

    // Called when a recoverable error has been encountered during authentication. The help
    // string is provided to give the user guidance for what went wrong.
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    // Called when a fingerprint is recognized.
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The constructor accepts null, in which case results are dropped.
        if(listener!=null){
            listener.onSuccess();
        }
    }

    // Called when a fingerprint is valid but not recognized
    @Override
    public void onAuthenticationFailed() {
        // Authentication keeps running after this, so onFailure may fire several times per
        // session.
        super.onAuthenticationFailed();
        if(listener!=null){
            listener.onFailure();
        }
    }

    private AuthListener listener;

    public FingerprintAuthCallback(AuthListener listener){
        this.listener=listener;
    }

    public interface AuthListener{
        void onSuccess();
        void onFailure();
    }

}

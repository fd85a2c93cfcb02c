/*
 * Bridges FingerprintManager's callbacks to a small Callback interface. A match becomes
 * onAuthenticated, a read but unmatched finger becomes onError with the fingerprint_not_recognized
 * string id, and sensor hints replace the title text. startAuth creates the CancellationSignal
 * that stopAuth cancels, so stopAuth must follow a startAuth.
 */
package com.quanonex.pglocker.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonex.pglocker.R;

/**
 * Listens for one fingerprint scan and reports it to the Callback; help text goes to the title.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        /**
         * msgId is a string resource id, not message text.
         */
        void onError(int msgId);
    }

    private final Callback callback;
    private final TextView textTitle;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, Callback callback, ImageView imageFingerprint, TextView textTitle, int mode) {
        this.callback = callback;
        this.textTitle = textTitle;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A cancelled signal can't be reused, so each call makes a fresh one, letting
        // authentication start again after stopAuth.
        cancellationSignal = new CancellationSignal();
        // Flags 0 and a null Handler, so the callbacks arrive on the main looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopAuth() {
        cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        // The sensor keeps listening after a finger is not matched, so this can fire several times
        // in one session.
        callback.onError(R.string.fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        textTitle.setText(helpString);
    }
}

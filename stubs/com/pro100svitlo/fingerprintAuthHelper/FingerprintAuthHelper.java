// Stand-in for FingerprintAuthHelper of the fingerprintAuthHelper library (not served here): wraps
// Android's FingerprintManager (hardware present, fingerprints enrolled, authenticate, cancel) and
// reports to a FahListener. After the system's lockout error it stays locked for the try time-out.
package com.pro100svitlo.fingerprintAuthHelper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.util.Log;

public class FingerprintAuthHelper {
    public static final int NOT_RECOGNIZED = 208;
    public static final int NO_FINGERPRINTS = -102;
    private static final String STATE_LOCKED_FOR = "FingerprintAuthHelper.lockedFor";

    private final FingerprintManager manager;
    private final long tryTimeOut;
    private final String keyName;
    private final boolean logging;
    private FahListener listener;
    private CancellationSignal cancel;
    private long lockedUntil;

    private FingerprintAuthHelper(Builder b) {
        manager = Build.VERSION.SDK_INT >= 23 ? (FingerprintManager) b.context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
        listener = b.listener;
        tryTimeOut = b.tryTimeOut;
        keyName = b.keyName;
        logging = b.logging;
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean canListenByUser() {
        return isHardwareEnable() && manager.hasEnrolledFingerprints();
    }

    public void startListening() {
        if (listener == null || !isHardwareEnable()) {
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onFingerprintStatus(false, NO_FINGERPRINTS, "No fingerprint enrolled");
            return;
        }
        long locked = lockedUntil - SystemClock.elapsedRealtime();
        if (locked > 0) {
            listener.onFingerprintListening(false, locked);
            return;
        }
        stopListening();
        cancel = new CancellationSignal();
        // In this stub, no CryptoObject is passed and keyName only tags log lines. The library
        // authenticates with a cipher built on a keystore key that it creates under keyName.
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                report(true, 0, null);
            }

            @Override
            public void onAuthenticationFailed() {
                report(false, NOT_RECOGNIZED, null);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                report(false, helpCode, helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                cancel = null;
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || listener == null) {
                    return;
                }
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    lockedUntil = SystemClock.elapsedRealtime() + tryTimeOut;
                    listener.onFingerprintListening(false, tryTimeOut);
                } else {
                    report(false, errorCode, errString);
                }
            }
        }, null);
        listener.onFingerprintListening(true, 0);
    }

    private void report(boolean ok, int type, CharSequence msg) {
        if (logging) {
            Log.i(keyName, "fingerprint " + (ok ? "recognised" : "error " + type + ": " + msg));
        }
        if (listener != null) {
            listener.onFingerprintStatus(ok, type, msg);
        }
    }

    public void stopListening() {
        if (cancel != null) {
            cancel.cancel();
            cancel = null;
            if (listener != null) {
                listener.onFingerprintListening(false, 0);
            }
        }
    }

    public void onDestroy() {
        stopListening();
        listener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(STATE_LOCKED_FOR, Math.max(0, lockedUntil - SystemClock.elapsedRealtime()));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        lockedUntil = SystemClock.elapsedRealtime() + savedInstanceState.getLong(STATE_LOCKED_FOR);
    }

    public static class Builder {
        private final Context context;
        private final FahListener listener;
        private long tryTimeOut = 45000;
        private String keyName = "FingerprintAuthHelper";
        private boolean logging;

        public Builder(Context context, FahListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTryTimeOut(long millis) {
            tryTimeOut = millis;
            return this;
        }

        public Builder setKeyName(String name) {
            keyName = name;
            return this;
        }

        public Builder setLoggingEnable(boolean enable) {
            logging = enable;
            return this;
        }

        public FingerprintAuthHelper build() {
            return new FingerprintAuthHelper(this);
        }
    }
}

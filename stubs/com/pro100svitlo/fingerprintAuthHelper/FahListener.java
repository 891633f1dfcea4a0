// Stand-in for FahListener of the fingerprintAuthHelper library (not served here): what
// FingerprintAuthHelper reports.
package com.pro100svitlo.fingerprintAuthHelper;

public interface FahListener {
    /** A result: succeeded, or an error type (208 not recognised, -102 none enrolled, else the system's code) and message. */
    void onFingerprintStatus(boolean authSuccessful, int errorType, CharSequence errorMess);

    /** Listening started or stopped; retryMillis > 0 while locked out after too many tries. */
    void onFingerprintListening(boolean listening, long retryMillis);
}

// Stand-in for the device vendor's face recognition framework API (firmware, not available here):
// only the callback and result types the SDK uses. There is no face hardware, so nothing calls back.
package com.huawei.facerecognition;

public class FaceManager {

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static class AuthenticationResult {
    }
}

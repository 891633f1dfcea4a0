/*
 * Turns Camera face callbacks into one of two outcomes on a Listener. The constructor schedules a
 * time-out on the main looper, and the first callback that has any face cancels it. The done flag
 * makes whichever outcome comes first the only one reported.
 */
package com.solterel.ui.CameraSurfaceView.cam;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the first detected face once (onFaceDetected), or, when no face is seen within
 * TIMEOUT_MS of its creation, a time-out once (onFaceTimedOut).
 */
public class OneShotFaceDetectionListener implements Camera.FaceDetectionListener {
    /**
     * Counted from construction, not from when face detection starts.
     */
    private static final long TIMEOUT_MS = 10000;

    public interface Listener {
        void onFaceDetected(Camera camera);

        void onFaceTimedOut();
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean done;

    public OneShotFaceDetectionListener(Listener listener) {
        this.listener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done) {
                    done = true;
                    OneShotFaceDetectionListener.this.listener.onFaceTimedOut();
                }
            }
        }, TIMEOUT_MS);
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        // After either outcome, later frames are ignored, so another detection needs a new
        // instance.
        if (done) {
            return;
        }
        // A null or empty array leaves the time-out running.
        if (faces != null && faces.length > 0) {
            done = true;
            // Drops the pending time-out so it cannot fire after a face.
            handler.removeCallbacksAndMessages(null);
            listener.onFaceDetected(camera);
        }
    }
}

// Stand-in for zxing-lite's CameraScan, see CaptureActivity.java. There is no camera: a frame
// (a Bitmap) given to scanFrame while the "camera" runs goes through the analyzer, and a decoded
// code is passed to the callback; once the callback has handled one, the scan stops.
package com.king.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import com.google.zxing.Result;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public class CameraScan {

    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }

    private final Context context;
    private OnScanResultCallback callback;
    private MultiFormatAnalyzer analyzer;
    private boolean vibrate;
    private boolean started;

    public CameraScan(Context context) {
        this.context = context;
    }

    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CameraScan setAnalyzer(MultiFormatAnalyzer analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    public void startCamera() {
        started = true;
    }

    public void stopCamera() {
        started = false;
    }

    /** There is no camera, so no torch to switch. */
    public void enableTorch(boolean torch) {
    }

    /** One camera frame. Returns the decoded code, or null when the frame holds none. */
    public Result scanFrame(Bitmap frame) {
        if (!started || analyzer == null) {
            return null;
        }
        Result result = analyzer.analyze(frame);
        if (result != null) {
            if (vibrate) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(150);
                }
            }
            if (callback != null && callback.onScanResultCallback(result)) {
                started = false;
            }
        }
        return result;
    }
}

// Stand-in for zxing-lite's CaptureActivity (com.github.jenly1314:zxing-lite 2.1.1). The served
// AAR needs CameraX, which is not served, so this is a plain camera screen without a camera: it
// shows the zxl_capture layout (with the torch button ivFlashlight) and sets up a CameraScan that
// decodes the frames handed to it. Subclasses configure the scan in initCameraScan() and get each
// decoded code in onScanResultCallback(Result).
package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.zentazo.elec.R;

public class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {

    private CameraScan cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxl_capture);
        initCameraScan();
    }

    public void initCameraScan() {
        cameraScan = new CameraScan(this);
        cameraScan.setOnScanResultCallback(this);
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }

    /** Returns true when the result is handled; false lets the scan go on. */
    @Override
    public boolean onScanResultCallback(Result result) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (cameraScan != null) {
            cameraScan.stopCamera();
        }
        super.onDestroy();
    }
}

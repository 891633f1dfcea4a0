// Stand-in for the liveness SDK's camera screen (SenseTime MotionLivenessActivity), a device
// feature that has no artifact here. It takes the caller's extras (extra_difficulty, extra_voice,
// extra_sequences), leaves one JPEG frame in ImageManager and answers RESULT_OK with
// result_deal_error_inner = false, as the SDK does after a passed check.
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class MotionLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ImageManager.getInstance().getImageResult().clear();
        ImageManager.getInstance().getImageResult().add(jpeg.toByteArray());
        setResult(RESULT_OK, new Intent().putExtra("result_deal_error_inner", false));
        finish();
    }
}

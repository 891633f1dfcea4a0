// Stand-in for the liveness SDK's ToastUtil (SenseTime motion liveness), which has no artifact here.
package com.sensetime.liveness.motion.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the device vendor's local face authentication (firmware, not available here): a
// device without face hardware. It reports no support and no enrolled face, and starts nothing.
package com.huawei.localauthentication;

import android.content.Context;

import com.huawei.facerecognition.FaceManager;
import com.solterel.utils.IFaceManagerFactory;

public class HWFaceRegconition implements IFaceManagerFactory {

    @Override
    public boolean hasEnrolledFace(Context context) {
        return false;
    }

    @Override
    public boolean isSupportFR(Context context) {
        return false;
    }

    @Override
    public boolean fr(Context context, FaceManager.AuthenticationCallback authentication) {
        return false;
    }

    @Override
    public void cancelFR(Context context) {
    }
}

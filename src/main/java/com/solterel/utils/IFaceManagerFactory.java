/*
 * Contract for a face-recognition helper: query hardware support and enrolment, start an
 * authentication that reports to a FaceManager callback, and cancel it.
 */
package com.solterel.utils;

import android.content.Context;

import com.huawei.facerecognition.FaceManager;

public interface IFaceManagerFactory {



    public boolean hasEnrolledFace(Context context);

    public boolean isSupportFR(Context context);

    public boolean fr(Context context, FaceManager.AuthenticationCallback authentication);

    public void cancelFR(Context context);


}

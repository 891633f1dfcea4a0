/*
 * Shared constants: camera ids for front (1) and back (0), plus the WHICH_CAMERA key string.
 */
package com.solterel.cameraoverlay.ui;

public interface ICameraType {
    public static final int FRONT_CAMERA = 1;
    public static final int BACK_CAMERA = 0;
    public static final String WHICH_CAMERA = "WHICH_CAMERA";
}

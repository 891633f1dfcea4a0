/*
 * Wraps android.util.Log under one fixed tag and prefixes each message with the current thread's
 * name, as in "main| text". The one-argument d, e and i forward a null Throwable to their
 * two-argument forms, while v and w have only the message form.
 */
package com.solterel.cameraoverlay.util;

public class Log {
	private static final String TAG = "CameraSpike";

	public static void d(String message) {
		Log.d(message, null);
	}

	public static void v(String message) {
		android.util.Log.v(TAG, Thread.currentThread().getName()+ "| " + message);
	}

	public static void w(String message) {
		android.util.Log.w(TAG, Thread.currentThread().getName() + "| " + message);
	}

	public static void e(String message) {
		Log.e(message, null);
	}

	public static void i(String message) {
		Log.i(message, null);
	}

	public static void d(String message, Throwable t) {
		android.util.Log.d(TAG, Thread.currentThread().getName() + "| " + message, t);
	}

	public static void e(String message, Throwable t) {
		android.util.Log.e(TAG, Thread.currentThread().getName() + "| " + message, t);
	}

	public static void i(String message, Throwable t) {
		android.util.Log.i(TAG, Thread.currentThread().getName() + "| " + message, t);
	}
}

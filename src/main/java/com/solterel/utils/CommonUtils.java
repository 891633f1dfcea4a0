/*
 * Helpers with no shared state. The hex pair round-trips, so hexStringToBytes(getHexString(b))
 * gives b back; hexToByte and byteToHex only forward to them, and the other two wrap Toast and
 * Drawable.
 */
package com.solterel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Hex conversion (lowercase out, either case in), a short notice, and a bitmap of a drawable resource.
 */
public class CommonUtils {

    public static byte[] hexStringToBytes(String hex) {
        // An odd length drops the last character. "0aFf" gives {10, -1}, and a pair that is not
        // hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] hexToByte(String hex) {
        return hexStringToBytes(hex);
    }

    public static String getHexString(byte[] b) {
        StringBuilder hex = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Masking with 0xf after the shift drops the sign bits of a negative byte, so -1 gives
            // "ff" rather than a negative digit.
            hex.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return hex.toString();
    }

    public static String byteToHex(byte[] b) {
        return getHexString(b);
    }

    public static void Warrning(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // such a drawable is drawn into a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

package com.zentazo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    public static int dp2px(Context context, float dpValue) {
        return ScreenUtils.dp2px(context, dpValue);
    }

    /**
     * Decodes Base64 image data (without a "data:" prefix); null when there is none or it is not
     * an image.
     */
    public static Bitmap loadBase64(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The bitmap as PNG (which keeps transparency) in Base64, without a prefix; null for none.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The file's bytes in Base64; null when it cannot be read.
     */
    public static String imageToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            return null;
        }
    }

    /**
     * Writes a JPEG copy of the image scaled down to fit width x height next to it and returns the
     * copy's path; the original path when the image cannot be read or written.
     */
    public static String compressImage(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        File source = new File(path);
        File target = new File(source.getParentFile(), "compressed_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        return write(scaleBitmap(bitmap, scale), Bitmap.CompressFormat.JPEG, target) ? target.getPath() : path;
    }

    /**
     * Saves the bitmap in the app's files folder under the name (JPEG for .jpg/.jpeg, else PNG)
     * and returns its absolute path; null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String name, Context context) {
        File target = new File(context.getFilesDir(), name);
        Bitmap.CompressFormat format = name.matches("(?i).*\\.jpe?g") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        return write(bitmap, format, target) ? target.getAbsolutePath() : null;
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, File target) {
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            Log.w(TAG, e.toString());
            return false;
        }
    }

    /**
     * Draws the view on white into a width x height bitmap; null while the size is not known yet
     * (0 before the first layout).
     */
    public static Bitmap getBitmapFromView(Context context, View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap in which the pixels of the given colour are transparent.
     */
    public static Bitmap getAlphaBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == color) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Both sides multiplied by scale, at least 1 pixel each.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

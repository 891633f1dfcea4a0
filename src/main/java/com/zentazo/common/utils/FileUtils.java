package com.zentazo.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Copies what the Uri points at into the app's cache, under its display name, and returns the
     * copy (the caller may delete it); null when it cannot be read.
     */
    public static File uri2File(Context context, Uri uri) {
        String name = fileName(context, uri);
        File file = new File(context.getCacheDir(), name.isEmpty() ? "upload" : name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot copy " + uri + ": " + e);
            return null;
        }
    }

    /**
     * The display name of what the Uri points at, else its last path segment; never null.
     */
    public static String fileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : new File(name).getName();
    }
}

/*
 * Turns a Retrofit call into a file on disk. The constructors fix the target file, either given
 * directly or as a name under the documents folder. enqueue then executes the call synchronously
 * on a new thread and copies the body in 64 KiB chunks. Each result is posted through a
 * main-looper Handler, so every callback runs on the main thread in the order it was posted.
 */
package com.zentazo.common.net;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs a download call and streams the reply body into a file on a worker thread. The callback
 * hears, on the main thread, the progress and then onProgress(total, total, true) once the file is
 * written, or onRequestFail / onRequestCancel.
 */
public class DownloadRequest {
    private static final String TAG = "DownloadRequest";

    /**
     * Where a file given by name goes.
     */
    public enum FileType {
        // Documents folder: the public one before Android 10, the app's own from Android 10
        DOCUMENT
    }

    private final Call<ResponseBody> call;
    private final File file;

    public DownloadRequest(Call<ResponseBody> call, Class<ResponseBody> clazz, File file) {
        this.call = call;
        this.file = file;
    }

    /**
     * destPath is resolved against documentDir, so it may hold subfolders, which enqueue creates
     * before writing.
     */
    public DownloadRequest(Call<ResponseBody> call, Class<ResponseBody> clazz, String destPath, FileType type, Context context) {
        this(call, clazz, new File(documentDir(context), destPath));
    }

    private static File documentDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        }
        return context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    public DownloadRequest enqueue(DownloadCallback<?> callback) {
        // The Handler is created on the calling thread but bound to the main looper, so posts from
        // the worker thread reach the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Response<ResponseBody> response = call.execute();
                ResponseBody body = response.body();
                // A non-2xx status or a missing body reports failure before any file is opened.
                if (!response.isSuccessful() || body == null) {
                    Log.w(TAG, "HTTP " + response.code());
                    main.post(callback::onRequestFail);
                    return;
                }
                // contentLength is -1 when the server sends no length, so the progress total can
                // be -1 until the final call.
                long total = body.contentLength();
                long done = 0;
                // Missing folders are created so that FileOutputStream can open the file; an
                // existing file is overwritten.
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The counter is copied to a final local because the posted lambda runs
                        // later, after done has moved on.
                        long now = done;
                        // One post per read chunk: for example, a 1 MiB body read in full 64 KiB
                        // chunks gives 16 progress posts.
                        main.post(() -> callback.onProgress(now, total, false));
                    }
                }
                long size = done;
                // onRequestSucceed gets null because the body went to the file; the closing
                // onProgress(size, size, true) uses the bytes actually written.
                main.post(() -> {
                    callback.onRequestSucceed(null);
                    callback.onProgress(size, size, true);
                });
            } catch (IOException e) {
                // Cancelling the call makes execute or the stream read throw an IOException, so
                // isCanceled is checked here to tell a cancel from a real failure.
                main.post(() -> {
                    if (call.isCanceled()) {
                        callback.onRequestCancel();
                    } else {
                        Log.w(TAG, e.toString());
                        callback.onRequestFail();
                    }
                });
            }
        }, TAG).start();
        // Returns at once; the download goes on in the background thread.
        return this;
    }
}

/*
 * Converts images between Bitmap, Drawable, byte arrays and Base64 text, and resizes, rotates or
 * recompresses them. Scaling and rotation decode the bytes, apply a Matrix through
 * Bitmap.createBitmap, and re-encode the result as PNG via Bitmap2Bytes. Other helpers load
 * pictures from resources, files, URLs or an ImageView's drawing cache. All methods are static and
 * hold no state.
 */
package com.solterel.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored and the output size depends only on
        // the image content.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding, and bytes that aren't a decodable image
        // also yield null from BitmapFactory.
        return b.length != 0 ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

    public static Bitmap Res2Bitmap(Activity context, int resId) {

        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resId);
    }


    // 返回一个缩放的图片
    public static byte[] zoom(byte[] imageByte, int newWidth, int newHeight) {
        Bitmap bitmapOrg = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        Matrix matrix = new Matrix();
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        // Width and height are scaled independently, so the aspect ratio isn't kept; e.g. going
        // from 200x100 to 100x100 gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

        // The result is PNG whatever the input format was.
        return Bitmap2Bytes(resizedBitmap);
    }

    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // The drawable must report a positive intrinsic size, because that size sets both the
        // scale factors and the size of the intermediate bitmap.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成 bitmap
        Matrix matrix = new Matrix();   // 创建操作图片用的 Matrix 对象
        float scaleWidth = ((float) w / width);   // 计算缩放比例
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);         // 设置缩放比例
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);       // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
        return new BitmapDrawable(null, newbmp);  // 把 bitmap 转换成 drawable 并返回
    }

    public static byte[] rotatePic(byte[] picByte, int angle){
        Bitmap bitmap = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
        Matrix matrix = new Matrix();
        // The rotation is in degrees, and createBitmap enlarges the output to hold the turned
        // image, so 90 degrees on a 400x300 image yields 300x400.
        matrix.preRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        picByte = ImageUtil.Bitmap2Bytes(resizedBitmap);
        return picByte;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成 bitmap
    {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables keep an alpha channel with ARGB_8888; opaque ones use RGB_565 at
        // two bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;    // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // Without these bounds the drawable could draw at a different size and not fill the
        // bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);          // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * 按图片大小压缩为 JPEG；不足 1M 时原样返回，图片越大压缩质量越低。
     *
     * @param src
     * @return byte[]
     */
    public static byte[] compress(byte[] src) {

        // Below 1 MiB (1,048,576 bytes) the input is returned unchanged, in its original format.
        if (src.length < 1024 * 1024) {
            LogUtils.i("Picuture's size less than 1M.");
            return src;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Bitmap bm = BitmapFactory.decodeByteArray(src, 0, src.length);

        // Larger inputs are re-encoded as JPEG, with lower quality for bigger sizes; e.g.
        // 3,145,728 bytes falls in the 2 to 4 MiB band and uses quality 20.
        if (src.length > 1024 * 1024 && src.length <= 1024 * 1024 * 2) {
            LogUtils.i("Picuture's size less than 2M.");
            bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        } else if (src.length > 1024 * 1024 * 2 && src.length <= 1024 * 1024 * 4) {
            LogUtils.i("Picuture's size less than 4M.");
            bm.compress(Bitmap.CompressFormat.JPEG, 20, bos);
        } else if (src.length > 1024 * 1024 * 4) {
            LogUtils.i("Picuture's size greater than 4M.");
            bm.compress(Bitmap.CompressFormat.JPEG, 10, bos);
        }

        return bos.toByteArray();
    }


    public static String getBitmapData(final String picPath) {
        String str = null;
        try (FileInputStream fis = new FileInputStream(picPath)) {
            // The buffer is sized by available() and filled with a single read, and Base64.DEFAULT
            // inserts line breaks into the output. Any failure returns null.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            str = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    public static final Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            // The connection blocks, so it must run off Android's main thread. A bad URL or an I/O
            // error returns null.
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void setImage(ImageView view, String path){
        Bitmap bmp = BitmapFactory.decodeFile(path);
        view.setImageBitmap(bmp);
    }

    public static String getPicData(ImageView imageview, Bitmap.CompressFormat format) {

        imageview.setDrawingCacheEnabled(true);
        Bitmap bmp;
        String str = null;
        try {
            // Enabling the cache first lets the view render a snapshot, and the snapshot is copied
            // so the Bitmap stays valid after the cache is disabled below.
            bmp = Bitmap.createBitmap(imageview.getDrawingCache());

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(format, 100, output);

            output.flush();
            output.close();
            byte[] bytes = output.toByteArray();
            str = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }

        // Runs on success and failure alike, since the catch does not rethrow.
        imageview.setDrawingCacheEnabled(false);
        return str;
    }

}

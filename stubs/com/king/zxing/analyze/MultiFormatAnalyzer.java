// Stand-in for zxing-lite's MultiFormatAnalyzer, see ../CaptureActivity.java: decodes the
// configured part of a frame with zxing core's MultiFormatReader under the configured hints.
package com.king.zxing.analyze;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.DecodeConfig;

public class MultiFormatAnalyzer {

    private final DecodeConfig config;
    private final MultiFormatReader reader = new MultiFormatReader();

    public MultiFormatAnalyzer(DecodeConfig config) {
        this.config = config;
        reader.setHints(config.getHints());
    }

    /** The code found in the frame's scan area, or null. */
    public Result analyze(Bitmap frame) {
        // This stub reads the ARGB pixels of a Bitmap through RGBLuminanceSource, while
        // zxing-lite's analyzer reads a camera ImageProxy.
        int width = frame.getWidth();
        int height = frame.getHeight();
        int left = 0, top = 0, size = 0;
        if (!config.isFullAreaScan()) {
            size = (int) (Math.min(width, height) * config.getAreaRectRatio());
            left = Math.max(0, Math.min(width - size, (width - size) / 2 + config.getAreaRectHorizontalOffset()));
            top = Math.max(0, Math.min(height - size, (height - size) / 2 + config.getAreaRectVerticalOffset()));
        }
        int areaWidth = size > 0 ? size : width;
        int areaHeight = size > 0 ? size : height;
        int[] pixels = new int[areaWidth * areaHeight];
        frame.getPixels(pixels, 0, areaWidth, left, top, areaWidth, areaHeight);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(areaWidth, areaHeight, pixels)));
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}

// Stand-in for the liveness SDK's ImageManager (SenseTime motion liveness): it holds the JPEG
// frames of the last liveness check for the caller to read.
package com.sensetime.liveness.motion;

import java.util.ArrayList;
import java.util.List;

public class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private final List<byte[]> imageResult = new ArrayList<>();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public List<byte[]> getImageResult() {
        return imageResult;
    }
}

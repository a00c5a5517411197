// Stand-in for the Huawei ML Kit class MLImageSegmentation (not served here): a segmentation
// result. getMasks() has one byte per pixel, row by row, 1 for foreground and 0 for background;
// getForeground() is the image with the background made transparent; getOriginal() the input.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final byte[] masks;
    private final Bitmap original;
    private final Bitmap foreground;

    public MLImageSegmentation(byte[] masks, Bitmap original, Bitmap foreground) {
        this.masks = masks;
        this.original = original;
        this.foreground = foreground;
    }

    public byte[] getMasks() {
        return masks;
    }

    public Bitmap getOriginal() {
        return original;
    }

    public Bitmap getForeground() {
        return foreground;
    }
}

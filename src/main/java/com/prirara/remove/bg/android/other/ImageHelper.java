package com.prirara.remove.bg.android.other;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class ImageHelper {

    /**
     * Returns the bitmap decoded from the file at path turned upright, as the file's EXIF
     * orientation tells. A file without orientation, or one that cannot be read, leaves the bitmap
     * as it is.
     */
    public static Bitmap prepareBitmap(String path, Bitmap bitmap) {
        int degrees;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

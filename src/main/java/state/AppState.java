package state;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;

/**
 * Values handed from one screen to the next (static), and the per-screen helper that screens
 * create with new: the MediaStore sort order, the content-Uri-to-path lookup, the folder panel
 * animations and the bitmap resize.
 */
public class AppState {
    /** The crop Crop_Image_Activity hands to Custom_Bg_Remove_Activity. */
    public static Bitmap croppedBitmap;
    /** The cut-out the editors hand on to the background screens. */
    public static Bitmap resultBitmap;
    /** The background handed to CropFragment. */
    public static Bitmap cropBitmap;
    /** The file the last save wrote, shown by Share_Image_Activity. */
    public static File savedFile;
    /** Set once MainActivity has offered the rate dialog on back. */
    public static boolean rateDialogChecked;
    /** Set once Share_Image_Activity has offered the rate dialog on back. */
    public static boolean rateDialogShown;

    /** The ORDER BY clause of the screen's MediaStore queries. */
    public String sortOrder = "date_added DESC";

    /**
     * Returns the file path (the "_data" column) of a MediaStore content Uri.
     */
    public String getRealPath(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unfolds the folder panel downwards from its top edge.
     */
    public void expandView(View view, Context context) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(animation);
    }

    /**
     * Folds the folder panel up to its top edge.
     */
    public void collapseFolderView(View view, Context context) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(animation);
    }

    /**
     * Slides the full-image container down out of sight.
     */
    public void collapseView(View view, Context context) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(animation);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that its longer side is maxSize.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxSize, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}

/*
 * Runs a second intro comparison screen with the same structure as the background-change intro,
 * but with its own layout and image pair. layer1 and layer2 are stacked, and the bitmap field
 * holds a decoded copy of layer2's image. SliderRedrawTask draws the first split half a second
 * after view creation. SliderTouchListener redraws layer2 as the pointer is dragged. Those helpers
 * read the public fields directly, so renaming or making them private requires changing both
 * helpers.
 */
package app.compare;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.compare_view.ResizableImageView;

public class IntroBgRemoveFragment extends Fragment {

    static {
        int viewType = 0;
        VIEW_TYPE = viewType;
    }

    /**
     * The source image for every redraw. It stays null if BitmapFactory cannot decode the
     * resource, which SliderRedrawTask checks.
     */
    public Bitmap bitmap;
    public ResizableImageView layer1;
    public ResizableImageView layer2;
    public ImageView pointer;

    /**
     * Maps value from [min, max] linearly onto [from, to]. For example, value 270 over [0, 1080]
     * onto [0, 600] gives 0.25 and then 150. A zero-width input range would divide to NaN or
     * infinity, so percentage is reset to 0 and the result is from. The cast truncates the final
     * sum.
     */
    public int scaleX(int value, double min, double max, double from, double to) {
        double percentage = ((double) value - min) / (max - min);
        if (max - min == 0.0d) {
            percentage = 0.0;
        }

        return (int) (to * percentage + Math.round(from * (1.0d - percentage)));
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_intro_bg_remove, viewGroup, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle bundle) {
        this.layer1 = view.findViewById(R.id.imageLayer1);
        this.layer2 = view.findViewById(R.id.imageLayer2);
        pointer = view.findViewById(R.id.pointer);
        this.layer1.setImageResource(R.mipmap.image_1);
        this.layer2.setImageResource(R.mipmap.image_2);
        Resources resources = getResources();
        int id = R.mipmap.image_2;
        // Decoding the same resource as layer2 keeps the slice drawn on a redraw aligned with the
        // picture shown before any redraw.
        bitmap = BitmapFactory.decodeResource(resources, id);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        Log.d("Intro_Bg_Remove", "screenWidth: " + screenWidth);
        // slider start offset, proportional to the screen width
        final int startX = screenWidth * 48 / 720;


        // The delay leaves the layout pass time to give layer2 a size, which the task needs
        // because createBitmap refuses a zero width or height.
        new Handler(Looper.getMainLooper()).postDelayed(new SliderRedrawTask(this, screenWidth), 500L);
        // The listener receives the same screen width as the task, so both use one coordinate
        // range.
        this.pointer.setOnTouchListener(new SliderTouchListener(this, startX, screenWidth));
    }


    public static final int VIEW_TYPE;
}

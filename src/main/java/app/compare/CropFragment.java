/*
 * Shows a crop editor for the bitmap held in AppState.cropBitmap, using a CropImageView that Glide
 * fills. onViewCreated wires the close, apply, flip and rotate controls to onClick and fills a
 * horizontal ratio strip whose taps come back through onRatioSelected. Flips and rotations replace
 * the view's current bitmap with a new transformed copy. Apply passes the cropped result to the
 * hosting activity through CropCallback. All of this setup, including the assignment of
 * cropImageView and cropCallback, happens only when AppState.cropBitmap is non-null.
 */
package app.compare;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.LogHelper;
import app.callbacks.StackTraceBuilder;
import app.ui.CropRatioAdapter;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.crop_imageview.cropimageview.CropImageView;

import app.listeners.CropRatioListener;

import state.AppState;

public class CropFragment extends Fragment implements View.OnClickListener, CropRatioListener {

    /**
     * The hosting activity, cast in onViewCreated; the apply button hands the cropped bitmap to
     * it.
     */
    public CropCallback cropCallback;
    public CropImageView cropImageView;
    public CropRatioListener ratioCallback;
    /**
     * Icon order is the index contract with onRatioSelected: position 0 is free, 1 square, then
     * 4:5, 5:4, 9:16, 16:9, 3:4 and 4:3 at positions 2 to 7, so reordering here without changing
     * the branches there mismatches icon and ratio.
     */
    public int[] ratioIcons = {
            R.drawable.ratio_free,
            R.drawable.ratio_1_1,
            R.drawable.ratio_4_5,
            R.drawable.ratio_5_4,
            R.drawable.ratio_9_16,
            R.drawable.ratio_16_9,
            R.drawable.ratio_3_4,
            R.drawable.ratio_4_3};

    /**
     * Rotates by angle degrees (positive turns clockwise on screen) into a new bitmap.
     * createBitmap with a matrix sizes the result to the rotated bounds, so a 400x300 source
     * turned 90 degrees gives 300x400; the final true enables filtering while resampling.
     */
    public  static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_crop, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The adapter is given this fragment as its listener, so a tap on a ratio icon arrives in
        // onRatioSelected.
        ratioCallback = this;

        // Without a shared bitmap the inflated layout is left as is, with no listeners attached
        // and cropImageView left unset.
        if (AppState.cropBitmap != null) {
            cropImageView = view.findViewById(R.id.cropImageView);
            cropImageView.setCompressQuality(100);
            try {
                // Starts in free mode, which matches the first icon in the ratio strip; any
                // failure is only logged.
                cropImageView.setCropMode(CropImageView.CropMode.FREE);

            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }

            // Glide delivers the image asynchronously, so for a short time the view can hold no
            // bitmap; the null checks in onClick cover that case.
            Glide.with(this).load(AppState.cropBitmap)
                    .into(cropImageView);

            ImageView closeCropImg = view.findViewById(R.id.close_crop_image);
            Button applayCropImg = view.findViewById(R.id.applay_crop_image);
            LinearLayout rotatePlus90 = view.findViewById(R.id.ROTATE_PLUS_90D);
            LinearLayout flipHorizontal = view.findViewById(R.id.FLIP_HORIZONTAL);
            LinearLayout flipVertical = view.findViewById(R.id.FLIP_VERTICAL);
            LinearLayout rotateMinus90 = view.findViewById(R.id.ROTATE_MINUS_90D);

            closeCropImg.setOnClickListener(this);
            applayCropImg.setOnClickListener(this);
            rotatePlus90.setOnClickListener(this);
            flipHorizontal.setOnClickListener(this);
            flipVertical.setOnClickListener(this);
            rotateMinus90.setOnClickListener(this);

            RecyclerView scaleRecyclerview = view.findViewById(R.id.scale_recyclerview);

            // A horizontal, non-reversed list so the ratio icons scroll sideways in ratioIcons
            // order.
            scaleRecyclerview.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));

            // The adapter receives both the icons and the listener; the index it reports is the
            // icon's position in ratioIcons.
            CropRatioAdapter ratioAdapter = new CropRatioAdapter(requireActivity(), ratioCallback, ratioIcons);
            scaleRecyclerview.setAdapter(ratioAdapter);
            try {
                // The host activity must implement CropCallback; otherwise the cast fails and a
                // new ClassCastException naming the activity is thrown out of onViewCreated.
                cropCallback = (CropCallback) requireActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(requireActivity().toString() + " must implement onSomeEventListener");
            }
        }
    }


    //====================
    //onClick listener
    //====================
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Flips set the new bitmap straight on the view,
        // while rotations load it back through Glide.
        if (view.getId() == R.id.FLIP_HORIZONTAL) {
            if (cropImageView.getImageBitmap() != null) {
                // Type 0 mirrors left to right.
                cropImageView.setImageBitmap(flipBitmap(cropImageView.getImageBitmap(), 0));
            }

        } else if (view.getId() == R.id.FLIP_VERTICAL) {
            if (cropImageView.getImageBitmap() != null) {
                // Type 1 mirrors top to bottom.
                cropImageView.setImageBitmap(flipBitmap(cropImageView.getImageBitmap(), 1));
            }

        } else if (view.getId() == R.id.ROTATE_PLUS_90D) {
            if (cropImageView.getImageBitmap() != null) {
                // Each tap rotates the bitmap currently shown, so four taps return it to its
                // starting orientation.
                Bitmap rotatedBitmap = rotateBitmap(cropImageView.getImageBitmap(), 90.0f);
                Glide.with(this).load(rotatedBitmap)
                        .into(cropImageView);
            }
        } else if (view.getId() == R.id.ROTATE_MINUS_90D) {
            if (cropImageView.getImageBitmap() != null) {
                Bitmap rotatedBitmap = rotateBitmap(cropImageView.getImageBitmap(), -90.0f);
                Glide.with(this).load(rotatedBitmap)
                        .into(cropImageView);
            }
        } else if (view.getId() == R.id.close_crop_image) {
            // Close hands over to the activity's back handling instead of removing the fragment
            // itself.
            requireActivity().onBackPressed();
        } else if (view.getId() == R.id.applay_crop_image) {
            try {
                // The crop comes from the frame shown in the view at the moment of the tap. Any
                // exception from cropping or from onCropped is logged under the tag Crop_Fragment
                // and not rethrown.
                cropCallback.onCropped(cropImageView.getCroppedBitmap());
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onCrop_event: "), "Crop_Fragment");
            }
        }

    }

    // flips the bitmap horizontally (type 0) or vertically (type 1)
    public final Bitmap flipBitmap(Bitmap source, int type) {
        // preScale by -1 on one axis mirrors about the origin, and createBitmap moves the result
        // back into bounds, so the output has the source's size. Any type other than 0 or 1
        // returns the same source object, not a copy.
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 0) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return source;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //==================
    //call back for click resize icons
    //==================
    @Override
    public void onRatioSelected(int selectedIndex) {
        // selectedIndex is a position in ratioIcons. Values outside 0 to 7 match no branch and
        // change nothing. Each mode change is wrapped on its own, so a failure is logged and not
        // rethrown.
        if (selectedIndex == 0) {

            try {
                cropImageView.setCropMode(CropImageView.CropMode.FREE);

            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }

        } else if (selectedIndex == 1) {
            try {
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 2) {

            try {
                // Index 2 pairs with the ratio_4_5 icon; each setCustomRatio call below passes the
                // two numbers in the same order as its icon's name.
                cropImageView.setCustomRatio(4, 5);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 3) {
            try {
                cropImageView.setCustomRatio(5, 4);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 4) {
            try {
                cropImageView.setCustomRatio(9, 16);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 5) {
            try {
                cropImageView.setCustomRatio(16, 9);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 6) {
            try {
                cropImageView.setCustomRatio(3, 4);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        } else if (selectedIndex == 7) {
            try {
                cropImageView.setCustomRatio(4, 3);
            } catch (Exception e) {
                LogHelper.logException(e, StackTraceBuilder.printAndStart(e, "onClick: "), "Crop_Fragment");
            }
        }
    }

    //  interface for crop callback
    public interface CropCallback {
        /**
         * Called once for each successful apply tap, with the bitmap from getCroppedBitmap.
         */
        void onCropped(Bitmap bitmap);
    }

    /**
     * Declares no members, so it behaves exactly as CropFragment.
     */
    public static class CropFragmentImpl extends CropFragment {
    }

}

/*
 * Bottom sheet where the host picks a new background. onViewCreated wires the close button and the
 * gallery and colour-picker entries, and adds the colour list only for a host that is not a
 * Bg_Change_Activity. onClick either reveals the host's image container or opens the colour
 * picker, then dismisses the sheet. showColorPicker builds a separate Dialog, kept in
 * colorPickerDialog, whose listeners and palette source depend on the host's type.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.skydoves.colorpickerview.ColorPickerView;

import app.callbacks.ClickActionListener;
import app.callbacks.ColorChangeListener;
import app.callbacks.ColorPickerCallback;
import app.callbacks.DialogDismissClickListener;
import app.callbacks.MultiClickListener;
import app.callbacks.SegmentationResultHandler;
import app.ui.BgColorAdapter;

/**
 * The background sheet of Fast_Bg_Remove_Activity and Bg_Change_Activity: a colour list, the
 * colour picker and the gallery entry that opens the host's full_image_container_layout.
 */
public class BackgroundSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Row 0 puts bg1 back; ItemClickListener still parses its entry, so every entry must parse.
     */
    public String[] colors = {"#FFFFFF", "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#8BC34A", "#FFEB3B", "#FF9800", "#795548",
            "#9E9E9E"};
    public RecyclerView colorRecyclerView;
    /**
     * Replaced on each showColorPicker call; it is a Dialog on the activity, so it stays open
     * after this sheet dismisses itself.
     */
    public Dialog colorPickerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_background_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // showColorPicker casts any host that is not a Bg_Change_Activity to
        // Fast_Bg_Remove_Activity, so the sheet must be hosted by one of these two activities.
        boolean bgChange = requireActivity() instanceof Bg_Change_Activity;
        ImageView closeSheet = view.findViewById(R.id.close_background_sheet);
        LinearLayout galleryOption = view.findViewById(R.id.background_gallery_option);
        LinearLayout colorPickerOption = view.findViewById(R.id.background_color_picker_option);
        colorRecyclerView = view.findViewById(R.id.background_color_recyclerview);

        // DialogDismissClickListener gets kind 0 for Bg_Change_Activity and 4 otherwise, the same
        // kinds the picker's close button gets in showColorPicker.
        closeSheet.setOnClickListener(new DialogDismissClickListener(getDialog(), bgChange ? 0 : 4));
        galleryOption.setOnClickListener(this);
        colorPickerOption.setOnClickListener(this);

        // ItemClickListener applies a listed colour to a Fast_Bg_Remove_Activity only, so the
        // Bg_Change_Activity sheet offers the colour picker alone.
        if (bgChange) {
            colorRecyclerView.setVisibility(View.GONE);
        } else {
            colorRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            // The adapter holds the same colors array, so a change to colors changes the rows;
            // taps reach this sheet through SegmentationResultHandler.
            colorRecyclerView.setAdapter(new BgColorAdapter(requireActivity(), colors,
                    new SegmentationResultHandler(this)));
        }
    }

    @Override
    public void onClick(View view) {
        // Both entries dismiss the sheet after acting; any other clicked view does nothing.
        if (view.getId() == R.id.background_gallery_option) {
            // The host's back key closes the container again and reopens this sheet.
            requireActivity().findViewById(R.id.full_image_container_layout).setVisibility(View.VISIBLE);
            dismiss();
        } else if (view.getId() == R.id.background_color_picker_option) {
            // The picker is opened before dismiss(), while requireActivity() still returns the
            // host.
            showColorPicker(requireActivity());
            dismiss();
        }
    }

    /**
     * Opens the colour picker over the host. Its colours tint the host's background; the button
     * below it turns the picker's palette into the cut-out image.
     */
    public void showColorPicker(Activity host) {
        // A new Dialog is built on every call, with its content view set before any of its views
        // are looked up.
        colorPickerDialog = new Dialog(host);
        colorPickerDialog.setContentView(R.layout.dialog_background_color_picker);
        ColorPickerView colorPicker = colorPickerDialog.findViewById(R.id.background_color_picker);
        Button imageColors = colorPickerDialog.findViewById(R.id.image_colors_button);
        ImageView closePicker = colorPickerDialog.findViewById(R.id.close_color_picker);

        if (host instanceof Bg_Change_Activity) {
            Bg_Change_Activity activity = (Bg_Change_Activity) host;
            colorPicker.setColorListener(new ColorChangeListener(activity));
            imageColors.setOnClickListener(new MultiClickListener(activity, colorPicker));
            closePicker.setOnClickListener(new DialogDismissClickListener(colorPickerDialog, 0));
            // Palette.generate with a listener works asynchronously and seeds the picker through
            // ColorPickerCallback; here the seed comes from the cut-out, in the other branch from
            // the original image.
            Palette.from(activity.foregroundBitmap).generate(new ColorPickerCallback(colorPicker, 0));
        } else {
            Fast_Bg_Remove_Activity activity = (Fast_Bg_Remove_Activity) host;
            colorPicker.setColorListener(new ColorChangeListener(activity));
            imageColors.setOnClickListener(new ClickActionListener(activity, colorPicker));
            closePicker.setOnClickListener(new DialogDismissClickListener(colorPickerDialog, 4));
            Palette.from(activity.originalBitmap).generate(new ColorPickerCallback(colorPicker, 1));
        }
        // Shown only after all listeners and the palette request are in place.
        colorPickerDialog.show();
    }
}

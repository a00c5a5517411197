/*
 * Lists two-colour gradient swatches for the background picker. Each bind builds a
 * GradientDrawable from startColors and endColors using the activity's static gradientOrientation.
 * It hands that drawable to a GradientClickListener, which writes selected and rebinds every
 * swatch. Because the orientation is read at bind time, changing that static field and rebinding
 * re-angles every swatch.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

public class GradientColorAdapter extends RecyclerView.Adapter {
    /**
     * Must be at least as long as startColors, since only startColors sets the item count.
     */
    public final int[] endColors;
    public final int[] startColors;
    /**
     * Must be an AutoSegmentationResultListener, or the cast in GradientClickListener throws on
     * tap.
     */
    public GradientListener listener;
    /**
     * -1 until the first tap, so no swatch starts framed.
     */
    public int selected = -1;
    public LayoutInflater inflater;

    public GradientColorAdapter(Activity mainActivity, GradientDrawable.Orientation orientation, int[] startColors, int[] endColors, GradientListener gradientListener) {
        this.startColors = startColors;
        this.endColors = endColors;
        this.listener = gradientListener;
        this.inflater = LayoutInflater.from(mainActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GradientViewHolder(inflater.inflate(R.layout.view_gradient_color, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        GradientViewHolder gradientViewHolder = (GradientViewHolder) holder;
        // The start colour is indexed by the bind position and the end colour by
        // getAdapterPosition().
        int[] startColor = new int[]{startColors[i], endColors[gradientViewHolder.getAdapterPosition()]};
        GradientDrawable gradientDraw = new GradientDrawable(Auto_Bg_Remove_Activity.gradientOrientation, startColor);
        GradientDrawable gradientDraw2 = new GradientDrawable();
        gradientDraw2.setOrientation(Auto_Bg_Remove_Activity.gradientOrientation);
        gradientDraw2.setGradientType(2);
        // The radius is in pixels, as in ColorAdapter.
        gradientDraw.setCornerRadius(8);
        gradientViewHolder.colorImage.setImageDrawable(gradientDraw);
        // The listener keeps this exact drawable, so the background applied on tap matches the
        // swatch.
        gradientViewHolder.container.setOnClickListener(new GradientClickListener(this, gradientViewHolder, gradientDraw));
        // Matches the position GradientClickListener stored; every other holder gets a transparent
        // frame.
        if (selected == gradientViewHolder.getAdapterPosition()) {
            gradientViewHolder.selectFrame.setBackgroundResource(R.drawable.bg_selected_round);
        } else {
            gradientViewHolder.selectFrame.setBackgroundColor(0);
        }

    }

    @Override
    public int getItemCount() {
        return startColors.length;
    }

    public static class GradientViewHolder extends RecyclerView.ViewHolder {
        public final ImageView colorImage;
        public final LinearLayout container;
        public final LinearLayout selectFrame;


        public GradientViewHolder(View itemView) {
            super(itemView);

            selectFrame = itemView.findViewById(R.id.select_bg);
            container = itemView.findViewById(R.id.linear);
            colorImage = itemView.findViewById(R.id.color_image);
        }
    }

    public interface GradientListener {
    }
}

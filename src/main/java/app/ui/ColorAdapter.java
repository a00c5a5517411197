/*
 * Lists solid colour swatches with a selection frame. Each swatch is a GradientDrawable whose two
 * ends are the same colour. Its click goes to GradientClickListener, which writes selected and
 * calls notifyDataSetChanged, so every bind repaints the frames. listener is only carried for
 * GradientClickListener, which casts it to reach the editing activity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;

public class ColorAdapter extends RecyclerView.Adapter {
    public ColorListener listener;
    public GradientDrawable.Orientation orientation;
    /**
     * -1 matches no position, so no swatch is framed until the first tap.
     */
    public int selected = -1;
    public final int[] colors;
    public LayoutInflater inflater;

    public ColorAdapter(Context context, int[] colors, ColorListener colorListener, GradientDrawable.Orientation orientation) {
        this.colors = colors;
        this.listener = colorListener;
        this.orientation = orientation;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorViewHolder(inflater.inflate(R.layout.view_color, viewGroup, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        // Using the same colour for both ends gives a flat fill while keeping the drawable type
        // that GradientClickListener installs as the background.
        int[] colorPair = new int[]{colors[colorViewHolder.getAdapterPosition()], colors[colorViewHolder.getAdapterPosition()]};
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colorPair);
        // The radius is in pixels, so the rounding looks smaller on denser screens.
        gradientDrawable.setCornerRadius(8);
        colorViewHolder.colorImage.setImageDrawable(gradientDrawable);
        colorViewHolder.container.setOnClickListener(new GradientClickListener(this, colorViewHolder, gradientDrawable));
        // Compared with getAdapterPosition(), the same value GradientClickListener stores in
        // selected.
        if (selected == colorViewHolder.getAdapterPosition()) {
            colorViewHolder.selectFrame.setBackgroundResource(R.drawable.bg_selected_round);
        } else {
            // 0 is fully transparent, which removes a frame that a recycled holder may still
            // carry.
            colorViewHolder.selectFrame.setBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public final ImageView colorImage;
        public final LinearLayout container;
        public final LinearLayout selectFrame;

        public ColorViewHolder(View itemView) {
            super(itemView);

            selectFrame = itemView.findViewById(R.id.select_bg);
            container = itemView.findViewById(R.id.linear);
            colorImage = itemView.findViewById(R.id.color_image);
        }
    }

    /**
     * Has no methods, but GradientClickListener casts it to AutoSegmentationResultListener, so any
     * other implementation makes a tap throw ClassCastException.
     */
    public interface ColorListener {
    }
}

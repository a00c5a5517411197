/*
 * Binds one square per entry of the colors array into view_bg_color rows, so the row count is
 * colors.length. Each bind sets a new ItemClickListener holding this adapter and the holder; the
 * listener field is passed on for that side and not called here.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;

/**
 * The background sheet's colour list. Row 0 restores the bg1 image (see ItemClickListener), so it
 * shows bg1; the other rows show their colour.
 */
public class BgColorAdapter extends RecyclerView.Adapter {
    /**
     * Hex strings, parsed on every bind; each entry from index 1 on must be accepted by
     * Color.parseColor.
     */
    public String[] colors;
    public BgColorListener listener;
    public LayoutInflater inflater;

    public BgColorAdapter(Context context, String[] colors, BgColorListener listener) {
        this.colors = colors;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BgColorViewHolder(inflater.inflate(R.layout.view_bg_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BgColorViewHolder bgColorViewHolder = (BgColorViewHolder) holder;
        if (i == 0) {
            bgColorViewHolder.colorImage.setImageResource(R.drawable.bg1);
        } else {
            // A recycled holder may still show bg1 from row 0, so its drawable is cleared before
            // the colour is set; otherwise the image would cover the colour.
            bgColorViewHolder.colorImage.setImageDrawable(null);
            bgColorViewHolder.colorImage.setBackgroundColor(Color.parseColor(colors[i]));
        }
        // A fresh listener per bind ties the click to the holder now showing row i.
        bgColorViewHolder.itemView.setOnClickListener(new ItemClickListener(this, bgColorViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    public static class BgColorViewHolder extends RecyclerView.ViewHolder {
        public final ImageView colorImage;

        public BgColorViewHolder(View itemView) {
            super(itemView);

            colorImage = itemView.findViewById(R.id.color_image);
        }
    }

    /**
     * ItemClickListener casts the listener to SegmentationResultHandler, whose target is the
     * background sheet.
     */
    public interface BgColorListener {
    }
}

/*
 * Shows crop-ratio icons from drawable resource ids and tints the selected one. Each bind loads
 * ratios[i] through Glide and attaches a DialogClickListener made from this adapter and the
 * holder. The icon is coloured purple_500 when selected equals the holder's position and
 * text_color otherwise. Nothing here assigns selected, so it keeps the int default 0 and the first
 * ratio starts highlighted until other code changes it and rebinds.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;

import app.callbacks.DialogClickListener;
import app.listeners.CropRatioListener;

public class CropRatioAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Held for DialogClickListener, which receives this adapter.
     */
    public CropRatioListener listener;
    /**
     * Drawable resource ids in display order; the array length is the item count.
     */
    public int[] ratios;
    public int previousPosition;
    public int selected;

    public CropRatioAdapter(Activity activity, CropRatioListener listener, int[] ratios) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.ratios = ratios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CropRatioViewHolder(inflater.inflate(R.layout.view_crop_ratio, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CropRatioViewHolder cropRatioViewHolder = (CropRatioViewHolder) holder;
        Glide.with(activity).load(ratios[i]).into(cropRatioViewHolder.image);
        cropRatioViewHolder.mainView.setOnClickListener(new DialogClickListener(this, cropRatioViewHolder));
        // setColorFilter replaces the filter from an earlier bind, so both branches are needed for
        // recycled holders.
        if (selected == cropRatioViewHolder.getAdapterPosition()) {
            cropRatioViewHolder.image.setColorFilter(activity.getResources().getColor(R.color.purple_500));
        } else {
            cropRatioViewHolder.image.setColorFilter(activity.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public int getItemCount() {
        return this.ratios.length;
    }

    public static class CropRatioViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final CardView mainView;

        public CropRatioViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ratio_image);
            mainView = itemView.findViewById(R.id.main_view);
        }
    }
}

/*
 * Displays an array of drawable resource ids as images, one per item, with no click handling.
 * Glide loads each id into the holder's image view on bind, and the array length sets the item
 * count.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;

public class PremiumItemAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Held by reference, so changes to the array show only after the adapter is notified.
     */
    public int[] images;
    public LayoutInflater inflater;

    public PremiumItemAdapter(Activity activity, int[] images) {
        this.activity = activity;
        this.images = images;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PremiumViewHolder(inflater.inflate(R.layout.view_premium_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Glide cancels any load still pending on a recycled view before starting this one.
        Glide.with(activity).load(images[i]).into(((PremiumViewHolder) holder).image);

    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public static class PremiumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public PremiumViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
        }
    }
}

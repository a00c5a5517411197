/*
 * Shows one horizontal row of background thumbnails. Each entry in paths is a name relative to the
 * app's assets folder, which onBindViewHolder prefixes with the Android asset URI and hands to
 * Glide. Each tile's card gets a ClickActionListener built from this adapter and its holder. The
 * constructor stores the list by reference, so later changes show only after the adapter is
 * notified.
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

import app.callbacks.ClickActionListener;
import app.listeners.BgImageListener;

import java.util.ArrayList;

public class BgImageAdapter extends RecyclerView.Adapter {
    /**
     * Kept for ClickActionListener, which receives this adapter; nothing here calls it.
     */
    public BgImageListener listener;
    public Activity activity;
    public ArrayList<String> paths;
    public LayoutInflater inflater;

    public BgImageAdapter(Activity activity, ArrayList<String> paths, BgImageListener listener) {
        this.activity = activity;
        this.paths = paths;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BgImageViewHolder(inflater.inflate(R.layout.view_bg_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BgImageViewHolder bgImageViewHolder = (BgImageViewHolder) holder;
        // The asset URI prefix is always prepended, so every path must be relative to the assets
        // folder.
        Glide.with(activity).load("file:///android_asset/" + this.paths.get(i)).into(bgImageViewHolder.image);
        // A new listener is set on every bind, so a recycled card reports the holder it now shows.
        bgImageViewHolder.mainView.setOnClickListener(new ClickActionListener(this, bgImageViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public static class BgImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final CardView mainView;

        public BgImageViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder, so binds do not search the layout again.
            image = itemView.findViewById(R.id.imageview);
            mainView = itemView.findViewById(R.id.main_view);
        }
    }
}

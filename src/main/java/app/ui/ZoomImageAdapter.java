/*
 * Shows full images from paths that Glide loads as given, one per item. A LayoutInflater is
 * obtained on each onCreateViewHolder call, and the list is read at bind time.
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

import java.util.ArrayList;

public class ZoomImageAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<String> paths;

    public ZoomImageAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ZoomViewHolder(LayoutInflater.from(activity).inflate(R.layout.view_zoom_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Paths go to Glide unchanged, so unlike BgImageAdapter's names they need no asset prefix.
        Glide.with(activity).load(this.paths.get(i)).into(((ZoomViewHolder) holder).image);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public static class ZoomViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ZoomViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds only start the image load.
            image = itemView.findViewById(R.id.full_zoom_image);
        }
    }
}

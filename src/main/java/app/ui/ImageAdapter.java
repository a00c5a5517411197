/*
 * Grid adapter over ImageItem entries that chooses each binding by path and position: the camera
 * tile, a demo tile drawn from demoImages, or a gallery image loaded by path through Glide. Each
 * kind gets its own click listener, DialogClickListener, ItemClickListener or MultiClickListener,
 * all built from this adapter and the holder; the ImageListener is stored here and not called
 * directly.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;

import app.callbacks.DialogClickListener;
import app.callbacks.MultiClickListener;
import app.listeners.ImageListener;
import app.model.ImageItem;

import java.util.ArrayList;

/**
 * Grid of image thumbnails. An entry with an empty path is a tile: at position 0 the camera,
 * after it the demo images.
 */
public class ImageAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<ImageItem> items;
    public ImageListener listener;
    public LayoutInflater inflater;
    /**
     * The demo tiles' images, for positions 1, 2 and 3.
     */
    public final int[] demoImages = new int[]{R.drawable.image_1, R.drawable.image_2, R.drawable.image_3};

    public ImageAdapter(Context context, ArrayList<ImageItem> items, ImageListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(inflater.inflate(R.layout.view_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // An empty path alone marks a tile, and the position then decides which; path must be
        // non-null for every entry, since isEmpty is called on it.
        if (items.get(i).path.isEmpty()) {
            if (i == 0) {
                // Clearing Glide first stops a load still running for this recycled holder's
                // earlier image from covering the camera icon.
                Glide.with(context).clear(imageViewHolder.image);
                imageViewHolder.image.setImageResource(android.R.drawable.ic_menu_camera);
                imageViewHolder.itemView.setOnClickListener(new DialogClickListener(this, imageViewHolder));
            } else {
                // Position i shows demoImages[i - 1], e.g. position 2 shows image_2, so empty-path
                // entries fit only at positions 1 to 3 of the three-entry array.
                Glide.with(context).load(demoImages[i - 1]).into(imageViewHolder.image);
                imageViewHolder.itemView.setOnClickListener(new ItemClickListener(this, imageViewHolder));
            }
        } else {
            // Real images load from their file path; a recycled holder's earlier request on this
            // view is replaced.
            Glide.with(context).load(items.get(i).path).into(imageViewHolder.image);
            imageViewHolder.itemView.setOnClickListener(new MultiClickListener(this, imageViewHolder));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
        }
    }
}

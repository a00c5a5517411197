/*
 * Shows saved edited images from filesystem paths. Each bind checks that the file exists. If it
 * does, Glide loads it downscaled to 250 by 250 and centre-cropped, and a MultiClickListener
 * carrying this adapter and the holder is attached. If the file is missing, the holder's image is
 * cleared and its click handler removed. The listener field is held for MultiClickListener and is
 * not called here.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prirara.remove.bg.android.R;

import app.callbacks.MultiClickListener;
import app.listeners.EditedImageListener;

import java.io.File;
import java.util.ArrayList;

public class CompressedImageAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public EditedImageListener listener;
    public ArrayList<String> paths;
    public LayoutInflater inflater;

    public CompressedImageAdapter(Activity activity, EditedImageListener listener, ArrayList<String> paths) {
        this.activity = activity;
        this.listener = listener;
        this.paths = paths;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CompressedViewHolder compressedViewHolder = (CompressedViewHolder) holder;
        // Unlike BgImageAdapter's asset names, these are absolute filesystem paths.
        File file = new File(paths.get(i));
        // For a missing file the image and click listener are cleared, so a recycled holder shows
        // nothing of the position it showed before.
        if (file.exists()) {
            // override(250, 250) keeps decoding at thumbnail size, so large saved images are not
            // held as full-size bitmaps.
            RequestBuilder<Drawable> request = Glide.with(activity).asDrawable().load(file).override(250, 250);
            request.centerCrop().into(compressedViewHolder.image);
            Log.d("My_Compressed_Adapter", "onCreateViewHolder: " + file);
            compressedViewHolder.mainView.setOnClickListener(new MultiClickListener(this, compressedViewHolder));
            // Outline shadow colours exist only from API 28, so older devices keep the default
            // shadow.
            if (Build.VERSION.SDK_INT >= 28) {
                compressedViewHolder.mainView.setOutlineAmbientShadowColor(ContextCompat.getColor(activity, R.color.purple_500));
                compressedViewHolder.mainView.setOutlineSpotShadowColor(ContextCompat.getColor(activity, R.color.purple_500));
            }
        } else {
            Glide.with(activity).clear(compressedViewHolder.image);
            compressedViewHolder.mainView.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CompressedViewHolder(inflater.inflate(R.layout.view_my_edited_image, viewGroup, false));
    }

    public static class CompressedViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final LinearLayout mainView;


        public CompressedViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
            mainView = itemView.findViewById(R.id.main_view);
        }
    }
}

/*
 * Adapter over a list of FolderItem that fills view_folder_item rows with each folder's thumbnail,
 * loaded from its path through Glide, its name and its image count. Taps go to a
 * ClickActionListener built from this adapter and the holder; the FolderListener is stored here
 * and passed on only through that adapter reference.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirara.remove.bg.android.R;

import app.callbacks.ClickActionListener;
import app.listeners.FolderListener;
import app.model.FolderItem;

import java.util.ArrayList;

/**
 * Rows of gallery folders: thumbnail, name and image count.
 */
public class FolderAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Held by reference, not copied: getItemCount follows its current size, so changes show once
     * the adapter is notified.
     */
    public ArrayList<FolderItem> items;
    public FolderListener listener;
    public LayoutInflater inflater;

    public FolderAdapter(Context context, ArrayList<FolderItem> items, FolderListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(inflater.inflate(R.layout.view_folder_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        FolderItem folder = items.get(i);
        // Glide loads asynchronously and, for a recycled holder, replaces the request still
        // running on the same ImageView, so a late load cannot show another folder's thumbnail.
        Glide.with(context).load(folder.thumbnail).into(folderViewHolder.thumbnail);
        folderViewHolder.name.setText(folder.name);
        // String.valueOf is needed: setText with a bare int would take it as a string resource id,
        // e.g. a count of 12 would be looked up as resource 12.
        folderViewHolder.count.setText(String.valueOf(folder.imageCount));
        folderViewHolder.itemView.setOnClickListener(new ClickActionListener(this, folderViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView name;
        public final TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);

            // The three views are found once per holder and reused on every bind.
            thumbnail = itemView.findViewById(R.id.folder_thumbnail);
            name = itemView.findViewById(R.id.folder_name);
            count = itemView.findViewById(R.id.folder_image_count);
        }
    }
}

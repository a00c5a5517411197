/*
 * Builds the grouped background picker. Each BgCategory becomes a row with its title and a nested
 * horizontal RecyclerView, and that RecyclerView gets a BgImageAdapter over the category's images.
 * The same BgImageListener is passed down to every row, so a tap in any category reaches one
 * listener. The activity is used for inflation and for the nested layout managers.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.remove.bg.android.R;

import app.listeners.BgImageListener;
import app.model.BgCategory;

import java.util.ArrayList;

public class BgTypeAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public ArrayList<BgCategory> groups;
    public BgImageListener listener;
    public LayoutInflater inflater;

    public BgTypeAdapter(Activity activity, ArrayList<BgCategory> groups, BgImageListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BgTypeViewHolder(inflater.inflate(R.layout.view_bg_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BgTypeViewHolder bgTypeViewHolder = (BgTypeViewHolder) holder;
        bgTypeViewHolder.textView.setText(groups.get(i).title);
        // A fresh BgImageAdapter is built on every bind, so a recycled row never keeps the
        // previous category's images.
        BgImageAdapter bgImageAdapter = new BgImageAdapter(activity, groups.get(i).images, listener);
        bgTypeViewHolder.recyclerView.setAdapter(bgImageAdapter);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Not static, because the constructor reads the outer activity to build the layout manager.
     */
    public class BgTypeViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;
        public final TextView textView;

        public BgTypeViewHolder(View itemView) {
            super(itemView);


            recyclerView = itemView.findViewById(R.id.recyclerview);
            textView = itemView.findViewById(R.id.date_text);
            // The layout manager is set once per holder, so every row scrolls sideways whatever
            // the outer list's direction.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}

/*
 * Binds wallpapers to tiles that show the drawable and the name. Taps go to the subclass's
 * onWallpaperClick with the tile's current position and the tapped wallpaper. The list is typed as
 * Object, and each element is cast to Wallpaper when its tile is bound.
 */
package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.models.Wallpaper;

import java.util.ArrayList;

/**
 * A tile per wallpaper; the screen hears each tap through onWallpaperClick.
 */
public abstract class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
    /**
     * Every element must be a Wallpaper. onBindViewHolder casts each one, so any other type throws
     * ClassCastException when its tile is drawn.
     */
    private final ArrayList<Object> wallpapers;
    private final Context context;

    public WallpaperAdapter(ArrayList<Object> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
    }

    public abstract void onWallpaperClick(int pos, Wallpaper wallpaper);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Wallpaper wallpaper = (Wallpaper) wallpapers.get(position);
        // setImageResource decodes the drawable on the main thread on every bind.
        holder.ivWallpaper.setImageResource(wallpaper.getDrawableId());
        holder.tvWallpaperName.setText(wallpaper.getName());
        // The position is read at tap time, so it follows any move since binding.
        holder.itemView.setOnClickListener(v -> onWallpaperClick(holder.getAdapterPosition(), wallpaper));
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper;
        TextView tvWallpaperName;

        ViewHolder(View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.ivWallpaper);
            tvWallpaperName = itemView.findViewById(R.id.tvWallpaperName);
        }
    }
}

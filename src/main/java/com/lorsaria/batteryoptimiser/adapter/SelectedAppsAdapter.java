/*
 * Shows one icon per AppInfo in the given list, for the icon grid. The list is held by reference
 * and never changed here, so whoever edits it must also call the adapter's notify methods for the
 * grid to follow.
 */
package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.models.AppInfo;

import java.util.ArrayList;

/**
 * The icon grid of the apps still waiting in a cleaning run's overlay.
 */
public class SelectedAppsAdapter extends RecyclerView.Adapter<SelectedAppsAdapter.ViewHolder> {
    /**
     * Shared with the caller and read again on every bind.
     */
    private final ArrayList<AppInfo> apps;
    private final Context context;

    public SelectedAppsAdapter(ArrayList<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the icon is shown; the app's name is not used here.
        holder.ivSelectedAppIcon.setImageDrawable(apps.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectedAppIcon;

        ViewHolder(View itemView) {
            super(itemView);
            ivSelectedAppIcon = itemView.findViewById(R.id.ivSelectedAppIcon);
        }
    }
}

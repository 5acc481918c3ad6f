/*
 * Shows apps as rows with an icon, a name and a checkbox that mirrors and writes each AppInfo's
 * enabled flag. The adapter edits the AppInfo objects in the caller's list in place, so whoever
 * holds that list reads the selection straight from it. selectAll and deselectAll set every flag
 * at once and then redraw the whole list.
 */
package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.models.AppInfo;

import java.util.List;

/**
 * A checkbox row per app; an app is selected while its enabled state is true. A screen that must
 * hear each toggle overrides onItemChecked.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy. Checkbox changes and setAllEnabled write into its
     * elements.
     */
    private final List<AppInfo> apps;
    private final Context context;

    public AppListAdapter(List<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    /**
     * A toggled box selects or leaves out its app.
     */
    public void onItemChecked(int position, boolean isChecked, AppInfo app) {
        // A subclass that overrides this must call super or set the flag itself; otherwise the
        // box's new state never reaches the AppInfo, and the next bind shows the old state.
        app.setEnabled(isChecked);
    }

    public void selectAll() {
        setAllEnabled(true);
    }

    public void deselectAll() {
        setAllEnabled(false);
    }

    private void setAllEnabled(boolean enabled) {
        for (AppInfo app : apps) {
            app.setEnabled(enabled);
        }
        // Every row's flag changed, so all rows are rebound to redraw their boxes.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.ivAppIcon.setImageDrawable(app.getIcon());
        holder.tvAppName.setText(app.getName());
        // The listener is detached while the recycled box takes this row's state.
        holder.cbApp.setOnCheckedChangeListener(null);
        holder.cbApp.setChecked(app.isEnabled());
        // The app is captured on each bind, so a recycled holder's new listener always writes to
        // the app it now shows.
        holder.cbApp.setOnCheckedChangeListener((button, isChecked) ->
                onItemChecked(holder.getAdapterPosition(), isChecked, app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
        CheckBox cbApp;

        ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            cbApp = itemView.findViewById(R.id.cbApp);
        }
    }
}

package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.models.AppInfo;

import java.util.List;

/**
 * A checkbox row per app; the screen hears each toggle through onItemChecked.
 */
public abstract class AppListAdapter2 extends RecyclerView.Adapter<AppListAdapter2.ViewHolder> {
    private final List<AppInfo> apps;
    private final Context context;

    public AppListAdapter2(List<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    public abstract void onItemChecked(int position, boolean isChecked, AppInfo app);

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
        AppCompatCheckBox cbApp;

        ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            cbApp = itemView.findViewById(R.id.cbApp);
        }
    }
}

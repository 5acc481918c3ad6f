/*
 * Binds usage entries to rows showing the app icon, its label and the time used. The time is
 * turned into text by PermissionUtils.formatDuration. The list is held by reference and never
 * changed here, so whoever edits it must also notify the adapter.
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
import com.lorsaria.batteryoptimiser.models.UsageItem;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

import java.util.List;

/**
 * A row per app used today: icon, name and time used.
 */
public class TodayUsageAdapter extends RecyclerView.Adapter<TodayUsageAdapter.ViewHolder> {
    private final List<UsageItem> items;
    private final Context context;

    public TodayUsageAdapter(List<UsageItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UsageItem item = items.get(position);
        holder.ivUsageIcon.setImageDrawable(item.getIcon());
        // The label is read straight from the public field, while the icon and the time come
        // through getters.
        holder.tvUsageLabel.setText(item.label);
        // getUsageTime's value is passed on unchanged. The unit and format of the text shown are
        // decided by formatDuration.
        holder.tvUsageTime.setText(PermissionUtils.formatDuration(item.getUsageTime()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUsageIcon;
        TextView tvUsageLabel;
        TextView tvUsageTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivUsageIcon = itemView.findViewById(R.id.ivUsageIcon);
            tvUsageLabel = itemView.findViewById(R.id.tvUsageLabel);
            tvUsageTime = itemView.findViewById(R.id.tvUsageTime);
        }
    }
}

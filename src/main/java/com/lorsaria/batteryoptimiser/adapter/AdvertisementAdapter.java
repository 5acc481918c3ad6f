/*
 * Binds a list of advertised apps to RecyclerView rows, each row showing the ad's logo and name
 * through AdDataStore. The list is held by reference, and setData swaps it whole and redraws every
 * row. A tap is handed to the subclass's onItemClick with the row's current adapter position and
 * the ad bound to that row.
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
import com.lorsaria.batteryoptimiser.datalayers.model.AdsOfThisCategory;
import com.lorsaria.batteryoptimiser.utils.AdDataStore;

import java.util.List;

/**
 * The app center's rows, a logo and name each; the screen hears each tap through onItemClick.
 */
public abstract class AdvertisementAdapter extends RecyclerView.Adapter<AdvertisementAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not final because setData replaces it. getItemCount reads its size, so it must not be null
     * once the list is drawn.
     */
    private List<AdsOfThisCategory> ads;

    public AdvertisementAdapter(Context context, List<AdsOfThisCategory> ads) {
        this.context = context;
        this.ads = ads;
    }

    public abstract void onItemClick(int position, AdsOfThisCategory ad);

    public void setData(List<AdsOfThisCategory> ads) {
        this.ads = ads;
        // A full refresh is used because the new list may differ from the old one in length and
        // order.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_advertisement, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdsOfThisCategory ad = ads.get(position);
        AdDataStore.loadAdLogoAndName(holder.ivAdLogo, ad.getAppLogo(), ad.getAppName(), holder.tvAdName, context);
        // The position is read at tap time rather than bind time, so a row that moved since
        // binding reports where it is now. It can be RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), ad));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAdLogo;
        TextView tvAdName;

        ViewHolder(View itemView) {
            super(itemView);
            ivAdLogo = itemView.findViewById(R.id.ivAdLogo);
            tvAdName = itemView.findViewById(R.id.tvAdName);
        }
    }
}

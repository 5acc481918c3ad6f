/*
 * Shows a list of advertised apps read from stored ad JSON and opens an ad's store link or the
 * privacy policy on request. onCreate binds the views, installs an adapter with an empty list
 * behind a please-wait empty view, then calls the base class's fetchConsentAndShowDialog. When
 * adLoad reports success, the stored JSON is parsed with Gson and the first category's ads fill
 * the adapter. On failure the empty view shows an error text instead. adDataResponse is shared
 * between adLoad and the privacy click, and that click does nothing until a response has been
 * parsed.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.AdvertisementAdapter;
import com.lorsaria.batteryoptimiser.datalayers.model.AdDataResponse;
import com.lorsaria.batteryoptimiser.datalayers.model.AdsOfThisCategory;
import com.lorsaria.batteryoptimiser.datalayers.serverad.OnAdLoaded;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.utils.AdDataStore;
import com.lorsaria.batteryoptimiser.utils.AdDialogUtils;
import com.lorsaria.batteryoptimiser.utils.view.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseBatteryActivity implements OnAdLoaded {

    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    AdvertisementAdapter adapter;
    /**
     * Set only in adLoad's success path; openPrivacyPolicy checks it for null.
     */
    AdDataResponse adDataResponse;
    List<AdsOfThisCategory> ads = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before setupAdList, which reads rvAdvertise and llEmptyViewMain.
        ButterKnife.bind(this);
        setupAdList();
        // The adapter already exists at this point, so a later adLoad can hand it data.
        fetchAds();
    }

    private void fetchAds() {
        fetchConsentAndShowDialog(this);
    }

    private void setupAdList() {
        adapter = new AdvertisementAdapter(this, new ArrayList<>()) {
            @Override
            public void onItemClick(int position, AdsOfThisCategory category) {
                // The dialog's listener opens the ad's Play Store URL through openUrl.
                AdDialogUtils.showAdDialog(AdvertisementActivity.this, category, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(category.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // Until adLoad supplies ads, the empty list shows the please-wait text. The failure path
        // swaps in an error text, with the flag set to false.
        rvAdvertise.setEmptyData(getString(R.string.please_wait), true);
    }

    private void openUrl(String url) {
        // isEmpty covers both null and "", so an ad without a URL ignores the click.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // No app can open the link; ignore the click
            }
        }
    }

    @Override
    public void adLoad(boolean isAdLoading) {
        if (isAdLoading) {
            if (rvAdvertise != null) {
                String adData = AdDataStore.getAdDataJson(AdvertisementActivity.this);
                adDataResponse = new Gson().fromJson(adData, AdDataResponse.class);
                // Only the first category of the response is shown, and this list replaces the
                // empty one set at construction.
                ads = adDataResponse.getData().get(0).getAdsOfThisCategory();

                // With zero ads the adapter stays empty and the please-wait text remains.
                if (ads.size() > 0) {
                    showAds();
                }
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmptyData("Store Error", false);
            }
        }
    }

    private void showAds() {
        adapter.setData(ads);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        // Before any response has been parsed, the click is ignored.
        if (adDataResponse != null) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("url", adDataResponse.getPrivacyUrl());
            startActivityDefault(intent);
        }
    }
}

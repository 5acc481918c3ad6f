/*
 * Shows the stored charge records grouped by date in an expandable list, with banner and
 * interstitial ads that load only once ad consent is stored. Each resume posts a runnable with a
 * 700 ms delay. The runnable reads every record from the database, builds one header per distinct
 * date and a map from each date to its records, and then sets a fresh adapter. The empty-state
 * text is set on resume from the previous load and again after each load. The back action goes to
 * MainActivity when the screen was opened from the charge-record notification; otherwise it shows
 * an interstitial and goes back normally.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.ChargeRecordAdapter;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.ChargeRecord;
import com.lorsaria.batteryoptimiser.datalayers.sqlite.DataBaseClass;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChargeRecordActivity extends BaseBatteryActivity implements CompletionCallback {
    @BindView(R.id.lvExp)
    ExpandableListView lvExp;
    @BindView(R.id.tvNoDataFound)
    CustomTextView tvNoDataFound;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    ChargeRecordAdapter adapter;
    DataBaseClass dataBase;
    /**
     * Keyed by date string; each list keeps the records of that date in database order.
     */
    HashMap<String, List<ChargeRecord>> recordsByDate;
    /**
     * Header entries that carry only a date, one per distinct date, in order of first appearance.
     */
    List<ChargeRecord> groups = new ArrayList<>();
    ArrayList<ChargeRecord> records = new ArrayList<>();

    Handler handler = new Handler();
    Runnable refreshRunnable;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_charge_record;
    }

    /**
     * Returning this points the base activity's consent handling at this class's
     * onAdSettingsChanged.
     */
    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads load only once consent is set, here and again when the consent dialog is answered.
        onAdSettingsChanged();
        dataBase = new DataBaseClass(this);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                showRecords();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable is posted again on every resume, and onDestroy removes any copy still
        // pending.
        handler.postDelayed(refreshRunnable, 700);
        // This check uses the previous load, so on the first resume the list is still empty and
        // the no-data text shows until the delayed load replaces it.
        if (records.size() == 0) {
            if (tvNoDataFound != null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        } else if (tvNoDataFound != null) {
            tvNoDataFound.setVisibility(View.GONE);
        }

    }

    private void showRecords() {
        loadRecords();
        // A new adapter on each load, so the list shows the rebuilt headers and map, not the
        // previous ones.
        adapter = new ChargeRecordAdapter(this, groups, recordsByDate);
        if (lvExp != null && adapter != null) {
            lvExp.setAdapter(adapter);
        }
    }

    private void loadRecords() {
        if (records.size() > 0) {
            records.clear();
        }
        // groups is refilled in place, so it must be emptied here; records is replaced below by
        // the database result.
        if (groups.size() > 0) {
            groups.clear();
        }

        records = dataBase.getAllDataOfChargeRecord();

        // one group header per distinct date
        for (int i = 0; i < records.size(); i++) {
            boolean dateListed = false;
            for (int j = 0; j < groups.size(); j++) {

                // Dates are compared ignoring case here. For example, records dated A, B, A give
                // the headers [A, B].
                if (groups.get(j).date.equalsIgnoreCase(records.get(i).date)) {

                    dateListed = true;
                }
            }

            if (!dateListed) {
                groups.add(new ChargeRecord(records.get(i).date));
            }
        }


        // A new map on each load, so dates that no longer have records leave no entries behind.
        recordsByDate = new HashMap<>();

        // records of each date as the children of its group
        for (int i = 0; i < groups.size(); i++) {

            List<ChargeRecord> recordList = new ArrayList<>();

            for (int j = 0; j < records.size(); j++) {
                if (groups.get(i).date.equals(records.get(j).date)) {
                    recordList.add(records.get(j));
                }
            }

            // For example, records r1(A), r2(B), r3(A) give A→[r1, r3] and B→[r2].
            recordsByDate.put(groups.get(i).date, recordList);
        }

        if (records.size() == 0) {
            if (tvNoDataFound != null) {
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        } else if (tvNoDataFound != null) {
            tvNoDataFound.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops a pending refresh from touching views after the activity is destroyed.
            handler.removeCallbacks(refreshRunnable);
        }
    }


    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra(getString(R.string.intent_id))) {
            if (getIntent().getStringExtra(getString(R.string.intent_id))
                    .equals(getString(R.string.from_charge_record_notification))) {
                    // When opened from the charge-record notification, back goes to MainActivity
                    // instead of doing the default back action.
                    openMainActivity();
            } else {
                AdBannerLoader.showInterstitialAd(this);
                super.onBackPressed();
            }
        } else {
            AdBannerLoader.showInterstitialAd(this);
            super.onBackPressed();
        }
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task and brings
        // that MainActivity forward.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        AdBannerLoader.showInterstitialAd(this);
        finish();
    }

    @Override
    public void onAdSettingsChanged() {
        // The flag defaults to false, so if no consent is stored, no ads load and the banner
        // container is hidden.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
            AdBannerLoader.loadInterstitialAd(this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
    }

}

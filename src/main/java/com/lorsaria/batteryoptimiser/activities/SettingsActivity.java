/*
 * Settings screen that mirrors three feature switches into AppPref and routes row taps to consent,
 * purchase, update, rating, sharing, privacy-policy and licence actions. onCreate reads the launch
 * source, hides rows that do not apply and loads ads. It then sets each switch from its stored
 * flag before attaching the listener that writes changes back, so restoring the state writes no
 * preference. The smart-lock switch depends on the inherited permissions array: turning it on
 * without them starts a request, and onRequestPermissionsResult and onActivityResult then set the
 * switch and flag from the outcome. The activity serves as its own consent and error callback.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.interfaces.ErrorCallback;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.AdDialogUtils;
import com.lorsaria.batteryoptimiser.utils.CommonUtils;
import com.lorsaria.batteryoptimiser.utils.ConfigHolder;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

/**
 * It is Setting screen
 * This screen hold all app configuration parameters
 */
public class SettingsActivity extends BaseBatteryActivity implements CompletionCallback, ErrorCallback {

    @BindView(R.id.rlUserConsent)
    RelativeLayout rlUserConsent;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.rlInApp)
    RelativeLayout rlInApp;
    @BindView(R.id.rlCheckUpdate)
    RelativeLayout rlCheckUpdate;
    @BindView(R.id.rlRateApp)
    RelativeLayout rlRateApp;
    @BindView(R.id.rlShareApp)
    RelativeLayout rlShareApp;
    @BindView(R.id.rlLicense)
    RelativeLayout rlLicense;
    @BindView(R.id.tvConsent)
    CustomTextView tvConsent;
    @BindView(R.id.tvInApp)
    CustomTextView tvInApp;
    @BindView(R.id.tvCheckUpdate)
    CustomTextView tvCheckUpdate;
    @BindView(R.id.ivRateApp)
    ImageView ivRateApp;
    @BindView(R.id.ivShareApp)
    ImageView ivShareApp;
    @BindView(R.id.ivLicense)
    ImageView ivLicense;
    @BindView(R.id.ivPrivacyPolicy)
    ImageView ivPrivacyPolicy;
    @BindView(R.id.ivUserConsent)
    ImageView ivUserConsent;
    @BindView(R.id.ivInApp)
    ImageView ivInApp;
    @BindView(R.id.ivCheckUpdate)
    ImageView ivCheckUpdate;
    @BindView(R.id.rlPrivacyPolicy)
    RelativeLayout rlPrivacyPolicy;
    @BindView(R.id.tvChargingCompleteTitle)
    CustomTextView tvChargingCompleteTitle;
    @BindView(R.id.switch_charging_complete)
    SwitchCompat switchChargingComplete;
    @BindView(R.id.rlChargingCompleteReminders)
    RelativeLayout rlChargingCompleteReminders;
    @BindView(R.id.tvLowBatteryTitle)
    CustomTextView tvLowBatteryTitle;
    @BindView(R.id.switch_low_battery)
    SwitchCompat switchLowBattery;
    @BindView(R.id.rlLowBatteryReminders)
    RelativeLayout rlLowBatteryReminders;
    @BindView(R.id.tvSmartLockTitle)
    CustomTextView tvSmartLockTitle;
    @BindView(R.id.switch_smart_lock)
    SwitchCompat switchSmartLock;
    @BindView(R.id.rlGeneral)
    RelativeLayout rlGeneral;
    @BindView(R.id.cvToolbar)
    CardView cvToolbar;
    /**
     * Launch source read from the intent. An empty value means a normal launch and selects the
     * default back behaviour in onBackPressed.
     */
    String passFrom = "";

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readLaunchSource();

        // Either condition hides the consent row: ads have already been removed, or the user is
        // not flagged as EEA.
        if (AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            rlUserConsent.setVisibility(View.GONE);
        }
        if (!AppPref.getInstance(activityContext).getValue("EEA_USER", false)) {
            rlUserConsent.setVisibility(View.GONE);
        }

        // The literal is non-empty, so as written the in-app purchase row stays visible.
        String key = "YOUR_LICENSE_KEY";
        if (TextUtils.isEmpty(key)) {
            rlInApp.setVisibility(View.GONE);
        }

        //load ad
        AdBannerLoader.loadBannerAd(rlAds, SettingsActivity.this);
        AdBannerLoader.loadInterstitialAd(SettingsActivity.this);

        // appPref must be assigned before the switch listeners below, because they write through
        // it. The field itself is declared further down.
        appPref = AppPref.getInstance(this);

        // With the permissions held, the stored flag decides (default true). Without them, a
        // stored true is shown as off while the flag itself is left unchanged. An unset or false
        // flag leaves the layout's default state.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            switchSmartLock.setChecked(appPref.getValue(getString(R.string.shared_smart_lock_screen_on_off_flag), true));
        } else if (appPref.getValue(getString(R.string.shared_smart_lock_screen_on_off_flag), false)) {
            switchSmartLock.setChecked(false);
        }

        // This listener is attached only after the initial setChecked, so restoring the state does
        // not trigger a preference write.
        switchSmartLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (PermissionUtils.hasPermissions(SettingsActivity.this, permissions)) {
                        appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), true);
                    } else {
                        // Unchecking here re-enters this listener with isChecked false, which
                        // stores false before the request starts. For example, toggling on without
                        // permission ends with the switch off, the flag false and a permission
                        // request pending.
                        switchSmartLock.setChecked(false);
                        requestPhonePermission();
                    }
                } else {
                    appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), false);
                }
            }
        });

        // The charging-complete and low-battery flags both default to true and simply mirror their
        // switches.
        switchChargingComplete.setChecked(appPref.getValue(getString(R.string.shared_charge_complete_screen_on_off_flag), true));

        switchChargingComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appPref.setValue(getString(R.string.shared_charge_complete_screen_on_off_flag), true);
                } else {
                    appPref.setValue(getString(R.string.shared_charge_complete_screen_on_off_flag), false);
                }
            }
        });

        switchLowBattery.setChecked(appPref.getValue(getString(R.string.shared_low_battery_screen_on_off_flag), true));

        switchLowBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appPref.setValue(getString(R.string.shared_low_battery_screen_on_off_flag), true);
                } else {
                    appPref.setValue(getString(R.string.shared_low_battery_screen_on_off_flag), false);
                }
            }
        });


    }

    AppPref appPref;

    private void readLaunchSource() {
        Intent intent = getIntent();
        // The extra is read only when present, so passFrom stays empty otherwise and never becomes
        // null through this path.
        if (intent.hasExtra(getString(R.string.intent_id))) {
            passFrom = intent.getStringExtra(getString(R.string.intent_id));
        }
    }


    /**
     * One handler serves all seven rows; rlLicense opens LicenseDetailActivity through
     * openLicenses.
     */
    @OnClick({R.id.rlUserConsent, R.id.rlInApp, R.id.rlCheckUpdate, R.id.rlRateApp, R.id.rlShareApp, R.id.rlPrivacyPolicy, R.id.rlLicense})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlUserConsent:
                openConsentDialog();
                break;
            case R.id.rlInApp:
                buyRemoveAds();
                break;
            case R.id.rlCheckUpdate:
                AdDialogUtils.checkForUpdate(SettingsActivity.this);
                break;
            case R.id.rlRateApp:
                CommonUtils.rateApp(SettingsActivity.this);
                break;
            case R.id.rlShareApp:
                CommonUtils.shareApp(SettingsActivity.this, getString(R.string.share_app_message));
                break;
            case R.id.rlPrivacyPolicy:
                openPrivacyPolicyPage();
                break;
            case R.id.rlLicense:
                openLicenses();
                break;
        }
    }


    /*Show ads consent dialog*/
    private void openConsentDialog() {
        // Connectivity is required. With ads removed nothing happens. Config is fetched first only
        // when none is cached in ConfigHolder; otherwise the cached response is shown directly.
        if (CommonUtils.isOnline(SettingsActivity.this)) {
            if (!AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
                if(ConfigHolder.configResponse == null){
                    fetchConsentAndShowDialog(SettingsActivity.this);
                }else{
                    showConsentDialog(true, SettingsActivity.this, ConfigHolder.configResponse);
                }
            }
        } else {
            AdDialogUtils.showNoInternetDialog(SettingsActivity.this);
        }
    }

    /*Launch ad free purchase*/
    private void buyRemoveAds() {
        if (CommonUtils.isOnline(SettingsActivity.this)) {
            launchAdFreePurchase();
        } else {
            AdDialogUtils.showNoInternetDialog(SettingsActivity.this);
        }
    }


    private void openLicenses() {
        startActivityDefault(new Intent(SettingsActivity.this, LicenseDetailActivity.class));
    }

    /*Open privacy policy page*/
    private void openPrivacyPolicyPage() {
        if (CommonUtils.isOnline(this)) {
            // Without cached config, the fetch is started with this activity as listener, and
            // onError below then opens the page.
            if(ConfigHolder.configResponse == null){
                fetchConsentForListener(this);
            } else {
                openPrivacyPolicyScreen();
            }
        } else {
            AdDialogUtils.showNoInternetDialog(this);
        }
    }


    @Override
    public void onBackPressed() {
        // With the charge-show source, back goes to MainActivity instead of the previous screen.
        // Any other non-empty source leaves this method with no action.
        if (!passFrom.equals("")) {
            if (passFrom.equals(getString(R.string.pass_from_charge_show))) {
                openMainActivity();
            }
        } else {
            // The interstitial is shown only once the ad consent flag has been stored.
            if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
                AdBannerLoader.showInterstitialAd(this);
            }
            super.onBackPressed();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities above it.
        // The finish call then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdBannerLoader.showInterstitialAd(this);
        finish();
    }


    private void openPrivacyPolicyScreen() {
        Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
        // The URL travels under the "url" key that PrivacyPolicyActivity.loadPolicyPage reads.
        intent.putExtra("url", ConfigHolder.configResponse.getData().getAccount().getUrlPp());
        startActivity(intent);

    }

    /**
     * Consent callback handed to the base class through getConsentListener. After a purchase, the
     * banner container and the consent row are both hidden; otherwise the banner and interstitial
     * are reloaded to reflect the new choice.
     */
    @Override
    public void onAdSettingsChanged() {
        //Verify ad free purchase
        if (AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            rlAds.setVisibility(View.GONE);
            rlUserConsent.setVisibility(View.GONE);
        } else {
            //Set ad view
            //load ad
            AdBannerLoader.loadBannerAd(rlAds, SettingsActivity.this);
            AdBannerLoader.loadInterstitialAd(SettingsActivity.this);
        }
    }

    /**
     * Error callback passed to fetchConsentForListener. A failed fetch still goes on to the
     * privacy policy screen.
     */
    @Override
    public void onError() {
        openPrivacyPolicyScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parameter shadows the inherited permissions field, hence this.permissions. The grant
        // state is queried again instead of reading grantResults.
        if (PermissionUtils.hasPermissions(this, this.permissions)) {
            // setChecked(true) also fires the switch listener, which stores true when the
            // permissions are held, so the explicit setValue repeats that write.
            switchSmartLock.setChecked(true);
            appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), true);
        } else {
            switchSmartLock.setChecked(false);
            appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), false);
            // When checkPermissions returns false, the rationale dialog is offered; otherwise a
            // long toast explains the denial.
            if (!PermissionUtils.checkPermissions(this, this.permissions)) {
                showPermissionRationale(requestCode, getString(R.string.allow_read_phone_state_permission_text_1), getString(R.string.allow_read_phone_state_permission_text_2));
            } else {
                showLongToast(getString(R.string.read_phone_state_msg), true);
            }
        }
    }

    private void showPermissionRationale(int requestCode, String title, String message) {
        final PermissionUtils permissionUtils = PermissionUtils.getInstance();
        // The first lambda handles the dialog's positive action; the second, the dismissal, only
        // shows the explanatory toast.
        permissionUtils.showPermissionDialog(this, title,
                message, v -> {
                    // If the rationale check is false, app settings are opened with the same
                    // request code so the result returns through onActivityResult. Otherwise the
                    // permissions are requested again.
                    if (!permissionUtils.shouldShowRationale(this, permissions)) {
                        CommonUtils.openAppSettings(this, requestCode);
                    } else {
                        permissionUtils.requestPermissions(this, permissions, requestCode);
                    }
                }, v -> showLongToast(getString(R.string.read_phone_state_msg), true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the inherited permissionRequestCode are handled, such as a return
        // from app settings opened with that code. The grant state is checked again on return.
        if (requestCode == this.permissionRequestCode) {
            if (PermissionUtils.hasPermissions(this, permissions)) {
                switchSmartLock.setChecked(true);
                appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), true);
            } else {
                // While access is still denied, the rationale is shown again, and the switch and
                // the stored flag are both turned off.
                showPermissionRationale(requestCode, getString(R.string.allow_read_phone_state_permission_text_1), getString(R.string.allow_read_phone_state_permission_text_2));
                switchSmartLock.setChecked(false);
                appPref.setValue(getString(R.string.shared_smart_lock_screen_on_off_flag), false);
            }
        }
    }
}

/*
 * Shows a web page in a WebView, using the URL passed in the launching intent's "url" extra. The
 * page sits under a hidden toolbar whose home arrow acts as back. onCreate runs setupLayout,
 * setupToolbar and loadPolicyPage only after super.onCreate returns, so the bound view fields are
 * used only from then on. setupLayout sets the status bar colour and the WebView margins, and it
 * also calls the other two methods itself.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;

/**
 * While browsing app privacy and policies user is directed to this screen.
 */

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseBatteryActivity {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.wvAll)
    WebView wvAll;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        // No consent listener is supplied to the base class for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        setupToolbar();
        loadPolicyPage();
    }

    private void setupLayout() {
        setupToolbar();

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        //Add horizontal margins to the webview
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // setMargins takes raw pixels, so the 20 px side gaps look narrower on denser screens.
        layoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(layoutParams);
        loadPolicyPage();
    }

    private void setupToolbar() {

        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);

        /*Set title for toolbar*/
        tbMain.setVisibility(View.GONE);
        // The title view is filled in even though tbMain has just been hidden, and tbMain is still
        // registered as the support action bar.
        tvToolbarTitle.setText(getString(R.string.ad_privacy_policy));
        //Init toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadPolicyPage() {
        //If no intent then go back
        if (getIntent() == null) {
            finish();
        }

        //Clear webview cache
        wvAll.clearCache(true);

        //Get webview setting
        WebSettings webSettings = wvAll.getSettings();
        // JavaScript is enabled for the loaded page, and the class-level SuppressLint silences the
        // lint warning this call raises.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        //Some fix fit width
        wvAll.setInitialScale(1);
        // An initial scale of 1, together with overview mode and a wide viewport, zooms the page
        // out so its full width fits the view.
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);

        // The URL comes from the "url" extra, which SettingsActivity.openPrivacyPolicyScreen fills
        // from the fetched config.
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    /*Handle home button click*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow behaves like the back button, and control still falls
                // through to the superclass handler afterwards.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

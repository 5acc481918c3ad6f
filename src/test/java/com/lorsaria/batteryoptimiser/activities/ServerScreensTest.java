/*
 * Exercises the screens that depend on a local stub server: the app center ad list, the exit
 * screen's ads, consent-gated banners, the launcher's EEA consent dialog, the privacy policy,
 * consent posting, update checks and the offline dialog. Each test resets shared state and the
 * cached config and publishes a battery level. The server is started only when a test wants
 * responses, so runs with the server stopped cover the failure paths. Replies are handled
 * asynchronously, so results are polled with await or awaitStarted, and server data is edited in
 * place to steer each case.
 */
package com.lorsaria.batteryoptimiser.activities;

import static com.lorsaria.batteryoptimiser.StubServerRule.await;
import static com.lorsaria.batteryoptimiser.StubServerRule.awaitStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.View.MeasureSpec.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.StubServerRule;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.AdDataStore;
import com.lorsaria.batteryoptimiser.utils.ConfigHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    /**
     * Rule owning the stub server; tests call start() and editData() on it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestState.reset();
        // Drops the cached config response so each test fetches anew instead of reusing an earlier
        // reply.
        ConfigHolder.configResponse = null;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
    }

    /**
     * Built in place of ExitActivity so tests can tell whether finishAffinity was called; it still
     * runs the real method.
     */
    public static class Exit extends ExitActivity {
        boolean affinity;
        @Override
        public void finishAffinity() {
            affinity = true;
            super.finishAffinity();
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity a, int id) {
        // Idles the main looper after the click so posted work and dialogs appear before the
        // assertions.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void appCenterListsAdsAndInstallOpensStoreLink() throws Exception {
        server.start();
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.ivAppCenter);
        Intent center = shadowOf(main).getNextStartedActivity();
        AdvertisementActivity ads = open(AdvertisementActivity.class, center);
        RecyclerView rv = ads.findViewById(R.id.rvAdvertise);
        // Waits until the adapter holds four ads, then lays the list out at a fixed size so it
        // creates row views.
        assertTrue(await(() -> rv.getAdapter().getItemCount() == 4));
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(View.GONE, ads.findViewById(R.id.llEmptyViewMain).getVisibility());
        // Tapping the second row opens a detail dialog. Install opens the store link for that ad's
        // package and dismisses the dialog.
        rv.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sample Weather", ((TextView) dialog.findViewById(R.id.tvAdName)).getText().toString());
        dialog.findViewById(R.id.btnInstall).performClick();
        Intent store = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.weather", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appCenterShowsStoreErrorWhenAdsCannotBeHad() throws Exception {
        // With no server running, loading fails and the empty view shows the store error with its
        // progress bar hidden.
        AdvertisementActivity down = open(AdvertisementActivity.class, null);
        assertTrue(await(() -> "Store Error".equals(text(down, R.id.tvEmptyText))));
        assertEquals(View.GONE, down.findViewById(R.id.pbEmpty).getVisibility());

        server.start();
        // This app's quoted package name in the stub data is replaced by another, and the screen
        // then shows the same error as with no server.
        server.editData(s -> s.replaceFirst("\"com.lorsaria.batteryoptimiser\"", "\"other.app\""));
        AdvertisementActivity unknownKey = open(AdvertisementActivity.class, null);
        assertTrue(await(() -> "Store Error".equals(text(unknownKey, R.id.tvEmptyText))));
    }

    @Test
    public void exitScreenShowsTheShippedFourAdsAndYesClosesAppNoClosesScreen() throws Exception {
        server.start();
        MainActivity main = open(MainActivity.class, null);
        // Opening the home screen with the server up stores ad data, which the exit screen then
        // reads.
        assertTrue(await(() -> !AdDataStore.getAdDataJson(app).isEmpty()));
        main.onBackPressed();
        Intent exitIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        Exit exit = open(Exit.class, exitIntent);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llHorizontal2).getVisibility());
        Set<String> names = new HashSet<>();
        for (int id : new int[]{R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4}) {
            names.add(text(exit, id));
        }
        // Four distinct names show that four different ads fill both rows.
        assertEquals(4, names.size());
        assertTrue(names.contains("Sample Maps") && names.contains("Sample Chess"));

        // No only closes the exit screen. Yes, on a fresh instance, calls finishAffinity.
        click(exit, R.id.btnNo);
        assertTrue(exit.isFinishing());
        assertFalse(exit.affinity);
        Exit again = open(Exit.class, exitIntent);
        click(again, R.id.btnYes);
        assertTrue(again.affinity);
    }

    @Test
    public void exitScreenWithNothingStoredFetchesAdsAndShowsTwoOfTwo() throws Exception {
        ExitActivity offline = open(ExitActivity.class, null);
        // With no server, no policy address is known, so the row starts nothing.
        click(offline, R.id.rlPolicy);
        assertNull(shadowOf(offline).getNextStartedActivity());
        server.start();
        // Removes the Sample Chess and Sample Maps objects, together with their leading commas,
        // from the stub ad list, leaving two ads.
        server.editData(s -> s.replaceAll(",\\s*\\{\\s*\"appName\": \"Sample (Chess|Maps)\"[^}]*}", ""));
        ExitActivity exit = open(ExitActivity.class, null);
        assertTrue(await(() -> exit.findViewById(R.id.rlAdLayout).getVisibility() == View.VISIBLE));
        // With only two ads, the first row is filled and the second row is hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.llHorizontal2).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("Sample Notes", "Sample Weather")),
                new HashSet<>(Arrays.asList(text(exit, R.id.tvAds1), text(exit, R.id.tvAds2))));
        click(exit, R.id.rlPolicy);
        assertTrue(shadowOf(exit).getNextStartedActivity().getStringExtra("url").endsWith("/privacy"));
    }

    @Test
    public void screensRequestNoBannerUntilConsentIsSet() {
        List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, ChargeRecordActivity.class,
                ChargeShowActivity.class, BoostAppsActivity.class, BatteryInformationActivity.class);
        // No server is started here. With consent unset, each screen leaves its ad container empty
        // and hidden; with consent set, it adds one banner view and shows the container.
        for (boolean consent : new boolean[]{false, true}) {
            AppPref.getInstance(app).setValue("ADS_CONSENT_SET_KEY", consent);
            for (Class<? extends Activity> type : screens) {
                ViewGroup ads = open(type, null).findViewById(R.id.rlAds);
                assertEquals(type.getName(), consent ? 1 : 0, ads.getChildCount());
                assertEquals(consent ? View.VISIBLE : View.GONE, ads.getVisibility());
            }
        }
    }

    @Test
    public void launcherAsksEeaUserForConsentBeforeHomeAndNonEeaUserGoesStraightOnWithBanner() throws Exception {
        server.start();
        SplashActivity eea = open(SplashActivity.class, null);
        // For an EEA user the consent dialog appears, and nothing is started until it is answered.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertNull(shadowOf(eea).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(eea).getNextStartedActivity().getComponent().getClassName());
        // The accept answer is posted to the server's consent choices endpoint for this package.
        assertTrue(await(() -> StubServerRule.get("/consent/choices?packageName=" + app.getPackageName()).contains("\"consent\": true")));

        // Consent is cleared and the stub's eea flag is set to false, so the splash must go
        // straight on without a dialog and store EEA_USER as false.
        AppPref.getInstance(app).setValue("ADS_CONSENT_SET_KEY", false);
        ShadowAlertDialog.reset();
        server.editData(s -> s.replace("\"eea\": true", "\"eea\": false"));
        SplashActivity other = open(SplashActivity.class, null);
        Intent home = awaitStarted(other);
        assertNotNull(home);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AppPref.getInstance(app).getValue("EEA_USER", true));
        assertEquals(View.VISIBLE, open(MainActivity.class, home).findViewById(R.id.rlAds).getVisibility());
    }

    @Test
    public void privacyRowOpensPolicyPageOnConfigAddress() throws Exception {
        SettingsActivity down = open(SettingsActivity.class, null);
        click(down, R.id.rlPrivacyPolicy);
        // With no server, the row shows a toast and opens nothing.
        assertTrue(await(() -> "Privacy policy is not available".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(down).getNextStartedActivity());

        server.start();
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.rlPrivacyPolicy);
        Intent page = awaitStarted(settings);
        assertNotNull(page);
        assertEquals(PrivacyPolicyActivity.class.getName(), page.getComponent().getClassName());
        // The policy address comes from the config fetched from BASE; the same fetch stored the
        // EEA flag as true.
        assertEquals(StubServerRule.BASE + "/privacy", page.getStringExtra("url"));
        assertTrue(AppPref.getInstance(app).getValue("EEA_USER", false));
        WebView web = open(PrivacyPolicyActivity.class, page).findViewById(R.id.wvAll);
        assertEquals(StubServerRule.BASE + "/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void consentRowForEeaUserPostsChoiceToServer() throws Exception {
        // The consent row stays hidden until EEA_USER is set.
        assertEquals(View.GONE, open(SettingsActivity.class, null).findViewById(R.id.rlUserConsent).getVisibility());
        server.start();
        AppPref.getInstance(app).setValue("EEA_USER", true);
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlUserConsent).getVisibility());
        click(settings, R.id.rlUserConsent);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The negative answer is posted as consent false, and the consent-set flag is stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(await(() -> StubServerRule.get("/consent/choices?packageName=" + app.getPackageName()).contains("\"consent\": false")));
        assertTrue(AppPref.getInstance(app).getValue("ADS_CONSENT_SET_KEY", false));
    }

    @Test
    public void homeScreenOffersUpdateOnlyForNewerPublishedVersion() throws Exception {
        server.start();
        open(MainActivity.class, null);
        assertTrue(await(() -> server.log.stream().anyMatch(l -> l.contains("/store/version"))));
        // The version reply may reach the main looper only after the request is logged. The looper
        // is therefore idled in ten rounds over about half a second before asserting that no
        // dialog appeared for the unchanged version.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A newer published version yields a dialog naming it; accepting opens this app's store
        // page and finishes the home screen.
        server.editData(s -> s.replace("\"version\": \"1.0\"", "\"version\": \"1.0.1\""));
        MainActivity main = open(MainActivity.class, null);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0.1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineAppCenterAndServerRowsShowNoInternetDialog() throws Exception {
        // A null active network makes every server-backed action see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.ivAppCenter);
        assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(main).getNextStartedActivity());
        SettingsActivity settings = open(SettingsActivity.class, null);
        for (int id : new int[]{R.id.rlUserConsent, R.id.rlPrivacyPolicy, R.id.rlCheckUpdate, R.id.rlInApp}) {
            // Dialog history is reset before each row, so the title read belongs to that click.
            ShadowAlertDialog.reset();
            click(settings, id);
            assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        // No row starts anything, and the remove-ads key stays unset.
        assertFalse(AppPref.getInstance(app).getValue("REMOVE_ADS_KEY", false));
    }
}

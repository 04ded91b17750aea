/*
 * Robolectric tests for MainActivity: ads loaded over HTTP into a grid, a banner list and a
 * hot-apps dialog; a download count posted once; the first-start clock preference; the Start flow
 * through storage and overlay permissions to password recovery and settings; and the rate,
 * more-apps, privacy, share and exit actions. The ad endpoint comes from the system property
 * quavatec.ads.url, which the setup method points at loopback before each test and which tests
 * override with their own local server. Network answers arrive on other threads, so the tests
 * alternate real sleeps with looper advances until a condition holds or a round limit is reached.
 */
package quavatec.lock.screen.clock.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.AdItem;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.TestSupport;
import quavatec.lock.screen.clock.utils.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noAdServer() {
        // Loopback only, so a test that starts no server of its own never reaches a real ad
        // service.
        System.setProperty("quavatec.ads.url", "http://127.0.0.1:9/");
        // Overlay drawing is allowed by default so Start goes on to the storage and recovery
        // steps; one test turns it off to reach the overlay settings page.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each round sleeps 50 ms of real time, letting network threads finish, then advances the main
     * looper 50 ms so their posted results and delayed tasks run; 200 rounds allow about ten
     * seconds.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    /**
     * Depth-first search of the view tree for the first GridView, used for the dialog's grid.
     */
    private static GridView gridIn(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = gridIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapCell(GridView grid, int position) {
        // Builds the cell through the adapter and fires the item click with the position as the id
        // too, so the listener runs without the grid being laid out.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void gridShowsEachServerAdAndTapPostsClickAndOpensStorePage() throws Exception {
        try (TestSupport.AdServer server = TestSupport.startAdServer()) {
            MainActivity main = startMain();
            GridView grid = (GridView) main.findViewById(R.id.ads_gridview);
            // Waits until the grid turns visible, which happens only after the server's ad list
            // has been parsed.
            TestSupport.waitFor(grid, View.VISIBLE);
            assertEquals(3, grid.getAdapter().getCount());
            NetworkImageView icon = null;
            // Polls until three cells exist and the second cell's NetworkImageView has a loaded
            // icon, or 200 rounds have passed.
            for (int i = 0; i < 200 && (icon == null || icon.getDrawable() == null); i++) {
                idle(1);
                icon = grid.getChildCount() < 3 ? null : (NetworkImageView) grid.getChildAt(1).findViewById(R.id.appicon);
            }
            assertEquals(3, grid.getChildCount());
            assertEquals("Example Weather", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_grid_appname)).getText().toString());
            assertTrue(icon.getDrawable() instanceof BitmapDrawable);

            tapCell(grid, 1);
            // The tap opens the store page at once, while the click report to the server is sent
            // in the background, hence the polling below.
            assertEquals("android.intent.action.VIEW market://details?id=com.example.ads.weather", nextStarted(main));
            for (int i = 0; i < 200 && server.clicks("com.example.ads.weather") == 0; i++) {
                idle(1);
            }
            assertEquals(1, server.clicks("com.example.ads.weather"));
            // Only the tapped package gets a click counted; the other ads get none.
            assertEquals(0, server.clicks("com.example.ads.notes"));
        }
    }

    @Test
    public void bannerAdsLoadAndDownloadCountIsPostedOncePerInstall() throws Exception {
        try (TestSupport.AdServer server = TestSupport.startAdServer()) {
            // Two starts in one test: the second must not post another download count.
            for (int run = 0; run < 2; run++) {
                MainActivity main = startMain();
                // adItems stays null until the banner ads arrive.
                for (int i = 0; i < 200 && main.adItems == null; i++) {
                    idle(1);
                }
                assertEquals(2, main.adItems.size());
                assertEquals("com.example.ads.camera", main.adItems.get(0).getPackageName());
                TestSupport.waitFor(main.findViewById(R.id.ads_gridview), View.VISIBLE);
                // Extra rounds give a duplicate download post time to arrive, so the count check
                // below would catch it.
                idle(4);
                assertEquals(1, server.downloads(app.getPackageName()));
            }
            // The flag in the package-named preferences file is what records that the download
            // count was already sent.
            assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("install_pref", false));
        }
    }

    @Test
    public void serverFailureOrMalformedAnswerShowsNoGrid() throws Exception {
        // A one-element array lets the handler read a body that the test changes between runs.
        final String[] body = {"{\"success\":0,\"data\":[]}"};
        final AtomicInteger answered = new AtomicInteger();
        // Port 0 makes the system pick a free port, read back below for the ad URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                answered.incrementAndGet();
            }
        });
        server.start();
        try {
            System.setProperty("quavatec.ads.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The first run answers with success 0, the second with JSON cut off mid-object;
            // neither must produce ads.
            String[] answers = {body[0], "{\"success\":1,\"data\":[{\"app_name\":"};
            for (int run = 0; run < 2; run++) {
                body[0] = answers[run];
                answered.set(0);
                MainActivity main = startMain();
                // Waits until the server has answered 3 requests on the first run and 2 on the
                // second, or 200 rounds pass.
                for (int i = 0; i < 200 && answered.get() < 3 - run; i++) {
                    idle(1);
                }
                // Further rounds let any late parsing finish, so the grid and list are checked
                // only after all answers were handled.
                idle(6);
                assertEquals(View.GONE, main.findViewById(R.id.ads_gridview).getVisibility());
                assertNull(main.adItems);
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void firstStartTurnsTheClockOnAndLaterStartsKeepTheChoice() {
        startMain();
        // The first start stores the clock flag as on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prf_is_set_datetime", false));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prf_is_set_datetime", false).commit();
        startMain();
        // Reading with default true shows the stored false survived the second start.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prf_is_set_datetime", true));
    }

    @Test
    public void startAsksForStoragePermissionAndGrantGoesOn() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Start without the storage grant requests it with code 200.
        assertEquals(200, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action and no
        // data, which this call consumes; nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS + " null", nextStarted(main));
        assertNull(nextStarted(main));

        // A granted storage result continues to recovery-password setup.
        main.onRequestPermissionsResult(200, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void deniedOrCancelledPermissionOpensNothing() {
        MainActivity main = startMain();
        main.onRequestPermissionsResult(200, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays are what a cancelled request delivers; neither this nor a denial opens any
        // screen.
        main.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertNull(nextStarted(main));
    }

    @Test
    public void startOpensRecoveryPasswordFirstThenSettings() {
        // Granting storage up front skips the permission request, so Start goes straight on.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Start).performClick();
        Intent recovery = shadowOf(main).getNextStartedActivity();
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), recovery.getComponent().getClassName());

        ForgetPwdRecoveryActivity forget = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class, recovery).setup().get();
        ((EditText) forget.findViewById(R.id.edt_password)).setText("blue sky");
        forget.findViewById(R.id.btn_recover).performClick();
        // The recovery screen stores the typed password, opens settings and finishes itself.
        assertEquals("blue sky", PreferenceManager.getDefaultSharedPreferences(app).getString("prf_set_forget_password", ""));
        assertEquals(SettingActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forget.isFinishing());

        // With a recovery password stored, Start now opens settings directly.
        main.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void startWithoutOverlayRightRequestsTheOverlaySettingsPage() {
        shadowOf(app).grantPermissions(STORAGE);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Start).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        // Without the overlay right, Start asks for it on the system settings page for this
        // package.
        assertEquals(MainActivity.OVERLAY_REQUEST_CODE, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.intent.getDataString());
        // The next recorded entry has request code -1, meaning a plain start rather than one for
        // result.
        assertEquals(-1, shadowOf(main).getNextStartedActivityForResult().requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.btn_Start).performClick();
        // Once overlays are allowed, Start makes exactly one plain start and nothing for result.
        assertEquals(-1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void rateMoreAppsAndPrivacyOpenTheirPages() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Rate_US).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=" + app.getPackageName(), nextStarted(main));
        main.findViewById(R.id.btn_More_App).performClick();
        assertEquals("android.intent.action.VIEW " + AppConstants.DEVELOPER_URL, nextStarted(main));
        main.findViewById(R.id.btn_Privacy_Policy).performClick();
        assertEquals("android.intent.action.VIEW " + main.getString(R.string.privacy_url), nextStarted(main));
    }

    @Test
    public void withoutConnectionLinksShowToastAndStartNothing() {
        MainActivity main = startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so each of the three link buttons only shows
        // a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_Rate_US).performClick();
        main.findViewById(R.id.btn_More_App).performClick();
        main.findViewById(R.id.btn_Privacy_Policy).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
    }

    @Test
    public void shareStartsChooserWithCreatedViaText() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is carried by the ACTION_SEND intent wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.CREATED_VIA_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hotAppsDialogListsHouseAdsAndTapOpensStorePage() throws Exception {
        try (TestSupport.AdServer server = TestSupport.startAdServer()) {
            MainActivity main = startMain();
            // The hot-apps dialog lists the loaded ads, so the test waits until they have arrived.
            TestSupport.waitFor(main.findViewById(R.id.ads_gridview), View.VISIBLE);
            main.findViewById(R.id.btn_hotapp).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            GridView grid = gridIn(dialog.getWindow().getDecorView());
            // The dialog's grid has one cell for each item in AdItem's item list.
            assertEquals(AdItem.getItems().size(), grid.getAdapter().getCount());
            String pkg = AdItem.getItems().get(0).getPackageName();
            assertTrue(pkg.startsWith("com.example.ads."));
            tapCell(grid, 0);
            assertEquals("android.intent.action.VIEW market://details?id=" + pkg, nextStarted(main));
            // Tapping a cell also dismisses the dialog.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void exitDialogCancelKeepsScreenAndExitClosesIt() {
        MainActivity main = startMain();
        main.findViewById(R.id.btn_Exit_App).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the dismissal take effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // Back does not finish the screen; it shows the exit dialog again.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}

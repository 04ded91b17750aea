/*
 * Home screen of the app, with a start button that asks for runtime and overlay permissions,
 * buttons for rating, sharing, privacy policy, more apps and exit, and a grid of promoted apps.
 * onCreate binds the views, marks the date-time pref on first run, then creates the ad helpers;
 * this class implements their listener interfaces, onGridAdsLoaded and onAdsLoaded. When a grant
 * arrives for PERMISSION_REQUEST_CODE, the stored recovery password decides whether the user goes
 * first to ForgetPwdRecoveryActivity or straight to SettingActivity. Both the back key and the
 * exit button show the exit dialog instead of closing the screen.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.AdItem;
import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.BannerAdsFetcher;
import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.GridAdsFetcher;
import quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.clock.MitUtils.AdsLauncher;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.ConnectivityReceiver;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsFetcher.GridAdsListener, BannerAdsFetcher.BannerAdsListener {
    /**
     * Request code given to startActivityForResult for the overlay settings page and matched again
     * in onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;
    Activity activity;
    ImageView btnStart, btnHotApp, btnRateUs,btnUnused;
    LinearLayout btnShare, btnPrivacyPolicy, btnMoreApps, btnExitApp;
    GridView gridAds;
    GridAdsFetcher adsGridHelper;
    BackAdsDialog exitAds;
    TrendingAdsDialog hotAppAds;
    ArrayList<AdItem> adItems;
    BannerAdsFetcher adsLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        activity = this;
        initViews();
        checkDateTimeSetting();
        // The helpers are built after initViews; onClick and onBackPressed test exitAds and
        // hotAppAds for null before showing them.
        adsGridHelper = new GridAdsFetcher(activity);
        exitAds = new BackAdsDialog(activity);
        adsLoader = new BannerAdsFetcher(activity);
        hotAppAds = new TrendingAdsDialog(activity);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only PERMISSION_REQUEST_CODE is acted on; a grant for any other code is ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty string, which is also the default when nothing is stored, means no
                // recovery password exists yet, so recovery setup is opened before settings.
                String recoveryPassword = PrefKeys.getString(getApplicationContext(), "prf_set_forget_password", "");
                if (recoveryPassword.length() == 0) {
                    Intent intent = new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    private void initViews() {
        btnStart = (ImageView) findViewById(R.id.btn_Start);
        gridAds = (GridView) findViewById(R.id.ads_gridview);
        btnHotApp = (ImageView) findViewById(R.id.btn_hotapp);
        btnRateUs = (ImageView) findViewById(R.id.btn_Rate_US);
        btnShare = (LinearLayout) findViewById(R.id.btn_share);
        btnPrivacyPolicy = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        btnMoreApps = (LinearLayout) findViewById(R.id.btn_More_App);
        btnExitApp = (LinearLayout) findViewById(R.id.btn_Exit_App);

        btnStart.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnHotApp.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);
        btnExitApp.setOnClickListener(this);

    }

    private void checkDateTimeSetting() {
        // Writes only on the first run, before the date-time screen has stored a choice.
        boolean isDTSet = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("prf_is_set_datetime");
        // contains tests for the key, not its value, so a value already stored, even false, counts
        // as set and is left unchanged.
        if (!isDTSet) {
            PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Start:
                // The overlay check runs right after the runtime request, whatever that request's
                // result is; within this class, moving on to the next screen happens only in
                // onPermissionGranted.
                checkRuntimePermissions();
                checkOverlayPermission();
                break;
            case R.id.btn_Rate_US:
                // Each network action here checks ConnectivityReceiver.isConnected first and only
                // shows a short toast when offline.
                if (ConnectivityReceiver.isConnected())
                    AdsLauncher.rateApp(activity);
                else
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_hotapp:
                if (hotAppAds != null)
                    hotAppAds.show();
                break;
            case R.id.btn_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.CREATED_VIA_TEXT);
                try {
                    startActivity(Intent.createChooser(sendIntent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    // The address comes from the privacy_url string resource and opens in whatever
                    // app handles ACTION_VIEW for it.
                    String privacyUrl = getString(R.string.privacy_url);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)));
                } else
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected())
                    AdsLauncher.openMoreApps(activity);
                else
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_Exit_App:
                if (exitAds != null)
                    exitAds.show();
                break;
        }
    }

    public void checkOverlayPermission() {
        // Settings.canDrawOverlays exists from API 23 (M) on; on older versions the overlay
        // permission is granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // The package: URI opens the overlay page for this app itself rather than the
                // general list of apps.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())),
                        OVERLAY_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not close the activity here;
        // it only shows the exit dialog when that dialog exists.
        if (exitAds != null)
            exitAds.show();
    }

    @Override
    public void onGridAdsLoaded(ArrayList<AdItem> items) {
        // A null list leaves the grid as it was; any non-null list, even an empty one, makes the
        // grid visible.
        if (items != null) {
            gridAds.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, items);
            gridAds.setAdapter(adapter);
            gridAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // items is the list the adapter was built from, so the clicked position
                    // indexes the same entry the user sees. The click is counted before the app is
                    // opened.
                    String packageName = items.get(position).getPackageName();
                    adsGridHelper.sendClickCount(packageName);
                    AdsLauncher.openApp(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> items) {
        adItems = items;
    }

}

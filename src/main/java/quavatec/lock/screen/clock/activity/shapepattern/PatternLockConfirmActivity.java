/*
 * Second step of setting a shape pattern: the user redraws the pattern that PatternLockSetActivity
 * passed in the STR_PATTERN extra. A case-insensitive match switches the lock-type preferences to
 * the shape pattern lock, stores the pattern, shows an ad and closes, while a mismatch only shows
 * a toast. onCreate initialises the StartApp SDK, updates a launch counter and, when the
 * isAdVisible resource is true, starts loading an AdMob interstitial. showAds, called on success,
 * back and the back button, chooses between that interstitial, a rewarded StartApp video and a
 * plain StartApp ad using counters kept in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.clock.MitUtils.RewardPrefs;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.Lock9View;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "ConfirmPatternActivity_";

    TextView resetPatternText;
    ImageView backgroundImage, backButton;
    Lock9View patternView;
    Activity activity;

    int screenWidth;
    int screenHeight;
    BackgroundBuilder backgroundHelper;
    /**
     * Pattern from the previous screen; every completed drawing is compared with it.
     */
    String expectedPattern;
    AdRequest adRequest;
    /**
     * Created only when isAdVisible is true; showAds checks the same flag before touching it.
     */
    InterstitialAd interstitialAd;

    /**
     * Shared StartApp ad used by the fallback branch of showAds; showRewardedAd builds a separate
     * one.
     */
    StartAppAd adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_confirm);

        activity = this;

        // The SDK is initialised and its splash disabled before any StartAppAd is created below.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        adManager = new StartAppAd(activity);

        updateLaunchCount();
        // The request has to be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BackgroundBuilder(this);

        initViews();
        // Runs after initViews because it uses backgroundImage and patternView.
        setupPatternCallback();
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ResetPattern);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback() {

        backgroundImage.setImageBitmap(backgroundHelper.createBackground());

        try {
            // Static flag in PrefKeys; it keeps its value after this screen closes.
            PrefKeys.enabled = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Example: drawing the same sequence as on the previous screen yields an equal
                    // string, ignoring case, and enters the success branch.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        // Turns the lock on and makes shape pattern the only style: every other
                        // style flag is written false, so exactly one style flag is true.
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        // The drawn pattern becomes the stored unlock pattern.
                        PrefKeys.putString(getApplicationContext(), "prf_shape_pattern_style", pattern);

                        showAds();

                        finish();
                        // The application context keeps the toast showing after finish on the line
                        // above has closed the activity.
                        Toast.makeText(getApplicationContext(), "Set Pattern Successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        // There is no attempt limit; the callback stays in place and the user may
                        // draw again.
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showAds();
                finish();
                break;
            case R.id.txt_ResetPattern:
                // Reset returns to the first step without an ad and drops the pending pattern.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after super.onBackPressed has already begun closing the activity.
        showAds();
        finish();
    }

    private void loadInterstitialAd() {

        // With the flag false no interstitial is created, and showAds tests the same flag, so it
        // never reads the unset field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loading is asynchronous and the listener's callbacks are empty, so load results are
            // ignored and showAds polls isLoaded instead.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    private void updateLaunchCount() {

        // Acts only while the getMitusplash counter is below 10: if getSplash equals
        // mitusplashDefault it resets to 0, otherwise the splash stays disabled and the counter
        // grows; example, 2 that is not the default becomes 3.
        if (RewardPrefs.getMitusplash(activity) < 10) {

            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);

            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }

    }

    // Shows the interstitial if loaded, otherwise falls back to a StartApp or rewarded video ad
    public void showAds() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {

            // Both sub-branches show the interstitial and reset the mitusplash counter to 0; they
            // differ only in whether getRewardg resets to 0 or grows by 1.
            if (interstitialAd.isLoaded()) {

                if (RewardPrefs.getRewardg(activity) == RewardPrefs.rewardgDefault) {
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, RewardPrefs.getRewardg(activity) + 1);
                }
            } else {

                // Fallback when no interstitial is ready: at the default getReward value a
                // rewarded video is requested, which resets the counter to 0; otherwise a StartApp
                // ad loads and, on arrival, getReward and getMitusplash each grow by 1.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardDefault) {

                    showRewardedAd();
                } else {

                    adManager.loadAd(new AdEventListener() {

                        @Override
                        public void onReceiveAd(Ad ad) {
                            adManager.showAd();
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitusplash(activity, RewardPrefs.getMitusplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });

                }
            }

        }

    }

    /**
     * Builds its own StartAppAd so the shared adManager is left alone; the reward counter resets
     * only when a video has loaded and showAd is called.
     */
    private void showRewardedAd() {

        StartAppAd adManager = new StartAppAd(activity);
        // The completion handler is empty, so finishing the video changes no counter.
        adManager.setVideoListener(new VideoListener() {

            @Override
            public void onVideoCompleted() {
            }
        });
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                adManager.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });

    }
}

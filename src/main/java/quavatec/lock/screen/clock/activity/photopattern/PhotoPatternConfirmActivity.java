/*
 * Second step of setting the photo pattern: the user draws the pattern again to confirm the one
 * passed in as "STR_PATTERN". On a match, that pattern is saved as the photo pattern, the lock
 * flags are set so this lock is the one in use, an ad may be shown and the screen closes. The
 * reset text goes back to PhotoPatternLockActivity to draw a new pattern. onCreate sets up the
 * StartApp SDK, advances the splash counter and starts loading an interstitial. showAd, called on
 * each exit, then picks an interstitial, a StartApp ad or a rewarded video, using counters kept in
 * RewardPrefs.
 */
package quavatec.lock.screen.clock.activity.photopattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import quavatec.lock.screen.clock.utils.PhotoLock9View;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener {



    ImageView backgroundView, btnBack;
    PhotoLock9View patternView;
    /**
     * The first drawn pattern, passed in by PhotoPatternLockActivity.
     */
    String expectedPattern;
    TextView resetPatternText;
    Activity activity;
    BackgroundBuilder bitmapHelper;

    int screenWidth, screenHeight;

    /**
     * Created only when ads are enabled. Otherwise it stays null, and showAd checks the same flag
     * before using it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);
        activity = PhotoPatternConfirmActivity.this;

        // The SDK is set up before any StartAppAd is made or shown on this screen.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(activity);


        /**
         *  update adcounter when open a new activity
         */
        updateAdCounter();

        // The request is built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();

        loadInterstitialAd();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bitmapHelper = new BackgroundBuilder(activity);
        bindViews();
        setupPatternView();
    }

    private void bindViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_PhotoResetPattern);
        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        resetPatternText.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundView.setImageBitmap(bitmapHelper.createBackground());
        try {
            PrefKeys.enabled = true;
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new PhotoLock9View.PatternCallback() {

                @Override
                public void onPatternComplete(String pattern) {
                    // The two pattern strings are compared without regard to case.
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        /**
                         * photo pattern lock becomes the active lock, all other lock types are turned off
                         */
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", true);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

                        // The photo PIN flag is cleared, while "prf_set_pin" above marks that a
                        // lock is set.
                        PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                        PrefKeys.putString(getApplicationContext(), "prf_photo_pattern_style", pattern);

                        // The ad is started before finish, so it opens from this screen as it
                        // closes.
                        showAd();

                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();

                    } else {
                        // On a mismatch the screen stays open so the user can draw again.
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // Leaving by the back button shows an ad, just like back press and a confirmed
                // pattern.
                showAd();
                finish();
                break;

            case R.id.txt_PhotoResetPattern:
                // Reset starts the first step again with no ad, and this screen closes.
                Intent intent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {

        // Ads load only when the isAdVisible resource is true; the same flag guards showAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }


    /**
     * updates the splash ad counter each time this activity opens
     */
    private void updateAdCounter() {
        // Once the shown-ad count reaches 10, the splash counter stops changing. Below that, it
        // counts up from 0 to RewardPrefs.mitusplashDefault, then goes back to 0 on the next open.
        if (RewardPrefs.getMitusplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    /**
     * shows the interstitial when it is loaded, otherwise a StartApp ad or a rewarded video,
     * and updates the ad counters
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // The rewardg counter goes up with each interstitial and wraps to 0 when it equals
            // rewardDefault. With rewardDefault 2, it runs 0, 1, 2, 0. Either way, mitusplash is
            // reset so updateAdCounter keeps counting.
            if (interstitialAd.isLoaded()) {
                if (RewardPrefs.getRewardg(activity) == RewardPrefs.rewardDefault) {
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, RewardPrefs.getRewardg(activity) + 1);
                }
            } else {
                // When the reward counter equals rewardgDefault, a rewarded video is shown
                // instead, and it resets the counter to 0.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Each StartApp ad shown raises the reward count and mitusplash. Once
                            // mitusplash reaches 10, updateAdCounter stops changing the splash
                            // counter.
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
     * loads a rewarded video ad and shows it once received
     */
    private void showRewardedAd() {
        // A separate StartAppAd instance is used so the rewarded video mode and its listener stay
        // apart from startAppAd.
        final StartAppAd adManager = new StartAppAd(activity);
        adManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adManager.showAd();
                // The counter resets as soon as the video is received and shown, before it
                // completes.
                RewardPrefs.setReward(activity, 0);

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}

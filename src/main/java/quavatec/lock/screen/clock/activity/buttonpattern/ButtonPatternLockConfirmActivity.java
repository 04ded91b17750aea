/*
 * Second step of setting a nine-button pattern lock: the user redraws the pattern passed in the
 * "STR_PATTERN" extra, and a case-insensitive match saves it as the active lock. On a match it
 * sets "prf_set_pin" and "prf_set_button_pattern_lock" to true, clears the six other lock-type
 * flags, stores the pattern under "prf_button_pattern_style", tries to show an ad and closes.
 * onCreate prepares the StartApp and AdMob objects before any exit path can reach showAdIfReady.
 * The reset text sends the user back to ButtonPatternSetActivity to start over.
 */
package quavatec.lock.screen.clock.activity.buttonpattern;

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
import quavatec.lock.screen.clock.utils.Button9LockView;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    int screenWidth, screenHeight;
    ImageView btnBack;
    TextView resetPatternText;
    ImageView backgroundImage;

    BackgroundBuilder backgroundUtils;

    Button9LockView patternView;
    /**
     * The pattern drawn on the first screen, read from the intent extra in setupPatternLock and
     * compared ignoring case.
     */
    String expectedPattern;

    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_button_pattern_lock_confirm);
        activity = this;

        //StartApp
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd=new StartAppAd(activity);
        // Runs each time this screen is created and advances the splash counters kept in
        // RewardPrefs.
        updateLaunchCounter();
        //Ad Mob
        adRequest = new AdRequest.Builder().build();
        // The request is built just above because loadInterstitial passes it to loadAd.
        loadInterstitial();

        //Get Screen Width and Height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //instance the background builder
        backgroundUtils = new BackgroundBuilder(this);

        // bindViews must come first, because setupPatternLock uses backgroundImage and
        // patternView.
        bindViews();
        setupPatternLock();


    }

    private void bindViews() {

        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void setupPatternLock() {
        backgroundImage.setImageBitmap(backgroundUtils.createBackground());

        try {

            PrefKeys.enabled = true;

            // Read once here; every completed attempt is compared against this same value until
            // the screen closes.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");
            patternView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    //Callback return
                    if (expectedPattern.equalsIgnoreCase(pattern)) {

                        //User Saved settings for pin lock
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        // Together with "prf_set_pin", only the button-pattern type flag is left
                        // true, and the six others are cleared so that only this type remains set.
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        //Saving pattern lock pattern
                        PrefKeys.putString(getApplicationContext(), "prf_button_pattern_style", pattern);

                        // Called before finish. The StartApp branch of showAdIfReady shows its ad
                        // later, from a load callback.
                        showAdIfReady();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();

                    } else {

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
                showAdIfReady();
                finish();
                break;
            case R.id.txt_ButtonResetPattern:
                // Opens the first step again rather than returning to it, because
                // ButtonPatternSetActivity finished itself when it opened this screen.
                startActivity(new Intent(getApplicationContext(), ButtonPatternSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfReady();
        finish();
    }
    //For AdMob

    private void loadInterstitial(){
        // The interstitial is created only when this flag is true, and showAdIfReady tests the
        // same flag before touching interstitialAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd=new InterstitialAd(activity);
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
    //Methods for Ad

    private void updateLaunchCounter() {
        // Acts only while the Mitusplash count is below 10. A Splash count equal to
        // mitusplashDefault is reset to 0; otherwise the splash is disabled again and the count
        // goes up by one. For example, a Splash count of 2 that differs from the default becomes
        // 3.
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
     * A loaded interstitial is shown in both branches. If the Rewardg counter equals rewardDefault
     * it resets to 0, otherwise it rises by one, and Mitusplash is zeroed either way. Without a
     * loaded interstitial, a Reward count equal to rewardgDefault starts a rewarded video.
     * Otherwise a StartApp ad loads asynchronously and, only when it arrives, is shown and bumps
     * the Reward and Mitusplash counters.
     */
    public void showAdIfReady() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Show ad here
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
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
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
     * Uses a fresh StartAppAd to load a rewarded video. Once received, it is shown and the Reward
     * counter resets to 0, which restarts the count that showAdIfReady compares.
     */
    private void showRewardedVideo() {
        final StartAppAd adManager = new StartAppAd(activity);
        adManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }

            @Override
            public void onReceiveAd(Ad ad) {
                adManager.showAd();
                RewardPrefs.setReward(activity, 0);
            }
        });
    }
}

/*
 * Settings screen that lets the user turn the date/time display on or off, pick its font and pick
 * its colour. Each choice is stored through PrefKeys under "prf_is_set_datetime",
 * "prf_set_date_font_name" and "prf_set_color_code". onCreate sets up the StartApp SDK and an ad
 * counter, then calls initViews before setupLockSwitch and loadAds, because both use the views
 * that initViews looks up. On resume, a missing colour is filled with white and a missing font
 * with the first font path. Leaving through the back icon or the system back key calls showAd,
 * which picks an AdMob interstitial, a StartApp ad or a StartApp rewarded video from counters kept
 * in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.clock.MitUtils.RewardPrefs;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.adapter.FontListAdapter;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView lockStatusText;
    private SwitchCompat lockSwitch = null;
    RelativeLayout fontLayout,colorLayout;
    ImageView colorPreview;
    ImageView backButton;

    /*ad variable*/
    NativeExpressAdView nativeAdView;
    /**
     * This activity, passed as the context to the ad SDKs and to every RewardPrefs call.
     */
    Activity activity;
    /**
     * Assigned only in loadAds when R.bool.isAdVisible is true; showAd reads it only under the
     * same flag.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /*ad variable*/
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_date_time_theme_set);
        activity = this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs after startAppAd is assigned, because it may call disableSplash on it.
        updateAdCounter();



        // One request object is used for both the native ad and the interstitial.
        adRequest = new AdRequest.Builder()
                .build();




        // Order matters: setupLockSwitch and loadAds dereference the views found here.
        initViews();
        setupLockSwitch();
        loadAds();

    }

    /**
     * Looks views up by id, so the layout must define every id used here, or the
     * setOnClickListener calls fail.
     */
    public void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);

        fontLayout = (RelativeLayout) findViewById(R.id.rel_DateTimeFont);

        lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
        lockStatusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);

        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backButton=(ImageView) findViewById(R.id.btn_back);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void setupLockSwitch() {
        // Set lock status text and switch initial position/state depending on the previous user input
        if (PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_datetime", false)) {
            // The saved state is applied before the listener is attached below, so this setChecked
            // call does not trigger a write back to preferences.
            lockSwitch.setChecked(true);
            lockStatusText.setText("Current Status : ON");
        } else {
            lockSwitch.setChecked(false);
            lockStatusText.setText("Current Status : OFF");
        }

        // Handle the click event of the switch, once the user enables or disables the switch
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new state at once and updates the status label to match.
                if (isChecked) {
                    PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
                    lockStatusText.setText("Current Status : ON");
                } else {
                    PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_datetime", false);
                    lockStatusText.setText("Current Status : OFF");
                }
            }
        });

        //update Color Preview
        updateColorPreview();
        // Fills in the colour and font defaults on first setup; onResume repeats both.
        ensureDefaultFont();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The ad is requested before finish(), while this activity can still start it.
                showAd();
                finish();
                break;
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
        }
    }

    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.dlg_sel_font);
            ListView lvFont = (ListView) dialog.findViewById(R.id.lvFont);
            // The adapter is built from the same array that the click handler indexes, so list
            // positions match FONT_PATHS entries.
            lvFont.setAdapter(new FontListAdapter(this, AppConstants.FONT_PATHS));

            lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen font path itself, not its position.
                    PrefKeys.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[position]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker starts on the saved colour; only the OK button saves, and the selection
            // listener and Cancel do nothing, so dismissing leaves the saved colour unchanged.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefKeys.getInt(getApplicationContext(), "prf_set_color_code", Color.TRANSPARENT)) // default selected color
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .showAlphaSlider(false)
                    .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                            // on color selected
                        }
                    })
                    .setPositiveButton("OK", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            PrefKeys.putInt(getApplicationContext(), "prf_set_color_code", selectedColor);
                            // Refreshes the swatch from the value just saved.
                            updateColorPreview();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateColorPreview() {
        try {
            // Color.TRANSPARENT (0) counts as unset, so a missing value, or a saved value of
            // exactly 0, is replaced by white before the swatch is drawn.
            if (PrefKeys.getInt(getApplicationContext(), "prf_set_color_code", Color.TRANSPARENT) == Color.TRANSPARENT) {
                PrefKeys.putInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefKeys.getInt(getApplicationContext(), "prf_set_color_code", Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateColorPreview();
        // Reapplied on every resume, so a value cleared elsewhere is filled in again.
        ensureDefaultFont();
    }

    private void ensureDefaultFont() {
        try {
            // A missing or empty font name is replaced by FONT_PATHS[0]; if that array were empty,
            // the exception would be caught and printed.
            if (PrefKeys.getString(getApplicationContext(), "prf_set_date_font_name", "").equals("")) {
                PrefKeys.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // showAd runs after the default back handling has started to finish the activity.
        showAd();
        finish();
    }

    private void loadAds() {
        // Nothing is loaded when the resource flag is false, which leaves interstitialAd null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The native ad view is hidden if the load fails and shown once an ad arrives.
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }

            });


            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loaded ahead of time so that showAd can check isLoaded when the user leaves.
            interstitialAd.loadAd(adRequest);
            // Set the AdListener.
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

    private void updateAdCounter() {
        // Only while the Mitusplash counter is below 10: a Splash counter equal to
        // mitusplashDefault is reset to 0; otherwise the splash is disabled and the counter goes
        // up by one. For example, right after a reset the next call sets it to 1.
        if (RewardPrefs.getMitusplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                startAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }


    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // A loaded interstitial is always shown and resets Mitusplash to 0. Rewardg returns to
            // 0 when it equals rewardDefault and otherwise goes up by one.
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
                // With no interstitial ready, a Reward counter equal to rewardgDefault switches to
                // a rewarded video. Otherwise a StartApp ad is loaded, and Reward and Mitusplash
                // go up by one only after that ad arrives and is shown.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitusplash(activity, RewardPrefs.getMitusplash(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                        }
                    });

                }

            }

        }
    }
    /**
     * Uses a new StartAppAd in rewarded-video mode. Reward is reset to 0 only when the video
     * arrives, so after a failed load the counter still equals rewardgDefault and the next showAd
     * tries the video again.
     */
    private void showRewardedAd() {

        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {

            @Override
            public void onVideoCompleted() {
            }

        });


        com.startapp.android.publish.adsCommon.adListeners.AdEventListener mAdListener = new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad arg0) {
                ad.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad arg0) {
            }

        };
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, mAdListener);
    }
}

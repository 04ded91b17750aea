/*
 * Lets the user edit how the lock screen name text looks: the name itself, its font and its color,
 * stored under prf_set_dis_lock_name, prf_set_name_font_style and prf_set_name_color. onCreate
 * starts the StartApp SDK and updates the splash counter before binding views, then loads the
 * native and interstitial ads. Each edit dialog writes its pref as soon as it is confirmed; the
 * name and color also update the preview on this screen, the font does not. Leaving through the
 * back button or the back key calls showAdIfNeeded, which picks between the interstitial, a
 * StartApp ad and a rewarded video using counters kept in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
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

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlSetName, rlFontStyle, rlColor;
    ImageView imgColor;
    TextView txtName;
    ImageView btnBack;
    NativeExpressAdView nativeAdView;
    AdRequest adRequest;
    Activity activity;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = this;
        // The SDK is initialised before any StartAppAd is created from this activity, and its
        // splash is turned off so this screen opens without it.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once for each creation of this screen, so every opening moves the splash counter.
        updateSplashCounter();
        // Built before loadAds, which passes this same request to both the native ad and the
        // interstitial.
        adRequest = new AdRequest.Builder().build();
        initViews();
        loadAds();
    }

    private void initViews() {

        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        rlSetName = (RelativeLayout) findViewById(R.id.rel_SetName);
        rlFontStyle = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        rlColor = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        imgColor = (ImageView) findViewById(R.id.img_SelNameColor);
        txtName = (TextView) findViewById(R.id.txt_SetName);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        txtName.setOnClickListener(this);
        rlFontStyle.setOnClickListener(this);
        rlColor.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Both run at the end of initViews because they write into txtName and imgColor, found
        // just above.
        loadSavedName();
        applyNameColor();
    }

    private void loadSavedName() {
        String lockName = PrefKeys.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
        // An empty stored name, also the default when none is saved, shows the text Slide To
        // Unlock without storing it.
        if (lockName.length() == 0) {
            txtName.setText("Slide To Unlock");
        } else {
            txtName.setText(lockName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showAdIfNeeded();
                finish();
                break;
            case R.id.txt_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;
            case R.id.rel_SetNameColor:
                showColorPicker();
                break;
        }
    }

    public void showNameDialog() {
        // Any failure while building or showing the dialog is caught and only logged, so the
        // screen stays open.
        try {
            final Dialog dialog = new Dialog(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            final EditText nameEdt = (EditText) dialog.findViewById(R.id.edt_displayName);
            TextView okBtn = (TextView) dialog.findViewById(R.id.dialogbtnok);
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.dialogbtncan);

            String lockname = PrefKeys.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            if (lockname.length() == 0) {
                // Same fallback as loadSavedName, so an unset name opens the dialog already filled
                // with the default text.
                nameEdt.setText("Slide To Unlock");
            } else {
                nameEdt.setText(lockname);
            }

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = nameEdt.getText().toString();
                    // A non-empty entry is saved and shown at once. An empty entry stores an empty
                    // string and leaves txtName as it was until the screen is next opened, when
                    // loadSavedName shows the default text again.
                    if (name.length() != 0) {
                        PrefKeys.putString(getApplicationContext(), "prf_set_dis_lock_name", name);
                        txtName.setText(name);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else
                        PrefKeys.putString(getApplicationContext(), "prf_set_dis_lock_name", "");

                    dialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFontDialog() {
        try {
            final Dialog fontDialog = new Dialog(this);
            fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontDialog.setContentView(R.layout.dlg_name_sel_font);
            ListView lvFontPath = (ListView) fontDialog.findViewById(R.id.lvNameFont);
            // The list shows AppConstants.FONT_PATHS in order, so the clicked position i indexes
            // the same array when the chosen path is saved below.
            lvFontPath.setAdapter(new FontListAdapter(this, AppConstants.FONT_PATHS));

            lvFontPath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the path is stored; nothing on this screen is restyled with it, and the
                    // dialog closes right after.
                    PrefKeys.putString(getApplicationContext(), "prf_set_name_font_style", AppConstants.FONT_PATHS[i]);
                    fontDialog.dismiss();
                }
            });

            fontDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker starts from the stored color. applyNameColor has already replaced an
            // unset 0 with white, so the picker normally opens on white or on the last choice. Only
            // the listener passed with "OK" writes the pref; the other two do nothing, so closing
            // the dialog any other way keeps the old color.
            com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(PrefKeys.getInt(getApplicationContext(), "prf_set_name_color", 0)).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).showAlphaSlider(false).setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            }).setPositiveButton("OK", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    // applyNameColor runs right after the write so the swatch shows the new color;
                    // a stored 0 is treated there as unset and turned into white.
                    PrefKeys.putInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                    applyNameColor();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void applyNameColor() {
        try {
            // No color saved yet: default to white
            if (PrefKeys.getInt(getApplicationContext(), "prf_set_name_color", 0) == 0)
                PrefKeys.putInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            // The pref is read again rather than reusing the first read, so it picks up the white
            // just written; Color.WHITE is 0xFFFFFFFF and never 0.
            imgColor.setBackgroundColor(PrefKeys.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the ad check and finish; the back button in onClick
        // does the same ad check and finish without the super call.
        super.onBackPressed();
        showAdIfNeeded();
        finish();
    }

    private void loadAds() {
        // When R.bool.isAdVisible is false, interstitialAd stays null; showAdIfNeeded tests the
        // same flag first, so it never calls isLoaded on a null field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nativeAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
            // Created and loaded once per onCreate; showAdIfNeeded shows it only if isLoaded
            // reports it ready by the time the user leaves.
            interstitialAd = new InterstitialAd(activity);
            // The ad unit id comes from the INTERSTIAL_ID string resource, and the request is the
            // one shared with the native ad.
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

    // Counts splash openings up to the stored limit, then starts over
    private void updateSplashCounter() {
        // The unbraced if governs the whole if/else below. mitusplash goes up by one for each
        // ad from startAppAd and is reset to 0 whenever the interstitial shows. After 10 such ads
        // in a row, the splash count stops changing until an interstitial appears.
        if (RewardPrefs.getMitusplash(activity) < 10)
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault){
                // RewardPrefs.mitusplashDefault is the limit here: a count equal to it goes back
                // to 0, any other count rises by one. If the limit were 3, successive openings
                // would leave the count at 1, 2, 3, then 0.
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
    }

    // Shows the interstitial if loaded, else a StartApp ad or, after enough of those, a rewarded video
    public void showAdIfNeeded() {
        // Same resource flag as loadAds; when it is false no ad is shown and none of the counters
        // change.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // A loaded interstitial always takes priority. rewardg counts interstitial shows and
            // drops back to 0 once it reaches rewardDefault. mitusplash is reset in both
            // branches.
            if (interstitialAd.isLoaded()) {
                // Both branches show the ad; only the order of show and counter update differs. If
                // rewardDefault were 2, three loaded interstitials in a row would leave rewardg at
                // 1, 2, then 0.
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
                // reward goes up by one each time startAppAd's callback onReceiveAd() runs. When reward
                // equals rewardgDefault, showRewardedAd is used instead, and its callback sets
                // reward back to 0.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    // If rewardgDefault were 3, three received StartApp ads raise reward to 3, and
                    // the next exit without a loaded interstitial tries a rewarded video instead.
                    showRewardedAd();
                } else {
                    // The StartApp ad appears only when onReceiveAd runs, which can be after the
                    // caller has already called finish on this screen.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            // Both counters change only inside this callback, so a request whose
                            // onReceiveAd() never runs leaves them as they were.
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
    private void showRewardedAd(){
        // A new StartAppAd is built for each call instead of reusing startAppAd, and its
        // completion callback changes no counter.
        final StartAppAd adManager = new StartAppAd(activity);
        adManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // If this load fails, reward stays equal to rewardgDefault, so the next exit without a
        // loaded interstitial tries the rewarded video again.
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                adManager.showAd();
                // reward is reset when the video is received and shown, not when it is watched to
                // the end.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }
}

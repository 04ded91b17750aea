/*
 * Asks for the new PIN a second time on the same round keypad and, on a match, makes the
 * round-shape PIN the active lock. Layout, photo slots and key handling follow the entry screen,
 * and the fourth digit is compared with the PIN stored under "prf_set_round_pin_code". A match
 * writes the lock-type flags, shows an ad and closes; a mismatch empties the dots and buffer for
 * another try. onCreate initialises the StartApp SDK, advances a splash counter in RewardPrefs and
 * starts loading a Google Mobile Ads interstitial. showAd, called on success, Cancel and Back,
 * shows that interstitial when it is loaded and otherwise a StartApp ad, moving RewardPrefs
 * counters as it goes.
 */
package quavatec.lock.screen.clock.activity.roundpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.RewardPrefs;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

/**
 * Keeps one attempt's digit buffer plus the ad objects created in onCreate.
 */
public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout pinLayout;
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView dot1, dot2, dot3, dot4;
    ImageView backgroundView;
    /**
     * Buffer length at which the typed PIN is checked.
     */
    public static final int PIN_LENGTH = 4;
    int screenWidth;
    int screenHeight;
    int shapePosition;
    BackgroundBuilder backgroundHelper;
    ThemeBitmaps shapeProvider;
    ImageView[] userImageViews = new ImageView[10];
    ImageView[] keyButtons = new ImageView[10];
    /**
     * Set from the "Pin" extra sent by the entry screen.
     */
    String enteredPin;

    /**
     * This activity, kept as the context for ad objects and RewardPrefs calls.
     */
    Activity activity;
    /**
     * Created only when the isAdVisible resource is true; showAd checks the same flag before
     * touching it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * StartApp ad that showAd uses when the interstitial is not ready.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);

        activity = this;
        // The SDK is initialised before any StartAppAd is constructed.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        // Created after init and disableSplash; showAd loads into this object.
        startAppAd = new StartAppAd(activity);
        updateAdCounter();
        // The request has to exist before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        backgroundHelper = new BackgroundBuilder(activity);
        shapeProvider = new ThemeBitmaps(activity);
        // Views are bound before setupKeypad fills them.
        bindViews();
        setupKeypad();
    }

    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        pinInput.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundView = (ImageView) findViewById(R.id.img_RoundPinLock_Background);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupKeypad() {
        backgroundView.setImageBitmap(backgroundHelper.createBackground());
        shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
        enteredPin = getIntent().getStringExtra("Pin");

        for (int i = 0; i < userImageViews.length; i++) {
            userImageViews[i] = new ImageView(this);
            userImageViews[i].setId(i);
            userImageViews[i].setTag(i);

            // Widths of 720, 1080 and 540 pixels have their own size and offset, other widths the
            // 720-pixel set scaled. Photo slot i and key i share them.
            if (screenWidth == 720) {
                // Each view is 135 px square at width 720, 210 px at 1080 and 75 px at 540, with
                // margins from entry i of the matching tables.
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(135, 135);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(210, 210);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(75, 75);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                userImageViews[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, i, screenWidth));
            }
            // Slots go in first, so the keys added later draw over them.
            pinLayout.addView(userImageViews[i]);
        }

        // Uses the same size-prefixed photo list as the entry screen; an empty list leaves the
        // slots blank.
        String[] uriPaths = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (uriPaths.length > 0) {
            for (int j = 0; j < uriPaths.length; j++) {
                if (uriPaths[j] == null) {
                    userImageViews[j].setImageBitmap(null);
                } else {
                    Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(uriPaths[j]));
                    // Photos are masked with the heart mask for the selected shape.
                    Bitmap maskBitmap = BackgroundBuilder.applyMask(bitmap, shapeProvider.getHeartMask(shapePosition));
                    userImageViews[j].setImageBitmap(maskBitmap);
                }
            }
        }
        for (int k = 0; k < keyButtons.length; k++) {
            keyButtons[k] = new ImageView(this);
            // Needs at least ten frames; frame k is the face of key k.
            ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);
            keyButtons[k].setImageBitmap(frames.get(k));
            keyButtons[k].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            keyButtons[k].setId(k);
            keyButtons[k].setTag(k);
            keyButtons[k].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(135, 135);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[k], AppConstants.ROUND_MARGIN_TOP_720[k], 0, 0);
                keyButtons[k].setLayoutParams(imgParam);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(210, 210);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[k], AppConstants.ROUND_MARGIN_TOP_1080[k], 0, 0);
                keyButtons[k].setLayoutParams(imgParam);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(75, 75);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[k], AppConstants.ROUND_MARGIN_TOP_540[k], 0, 0);
                keyButtons[k].setLayoutParams(imgParam);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                keyButtons[k].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, k, screenWidth));
            }

            pinLayout.addView(keyButtons[k]);
            // The listener maps view id k to digit k.
            keyButtons[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case 0:
                            // Presses after the buffer is full append nothing.
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("0");
                            }
                            break;
                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("1");
                            }
                            break;
                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("2");
                            }
                            break;
                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("3");
                            }
                            break;
                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("4");
                            }
                            break;

                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("5");
                            }
                            break;

                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("6");
                            }
                            break;


                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("7");
                            }
                            break;
                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("8");
                            }
                            break;
                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH) {
                                pinInput.append("9");
                            }
                            break;
                    }
                    // Fills the dot for the new length; for example, length 2 fills dot2.
                    updateDots(pinInput.getText().length());
                    // The check runs only once four digits are typed.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // The expected PIN is read back from the preference the entry screen
                        // wrote.
                        String PIN = PrefKeys.getString(getApplicationContext(), "prf_set_round_pin_code", "");
                        // Digits have no case, so the case-insensitive compare acts as an exact
                        // one: "1907" matches only "1907".
                        if (PIN.equalsIgnoreCase(pinInput.getText().toString())) {
                            // A match turns on the PIN flag and the round-shape flag, and turns
                            // off each other lock-style flag listed here, including the photo pin
                            // lock flag.
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finish; the toast uses the application
                            // context, so it still shows after the activity closes.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // A mismatch empties the dots and buffer; the stored PIN stays, so the
                            // user retries against the same value.
                            clearPin();
                            pinInput.setText("");
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same reader as on the entry screen: key + "_size" gives the count, then key + "_0" onward
     * are read, with null where an entry is absent.
     */
    public String[] loadStringArray(String key, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Fills only the dot for count; dots go back to empty only through clearPin.
     */
    public void updateDots(int count) {
        if (count == 1) {
            dot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 2) {
            dot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 3) {
            dot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 4) {
            dot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots and the buffer, so the next attempt starts at dot1.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");

    }

    /**
     * Handles the Clear and Cancel labels; the digit keys use their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;
            // Cancel leaves the lock flags as they were, shows an ad and closes; the PIN saved by
            // the entry screen remains in preferences.
            case R.id.txt_Cancel:
                pinInput.setText("");
                showAd();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Back also goes through showAd before closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Builds and loads the interstitial only when the isAdVisible resource is true, so
     * interstitialAd stays null otherwise; its listener callbacks do nothing.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    /**
     * Runs on each creation while the Mitusplash counter is below 10. The splash counter wraps to
     * 0 when it equals mitusplashDefault and otherwise goes up by one; with a default of d, it
     * runs 0, 1, ..., d, then 0 again. At 10 or more, nothing changes.
     */
    private void updateAdCounter() {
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
     * Does nothing unless isAdVisible is true. A loaded interstitial is shown, Mitusplash goes to
     * 0, and Rewardg either wraps to 0 (when it equals rewardDefault) or goes up by one. Otherwise
     * the Reward counter decides: at rewardgDefault a rewarded video is tried, and else a StartApp
     * ad is loaded and shown on receipt.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // isLoaded is false while the request is still pending or after it failed, which sends
            // this call to the StartApp branch.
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
                // Interstitial not ready: fall back to StartApp ads
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    // Reward and Mitusplash go up only when this ad actually arrives; a failed
                    // load changes no counter.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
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
     * Loads a StartApp rewarded video with a fresh StartAppAd and shows it when it is received.
     * The Reward counter goes back to 0 only then, so until a video arrives, each fallback keeps
     * choosing this path.
     */
    private void showRewardedAd() {
        final StartAppAd adManager = new StartAppAd(activity);
        adManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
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

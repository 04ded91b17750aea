/*
 * Second step of passcode setup: the user enters four digits again, and the watcher compares them
 * with the code stored under prf_set_pin_code by the first step. The keypad, hidden EditText
 * buffer, dots and watcher work as in PasscodeActivity. On a match, the watcher writes a set of
 * lock-type flags that make the shape pin lock the active one, shows an ad and closes; a mismatch
 * clears the entry and shakes the keypad. onCreate also sets up StartApp and an AdMob
 * interstitial. showAd chooses between the interstitial, a StartApp rewarded video and a plain
 * StartApp ad using counters kept in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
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
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "PinLockFragment_";
    TableLayout padTable;
    EditText passwordInput;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Length at which the watcher compares the entry with the stored code; onClick stops appending
     * here, and updateDots covers exactly four dots.
     */
    public static final int PIN_LENGTH = 4;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    ImageView backgroundView;
    int screenWidth;
    int screenHeight;

    /**
     * adRequest is built once in onCreate and passed to the interstitial. interstitialAd exists
     * only when R.bool.isAdVisible is true. startAppAd serves the fallback path in showAd.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    BackgroundBuilder bitmapProvider;
    ThemeBitmaps drawableProvider;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;
    /**
     * This activity itself, kept as the context for both ad libraries and for RewardPrefs,
     * including inside ad callbacks.
     */
    Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);
        // Assigned before any ad setup, because the StartApp and RewardPrefs calls below read it.
        hostActivity = this;

        //startapp
        StartAppSDK.init(hostActivity, "YOUR_STARTAPP_APP_ID", true);

        //initial load
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(hostActivity);
        // Updates the visit counters before the interstitial starts loading.
        countAdVisit();

        // The request must exist before loadAd, which hands it to the interstitial.
        adRequest = new AdRequest.Builder().build();
        loadAd();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bitmapProvider = new BackgroundBuilder(this);
        // init the ThemeBitmaps
        drawableProvider = new ThemeBitmaps(this);
        // Views are looked up before applyBackground, which themes them and attaches the watcher.
        initViews();
        applyBackground();
    }


    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.edt_pass);
        // Never shown; it is only the digit buffer observed by the watcher.
        passwordInput.setVisibility(View.GONE);
        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundView = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void applyBackground() {
        backgroundView.setImageBitmap(bitmapProvider.createBackground());
        // Shape position 0 is used when none has been saved.
        int shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        oneButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        twoButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        threeButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        fourButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        fiveButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        sixButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        sevenButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        eightButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        nineButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        zeroButton.setBackground(drawableProvider.getShapeDrawable(shapePosition));
        // Clearing before attaching the watcher avoids firing afterTextChanged during setup.
        clearPin();
        watchPin();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_button:
                // Each digit key appends its label only while the buffer is shorter than
                // PIN_LENGTH, so at most four digits reach the comparison.
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passwordInput.getText().length() < PIN_LENGTH) {
                    passwordInput.append(zeroButton.getText());
                }
                break;
            case R.id.txt_Cancel:
                // Cancel tries to show an ad and then closes. The StartApp paths only show once
                // their load callback arrives, which can be after finish() has run.
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void watchPin() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Also runs for the empty text set by clearPin, where it changes nothing.
                    updateDots(passwordInput.getText().length());

                    if (passwordInput.getText().length() == PIN_LENGTH) {
                        // Falls back to an empty string, so if the first step stored nothing, no
                        // four-digit entry can match.
                        String confirm_pass = PrefKeys.getString(getApplicationContext(), "prf_set_pin_code", "");
                        // The values are digit strings, so ignoring case makes no difference and
                        // this works as plain equality.
                        if (confirm_pass.equalsIgnoreCase(passwordInput.getText().toString())) {

                            // On a match, prf_set_pin, prf_set_regular_pin_lock and
                            // prf_is_set_shape_pin_lock are set true, and the seven lock-type
                            // flags below are set false. This leaves the shape pin lock as the
                            // only one of these lock types that is selected.
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                            PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested before finish(). The toast uses the application
                            // context, so it can still appear after this activity is gone.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Mismatch: dots and buffer are emptied, each reset re-entering this
                            // watcher with length 0, which does nothing. The keypad then shakes
                            // while the stored code stays unchanged, so the user can simply try
                            // again.
                            clearPin();
                            passwordInput.setText("");
                            shakeError();
                        }
                    }
                } catch (Exception e) {
                    // Failures from preferences, ads or the toast are logged and swallowed; the
                    // entry is left as it was.
                    Log.e(LOG_TAG, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot for position count and never empties one. For example, the third digit
     * fills pinDot3 while dots 1 and 2 stay full; clearPin handles the reset.
     */
    public void updateDots(int count) {
        if (count == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (count == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets the dots before the buffer; the setText call then fires the watcher with length 0.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        passwordInput.setText("");
    }

    public void shakeError() {
        // Plays R.anim.shake on the keypad table as feedback for a wrong entry.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        padTable.startAnimation(shake);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back also requests an ad before closing.
        showAd();
        finish();
    }

    private void loadAd() {
        // The interstitial is created only when this resource flag is true. Loading is
        // asynchronous, and the listener callbacks do nothing, so readiness is checked later
        // through isLoaded in showAd.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(hostActivity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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

    // Counts visits and keeps the StartApp splash disabled until the counter wraps
    private void countAdVisit() {
        // Does nothing once the getMitusplash count reaches 10. Below that, a splash counter equal
        // to mitusplashDefault is reset to 0; any other value is raised by one, for example 5
        // becomes 6, with the splash disabled again.
        if (RewardPrefs.getMitusplash(hostActivity) < 10) {
            if (RewardPrefs.getSplash(hostActivity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(hostActivity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(hostActivity, RewardPrefs.getSplash(hostActivity) + 1);
            }
        }
    }

    public void showAd() {
        // Gated by the same resource flag as loadAd, so interstitialAd has been created whenever
        // it is used below.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // A loaded interstitial is always shown and Mitusplash always drops to 0. Rewardg
                // restarts at 0 when it equals rewardDefault; otherwise it grows by one, for
                // example 2 becomes 3.
                if (RewardPrefs.getRewardg(hostActivity) == RewardPrefs.rewardDefault) {
                    RewardPrefs.setMitusplash(hostActivity, 0);
                    RewardPrefs.setRewardg(hostActivity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitusplash(hostActivity, 0);
                    RewardPrefs.setRewardg(hostActivity, RewardPrefs.getRewardg(hostActivity) + 1);
                }
            } else {
                // With no interstitial ready, a getReward value equal to rewardgDefault selects
                // the rewarded video; any other value falls through to a plain StartApp ad.
                if (RewardPrefs.getReward(hostActivity) == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    //fall back to StartApp
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Only a received ad is shown and counted: Reward and Mitusplash each
                            // grow by one, while a failed load leaves both unchanged.
                            startAppAd.showAd();
                            RewardPrefs.setReward(hostActivity, RewardPrefs.getReward(hostActivity) + 1);
                            RewardPrefs.setMitusplash(hostActivity, RewardPrefs.getMitusplash(hostActivity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {
        // A fresh StartAppAd is made on each call, separate from the startAppAd field. Its
        // completion callback is empty, so finishing the video grants nothing.
        StartAppAd adManager = new StartAppAd(hostActivity);
        adManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Showing the video resets the Reward counter to 0; a failed load leaves the
                // counter unchanged.
                adManager.showAd();
                RewardPrefs.setReward(hostActivity, 0);

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }

}

/*
 * Second step of setting a button passcode: the user re-enters four digits on the same themed
 * keypad. The entry is checked against the value the first step saved under "prf_set_pin_code". A
 * match turns on the button-PIN lock flags, turns off the other lock-type flags, offers an ad and
 * closes. A mismatch empties the entry and shakes the keypad so the user can try again. onCreate
 * also sets up StartApp and an AdMob interstitial, while updateAdCounter and showInterstitialOrAd
 * keep counters in RewardPrefs that pick which kind of ad appears. Cancel, Back and success all
 * pass through showInterstitialOrAd before finish.
 */
package quavatec.lock.screen.clock.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Same four-digit length as the first step; reaching it triggers the comparison with the saved
     * value.
     */
    public static final int PIN_LENGTH = 4;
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

    TableLayout tableLayout;
    /**
     * Hidden buffer holding the confirmation digits; its length drives the dots and decides when
     * the check runs.
     */
    EditText passInput;
    TextView cancelButton;
    TextView clearButton;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    ImageView backgroundImage;
    int screenWidth;
    int screenHeight;
    BackgroundBuilder backgroundProvider;
    ThemeBitmaps buttonBackgroundProvider;

    /**
     * Set to this activity at the top of onCreate and used by the ad and preference helpers, so it
     * must be assigned before updateAdCounter and loadInterstitialAd run.
     */
    Activity activity;

    AdRequest adRequest;
    /**
     * Created only when the isAdVisible resource is true. showInterstitialOrAd checks the same
     * flag before reading it, so it is non-null whenever that method uses it.
     */
    InterstitialAd interstitialAd;
    /**
     * StartApp manager for the regular fallback ad that showInterstitialOrAd loads when no
     * interstitial is ready.
     */
    StartAppAd adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_confirm);
        activity = PassCodeButtonConfirmActivity.this;

        //ADS
        StartAppSDK.init(PassCodeButtonConfirmActivity.this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        adManager = new StartAppAd(PassCodeButtonConfirmActivity.this);

        // Called once per creation of this screen, so the splash counter advances at most once per
        // visit.
        updateAdCounter();

        // The request must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        // ADS
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        backgroundProvider = new BackgroundBuilder(PassCodeButtonConfirmActivity.this);
        buttonBackgroundProvider = new ThemeBitmaps(PassCodeButtonConfirmActivity.this);
        // As in the first step, initViews must precede setupButtons, which styles the views
        // initViews binds.
        initViews();
        setupButtons();
    }

    /**
     * Binds the keypad, the dots and this screen's own background view, and sends all twelve keys
     * to onClick.
     */
    private void initViews() {
        passInput = (EditText) findViewById(R.id.edt_pass);
        passInput.setVisibility(View.GONE);
        tableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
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
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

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

    /**
     * Reads the same saved theme position as the first step so both keypads look alike; position 6
     * also turns the digit text black.
     */
    private void setupButtons() {
        backgroundImage.setImageBitmap(backgroundProvider.createBackground());
        int buttonPosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
        oneButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        twoButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        threeButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        fourButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        fiveButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        sixButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        sevenButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        eightButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        nineButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        zeroButton.setBackground(buttonBackgroundProvider.getButtonDrawable(buttonPosition));
        applyPositionStyle(PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
        // Cleared before the watcher is attached so this reset never runs the comparison.
        clearPin();
        addPinWatcher();
    }

    // Button style 6 gets black digit text.
    private void applyPositionStyle(int position) {
        if (position == 6) {
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View view) {
        // Digit taps append the key's label while fewer than four characters are held; any further
        // taps are dropped.
        switch (view.getId()) {

            case R.id.one_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(oneButton.getText());
                }
                break;

            case R.id.two_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(twoButton.getText());
                }
                break;

            case R.id.three_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(threeButton.getText());
                }
                break;

            case R.id.four_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(fourButton.getText());
                }
                break;

            case R.id.five_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(fiveButton.getText());
                }
                break;

            case R.id.six_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(sixButton.getText());
                }
                break;

            case R.id.seven_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(sevenButton.getText());
                }
                break;

            case R.id.eight_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(eightButton.getText());
                }
                break;

            case R.id.nine_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(nineButton.getText());
                }
                break;

            case R.id.zero_button:
                if (passInput.getText().length() < PIN_LENGTH) {
                    passInput.append(zeroButton.getText());
                }
                break;

            case R.id.txt_Cancel:
                // Cancel stores nothing, because the flags are written only on a match, but this
                // exit still passes through the ad logic.
                showInterstitialOrAd();
                finish();
                break;

            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        passInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updatePinDots(passInput.getText().length());
                    if (passInput.getText().length() == PIN_LENGTH) {
                        // With the default "" (no first-step value saved), no four-character entry
                        // can match, so every attempt clears and shakes.
                        String getPinCode = PrefKeys.getString(getApplicationContext(), "prf_set_pin_code", "");
                        // For example, a saved "5290" with typed "5290" takes the success branch,
                        // while typed "5209" clears and shakes.
                        if (getPinCode.equalsIgnoreCase(passInput.getText().toString())) {

                            // Sets the PIN, regular PIN lock and button PIN lock flags to true and
                            // the shape PIN flag to false.
                            PrefKeys.putBoolean(activity, "prf_set_pin", true);
                            PrefKeys.putBoolean(activity, "prf_set_regular_pin_lock", true);
                            PrefKeys.putBoolean(activity, "prf_is_set_button_pin_lock", true);
                            PrefKeys.putBoolean(activity, "prf_is_set_shape_pin_lock", false);

                            // Sets each of the remaining lock flags to false, leaving the button
                            // PIN lock as the only one selected.
                            PrefKeys.putBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefKeys.putBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefKeys.putBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefKeys.putBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefKeys.putBoolean(activity, "prf_set_button_pattern_lock", false);
                            PrefKeys.putBoolean(activity, "prf_pin_lock_photo", false);

                            showInterstitialOrAd();
                            finish();
                            // The toast uses the application context, so it still appears after
                            // finish closes this screen.
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // On a mismatch, clearPin empties the dots and buffer. That reset
                            // re-enters this watcher with length 0, which matches nothing, so the
                            // comparison does not repeat.
                            clearPin();
                            passInput.setText("");
                            // Shaking the whole keypad table marks the failed attempt.
                            shakePinView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fills only the dot for the current length, counting on each tap adding exactly one
     * character; for example, "52" fills dot 2 after "5" filled dot 1.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots and the buffer; the watcher call this triggers sees length 0 and
     * changes nothing.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passInput.setText("");
    }

    /**
     * Plays the shake animation resource on the keypad table.
     */
    public void shakePinView() {
        Animation shake = AnimationUtils.loadAnimation(PassCodeButtonConfirmActivity.this, R.anim.shake);
        tableLayout.startAnimation(shake);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back, like Cancel, offers an ad and then closes without saving.
        showInterstitialOrAd();
        finish();
    }

    //ADS
    private void loadInterstitialAd() {
        // When the isAdVisible resource is false, nothing is created and interstitialAd stays
        // null. Otherwise loading starts at once so the ad may be ready by the time the user
        // leaves. The listener callbacks are empty, so a load result shows up only through
        // isLoaded.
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

    private void updateAdCounter() {
        // Counting runs only while getMitusplash is below 10. If getSplash has reached
        // mitusplashDefault it resets to 0; otherwise it rises by one, so across visits it cycles
        // from 0 up to that default and back. getMitusplash drops to 0 whenever the interstitial
        // shows and rises with each regular StartApp ad, which is what can stop this counting.
        if (RewardPrefs.getMitusplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);

            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to StartApp ads.
    public void showInterstitialOrAd() {
        // Nothing happens when ads are hidden. A loaded interstitial is always shown and
        // getMitusplash is reset to 0. getRewardg counts these shows upward and returns to 0 once
        // it equals rewardDefault.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
                // With no interstitial ready, a rewarded video is used once getReward equals
                // rewardgDefault. Otherwise a regular StartApp ad is used, and each one received
                // raises getReward by one. For example, if the counter is one below that default,
                // the next regular ad brings it level, and the following fallback becomes a
                // rewarded video.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    // Loading is asynchronous and each caller calls finish right after this
                    // returns, so showing the ad and updating both counters happen later, in the
                    // callback.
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
     * Loads a StartApp rewarded video with a fresh manager and shows it when it arrives, resetting
     * getReward to 0 so regular fallback ads resume. If loading fails, the counter stays at its
     * default, so the next fallback tries a rewarded video again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardAdManager = new StartAppAd(activity);
        rewardAdManager.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardAdManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAdManager.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }
}

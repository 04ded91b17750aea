/*
 * Confirms a four-digit passcode for the polygon photo lock. It takes the first entry from the
 * "CirclePin" intent extra, draws a ten-key keypad over stored photo slots, and compares a second
 * entry with it. Digits collect in a hidden EditText while four dots show progress; a match writes
 * the lock-type flags through PrefKeys, and a mismatch clears the entry for another try. onCreate
 * must run its setup in order (ad objects and counters, screen size, bitmap helpers, view lookup,
 * then keypad building), since each later step reads fields an earlier one sets. Leaving by match,
 * Cancel or Back goes through showAd, which picks an AdMob interstitial or a StartApp ad using
 * counters kept in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity.polygonpasscode;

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

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Entry stops growing at this length, and reaching it starts the comparison with correctPin;
     * updatePinIndicators and clearPin handle exactly four dots, so changing this needs matching
     * dot views.
     */
    public static final int PIN_LENGTH = 4;
    private static final String TAG_PREFIX = "CirclePinLockActivity_";
    RelativeLayout pinLayout;
    int screenWidth, screenHeight;
    /**
     * Hidden buffer for the typed digits; findViews sets it GONE so only the dots and keypad are
     * visible.
     */
    EditText pinInput;
    TextView clearText, cancelText;
    ImageView pinDot1, pinDot2, pinDot3, pinDot4;
    /**
     * Passcode from the first entry, read from the "CirclePin" intent extra in setupPinViews.
     */
    String correctPin;
    /**
     * Index of the chosen shape theme, read from prefs in setupPinViews; it selects the keypad
     * frames, key background and photo mask from shapeStyles.
     */
    int shapePosition;
    ImageView backgroundImage;
    BackgroundBuilder backgroundBitmaps;
    /**
     * Photo images, one per digit, sized and placed at the same spots as keypadButtons.
     */
    ImageView[] pinSlotViews = new ImageView[10];
    /**
     * Clickable digit keys; each has id and tag equal to its digit, which the click handler
     * switches on.
     */
    ImageView[] keypadButtons = new ImageView[10];
    ThemeBitmaps shapeStyles;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * StartApp instance used for the fallback ad in showAd; created in onCreate before any showAd
     * call can reach it.
     */
    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode_confirm);

        // activity must be set first, because updateAdCounter, loadInterstitialAd and the StartApp
        // calls all use it.
        activity= PolygonPasscodeConfirmActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd= new StartAppAd(activity);
        // Advances the splash counter once each time this screen is created.
        updateAdCounter();
        // Built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        // screenWidth decides which fixed layout set positions the slots and keys in
        // setupPinViews.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundBitmaps = new BackgroundBuilder(this);
        shapeStyles = new ThemeBitmaps(this);

        // findViews must come first, because setupPinViews writes into pinLayout, backgroundImage
        // and the dot views it looks up.
        findViews();
        setupPinViews();
    }

    /**
     * Looks up the layout views and hides the digit buffer; setupPinViews relies on these fields
     * being set.
     */
    private void findViews() {
        pinLayout = findViewById(R.id.rel_circle_pin_confirm);
        pinInput = findViewById(R.id.edt_circle_pin_code);
        pinInput.setVisibility(View.GONE);
        clearText = findViewById(R.id.txt_Clear);
        cancelText = findViewById(R.id.txt_Cancel);
        backgroundImage = findViewById(R.id.img_PolygonPinLock_Background);
        // Register listeners for action buttons
        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // Find views for pin indicators
        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);
    }

    private void setupPinViews() {
        backgroundImage.setImageBitmap(backgroundBitmaps.createBackground());
        // The shape index is read before any key or photo is built, because every key frame, key
        // background and photo mask depends on it.
        shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        correctPin = getIntent().getStringExtra("CirclePin");
        // Ten photo slots, one per digit, with id and tag equal to the digit. Size and margins are
        // set for screen widths of exactly 540, 720 or 1080 px. For example, at 1080 each
        // slot is 210x210 px, placed by POLYGON_MARGIN_LEFT_1080[i] and POLYGON_MARGIN_TOP_1080[i]. Any other
        // width gets the 720 px set scaled to it.
        for (int i = 0; i < pinSlotViews.length; i++) {
            pinSlotViews[i] = new ImageView(this);
            pinSlotViews[i].setId(i);
            pinSlotViews[i].setTag(i);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                pinSlotViews[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                pinSlotViews[i].setLayoutParams(params);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                pinSlotViews[i].setLayoutParams(params);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                pinSlotViews[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, i, screenWidth));
            }
            // Slots are added before the keys, so the keys added later are drawn above the photos
            // at the same positions.
            pinLayout.addView(pinSlotViews[i]);
        }

        // Photos are stored as URI strings by index, and index i goes to slot i, so the photo for
        // digit 3 sits under key 3; an empty array leaves every slot blank.
        String[] uriPaths = getStringArrayPref("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        if (uriPaths.length > 0) {
            for (int i = 0; i < uriPaths.length; i++) {
                // A null entry, which getStringArrayPref returns for a missing item key, clears
                // that slot.
                if (uriPaths[i] == null) {
                    pinSlotViews[i].setImageBitmap(null);
                } else {
                    Uri uri = Uri.parse(uriPaths[i]);
                    Bitmap bitmap = UriBitmapLoader.loadBitmap(uri);
                    // The loaded photo is cut to the selected shape by the mask for shapePosition.
                    bitmap = BackgroundBuilder.applyMask(bitmap, shapeStyles.getHeartMask(shapePosition));
                    pinSlotViews[i].setImageBitmap(bitmap);
                }
            }
        }

        for (int i = 0; i < keypadButtons.length; i++) {

            keypadButtons[i] = new ImageView(this);
            // Frame list for the shape; element i is the image shown on key i, so it must hold at
            // least ten entries.
            ArrayList<Bitmap> listofFrames = shapeStyles.getFrames(shapePosition);
            keypadButtons[i].setImageBitmap(listofFrames.get(i));
            // Background drawable taken from the same shape theme as the frame.
            keypadButtons[i].setBackground(shapeStyles.getShapeHoverDrawable(shapePosition));
            // The id doubles as the digit value read by the click switch below.
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setClickable(true);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(params);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
                params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(params);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                keypadButtons[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, i, screenWidth));
            }
            pinLayout.addView(keypadButtons[i]);
            //This enables us to find out what number is being pressed
            keypadButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every case appends its own digit only while fewer than PIN_LENGTH digits are
                    // typed, so presses past the fourth add nothing.
                    switch (view.getId()) {
                        case 0: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("0");
                            break;
                        }
                        case 1: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("1");
                            break;
                        }
                        case 2: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("2");
                            break;
                        }
                        case 3: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("3");
                            break;
                        }
                        case 4: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("4");
                            break;
                        }
                        case 5: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("5");
                            break;
                        }
                        case 6: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("6");
                            break;
                        }
                        case 7: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("7");
                            break;
                        }
                        case 8: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("8");
                            break;
                        }
                        case 9: {
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("9");
                            break;
                        }
                    }
                    // Fills the dot for the new length, so after the third digit length 3 fills
                    // pinDot3. Dots are filled one at a time, so every press must reach this call.
                    updatePinIndicators(pinInput.getText().length());
                    // The comparison runs only once the fourth digit is in. With correctPin
                    // "1234", keys 1, 2, 3, 4 match, while 1, 2, 3, 5 take the else branch.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        if (correctPin.equalsIgnoreCase(pinInput.getText().toString())) {
                            // Enables the PIN lock, marks the polygon shape variant as active and
                            // turns off each other lock-type flag, so only one lock style is set
                            // at a time.
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefKeys.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                            // The ad is requested before finishing; the toast uses the application
                            // context so it still shows after the activity closes.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Empties the dots and buffer so the user re-enters all four digits on
                            // the next try.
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
     * Reads an array stored as a count under key plus "_size" and one string per index under key
     * plus "_" plus the index, all in the "preferencename" file. With POLYGON_URI_PATH_ARRAY_size
     * = 3 it returns three entries from keys ending _0 to _2. A missing size gives an empty array
     * and a missing item gives null.
     */
    public String[] getStringArrayPref(String key,
                                       Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Fills only the dot for the given length and never empties any; a length of 0 or above 4
     * changes nothing, and emptying is left to clearPin.
     */
    public void updatePinIndicators(int currentLength) {
        if (currentLength == 1)
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (currentLength == 2)
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (currentLength == 3)
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        else if (currentLength == 4)
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
    }

    /**
     * Resets all four dots to empty and clears the buffer, so the next key press starts a new
     * entry from the first dot.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;
            case R.id.txt_Cancel:

                // Cancel shows an ad and leaves without writing any lock preferences.
                showAd();
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back also goes through showAd before the screen closes and writes no lock preferences.
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // When isAdVisible is false, interstitialAd stays null. showAd() checks the same
        // flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Loading starts at creation so an ad may be ready by the time showAd checks isLoaded.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty, so a failed load only shows up later as isLoaded returning
            // false.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdFailedToLoad(int errorCode) {}
            });
        }
    }
    private void updateAdCounter() {
        // The splash counter only moves while the shown count is below 10. On reaching
        // mitusplashDefault it resets to 0 instead of incrementing.
        if (RewardPrefs.getMitusplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity,
                        RewardPrefs.getSplash(activity) + 1);
            }
        }
    }
    /**
     * Chooses one ad source. With ads enabled, a loaded interstitial is shown; otherwise StartApp
     * is used, with rewarded video when the reward count equals rewardgDefault and a regular
     * StartApp ad in all other cases. Showing the interstitial zeroes the shown count, while each
     * regular StartApp ad raises it, and that count gates updateAdCounter.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // The REWARDG counter cycles: at rewardDefault it resets to 0, otherwise it grows
                // by one. Both branches show the interstitial and zero the shown count.
                if (RewardPrefs.getRewardg(activity) == RewardPrefs.rewardDefault) {
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity,
                            RewardPrefs.getRewardg(activity) + 1);
                }

            } else {
                // Fall back to StartApp ads when no interstitial is loaded
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardgDefault) {
                    // At rewardgDefault the rewarded path runs instead, and its handler resets the
                    // reward count to 0.
                    showRewardedAd();
                } else {
                    // Loading is asynchronous: showAd returns at once, and the ad and both counter
                    // updates come only if onReceiveAd fires; a failed load changes no counter.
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
     * Uses its own StartAppAd instance for rewarded video, separate from startAppAd.
     */
    private void showRewardedAd() {
        final StartAppAd adManager = new StartAppAd(activity);
        // The completion listener does nothing, so the reward count is reset when the video is
        // received, not when it is watched.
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

            // On failure the reward count stays at rewardgDefault, so the next fallback in showAd
            // tries rewarded video again.
            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}

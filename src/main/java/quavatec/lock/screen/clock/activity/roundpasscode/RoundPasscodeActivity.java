/*
 * Collects a new four-digit PIN on a round keypad and hands it to RoundPasscodeConfirmActivity.
 * onCreate reads the screen size and creates the background and shape helpers. bindViews then
 * looks up the hidden EditText buffer, the four progress dots and the Clear and Cancel labels, and
 * setupKeypad adds ten photo slots and ten digit keys to the same RelativeLayout. Each key press
 * appends its digit to the buffer and fills one dot. The fourth digit saves the PIN under
 * "prf_set_round_pin_code", passes it as the "Pin" extra and closes this screen. bindViews has to
 * run first, since setupKeypad writes into the views it finds.
 */
package quavatec.lock.screen.clock.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

/**
 * Owns the PIN buffer for one entry attempt; nothing is stored until the buffer reaches
 * PIN_LENGTH.
 */
public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout pinLayout;
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView dot1, dot2, dot3, dot4;
    ImageView backgroundView;
    /**
     * Caps the buffer: key handlers stop appending at this length, and reaching it triggers the
     * save and hand-off.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Pixel width from the display metrics; setupKeypad picks a size and margin table by an exact
     * match on it.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Selected shape index from preferences (0 if unset); it picks the photo mask, the key frames
     * and the key background.
     */
    int shapePosition;
    BackgroundBuilder backgroundHelper;
    ThemeBitmaps shapeProvider;
    /**
     * Ten photo slots laid out under the keys; slot i takes the same size and margins as key i and
     * shows stored photo i.
     */
    ImageView[] userImageViews = new ImageView[10];
    /**
     * Digit keys; the index, view id and tag all equal the digit the key types.
     */
    ImageView[] keyButtons = new ImageView[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; it is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);
        backgroundHelper = new BackgroundBuilder(this);
        shapeProvider = new ThemeBitmaps(this);

        // Views must be bound before setupKeypad, which fills the background, layout and dots they
        // reference.
        bindViews();
        setupKeypad();
    }

    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // The EditText only serves as a hidden digit buffer; the dots show progress instead.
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

        for (int i = 0; i < userImageViews.length; i++) {
            userImageViews[i] = new ImageView(this);
            // Numeric ids 0-9 are set by hand here; the key loop below reuses the same ids, and
            // the key listener reads them as digits.
            userImageViews[i].setId(i);
            userImageViews[i].setTag(i);

            // Widths of 720, 1080 and 540 pixels have their own size and offset; any other width
            // gets the 720-pixel set scaled to it.
            if (screenWidth == 720) {
                // At width 720 each view is 135 px square, placed by entry i of the 720 margin
                // tables; for example, i = 3 gives margins ROUND_MARGIN_LEFT_720[3] and
                // ROUND_MARGIN_TOP_720[3].
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(135, 135);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth == 1080) {
                // Screens 1080 px wide use 210 px squares and the 1080 tables.
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(210, 210);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth == 540) {
                // Screens 540 px wide use 75 px squares and the 540 tables.
                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(75, 75);
                imgParam.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                userImageViews[i].setLayoutParams(imgParam);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                userImageViews[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, i, screenWidth));
            }
            // Slots are added before the keys, so the keys added later draw above them in the
            // RelativeLayout.
            pinLayout.addView(userImageViews[i]);
        }
        // Photo paths come from a size-prefixed string array; a missing size gives an empty array
        // and the block is skipped.
        String[] uriPaths = loadStringArray("URI_PATH_ARRAY", getApplicationContext());
        if (uriPaths.length > 0) {
            for (int j = 0; j < uriPaths.length; j++) {
                // A missing entry leaves the slot blank.
                if (uriPaths[j] == null) {
                    userImageViews[j].setImageBitmap(null);
                } else {
                    // Each photo is decoded from its URI and cut with the heart mask picked by
                    // shapePosition.
                    Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(uriPaths[j]));
                    Bitmap maskBitmap = BackgroundBuilder.applyMask(bitmap, shapeProvider.getHeartMask(shapePosition));
                    userImageViews[j].setImageBitmap(maskBitmap);
                }
            }
        }
        for (int k = 0; k < keyButtons.length; k++) {
            keyButtons[k] = new ImageView(this);
            // The frame list is fetched per key; it must hold at least ten bitmaps, because frame
            // k becomes the face of key k.
            ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);
            keyButtons[k].setImageBitmap(frames.get(k));
            // The background drawable comes from the same shape index as the frames.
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
            // Each key's listener reads the tapped view's id, which equals k, to choose the digit.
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
                    // Fills the dot for the new length; for example, the third accepted press
                    // gives length 3 and fills dot3.
                    updateDots(pinInput.getText().length());
                    // On the fourth digit, for example after presses 1, 9, 0 and 7, the string
                    // "1907" is saved to preferences and sent as the "Pin" extra. finish removes
                    // this screen, so Back from the confirm screen does not return here.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        PrefKeys.putString(getApplicationContext(), "prf_set_round_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        intent.putExtra("Pin", pinInput.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reads key + "_size" as a count, then reads key + "_0" up to key + "_" + (count - 1) from the
     * "preferencename" store. For example, a size of 2 reads URI_PATH_ARRAY_0 and
     * URI_PATH_ARRAY_1. Absent entries come back as null, and an absent size gives an empty array.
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
     * Fills only the dot for count and leaves the others as they are, so earlier dots stay filled
     * from earlier calls. A count of 0 or above 4 changes nothing, and emptying is left to
     * clearPin.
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
     * Empties all four dots and the buffer, so the next press starts again at dot1.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");

    }

    /**
     * Handles only the Clear and Cancel labels; the digit keys have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;
            // Cancel drops the typed digits and closes; nothing has been saved at this point,
            // since saving happens only at the fourth digit.
            case R.id.txt_Cancel:
                pinInput.setText("");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

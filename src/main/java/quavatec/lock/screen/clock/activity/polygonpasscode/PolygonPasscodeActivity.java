/*
 * Lays out ten photo slots over a generated background, with ten digit keys stacked on top, and
 * reads the chosen polygon shape index and the per-digit photo Uris from preferences. Each key tap
 * appends its digit to a hidden EditText and fills one of four dots. The fourth digit is saved
 * under prf_set_polygon_pin_code and passed as the CirclePin extra to the confirm screen before
 * this one closes. Clear empties the code and the dots, and Cancel leaves. bindViews must run
 * before setupKeypad, which uses the views it finds.
 */
package quavatec.lock.screen.clock.activity.polygonpasscode;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

/**
 * Entry screen for a new polygon passcode, the sibling of RoundPasscodeActivity. It collects four
 * digits on the polygon keypad, stores them, and hands off to PolygonPasscodeConfirmActivity.
 */
public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Number of digits: the key handler stops appending at this length and hands off when it is
     * reached.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLayout;
    EditText pinInput;
    TextView clearButton, cancelButton;
    ImageView dot1, dot2, dot3, dot4;
    ImageView backgroundView;
    /**
     * Read once in onCreate from the display metrics; placeView picks its size and margin tables
     * by this width.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Index into the shape sets of ThemeBitmaps, used both for the photo mask and for the key
     * frames.
     */
    int shapePosition;
    BackgroundBuilder backgroundHelper;
    ThemeBitmaps shapeProvider;
    /**
     * Slots 0 to 9 hold the digit photos; keyButtons holds the keys drawn over them, with each
     * index equal to its digit.
     */
    ImageView[] userImageViews = new ImageView[10];
    ImageView[] keyButtons = new ImageView[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode);

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        backgroundHelper = new BackgroundBuilder(this);
        shapeProvider = new ThemeBitmaps(this);

        // bindViews has to come first, because setupKeypad adds children to pinLayout and draws
        // into backgroundView.
        bindViews();
        setupKeypad();
    }

    private void bindViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_polygon_pin_lock);
        pinInput = (EditText) findViewById(R.id.edt_polygon_pin_code);
        // Hidden buffer for the typed digits; the four dots show progress.
        pinInput.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundView = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Slot i and key i share size and offset (polygon coordinates, as on the confirm screen and
     * the lock screen), so each key sits over its photo. Other widths get the 720 set scaled.
     */
    private void placeView(ImageView view, int i) {
        // Example: at 1080 pixels wide each view is 210x210 and slot 3 takes entry 3 of the 1080
        // left and top margin tables; at 540 pixels wide the side is 75.
        if (screenWidth == 720) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135, 135);
            params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
            view.setLayoutParams(params);
        }
        if (screenWidth == 1080) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(210, 210);
            params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
            view.setLayoutParams(params);
        }
        if (screenWidth == 540) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(75, 75);
            params.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
            view.setLayoutParams(params);
        }
        if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
            view.setLayoutParams(AppConstants.scaledKeyParams(AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, i, screenWidth));
        }
    }

    private void setupKeypad() {
        backgroundView.setImageBitmap(backgroundHelper.createBackground());
        // The default of 0 is used when no shape was chosen.
        shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

        for (int i = 0; i < userImageViews.length; i++) {
            userImageViews[i] = new ImageView(this);
            userImageViews[i].setId(i);
            userImageViews[i].setTag(i);
            placeView(userImageViews[i], i);
            pinLayout.addView(userImageViews[i]);
        }
        // Entry j is the photo of digit j; a null entry leaves that slot blank.
        String[] uriPaths = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        // The loop is bounded by both lengths, so a stored array with more than ten entries is cut
        // off, and a shorter or empty one leaves the remaining slots without a picture.
        for (int j = 0; j < uriPaths.length && j < userImageViews.length; j++) {
            if (uriPaths[j] == null) {
                userImageViews[j].setImageBitmap(null);
            } else {
                Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(uriPaths[j]));
                // The loaded photo is cut to the selected shape by the mask before it is shown.
                userImageViews[j].setImageBitmap(BackgroundBuilder.applyMask(bitmap, shapeProvider.getHeartMask(shapePosition)));
            }
        }
        // Keys are added after the photo views, so they are drawn on top and receive the touches.
        ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);
        // frames must hold at least ten bitmaps, since frames.get(k) runs for k up to 9.
        for (int k = 0; k < keyButtons.length; k++) {
            keyButtons[k] = new ImageView(this);
            keyButtons[k].setImageBitmap(frames.get(k));
            keyButtons[k].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            // The id is the digit the key types.
            keyButtons[k].setId(k);
            keyButtons[k].setTag(k);
            keyButtons[k].setClickable(true);
            placeView(keyButtons[k], k);
            pinLayout.addView(keyButtons[k]);
            keyButtons[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps after the fourth digit add nothing, so the code stays at four digits.
                    if (pinInput.getText().length() < PIN_LENGTH) {
                        pinInput.append(String.valueOf(v.getId()));
                    }
                    // Called with the new length, it fills only the dot for that count; earlier
                    // dots stay filled from earlier taps.
                    updateDots(pinInput.getText().length());
                    // Example: tapping 3, 1, 4, 1 builds "3141", stores it and starts the confirm
                    // screen with it; finish then removes this screen from the back stack.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        String pin = pinInput.getText().toString();
                        PrefKeys.putString(getApplicationContext(), "prf_set_polygon_pin_code", pin);
                        Intent intent = new Intent(getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        intent.putExtra("CirclePin", pin);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reads an array stored in "preferencename" as key_size plus key_0 to key_(size-1).
     */
    public String[] loadStringArray(String key, Context ctx) {
        // Example: a key_size of 2 yields an array of two, read from key_0 and key_1; a missing
        // size gives an empty array, and a missing entry gives null.
        SharedPreferences prefs = ctx.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs.getString(key + "_" + i, null);
        }
        return array;
    }

    /**
     * Counts outside 1 to 4 change nothing; dots are never emptied here, only in clearPin.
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
     * Resets all four dots and the hidden text, so the next tap starts again at the first dot.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Clear:
                clearPin();
                break;
            case R.id.txt_Cancel:
                // Clears the typed digits before leaving; nothing is stored on Cancel.
                pinInput.setText("");
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Collects a new four-digit passcode on a keypad whose keys use the shape chosen in preferences.
 * onCreate looks up the views. Then applyBackground themes them, empties the entry and only then
 * attaches the text watcher. Each digit key appends its label to a hidden EditText that serves as
 * the entry buffer. The watcher fills one dot per digit and, when the fourth digit arrives, stores
 * the code under prf_set_pin_code and hands over to PasscodeConfirmActivity, while Cancel or back
 * closes the screen without storing anything.
 */
package quavatec.lock.screen.clock.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "PinLockFragment_";
    TableLayout padTable;
    EditText passwordInput;
    TextView clearButton;
    TextView cancelButton;
    /**
     * Cap on the buffer length: onClick stops appending once it is reached, and the watcher acts
     * when the length equals it; updateDots has exactly four dots to match this value.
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
     * Both helpers are used only by applyBackground: createBackground supplies the image for
     * backgroundView and getShapeDrawable supplies each key's background for a shape position.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout is shown in a window without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bitmapProvider = new BackgroundBuilder(this);
        // init the ThemeBitmaps
        drawableProvider = new ThemeBitmaps(this);
        // initViews must run first because applyBackground and the listeners it sets up use the
        // view fields it fills; with the order swapped those fields would still be null.
        initViews();
        applyBackground();
    }


    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.edt_pass);
        // The field is never shown; it only holds the typed digits so the watcher below can react
        // to each change, while the dots give the visible feedback.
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

        backgroundView = (ImageView) findViewById(R.id.img_PinLockSet_Background);
        // All twelve keys share this activity as their listener, and onClick tells them apart by
        // view id.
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
        // Falls back to shape position 0 when no shape has been saved yet.
        int shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        // Each key takes the drawable from its own getShapeDrawable call rather than one shared
        // result.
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
        // clearPin runs before the watcher is attached, so the screen starts with four empty dots
        // and an empty buffer without firing afterTextChanged.
        clearPin();
        watchPin();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_button:
                // Every digit case appends only while the buffer holds fewer than PIN_LENGTH
                // characters, so extra taps are ignored; normally the watcher has already left the
                // screen at four.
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
            // Closes without touching preferences; nothing typed so far is kept.
            case R.id.txt_Cancel:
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
                    // Runs after every change, including the empty text from clearPin, for which
                    // updateDots changes nothing.
                    updateDots(passwordInput.getText().length());

                    // Four digits: for example 1, 9, 0, 4 are stored as "1904", the confirmation
                    // screen is started, and finish() removes this half-finished entry from the
                    // back stack.
                    if (passwordInput.getText().length() == PIN_LENGTH) {
                        PrefKeys.putString(getApplicationContext(), "prf_set_pin_code", passwordInput.getText().toString());

                        Intent i = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot at position count and never empties one. For example, count 3 fills
     * pinDot3, while dots 1 and 2 stay full from earlier calls. This relies on the count rising
     * one digit at a time and on clearPin for resetting; 0 or values above 4 change nothing.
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
     * Empties all four dots and then the buffer; once the watcher is attached, the setText call
     * fires it with length 0, which is harmless.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        passwordInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen just like Cancel, with no code stored.
        super.onBackPressed();
        finish();
    }
}

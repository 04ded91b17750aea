/*
 * Collects a new four-digit passcode from an on-screen keypad as the first step of setting it.
 * onCreate inflates the layout and builds the background and button-drawable providers. initViews
 * then binds the views and routes taps to onClick, and setupButtons styles the keypad and attaches
 * the text watcher. Each digit tap appends that button's label to a hidden EditText, which serves
 * as the only buffer. The watcher fills the matching dot and, at four characters, saves them under
 * "prf_set_pin_code", opens PassCodeButtonConfirmActivity and closes this screen. Clear empties
 * the buffer and dots, while Cancel and Back close without saving.
 */
package quavatec.lock.screen.clock.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Number of digits the PIN must reach: the tap guards stop appending at this length, the
     * watcher treats reaching it as a complete entry, and it matches the four dot views.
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
     * Hidden buffer for the digits typed so far; its length drives both the dot display and the
     * completion check, so all PIN state lives in its text.
     */
    EditText passInput;
    TextView cancelButton;
    TextView clearButton;
    /**
     * Progress dots, one per digit position; updatePinDots fills them one at a time and clearPin
     * resets all four to empty.
     */
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    ImageView backgroundImage;
    int screenWidth;
    int screenHeight;
    /**
     * Supplies the full-screen background bitmap that setupButtons puts into backgroundImage.
     */
    BackgroundBuilder backgroundProvider;
    ThemeBitmaps buttonBackgroundProvider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_button);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both providers must exist before setupButtons runs, since it draws the background and
        // every key's drawable from them.
        backgroundProvider = new BackgroundBuilder(this);
        buttonBackgroundProvider = new ThemeBitmaps(this);
        // initViews must run first because setupButtons dereferences every view it binds.
        initViews();
        setupButtons();
    }

    /**
     * Binds the keypad, dot and background views by id and sends all twelve keys (ten digits,
     * Clear, Cancel) to onClick; hiding the EditText means input arrives only through these keys.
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
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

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
     * Applies the theme saved under "prf_selected_pinlock_button_position", defaulting to 0. Each
     * digit key gets its own drawable for that position, and position 6 also switches the digit
     * text to black.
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
        // clearPin runs before the watcher is attached, so emptying the buffer here cannot fire
        // the completion logic.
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
        // Each digit case appends the tapped button's visible label, so the stored PIN is whatever
        // text the layout gives those keys. The length check drops taps once four characters are
        // held; for example, a fifth tap while "1234" is present is ignored.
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

            // Cancel leaves without writing anything, since only a completed entry stores the
            // preference.
            case R.id.txt_Cancel:
                finish();
                break;

            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    /**
     * Runs after every buffer change, whether from a digit tap or from clearPin; only
     * afterTextChanged does any work.
     */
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
                // The whole update is wrapped so that any exception while saving or starting the
                // next screen is printed, and the typed digits stay as they are.
                try {
                    // After clearPin the length is 0, which matches no branch in updatePinDots, so
                    // the dots stay as clearPin emptied them.
                    updatePinDots(passInput.getText().length());
                    // On the fourth digit, for example taps 5, 2, 9, 0 giving "5290", the value is
                    // saved and the confirm screen opened. Calling finish removes this screen from
                    // the back stack.
                    if (passInput.getText().length() == PIN_LENGTH) {
                        PrefKeys.putString(getApplicationContext(), "prf_set_pin_code", passInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PassCodeButtonConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the current length and relies on input growing one character at a
     * time, so earlier dots are already full. Typing "4", "47", "471" fills dot 1, then 2, then 3;
     * lengths outside 1 to 4 change nothing.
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
     * Empties all four dots before emptying the buffer; the watcher call that follows sees length
     * 0 and leaves them empty.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way Cancel does, with no PIN stored.
        super.onBackPressed();
        finish();
    }
}

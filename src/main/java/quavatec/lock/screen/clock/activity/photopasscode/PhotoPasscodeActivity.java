/*
 * Collects the first entry of a four-digit photo passcode from a custom number pad. Once four
 * digits are in, it stores them under the preference key prf_set_photo_pin_code and hands over to
 * PhotoPasscodeConfirmActivity. Digit clicks only append to the hidden pinInput, and the
 * TextWatcher attached in setupPinWatcher fills the dots and reacts to the fourth digit. Touch
 * events swap each digit button between a normal and a pressed bitmap. Both bitmaps are images
 * loaded from saved URIs and cut to saved shape masks.
 */
package quavatec.lock.screen.clock.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Tag for the single Log.e call in the watcher below.
     */
    private static final String TAG = "PinLockFragment_";

    /**
     * PASSCODE_LENGTH Length of passcode to be enterd
     */
    public static final int PASSCODE_LENGTH = 4;
    /**
     * pinInput EditText that takes only input in between 0-9, takes no input more then length of PASSCODE_LENGTH
     */
    EditText pinInput;
    /**
     * clearButton sets EditText value to blank ("")
     */
    TextView clearButton;
    /**
     * cancelButton takes back to previous View
     */
    TextView cancelButton;
    /**
     * pinDots ImageViews of dots displayed at the top showing user pin input
     */
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;


    /**
     * NumberPad Buttons having IDs from zeroButton to nineButton
     */
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView zeroButton;

    /**
     * background Background Image
     */
    ImageView background;

    /**
     * screenWidth width of the screen
     */
    int screenWidth;
    /**
     * screenHight height of the screen
     */
    int screenHeight;

    /**
     * Bitmap Images used for Normal and Pressed state of the nunber pad buttons
     */
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    /**
     * Index of Shape Image used as mask to change the Appearence of Buttons
     */
    int pressedShapePosition;
    int normalShapePosition;

    TableLayout padTable;

    /**
     * imageHelper object of helper Class responsible for setting background.
     */
    BackgroundBuilder imageHelper;
    /**
     * shapeHelper object of helper class responsible for giving the shape
     */
    ThemeBitmaps shapeHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar for this window while the pad is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);

        // Pixel size of the current display, kept in screenWidth and screenHeight.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Both helpers take this activity as context and must exist before loadImages, which calls
        // createBackground and getPatternMask on them.
        imageHelper = new BackgroundBuilder(this);
        shapeHelper = new ThemeBitmaps(this);

        // Order matters: loadImages sets bitmaps on the views and attaches the watcher to
        // pinInput, so initViews must look those views up first.
        initViews();
        loadImages();

    }

    /**
     * Looks up every view of activity_photo_pass_code and registers this activity as click
     * listener on the ten digits and on Clear and Cancel. It registers as touch listener on the
     * digits only, because only they swap between the normal and pressed bitmaps.
     */
    private void initViews() {

        pinInput = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // pinInput stays hidden: it only buffers the typed digits, and the four dots show its
        // length instead.
        pinInput.setVisibility(View.GONE);
        padTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        background = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void loadImages() {


        background.setImageBitmap(imageHelper.createBackground());
        // Position 0 is used when no normal shape index was saved; the pressed shape below has the
        // same default.
        normalShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        // The normal bitmap is the image at the URI saved under prf_selected_uri_normal_pin,
        // masked by the shape at normalShapePosition; all ten digit buttons start with it.
        normalBitmap = BackgroundBuilder.applyMask(
                UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))),
                shapeHelper.getPatternMask(normalShapePosition));
        setAllButtonImages(normalBitmap);

        pressedShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        // The pressed bitmap is built the same way from the pressed keys but only kept in the
        // field, because onTouch puts it on a button on ACTION_DOWN.
        pressedBitmap = BackgroundBuilder.applyMask(
                UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))),
                shapeHelper.getPatternMask(pressedShapePosition));

        // resetPin runs before setupPinWatcher, so clearing the text here does not reach the
        // watcher and cannot start the length check.
        resetPin();
        setupPinWatcher();

    }

    /**
     * Each digit case appends only while fewer than PASSCODE_LENGTH characters are held, so the
     * text never grows past four. For example, with "123" held, pressing 4 gives "1234", and the
     * watcher then saves it and leaves the screen.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("1");
                }
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("2");
                }
                break;

            case R.id.three_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("3");
                }
                break;

            case R.id.four_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("4");
                }
                break;

            case R.id.five_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("5");
                }
                break;

            case R.id.six_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("6");
                }
                break;

            case R.id.seven_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("7");
                }
                break;

            case R.id.eight_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("8");
                }
                break;

            case R.id.nine_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("9");
                }
                break;

            case R.id.zero_button:
                if (pinInput.getText().length() < PASSCODE_LENGTH) {
                    pinInput.append("0");
                }
                break;

            // Cancel closes the screen without storing anything.
            case R.id.txt_Cancel:
                finish();
                break;

            case R.id.txt_Clear:
                resetPin();
                break;
        }
    }


    /**
     * Callback being called to check that the length of passcode is equal to
     * the length of PASSCODE_LENGTH
     */
    private void setupPinWatcher() {
        // The watcher runs after every change to pinInput, both the appends from onClick and later
        // clears from resetPin.
        pinInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Dots are refreshed from the new length first. At exactly four characters the digits
            // are saved as prf_set_photo_pin_code before the confirm screen starts, so that screen
            // can read them, and this screen is finished so it is not left behind it.
            public void afterTextChanged(Editable s) {
                try{
                    updatePinDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PASSCODE_LENGTH) {
                        PrefKeys.putString(getApplicationContext(), "prf_set_photo_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }catch (Exception e){
                    // An exception during the dot update, save or start is only logged under TAG,
                    // and the screen then stays open with its current input.
                    Log.e(TAG, "" + e);
                }
            }
        });

    }


    /**
     * Back acts like Cancel: the screen closes and nothing is stored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows pressedBitmap on ACTION_DOWN and normalBitmap on ACTION_UP. Masking with ACTION_MASK
     * drops the pointer index bits before the comparison. Any other action, such as ACTION_MOVE,
     * leaves the current image.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setImageBitmap(pressedBitmap);
                view.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                view.setImageBitmap(normalBitmap);
                view.invalidate();
                break;
        }
        // The value comes from the activity's onTouchEvent; when it is false the button still
        // handles the touch itself and so delivers the click to onClick.
        return super.onTouchEvent(event);
    }

    /**
     * Gives all ten digit buttons the same bitmap; loadImages calls it once with the normal
     * bitmap.
     */
    private void setAllButtonImages(Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    /**
     * Changes the number of round dots on top of pad to indicate the number of character in PasscodeLength
     *
     * @param length number of letters in passcode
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
     * Clears Passcode from pinInput EditText and sets all pin Dots to Blank
     */
    public void resetPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

}

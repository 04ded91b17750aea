/*
 * First step of setting a shape pattern: the user draws a pattern on the Lock9View. A pattern
 * string of at least 4 characters is sent in the STR_PATTERN extra to PatternLockConfirmActivity,
 * which then replaces this screen, while a shorter one only shows a toast. Back and cancel close
 * the screen without saving anything.
 */
package quavatec.lock.screen.clock.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener {

    private static final String LOG_TAG = "SetPatternLockActivity_";

    TextView cancelPatternText;
    ImageView backgroundImage, backButton;
    Lock9View patternView;
    int screenWidth, screenHeight;
    BackgroundBuilder backgroundHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_set);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BackgroundBuilder(this);

        initViews();
        // Runs after initViews because the callback setup uses the views it finds.
        setupPatternCallback();
    }

    private void initViews() {

        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        cancelPatternText = (TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);

        // Cancel and back share this activity as listener and both simply close the screen.
        cancelPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback() {

        backgroundImage.setImageBitmap(backgroundHelper.createBackground());

        try {
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Counts the characters of the pattern string; example: a 3-character pattern
                    // shows the toast, a 4-character one goes on to confirmation.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        // The confirm screen reads this key to know the pattern it expects.
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Finishing after startActivity removes this screen from the back stack,
                        // so back from the confirm screen does not return here.
                        finish();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_CancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

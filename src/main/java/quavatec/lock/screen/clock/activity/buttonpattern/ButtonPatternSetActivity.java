/*
 * First step of setting a nine-button pattern lock: the user draws a pattern on Button9LockView
 * over the generated background. A pattern string shorter than 4 characters is rejected with a
 * toast and the user stays here. A longer one is passed as the "STR_PATTERN" extra to
 * ButtonPatternLockConfirmActivity, and this screen finishes. Back and cancel both simply close
 * the screen.
 */
package quavatec.lock.screen.clock.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.Button9LockView;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener {

    int screenWidth, screenHeight;

    ImageView backgroundImage, btnBack;
    TextView cancelText;

    BackgroundBuilder backgroundUtils;

    Button9LockView patternView;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_button_pattern_set);
        activity = ButtonPatternSetActivity.this;

        //Get Screen Width and Height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //instance the background builder
        backgroundUtils = new BackgroundBuilder(activity);

        // bindViews assigns backgroundImage and patternView, which setupPatternView uses, so it
        // has to run first.
        bindViews();
        setupPatternView();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        btnBack = (ImageView) findViewById(R.id.btn_back);
       patternView = (Button9LockView) findViewById(R.id.lock_9_view);
        cancelText.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }



    private void setupPatternView() {
        //Set Background
        backgroundImage.setImageBitmap(backgroundUtils.createBackground());
        try {
            patternView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Counts characters of the string from the callback. For example, a
                    // 3-character pattern gets the toast, while a 4-character one moves on to
                    // confirmation.
                    if (pattern.length() < 4) {

                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent(getApplicationContext(), ButtonPatternLockConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Finishing here takes this screen off the stack, which is why the confirm
                        // screen's reset starts it again with a new intent.
                        finish();
                    }


                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_ButtonCancelSetPattern:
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

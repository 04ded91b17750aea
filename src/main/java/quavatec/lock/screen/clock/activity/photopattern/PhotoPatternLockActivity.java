/*
 * First step of setting the photo pattern: the user draws a pattern, and a pattern string shorter
 * than 4 characters is rejected with a toast. A longer one is passed as "STR_PATTERN" to
 * PhotoPatternConfirmActivity, and this screen closes. The back button and the cancel text close
 * the screen without saving anything.
 */
package quavatec.lock.screen.clock.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Tag for the log line written when setting up the pattern view throws.
     */
    private static final String TAG = "SetPatternLockActivity_";

    TextView cancelText;
    ImageView backgroundView;
    ImageView btnBack;
    PhotoLock9View patternView;
    BackgroundBuilder bitmapHelper;

   int screenWidth,screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bitmapHelper=new BackgroundBuilder(this);
        bindViews();
        setupPatternView();
    }

    private void bindViews() {

        backgroundView=(ImageView)findViewById(R.id.img_PhotoPatternLockSet_Background);

        cancelText = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        btnBack=(ImageView)findViewById(R.id.btn_back);
        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        btnBack.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupPatternView() {
        // The same generated background as the other photo pattern screens.
        backgroundView.setImageBitmap(bitmapHelper.createBackground());
        try {
            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // For example, a 3-character pattern string is rejected and the screen stays
                    // open, while 4 or more move on to confirmation.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Closing this screen means the confirm screen's reset action has to start
                        // it again.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_back:
                // The back button takes the same path as the system back press.
                onBackPressed();
                break;

            case R.id.txt_PhotoCancelSetPattern:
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

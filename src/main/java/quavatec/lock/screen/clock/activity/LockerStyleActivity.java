/*
 * Offers two lock screen styles on a full-screen page, with a back button and an optional native
 * ad. Choosing a style stores a pair of boolean prefs so that one of prf_is_set_slide_lock and
 * prf_is_set_frame_lock is true and the other false, then opens SlideLockWithFrameSetActivity;
 * back closes the page. onCreate builds the shared AdRequest and calls initViews before loadAds,
 * since loadAds needs both the request and the adView that initViews looks up.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlDefaultLock, rlFrameLock;

    Activity activity;
    ImageView btnBack;
    NativeExpressAdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locker_style);
        activity = this;
        adRequest = new AdRequest.Builder().build();
        initViews();
        // Must come after initViews, because adView is null until initViews assigns it and loadAds
        // calls loadAd on it.
        loadAds();
    }

    private void initViews() {

        adView = (NativeExpressAdView) findViewById(R.id.native_adsview);

        rlDefaultLock = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        rlFrameLock = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);

        btnBack = (ImageView) findViewById(R.id.btn_back);

        btnBack.setOnClickListener(this);

        rlDefaultLock.setOnClickListener(this);
        rlFrameLock.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rel_DefaultLockScreen:
                // Both flags are written on each choice, so an earlier choice of the other style
                // is cleared rather than left true beside the new one.
                PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
                startActivity(new Intent(getApplicationContext(),SlideLockWithFrameSetActivity.class));
                break;
            case R.id.rel_FrameLockScreen:
                // Mirror of the default case; both choices open the same setup screen, and only
                // the prefs written here differ between them.
                PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
                startActivity(new Intent(getApplicationContext(),SlideLockWithFrameSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadAds() {
        // When the R.bool.isAdVisible resource is false, no ad is requested and adView keeps the
        // visibility the layout gives it.
        if (getResources().getBoolean(R.bool.isAdVisible)){
            adView.loadAd(adRequest);
            // Failure hides the view and success shows it, so a failed load leaves no empty space
            // where the ad would be.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}

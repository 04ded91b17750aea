/*
 * Sets up the slide lock screen with a framed photo: it shows the saved lock background, lets the
 * user blur it with a seek bar and, when frame lock is saved as on, shows a horizontal list of
 * frames and a tappable photo area. Tapping the photo area opens the gallery picker, and the
 * chosen image goes to a square crop. The cropped photo is blended with the selected frame's mask
 * and frame into maskView, and its path and a flag are saved to PrefKeys. State is shared through
 * PrefKeys and the fields selectedFrame and backgroundBitmap, so views, screen size and
 * frameProvider must be ready before loadBackground and initOptions run. Done saves the lock flag
 * and blur radius, then tries to show an ad and closes; ads come from a Google Mobile Ads
 * interstitial or, when that isn't loaded, StartApp, steered by counters in RewardPrefs.
 */
package quavatec.lock.screen.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.clock.ImageCropper.CropImage;
import quavatec.lock.screen.clock.ImageCropper.CropImageView;
import quavatec.lock.screen.clock.MitUtils.RewardPrefs;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.ImageCropper.ImageFilePaths;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.RequestCodes;
import quavatec.lock.screen.clock.utils.RenderScriptBlur;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

/**
 * Screen that edits the lock's background blur and framed photo; it is its own click listener for
 * the photo area and the Done button.
 */
public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout photoFrameLayout;
    SeekBar blurSeekBar;
    ImageView backgroundView;
    ImageView maskView;
    RecyclerView themeRecyclerView;
    ImageView doneButton;

    Boolean slideLockEnabled;
    /**
     * Read from preferences in initOptions; decides whether the photo area and frame list are set
     * up at all.
     */
    Boolean frameLockEnabled;

    /**
     * Seek bar value at the last touch release; stays 0 if the bar is never moved, and is saved as
     * the blur radius on Done.
     */
    int blurRadius = 0;
    /**
     * Filled in onCreate before loadBackground, which uses them to size the solid-colour
     * background.
     */
    int screenHeight, screenWidth;
    /**
     * Index passed to frameProvider for both mask and frame; starts from the saved preference,
     * changes when a frame thumbnail is tapped, and is read by applyMask and the crop result.
     */
    int selectedFrame;
    /**
     * Saved photo path read once in initOptions; null means no photo was saved, so no framed photo
     * is drawn at start.
     */
    String selectedUri;

    Bitmap photoBitmap;
    /**
     * Unblurred background; every blur starts from this bitmap, so moving the bar down lowers the
     * blur instead of stacking it.
     */
    Bitmap backgroundBitmap;
    String photoPath;
    DisplayMetrics screenMetrics;

    FrameAdapter frameAdapter;
    ThemeBitmaps frameProvider;

    AdRequest adRequest;
    Activity activity;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);

        // Must be assigned first, because the StartApp setup, countLaunch and loadInterstitial all
        // pass this reference.
        activity = SlideLockWithFrameSetActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        countLaunch();

        // Built before loadInterstitial, which loads the interstitial with it.
        adRequest = new AdRequest.Builder().build();

        initViews();
        loadInterstitial();

        // Screen size has to be known before loadBackground, whose colour branch creates a bitmap
        // of exactly this width and height.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screenMetrics);
        screenHeight = screenMetrics.heightPixels;
        screenWidth = screenMetrics.widthPixels;

        // Created before loadBackground and initOptions, since both fetch backgrounds, masks or
        // frames from it.
        frameProvider = new ThemeBitmaps(this);
        loadBackground();
        initOptions();
    }

    private void initViews() {
        photoFrameLayout = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        backgroundView = (ImageView) findViewById(R.id.imageview_Background);
        maskView = (ImageView) findViewById(R.id.imageview_Mask);
        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        doneButton = (ImageView) findViewById(R.id.btn_Done);

        photoFrameLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Takes the first saved source that is switched on, in the order gallery image, solid colour,
     * theme background; if none is set it falls back to the bundled drawable.
     */
    private void loadBackground() {

        boolean isgallery = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        boolean isbgColor = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        boolean isBackground = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_background", false);

        if (isgallery) {


            backgroundBitmap = UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(getApplicationContext(), "prf_selected_gallery_img_uri", "")));
            backgroundView.setImageBitmap(backgroundBitmap);

        } else if (isbgColor) {

            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            backgroundBitmap.eraseColor(PrefKeys.getInt(getApplicationContext(), "prf_background_img_color", 0x000000));
            backgroundView.setImageBitmap(backgroundBitmap);

        } else if (isBackground) {
            int position = PrefKeys.getInt(getApplicationContext(), "prf_background_img_position", 0);
            backgroundBitmap = frameProvider.getBackground(position);
            backgroundView.setImageBitmap(backgroundBitmap);

        } else {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes at one eighth of the width and height, so a 1080x1920
            // drawable becomes 135x240 pixels.
            options.inSampleSize = 8;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Loads the saved lock choices, wires the blur bar and, for frame lock, draws any saved framed
     * photo and fills the frame list.
     */
    private void initOptions() {
        slideLockEnabled = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        frameLockEnabled = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
        selectedFrame = PrefKeys.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        selectedUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri", null);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Blur is computed only when the finger lifts, because onProgressChanged does nothing.
            // Releasing at 12 shows a copy of backgroundBitmap blurred with radius 12; releasing
            // at 0 shows the original bitmap again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurRadius = blurSeekBar.getProgress();
                if (blurRadius > 0) {
                    final Bitmap blurredBitmap = RenderScriptBlur.create(getApplicationContext()).setScale(200.0F).setRadius(blurRadius).blurBitmap(backgroundBitmap);
                    backgroundView.setImageBitmap(blurredBitmap);
                } else {
                    backgroundView.setImageBitmap(backgroundBitmap);
                }
            }
        });// frames

        // With frame lock off, the photo area keeps its layout visibility and the list gets no
        // adapter, so no frame can be tapped.
        if (frameLockEnabled) {

            photoFrameLayout.setVisibility(View.VISIBLE);
            if (selectedUri != null) {
                applyMask();
            }

            // A list position is used directly as the frame index for frameProvider, so the order
            // of AppConstants.FRAME_DRAWABLES has to match frameProvider's frame order.
            frameAdapter = new FrameAdapter(this, AppConstants.FRAME_DRAWABLES);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(layoutManager);
            themeRecyclerView.setAdapter(frameAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Loads the photo from the saved path and blends it with the mask and frame of selectedFrame,
     * showing the result over the background.
     */
    private void applyMask() {

        Bitmap bitmap = BackgroundBuilder.blendThreeBitmaps(UriBitmapLoader.loadBitmap(Uri.parse(selectedUri)), frameProvider.getFrameMask(selectedFrame), frameProvider.getFrame(selectedFrame));
        maskView.setImageBitmap(bitmap);
    }

    /**
     * Shows one thumbnail per frame id; tapping a thumbnail re-frames the saved photo and records
     * the frame choice.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        /**
         * Its length is the item count, and entry i is the thumbnail image shown at position i.
         */
        private Integer[] frameIds;
        Context context;

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            bindFrame(holder, position);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FrameAdapter(Context context, Integer[] frameIds) {
            this.context = context;
            this.frameIds = frameIds;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.mask_thumbnail);
            }
        }

        public FrameViewHolder createHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_mask_frame_view, parent, false);
            return new FrameViewHolder(view);
        }

        /**
         * Reads holder.getAdapterPosition() at click time instead of the bound position, so a
         * recycled holder reports the frame it currently shows.
         */
        public void bindFrame(final FrameViewHolder holder, int position) {
            holder.thumbnail.setImageResource(frameIds[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri", "");

                    // Taps only act after prf_is_set_uri is true, which the crop result sets once
                    // a framed photo is shown; otherwise the user is asked to pick a photo first.
                    if (PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_uri", false)) {
                        if (uri != null) {
                            Bitmap bitmap = BackgroundBuilder.blendThreeBitmaps(UriBitmapLoader.loadBitmap(Uri.parse(uri)), frameProvider.getFrameMask(holder.getAdapterPosition()), frameProvider.getFrame(holder.getAdapterPosition()));
                            maskView.setImageBitmap(bitmap);
                        }
                        // Saving the index lets initOptions restore this frame the next time the
                        // screen opens.
                        PrefKeys.putInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());
                        // A photo cropped later on this screen is framed with this choice.
                        selectedFrame = holder.getAdapterPosition();
                    } else {
                            Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }
    }

    /**
     * The photo area starts the pick-then-crop flow; Done commits the remaining settings and
     * leaves.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rellayout_PhotoFrame:
                pickPhoto();
                break;
            case R.id.btn_Done:
                // Only the lock flag and blur radius are written here; the photo path and frame
                // index were saved when they were chosen.
                PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_lock", true);
                PrefKeys.putInt(getApplicationContext(), "prf_set_frame_blur_radius", blurRadius);
                showAd();
                finish();
                // Uses the application context, so the toast still appears after finish() closes
                // this screen.
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for an image from external media; if no activity can handle it, the exception is
     * printed and nothing is shown to the user.
     */
    private void pickPhoto() {
        try {
            Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            in.setType("image/*");
            startActivityForResult(in, RequestCodes.PICK_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two separate checks: a successful pick starts the crop, and the crop's own result, success
     * or error, is handled on a later call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == RequestCodes.PICK_IMAGE_REQUEST_CODE) {
            try {
                Uri selectedImage = data.getData();
                startCrop(selectedImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 203: result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                try {
                    Uri resultUri = result.getUri();
                    // Converts the cropped image's URI to a file path and saves it as
                    // prf_selected_uri, so initOptions and frame taps reload this same photo.
                    photoPath = ImageFilePaths.getPath(getApplicationContext(), resultUri.getPath());
                    PrefKeys.putString(getApplicationContext(), "prf_selected_uri", photoPath);
                    photoBitmap = UriBitmapLoader.loadBitmap(Uri.parse(photoPath));

                    // Uses selectedFrame as it stands now: the saved frame, or the last one tapped
                    // on this screen.
                    Bitmap maskBitmap = frameProvider.getFrameMask(selectedFrame);
                    Bitmap frameBitmap = frameProvider.getFrame(selectedFrame);
                    Bitmap croppedPhoto = BackgroundBuilder.blendThreeBitmaps(photoBitmap, maskBitmap, frameBitmap);
                    maskView.setImageBitmap(croppedPhoto);
                    // Set after the blend has been shown; if any earlier step throws, the
                    // exception is printed and this flag is left unchanged.
                    PrefKeys.putBoolean(getApplicationContext(), "prf_is_set_uri", true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * An aspect ratio of 13:13 equals 1:1, so with the ratio fixed the crop box is always square;
     * guidelines are shown and multi-touch is off.
     */
    private void startCrop(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }


    /**
     * Like Done, leaving by Back also tries to show an ad before closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * The interstitial is created only when R.bool.isAdVisible is true; otherwise it stays null,
     * and showAd checks the same flag before touching it.
     */
    private void loadInterstitial() {
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);

        if (isAdVisible) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    /**
     * While the Mitusplash counter is below 10, the splash counter is reset to 0 when it equals
     * mitusplashDefault and otherwise goes up by one, so a stored 2 becomes 3.
     */
    private void countLaunch() {
        if (RewardPrefs.getMitusplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.mitusplashDefault) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                int count = RewardPrefs.getSplash(activity);
                count++;
                RewardPrefs.setSplash(activity, count);
            }
        }
    }

    /**
     * With a loaded interstitial it shows it, resets Mitusplash to 0 and either resets Rewardg to
     * 0 when it equals rewardDefault or increments it, so 1 becomes 2. Without one it falls back
     * to StartApp as below.
     */
    public void showAd() {

        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {

            if (interstitialAd.isLoaded()) {
                if ((RewardPrefs.getRewardg(activity) == RewardPrefs.rewardDefault)) {
                    RewardPrefs.setMitusplash(activity, 0);
                    RewardPrefs.setRewardg(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitusplash(activity, 0);
                    int rewardcounting = RewardPrefs.getRewardg(activity);
                    rewardcounting++;
                    RewardPrefs.setRewardg(activity, rewardcounting);
                }
            } else {
                // Interstitial not ready: fall back to StartApp ads
                int rewardcounting = RewardPrefs.getReward(activity);
                // When the Reward counter equals rewardgDefault a rewarded video is tried;
                // otherwise a normal StartApp ad is loaded.
                if (rewardcounting == RewardPrefs.rewardgDefault) {
                    showRewardedAd();
                } else {
                    // Loading is asynchronous, so the ad may arrive after finish(); on arrival it
                    // is shown and both the Reward and Mitusplash counters go up by one.
                    startAppAd.loadAd(new AdEventListener() {

                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            int rewardCount = RewardPrefs.getReward(activity);
                            rewardCount++;
                            RewardPrefs.setReward(activity, rewardCount);
                            int adCount = RewardPrefs.getMitusplash(activity);
                            adCount++;
                            RewardPrefs.setMitusplash(activity, adCount);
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
     * Uses a new StartAppAd each call; when the rewarded video arrives it is shown and the Reward
     * counter is reset to 0, restarting the count that showAd compares with rewardgDefault.
     */
    private void showRewardedAd() {
        final StartAppAd adManager = new StartAppAd(activity);
        adManager.setVideoListener(new VideoListener() {

            @Override
            public void onVideoCompleted() {

            }
        });

        adManager.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                adManager.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }

        });
    }
}

/*
 * Lets the user pick two photos, one for the normal state and one for the pressed state of the
 * photo pattern. Each photo is cropped to a square and shown masked with one of ten shapes.
 * Tapping a preview sets isNormalSelected and opens the gallery. The picked URI goes to the
 * cropper, and the crop result goes to applySelectedImage, which saves the path, the "N" or "P"
 * flag and the shape position in PrefKeys. Two horizontal lists share one shapeBitmaps list; a
 * tapped shape updates the position field and, once a photo is stored, re-masks that preview. Done
 * moves on to PhotoPatternLockActivity once both flags are set.
 */
package quavatec.lock.screen.clock.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.clock.ImageCropper.CropImage;
import quavatec.lock.screen.clock.ImageCropper.CropImageView;
import quavatec.lock.screen.clock.ImageCropper.ImageFilePaths;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;
import quavatec.lock.screen.clock.utils.RequestCodes;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Previews and buttons, found in bindViews, which must run before initShapeRecyclers uses
     * them.
     */
    ImageView normalImageView, pressedImageView, btnDone, btnBack;
    Activity activity;
    ImageView backgroundView, btnBackNormal, btnBackPressed, btnNormalShapeEdit, btnPressedShapeEdit;

    /**
     * Gives the shape mask for an index. It fills the thumbnail list and masks photos in
     * restoreSavedImages and applySelectedImage.
     */
    ThemeBitmaps shapeProvider;
    LinearLayout normalShapeLayout, pressedShapeLayout, menuLayout;
    /**
     * The last loaded photo and its masked copy for each state, set in applySelectedImage.
     */
    Bitmap normalBitmap, pressedBitmap, normalShapedBitmap, pressedShapedBitmap;
    /**
     * The photo paths come from the crop result; the image paths are read back from the saved
     * preferences.
     */
    String normalPhotoPath, pressedPhotoPath, normalImagePath, pressedImagePath;

    /**
     * Indexes into shapeBitmaps, read from preferences at start, changed by thumbnail taps and
     * saved with each new photo.
     */
    int normalShapePosition, pressedShapePosition;
    /**
     * Picks where the next crop result goes: true means normal, false means pressed, including
     * when no preview has been tapped yet.
     */
    boolean isNormalSelected = false;
    boolean isPressedSelected = false;
    BackgroundBuilder bitmapHelper;
    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    NormalShapeAdapter normalAdapter;
    PressedShapeAdapter pressedAdapter;
    /**
     * One list handed to both adapters, so both rows show the same shapes in the same order.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only isNormalSelected is brought back, because applySelectedImage reads no other flag
        // when routing a result.
        if (savedInstanceState != null) {
            isNormalSelected = savedInstanceState.getBoolean("isNormalSelected");
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);

        activity = PatternLockImageSetActivity.this;
        bitmapHelper = new BackgroundBuilder(activity);
        shapeProvider = new ThemeBitmaps(activity);

        // bindViews must come first, since initShapeRecyclers sets bitmaps on the views and
        // recyclers it finds.
        bindViews();
        initShapeRecyclers();

    }

    private void bindViews() {

        normalImageView = (ImageView) findViewById(R.id.img_Normal);
        pressedImageView = (ImageView) findViewById(R.id.img_Pressed);
        btnDone = (ImageView) findViewById(R.id.btn_done);
        btnBackNormal = (ImageView) findViewById(R.id.btn_back_Normal);
        btnBackPressed = (ImageView) findViewById(R.id.btn_back_Pressed);
        normalShapeRecycler = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeRecycler = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);
        normalShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        backgroundView = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        btnNormalShapeEdit = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        btnPressedShapeEdit = (ImageView) findViewById(R.id.btn_PressedShapeEdit);


        normalImageView.setOnClickListener(this);
        pressedImageView.setOnClickListener(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set by applySelectedImage once a photo is chosen for that state,
                // so Done waits for two photos.
                if (PrefKeys.getBoolean(getApplicationContext(), "N", false) && PrefKeys.getBoolean(getApplicationContext(), "P", false)) {
                    Intent intent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBack.setOnClickListener(this);
        btnBackPressed.setOnClickListener(this);
        btnBackNormal.setOnClickListener(this);
        btnNormalShapeEdit.setOnClickListener(this);
        btnPressedShapeEdit.setOnClickListener(this);
    }

    private void initShapeRecyclers() {

        backgroundView.setImageBitmap(bitmapHelper.createBackground());
        // Without saved values, both shapes start at index 0 and both paths are empty strings.
        normalShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        normalImagePath = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedImagePath = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        // Masks 0 to 9 are loaded once. If the list already holds bitmaps, it is not filled again
        // and does not grow.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getPatternMask(i));
            }
        }
        if (shapeBitmaps != null) {
            normalAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Previews are restored only when both photos are stored. With just "N" set, neither
        // preview shows its saved photo.
        if (PrefKeys.getBoolean(getApplicationContext(), "N", false) && PrefKeys.getBoolean(getApplicationContext(), "P", false)) {
            restoreSavedImages();
        }

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can serve
        // only one RecyclerView at a time.
        RecyclerView.LayoutManager mNormalShapeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(mNormalShapeLayoutManager);
        normalShapeRecycler.setAdapter(normalAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerView.LayoutManager mPressedShapeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(mPressedShapeLayoutManager);
        pressedShapeRecycler.setAdapter(pressedAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Reloads each saved photo from its stored path and masks it with the shape saved at the same
     * index. For example, a stored normal position of 2 uses getPatternMask(2).
     */
    private void restoreSavedImages() {

        if (normalImagePath != null) {
            Bitmap bitmap = BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(normalImagePath)), shapeProvider.getPatternMask(normalShapePosition));
            normalImageView.setImageBitmap(bitmap);
        }
        if (pressedImagePath != null) {
            Bitmap bitmap = BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(pressedImagePath)), shapeProvider.getPatternMask(pressedShapePosition));
            pressedImageView.setImageBitmap(bitmap);
        }
    }

    private void pickImageFromGallery() {

        // Any exception while starting the picker is printed, and the tap then does nothing.
        try {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageIntent.setType("image/*");
            // gallery pick request
            startActivityForResult(pickImageIntent, RequestCodes.PICK_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request codes in turn: the gallery pick starts a crop, and the crop result is
     * applied to a preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes straight to the cropper; a cancelled pick is ignored.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.PICK_IMAGE_REQUEST_CODE) {
            try {
                // A null result intent throws here. It is caught and printed, so the pick is
                // dropped.
                startCrop(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // image cropper result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // For a result code that is neither OK nor the crop error code, such as a cancel,
            // nothing happens.
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    applySelectedImage(activityResult.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Routes the cropped image to whichever preview started the pick. It saves the path, flag and
     * that state's current shape, then shows the image masked with that shape.
     */
    private void applySelectedImage(Uri _uri) {
        if (isNormalSelected) {
            // Turns the cropped image's URI path into the path that is stored and later parsed
            // back into a Uri.
            normalPhotoPath = ImageFilePaths.getPath(getApplicationContext(), _uri.getPath());
            PrefKeys.putString(getApplicationContext(), "prf_selected_uri_normal", normalPhotoPath);
            PrefKeys.putBoolean(getApplicationContext(), "N", true);
            // The shape shown with the photo is the one stored, also when it was tapped before.
            PrefKeys.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", normalShapePosition);
            // The photo is loaded again from the stored path, so the preview matches what
            // restoreSavedImages shows later.
            normalBitmap = UriBitmapLoader.loadBitmap(Uri.parse(normalPhotoPath));

            Bitmap normalMask = shapeProvider.getPatternMask(normalShapePosition);
            normalShapedBitmap = BackgroundBuilder.applyMask(normalBitmap, normalMask);
            normalImageView.setImageBitmap(normalShapedBitmap);
        } else {
            // The pressed branch mirrors the normal one, using the "P" flag and the pressed keys
            // and fields.
            pressedPhotoPath = ImageFilePaths.getPath(getApplicationContext(), _uri.getPath());
            PrefKeys.putString(getApplicationContext(), "prf_selected_uri_pressed", pressedPhotoPath);
            PrefKeys.putBoolean(getApplicationContext(), "P", true);
            PrefKeys.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", pressedShapePosition);
            pressedBitmap = UriBitmapLoader.loadBitmap(Uri.parse(pressedPhotoPath));

            Bitmap pressedMask = shapeProvider.getPatternMask(pressedShapePosition);
            pressedShapedBitmap = BackgroundBuilder.applyMask(pressedBitmap, pressedMask);
            pressedImageView.setImageBitmap(pressedShapedBitmap);
        }
    }

    private void startCrop(Uri _uri) {

        // Guidelines are shown, multi-touch is off, and a fixed 13:13 ratio makes every crop
        // square. The result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(_uri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setAspectRatio(13, 13).setFixAspectRatio(true).start(this);
    }


    @Override
    public void onClick(View v) {
        // Routes each click by view id; ids that match no case are ignored.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.img_Normal:
                // The flag is set before the gallery opens, so the crop result that comes back
                // later lands on the normal preview.
                isNormalSelected = true;
                isPressedSelected = false;
                pickImageFromGallery();
                break;

            case R.id.img_Pressed:
                // Clearing isNormalSelected is what sends the result to the pressed branch of
                // applySelectedImage.
                isPressedSelected = true;
                isNormalSelected = false;
                pickImageFromGallery();
                break;

            case R.id.btn_back_Normal:
                // Closing a shape panel brings the menu back; each edit button below does the
                // reverse for its own panel.
                normalShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_Pressed:
                pressedShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_NormalShapeEdit:
                normalShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PressedShapeEdit:
                pressedShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Kept across a recreation while the gallery or cropper is open, so the crop result reaches
     * the preview that asked for it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putBoolean("isNormalSelected", isNormalSelected);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows each mask as a thumbnail for the normal state. As an inner class, it writes the
     * activity's fields and previews directly.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> shapeBitmaps;


        public NormalShapeAdapter(Context context, ArrayList<Bitmap> shapeBitmaps) {
            this.context = context;
            this.shapeBitmaps = shapeBitmaps;
        }

        @Override
        public NormalShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NormalShapeViewHolder holder, final int position) {

            // The list's bitmap at this index serves as both the thumbnail and the mask used when
            // the tile is tapped.
            holder.thumbnail.setImageBitmap(shapeBitmaps.get(position));

            // A new listener is set on each bind, so a reused view holder takes on its new
            // position.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is updated in memory even without a photo. A later photo pick
                    // then uses this shape and saves it with the photo.
                    normalShapePosition = position;
                    // The path is read again from preferences, so the photo saved most recently is
                    // the one re-masked.
                    normalImagePath = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal", "");

                    // Only with the "N" flag set is the preview re-masked and the position saved.
                    // Otherwise a toast asks for a photo first.
                    if (PrefKeys.getBoolean(getApplicationContext(), "N", false)) {
                        if (normalImagePath != null) {
                            normalImageView.setImageBitmap(BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(normalImagePath)), shapeBitmaps.get(holder.getAdapterPosition())));
                        }
                        // For example, tapping the third thumbnail saves 2, so restoreSavedImages
                        // later masks with getPatternMask(2).
                        PrefKeys.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten items once initShapeRecyclers has filled the shared list.
            return shapeBitmaps.size();
        }

        public class NormalShapeViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public NormalShapeViewHolder(View itemView) {
                super(itemView);
                // Holds the thumbnail view from the raw_normal_shape row layout.
                thumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }
    }

    /**
     * Works the same way as NormalShapeAdapter but drives the pressed preview, the "P" flag and
     * the pressed preference keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> shapeBitmaps;

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> shapeBitmaps) {
            this.context = context;
            this.shapeBitmaps = shapeBitmaps;
        }

        @Override
        public PressedShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final PressedShapeViewHolder holder, final int position) {

            holder.thumbnail.setImageBitmap(shapeBitmaps.get(position));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Kept in memory even without a photo, so a later pick for the pressed state
                    // uses this shape and saves it.
                    pressedShapePosition = position;
                    // Reads the latest saved pressed photo path before re-masking.
                    pressedImagePath = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

                    // The preview is re-masked and the position saved only after a pressed photo
                    // exists.
                    if (PrefKeys.getBoolean(getApplicationContext(), "P", false)) {
                        if (pressedImagePath != null) {
                            pressedImageView.setImageBitmap(BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(pressedImagePath)), shapeBitmaps.get(holder.getAdapterPosition())));
                        }
                        // This saved index is what restoreSavedImages and the next pressed photo
                        // pick mask with.
                        PrefKeys.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Matches the shared shape list, so both rows show the same number of tiles.
            return shapeBitmaps.size();
        }

        public class PressedShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PressedShapeViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);
            }
        }
    }
}

/*
 * Lets the user choose two gallery photos for a photo passcode, one for the normal pin and one for
 * the pressed pin, each cropped square and cut to one of ten shape masks. Tapping a preview sets
 * pickingNormal and opens the gallery; the picked image goes to the cropper, and applyCroppedUri
 * saves the crop result into the slot that pickingNormal names. Prefs hold each photo path, its
 * shape index and the NP/PP flags, which initData reads to rebuild the previews and the Done
 * button checks before opening PhotoPasscodeActivity. Two horizontal shape lists share one mask
 * list, whose index is the stored shape position.
 */
package quavatec.lock.screen.clock.activity.photopasscode;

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

public class PhotoPasscodeSetActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;

    ImageView pinLockBackground;

    ImageView normalPinImage, pressedPinImage;
    ImageView backButton;
    ImageView normalPinBackButton, pressedPinBackButton;
    ImageView normalPinShapeEditButton, pressedPinShapeEditButton;
    ImageView doneButton;

    LinearLayout pinMenuLayout;
    LinearLayout normalPinShapeLayout, pressedPinShapeLayout;

    Bitmap normalPhoto, pressedPhoto;
    Bitmap normalPinBitmap, pressedPinBitmap;

    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;
    /**
     * Indexes into shapeBitmaps; a stored value i is later turned back into getPatternMask(i), the
     * same mask the thumbnail at i shows, so list order and stored index must stay in step.
     */
    int normalShapePosition, pressedShapePosition;

    /**
     * File paths resolved from the cropped image's URI; these strings, not content URIs, are what
     * the prf_selected_uri_* keys hold and what Uri.parse later reads back.
     */
    String normalPinPath, pressedPinPath;
    /**
     * Only pickingNormal decides which slot a crop result fills, with false meaning the pressed
     * slot, and only it is saved across a recreation.
     */
    boolean pickingNormal = false, pickingPressed = false;
    String normalPinUri, pressedPinUri;

    Boolean pinLockPhoto;
    /**
     * Builds the screen background; the same class's static applyMask cuts photos to a shape.
     */
    BackgroundBuilder bitmapMasker;

    ThemeBitmaps shapeProvider;
    /**
     * Filled once in initData with masks 0 to 9 and handed to both adapters as the same instance.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initData so a crop result that arrives after the activity was recreated
        // still goes to the slot the user tapped.
        if (savedInstanceState != null) {
            pickingNormal = savedInstanceState.getBoolean("pickingNormal");
        }
        // Fullscreen is requested before setContentView so the layout is shown without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_set);

        activity = this;

        bitmapMasker = new BackgroundBuilder(activity);
        shapeProvider = new ThemeBitmaps(activity);

        // initViews must run first, because initData writes bitmaps and adapters into the views it
        // looks up.
        initViews();
        initData();
    }

    private void initViews() {
        normalPinImage = findViewById(R.id.img_NormalPin);
        pressedPinImage = findViewById(R.id.img_PressedPin);

        doneButton = findViewById(R.id.btn_PhotoPinDone);
        normalPinBackButton = findViewById(R.id.btn_back_NormalPin);
        pressedPinBackButton = findViewById(R.id.btn_back_PressedPin);

        normalShapeRecycler = findViewById(R.id.shapeNormalPin_recyclerview);
        pressedShapeRecycler = findViewById(R.id.shapePressedPin_recyclerview);

        normalPinShapeLayout = findViewById(R.id.layout_NormalPinShape);
        pressedPinShapeLayout = findViewById(R.id.layout_PressedPinShape);

        pinLockBackground = findViewById(R.id.img_PinLock_Background);
        backButton = findViewById(R.id.btn_back);
        pinMenuLayout = findViewById(R.id.layout_pin_menu);
        normalPinShapeEditButton = findViewById(R.id.btn_NormalPinShapeEdit);
        pressedPinShapeEditButton = findViewById(R.id.btn_PressedPinShapeEdit);

        normalPinImage.setOnClickListener(this);
        pressedPinImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pressedPinBackButton.setOnClickListener(this);
        normalPinBackButton.setOnClickListener(this);
        normalPinShapeEditButton.setOnClickListener(this);
        pressedPinShapeEditButton.setOnClickListener(this);

    }

    private void initData() {
        // The lock background is drawn behind the previews so they are seen as on the real pin
        // screen.
        pinLockBackground.setImageBitmap(bitmapMasker.createBackground());
        pinLockPhoto = PrefKeys.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

        // With nothing saved both positions fall back to 0, the first shape in the list.
        normalShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        pressedShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);

        normalPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");
        pressedPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");

        // The isEmpty guard keeps the list at ten entries if this code runs again on the same
        // instance.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getPatternMask(i));
            }
        }
        if (shapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);

        }
        // Saved photos are rebuilt only when both NP and PP are set; with one photo chosen, both
        // previews keep the image from the layout.
        if (PrefKeys.getBoolean(getApplicationContext(), "NP", false) && PrefKeys.getBoolean(getApplicationContext(), "PP", false)) {
            loadSavedPins();
        }
        // Both shape lists scroll horizontally in normal, not reversed, order.
        normalShapeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        pressedShapeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Rebuilds each preview from prefs: stored path, then loaded bitmap, then the mask at the
     * saved shape index, then the ImageView. Called only from initData once both flags are set.
     */
    private void loadSavedPins() {
        if (normalPinUri != null) {

            Bitmap gallPhoto = UriBitmapLoader.loadBitmap(Uri.parse(normalPinUri));
            Bitmap mask = shapeProvider.getPatternMask(normalShapePosition);
            Bitmap mPhoto = BackgroundBuilder.applyMask(gallPhoto, mask);
            normalPinImage.setImageBitmap(mPhoto);
        }
        if (pressedPinUri != null) {
            Bitmap gallPhoto = UriBitmapLoader.loadBitmap(Uri.parse(pressedPinUri));
            Bitmap mask = shapeProvider.getPatternMask(pressedShapePosition);
            Bitmap mPhoto = BackgroundBuilder.applyMask(gallPhoto, mask);
            pressedPinImage.setImageBitmap(mPhoto);
        }
    }

    /**
     * Any exception, such as no app answering ACTION_PICK, is only printed and the screen stays as
     * it was, with the picking flags already set by onClick.
     */
    private void pickImage() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RequestCodes.PICK_IMAGE_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image is passed straight to the cropper; a null result intent makes
        // data.getData() throw, and the catch swallows it.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.PICK_IMAGE_REQUEST_CODE) {
            try {
                Uri imageUri = data.getData();
                startCrop(imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A cancelled crop matches neither branch, so previews and prefs stay unchanged; only the
        // cropper's error code shows a toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri infoUri = activityResult.getUri();
                    applyCroppedUri(infoUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes path, flag and shape index to prefs before building the preview, so the Done check
     * and the adapters treat this slot as chosen. For example, with pickingNormal true and
     * normalShapePosition 3, prefs get the path, NP true and index 3, and the normal preview shows
     * the photo cut by mask 3.
     */
    private void applyCroppedUri(Uri infoUri) {

        if (pickingNormal) {
            // The cropped URI's path is turned into a file path by ImageFilePaths; that string is
            // saved and later parsed back as a Uri.
            normalPinPath = (ImageFilePaths.getPath(getApplicationContext(), infoUri.getPath()));
            PrefKeys.putString(getApplicationContext(), "prf_selected_uri_normal_pin", normalPinPath);

            PrefKeys.putBoolean(getApplicationContext(), "NP", true);
            // The shape shown with the photo is the one stored, also when it was tapped before.
            PrefKeys.putInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", normalShapePosition);
            normalPhoto = UriBitmapLoader.loadBitmap(Uri.parse(normalPinPath));
            Bitmap mask = shapeProvider.getPatternMask(normalShapePosition);
            normalPinBitmap = BackgroundBuilder.applyMask(normalPhoto, mask);
            normalPinImage.setImageBitmap(normalPinBitmap);

        } else {
            // Any crop while pickingNormal is false lands in this branch, including one restored
            // after recreation.
            pressedPinPath = (ImageFilePaths.getPath(getApplicationContext(), infoUri.getPath()));
            PrefKeys.putString(getApplicationContext(), "prf_selected_uri_pressed_pin", pressedPinPath);

            PrefKeys.putBoolean(getApplicationContext(), "PP", true);
            PrefKeys.putInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", pressedShapePosition);
            pressedPhoto = UriBitmapLoader.loadBitmap(Uri.parse(pressedPinPath));
            Bitmap mask = shapeProvider.getPatternMask(pressedShapePosition);
            pressedPinBitmap = BackgroundBuilder.applyMask(pressedPhoto, mask);
            pressedPinImage.setImageBitmap(pressedPinBitmap);
        }
    }

    private void startCrop(Uri imageUri) {
        // A fixed 13:13 ratio forces a square crop; the result comes back to onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setAspectRatio(13, 13).setFixAspectRatio(true).start(PhotoPasscodeSetActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.img_NormalPin:
                // The flags must be set before the gallery opens, because applyCroppedUri reads
                // pickingNormal when the crop returns.
                pickingNormal = true;
                pickingPressed = false;
                pickImage();
                break;

            case R.id.img_PressedPin:
                pickingPressed = true;
                pickingNormal = false;
                pickImage();
                break;

            case R.id.btn_back_NormalPin:
                // The shape list and the pin menu replace each other; each back button hides its
                // list and brings the menu back.
                normalPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_PressedPin:
                pressedPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_NormalPinShapeEdit:
                // Opening the normal shape list hides the menu; the pressed list is left as it
                // was.
                normalPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PhotoPinDone:
                // The URI fields are refreshed from prefs, but passing on depends only on the NP
                // and PP flags, which only applyCroppedUri sets.
                normalPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");
                pressedPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");
                if (PrefKeys.getBoolean(getApplicationContext(), "NP", false) && PrefKeys.getBoolean(getApplicationContext(), "PP", false)) {
                    // This screen finishes after starting the passcode screen, so going back from
                    // there does not return here.
                    startActivity(new Intent(getApplicationContext(), PhotoPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_PressedPinShapeEdit:
                pressedPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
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
        outState.putBoolean("pickingNormal", pickingNormal);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows each mask of the shared list as a thumbnail; tapping one re-masks the saved normal
     * photo with it and stores the index.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> shapes;

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public NormalShapeAdapter.NormalShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated without attaching, as RecyclerView adds it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final NormalShapeViewHolder holder, final int position) {
            // The thumbnail is the bare mask bitmap, the same one later applied to the photo.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is kept in memory even without a photo, so the next crop uses
                    // and saves this shape. A tap writes it to prefs only once "NP" is set.
                    normalShapePosition = position;

                    normalPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");
                    if (PrefKeys.getBoolean(getApplicationContext(), "NP", false)) {
                        if (normalPinUri != null) {
                            // The photo is reloaded from its stored path on each tap rather than
                            // kept from the last crop.
                            Bitmap gallPhoto = UriBitmapLoader.loadBitmap(Uri.parse(normalPinUri));
                            Bitmap mPhoto = BackgroundBuilder.applyMask(gallPhoto, shapes.get(position));
                            normalPinImage.setImageBitmap(mPhoto);
                        }
                        // holder.getAdapterPosition() equals position here, because the list is
                        // never changed after initData; either value is the mask index that
                        // loadSavedPins uses.
                        PrefKeys.putInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Ten with the list built in initData.
            return shapes.size();
        }

        /**
         * Holds the single ImageView of a raw_normal_shape row.
         */
        public class NormalShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public NormalShapeViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }

    }

    /**
     * Mirrors NormalShapeAdapter for the pressed slot: the same shared masks, the
     * raw_pressed_shape row, the PP flag and the pressed prefs keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeViewHolder> {

        Context context;
        private ArrayList<Bitmap> shapes;

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public PressedShapeAdapter.PressedShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final PressedShapeViewHolder holder, final int position) {
            // Binding sets both the mask and a new click listener, so a recycled row always acts
            // on its current position.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is kept in memory even without a photo, so the next crop uses
                    // and saves this shape. A tap writes it to prefs only once "PP" is set.
                    pressedShapePosition = position;
                    pressedPinUri = PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");
                    if (PrefKeys.getBoolean(getApplicationContext(), "PP", false)) {
                        if (pressedPinUri != null) {
                            // The pressed photo is read again from its stored path and cut by the
                            // tapped mask.
                            Bitmap gallPhoto = UriBitmapLoader.loadBitmap(Uri.parse(pressedPinUri));
                            Bitmap mPhoto = BackgroundBuilder.applyMask(gallPhoto, shapes.get(position));
                            pressedPinImage.setImageBitmap(mPhoto);
                        }
                        // Saved only in this branch, so without a pressed photo the index lives
                        // just in pressedShapePosition until the next crop stores it.
                        PrefKeys.putInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same shared list as the normal adapter, so both lists always show the same ten
            // shapes.
            return shapes.size();
        }

        public class PressedShapeViewHolder extends RecyclerView.ViewHolder {
            /**
             * Filled from shapePressed_thumbnail, the only view this holder keeps.
             */
            public ImageView thumbnail;

            public PressedShapeViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.shapePressed_thumbnail);
            }
        }

    }

}

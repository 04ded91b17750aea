/*
 * Lets the user pick a button shape for the passcode keypad and previews it live on the ten digit
 * buttons. onCreate builds the background and bitmap helpers, then initViews wires the click
 * targets. setupShapes reads the saved shape index (default 0), paints the keypad with it and
 * fills a horizontal RecyclerView with ten shape bitmaps. Tapping a thumbnail in ShapeAdapter
 * stores its index under the same preference key and fades each digit button to the new shape
 * through fadeToBackground. Edit and back-shape swap the menu and the shape strip, and done opens
 * PasscodeActivity and closes this screen.
 */
package quavatec.lock.screen.clock.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PinLockTextFont;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Ten digit keys of the preview keypad; the thumbnail click handler casts each one to
     * PinLockTextFont, so the layout has to declare them as that type.
     */
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
                         sevenButton, eightButton, nineButton, zeroButton;
    RecyclerView shapeRecyclerView;
    /**
     * Filled once in setupShapes with shapes 0 to 9 and handed to ShapeAdapter, which indexes it
     * by adapter position, so a list position is also a shape index for shapeBitmapLoader.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    ShapeAdapter adapter;
    ImageView backShapeButton;
    ImageView backgroundImage, backButton, editButton, doneButton;
    int screenWidth, screenHeight;
    BackgroundBuilder backgroundHelper;
    LinearLayout menuLayout, shapeLayout;
    ThemeBitmaps shapeBitmapLoader;
    Activity activity;
    /**
     * Shape index read from preferences; it styles only the initial keypad and is not updated when
     * a thumbnail is tapped.
     */
    int selectedShape;
    /**
     * Reassigned on every fadeToBackground call, so after a tap it holds only the animation of the
     * last button faded.
     */
    Animation fadeOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);

        activity=this;

        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        // Both helpers have to exist before setupShapes, which calls createBackground and getShape
        // on them.
        backgroundHelper=new BackgroundBuilder(activity);
        shapeBitmapLoader=new ThemeBitmaps(activity);

        // initViews runs first because setupShapes and applyButtonBackground use the views it
        // looks up.
        initViews();
        setupShapes();
    }

    private void initViews(){
        shapeRecyclerView=(RecyclerView)findViewById(R.id.shape_recyclerview);
        oneButton=(TextView)findViewById(R.id.one_button);
        twoButton=(TextView)findViewById(R.id.two_button);
        threeButton=(TextView)findViewById(R.id.three_button);
        fourButton=(TextView)findViewById(R.id.four_button);
        fiveButton=(TextView)findViewById(R.id.five_button);
        sixButton=(TextView)findViewById(R.id.six_button);
        sevenButton=(TextView)findViewById(R.id.seven_button);
        eightButton=(TextView)findViewById(R.id.eight_button);
        nineButton=(TextView)findViewById(R.id.nine_button);
        zeroButton=(TextView)findViewById(R.id.zero_button);
        backShapeButton=(ImageView)findViewById(R.id.btn_back_shape);
        backgroundImage=(ImageView)findViewById(R.id.img_PinLock_Background);
        backButton=(ImageView)findViewById(R.id.btn_back);
        menuLayout =(LinearLayout)findViewById(R.id.layout_menu);
        shapeLayout=(LinearLayout)findViewById(R.id.layout_PinLockShape);
        editButton=(ImageView)findViewById(R.id.btn_PinLockShapeEdit);
        doneButton=(ImageView)findViewById(R.id.btn_PinLockShapeDone);

        // Only the four navigation images get this activity as listener; the digit buttons get no
        // click handler here, and thumbnails get theirs in ShapeAdapter.
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Paints all ten digit buttons with the saved shape at once and without animation, for the
     * screen's initial state.
     */
    private void applyButtonBackground(){

        // A single drawable instance is built and set on every button.
        Drawable shape= new BitmapDrawable(getResources(),shapeBitmapLoader.getShape(selectedShape));

        oneButton.setBackground(shape);
        twoButton.setBackground(shape);
        threeButton.setBackground(shape);
        fourButton.setBackground(shape);
        fiveButton.setBackground(shape);
        sixButton.setBackground(shape);
        sevenButton.setBackground(shape);
        eightButton.setBackground(shape);
        nineButton.setBackground(shape);
        zeroButton.setBackground(shape);

    }

    private void setupShapes(){

        // Falls back to 0, the first shape, when nothing is saved; the key is the same one
        // ShapeAdapter's click handler writes.
        selectedShape= PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        backgroundImage.setImageBitmap(backgroundHelper.createBackground());

        applyButtonBackground();

        // The isEmpty check keeps a repeated call from appending a second set of ten; loading
        // shapes 0 to 9 in order makes list position equal shape index.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeBitmapLoader.getShape(i));
            }
        }
        if (shapeBitmaps!=null){
            // Horizontal and not reversed, so thumbnail 0 sits at the start of the strip.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(layoutManager);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter=new ShapeAdapter(this,shapeBitmaps);
            shapeRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                // These two cases swap the shape strip and the menu in opposite directions.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // Done needs no save step because each thumbnail tap has already stored its index.
                startActivity(new Intent(getApplicationContext(),PasscodeActivity.class));
                finish();
                break;
        }
    }

    /**
     * Binds the shape list to thumbnails and saves and previews a shape on tap; as an inner class
     * it reaches the activity's buttons and fadeToBackground directly.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>{

        private ArrayList<Bitmap> shapes;
        Context context;

        public ShapeAdapter(Context context,ArrayList<Bitmap> items) {
            this.context=context;
            // Keeps the passed reference, so the adapter and shapeBitmaps are one and the same
            // list.
            this.shapes = items;
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder{
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                // The id has to exist in raw_shape_list_view, the layout inflated in
                // inflateViewHolder.
                thumbnail = (ImageView)view.findViewById(R.id.shape_thumbnail);
            }
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

        public ShapeViewHolder inflateViewHolder(ViewGroup parent, int viewType){
            // attachToRoot is false so RecyclerView attaches the row itself while the parent still
            // supplies layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            bindShape(holder,position);
        }
        public void bindShape(final ShapeViewHolder holder, final int position){

            // The index comes from holder.getAdapterPosition(), and the click handler reads it again at click time.
            // The saved index and the applied shape therefore come from the same value.
            Drawable shape= new BitmapDrawable(getResources(),shapes.get(holder.getAdapterPosition()));
            // Set as a background, so the bitmap is drawn over the thumbnail's whole bounds.
            holder.thumbnail.setBackground(shape);
            // A new listener is set on every bind, replacing the one left by the view's previous
            // position.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the third thumbnail saves 2, which setupShapes reads back
                    // as selectedShape the next time this screen opens.
                    PrefKeys.putInt(getApplicationContext(), "prf_selected_pinlock_shape_position",holder.getAdapterPosition());
                    Drawable shape=new BitmapDrawable(getResources(),shapes.get(holder.getAdapterPosition()));
                    // Each call loads its own fade-out and fade-in pair, so all ten buttons
                    // animate at the same time.
                    fadeToBackground((PinLockTextFont) oneButton,shape);
                    fadeToBackground((PinLockTextFont) twoButton,shape);
                    fadeToBackground((PinLockTextFont) threeButton,shape);
                    fadeToBackground((PinLockTextFont) fourButton,shape);
                    fadeToBackground((PinLockTextFont) fiveButton,shape);
                    fadeToBackground((PinLockTextFont) sixButton,shape);
                    fadeToBackground((PinLockTextFont) sevenButton,shape);
                    fadeToBackground((PinLockTextFont) eightButton,shape);
                    fadeToBackground((PinLockTextFont) nineButton,shape);
                    fadeToBackground((PinLockTextFont) zeroButton,shape);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten after setupShapes has filled the list.
            return shapes.size();
        }
    }

    /**
     * Fades one button out, swaps its background when the fade-out ends, then fades it back in, so
     * the shape change happens while the button is faded.
     */
    public void fadeToBackground(final PinLockTextFont textFont, final Drawable drawable ){

        // Loaded on each call so every button runs its own instance with its own listener.
        fadeOutAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
        // Each button fades in with its own animation, started when its fade-out ends.
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The background changes only in onAnimationEnd, so a button shows the old shape
                // until its fade-out finishes.
                textFont.setBackground(drawable);

                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                textFont.startAnimation(fadeInAnimation);
            }
        });

        // Starting the fade-out begins the chain; the method returns before any background has
        // changed.
        textFont.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

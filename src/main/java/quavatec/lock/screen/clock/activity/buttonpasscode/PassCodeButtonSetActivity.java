/*
 * Lets the user choose the look of the ten digit buttons of the PIN pad from a sideways strip of
 * shape thumbnails, and previews the choice live. onCreate binds the views and reads the saved
 * index under "prf_selected_pinlock_button_position", which defaults to 0. It then styles all ten
 * buttons from that index and fills the strip with 21 bitmaps. Tapping a thumbnail fades each
 * button out, swaps in the new background and text color, fades it back in, and stores the tapped
 * index under the same key so the next launch restores it. The edit and back-shape images switch
 * between the menu layout and the shape-picking layout, and done opens PassCodeButtonActivity and
 * closes this screen.
 */
package quavatec.lock.screen.clock.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import quavatec.lock.screen.clock.utils.PinLockTextFont;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.PrefKeys;

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView shapeRecyclerView;
    ShapeAdapter shapeAdapter;
    int screenWidth, screenHeight;

    /**
     * Index into the 21-entry shape list. It is read once in onCreate and drives only the initial
     * backgrounds and text color; later taps save a new index to preferences but leave this field
     * unchanged.
     */
    int pinLockButtonPosition;

    ImageView pinLockBackground, btnBackShape;
    LinearLayout layoutMenu, layoutPinLockShape;
    ImageView btnBack, btnPinLockShapeEdit, btnPinLockShapeDone;

    BackgroundBuilder backgroundUtils;
    ThemeBitmaps buttonDrawableUtils;

    Animation fadeOutAnimation;
    Activity activity;

    /**
     * Filled once in setupShapeList and handed by reference to ShapeAdapter, so adapter positions
     * are the same indices that were passed to getButton and that get saved.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen; the flags are set before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_pass_code_button_set);
        activity = this;


        // Must run before applyButtonBackgrounds and setupShapeList, which dereference the button
        // fields and the recycler view assigned here.
        bindViews();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundUtils = new BackgroundBuilder(activity);
        // Both helpers must exist before the calls below, which draw the button and background
        // bitmaps through them.
        buttonDrawableUtils = new ThemeBitmaps(activity);


        //Saved Pin lock position
        pinLockButtonPosition = PrefKeys.getInt(getApplicationContext(),
                "prf_selected_pinlock_button_position", 0);

        //Apply Pin lock Background to buttons
        applyButtonBackgrounds();

        //Setup pin lock background and shape list
        setupShapeList();

    }

    /**
     * Looks up every view the screen uses and wires the four navigation images to onClick. The
     * digit TextViews are later cast to PinLockTextFont, so the layout must declare them with that
     * type.
     */
    private void bindViews() {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);

        //Button views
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


        btnBackShape = (ImageView) findViewById(R.id.btn_back_shape);

        pinLockBackground = (ImageView) findViewById(R.id.img_PinLock_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        layoutPinLockShape = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        btnPinLockShapeEdit = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        btnPinLockShapeDone = (ImageView) findViewById(R.id.btn_PinLockShapeDone);

        btnBack.setOnClickListener(this);
        btnBackShape.setOnClickListener(this);
        btnPinLockShapeEdit.setOnClickListener(this);
        btnPinLockShapeDone.setOnClickListener(this);


        // A horizontal, non-reversed layout makes the thumbnails scroll sideways in index order,
        // from 0 at the left.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shapeRecyclerView.setLayoutManager(layoutManager);
        shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Fetches a separate drawable from getButtonDrawable for each of the ten digit buttons, all
     * using the saved index, then sets the text color by the same index.
     */
    private void applyButtonBackgrounds() {

        oneButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        twoButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        threeButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        fourButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        fiveButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        sixButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        sevenButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        eightButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        nineButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));
        zeroButton.setBackground(buttonDrawableUtils.getButtonDrawable(pinLockButtonPosition));

        //Apply color
        applyTextColor(pinLockButtonPosition);
    }


    //Create pin lock shape list
    private void setupShapeList() {

        // The pin pad backdrop is rebuilt on every call, even when the shape list is reused.
        pinLockBackground.setImageBitmap(backgroundUtils.createBackground());

        // The emptiness check keeps a repeat call from appending a second set. On the first call
        // it loads indices 0 to 20, so valid saved positions run from 0 to 20.
        if (shapeBitmaps.isEmpty()) {

            for (int i = 0; i < 21; i++) {
                shapeBitmaps.add(buttonDrawableUtils.getButton(i));
            }
        }


        if (shapeBitmaps != null) {
            //Setup adapter
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            // The adapter shares this list instance, so a tap at adapter position n refers to the
            // bitmap from getButton(n).
            shapeRecyclerView.setAdapter(shapeAdapter);

        }
    }


    //Shape adapter
    public class ShapeAdapter
            extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        /**
         * Same list object as the activity field of the same name, which this field shadows inside
         * the adapter.
         */
        private ArrayList<Bitmap> shapeBitmaps;
        Context context;


        /**
         * Holds one thumbnail view per row of R.layout.raw_shape_list_view; a tap on the thumbnail
         * drives the whole preview.
         */
        public class ShapeViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;


            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);


            }

        }


        public ShapeAdapter(Context mContext, ArrayList<Bitmap> shapeBitmaps) {
            this.context = mContext;
            this.shapeBitmaps = shapeBitmaps;


        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);

            // The root is inflated without attaching it (false), because RecyclerView adds the row
            // to the parent itself.
            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {


            // getAdapterPosition is used instead of the bound position, so the bitmap follows the
            // holder's current place in the list.
            final BitmapDrawable buttonDrawable = new BitmapDrawable(getResources(), shapeBitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(buttonDrawable);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // The bitmap is read again at click time, and this single drawable instance is
                    // shared by all ten buttons.
                    BitmapDrawable drawable = new BitmapDrawable(
                            getResources(),
                            shapeBitmaps.get(holder.getAdapterPosition()));


                    // Each call runs its own fade-out and fade-in on one button, so all ten
                    // animate together. For example, tapping the seventh thumbnail passes index 6,
                    // and the digits turn black when each fade-out ends.
                    animateButtonBackground((PinLockTextFont) oneButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) twoButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) threeButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) fourButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) fiveButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) sixButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) sevenButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) eightButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) nineButton, drawable, holder.getAdapterPosition());
                    animateButtonBackground((PinLockTextFont) zeroButton, drawable, holder.getAdapterPosition());

                    // Persisting the position is what lets onCreate restore this shape on the next
                    // launch.
                    PrefKeys.putInt(getApplicationContext(),
                            "prf_selected_pinlock_button_position", holder.getAdapterPosition());

                }
            });

        }

        @Override
        public int getItemCount() {

            // The list is filled before the adapter is created, so the strip shows all 21 shapes
            // from the start.
            return this.shapeBitmaps.size();
        }
    }


    //Text view
    private TextView
            oneButton,
            twoButton,
            threeButton,
            fourButton,
            fiveButton,
            sixButton,
            sevenButton,
            eightButton,
            nineButton,
            zeroButton;

    /**
     * Fades the button out, then swaps the background and text color in the fade-out's end
     * callback and fades the button back in. The change therefore happens while the button is
     * invisible. Index 6 gives black text and every other index gives white, the same rule
     * applyTextColor uses.
     */
    public void animateButtonBackground(final PinLockTextFont textFont, final Drawable drawable, final int index) {

        // The fade-out is reloaded on every call, so the field always holds the most recent
        // button's.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        // Each button fades in with its own animation, started when its fade-out ends.
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Applied only after the fade-out ends, so the old look stays on screen until
                // then.
                textFont.setBackground(drawable);

                //Sets text color
                if (index == 6) {

                    textFont.setTextColor(Color.BLACK);

                } else {

                    textFont.setTextColor(Color.WHITE);

                }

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

                // Started from inside the fade-out callback, so the fade-in always follows the
                // fade-out and never overlaps it.
                textFont.startAnimation(fadeInAnimation);

            }
        });

        textFont.startAnimation(fadeOutAnimation);

    }

    @Override
    public void onClick(View v) {
        // Only the four navigation images registered in bindViews reach this switch.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_shape:
                // btn_back_shape and btn_PinLockShapeEdit toggle the same two layouts in opposite
                // directions, so only one of the menu and the shape picker shows at a time.
                layoutPinLockShape.setVisibility(View.GONE);
                layoutMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PinLockShapeEdit:
                layoutPinLockShape.setVisibility(View.VISIBLE);
                layoutMenu.setVisibility(View.GONE);
                break;

            case R.id.btn_PinLockShapeDone:
                // The choice is already saved on each tap, so done only navigates; finish removes
                // this screen from the back stack.
                startActivity(new Intent(getApplicationContext(), PassCodeButtonActivity.class));
                finish();
                break;
        }
    }


    /**
     * Sets the initial text color by the same rule that animateButtonBackground applies on a tap:
     * black for index 6, white otherwise. The two must stay in step, or a restored shape would
     * look different from a freshly tapped one.
     */
    private void applyTextColor(int index) {

        if (index == 6) { // and for index 6 use black text color

            //Simply method to set black color
            setBlackTextColor();

        } else {

            //Simply method to set white color
            setWhiteTextColor();
        }
    }

    /**
     * Individual Buttons text colors
     */

    private void setBlackTextColor() {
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

    private void setWhiteTextColor() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }
}

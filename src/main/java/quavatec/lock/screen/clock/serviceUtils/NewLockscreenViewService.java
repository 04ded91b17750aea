/*
 * Shows a full-screen lock overlay through WindowManager whenever a start command arrives while
 * the "ISLOCK" flag in LockPrefs is set. Each such start removes any overlay still on screen,
 * builds fresh window parameters and a two-page pager, and adds the window (on Android M and
 * later, only once overlay permission exists or the KeyguardHelper visibility subject emits). The
 * slide-to-unlock page sits at index 1; index 0 holds either the passcode page or an empty page.
 * Boolean preferences pick which unlock method's layout stays visible inside the passcode page.
 * Every successful unlock path calls removeLockView, which detaches the window and stops the
 * service.
 */
package quavatec.lock.screen.clock.serviceUtils;

import rx.functions.Action1;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import java.util.ArrayList;

import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.activity.PermissionActivity;
import quavatec.lock.screen.clock.adapter.CustomViewPager;
import quavatec.lock.screen.clock.receiver.TimeDateReceiver;
import quavatec.lock.screen.clock.utils.AppConstants;
import quavatec.lock.screen.clock.utils.BackgroundBuilder;
import quavatec.lock.screen.clock.utils.Button9LockView;
import quavatec.lock.screen.clock.utils.KeyguardHelper;
import quavatec.lock.screen.clock.utils.Lock9View;
import quavatec.lock.screen.clock.utils.LockPrefs;
import quavatec.lock.screen.clock.utils.PhotoLock9View;
import quavatec.lock.screen.clock.utils.PrefKeys;
import com.facebook.shimmer.ShimmerFrameLayout;
import quavatec.lock.screen.clock.utils.TimeUpdater;
import quavatec.lock.screen.clock.utils.UriBitmapLoader;

/**
 * Started service that owns the lock overlay window and its views; it also serves as the click
 * listener for the regular PIN keypad and the photo PIN keys, which all land in the shared onClick
 * below.
 */
public class NewLockscreenViewService extends Service  implements View.OnClickListener {

    /**
     * Set to the service itself in onCreate and used for system services, preferences and
     * animations.
     */
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private View rootView = null;
    /**
     * Assigned inside initWindowParams from KeyguardHelper.isDeviceSecure; true selects the
     * TYPE_SYSTEM_ERROR window without keyguard flags, false selects the TYPE_PHONE window that
     * dismisses the keyguard.
     */
    private boolean overlayMode = false;
    /**
     * Read only together with overlayMode on Lollipop and later to pick FLAG_TRANSLUCENT_STATUS
     * over FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; the shown code does not assign it after
     * initialization.
     */
    private boolean fullScreenFlag = false;
    /**
     * The id of the latest start request, passed to stopSelf so the service stops only if no newer
     * start has arrived since.
     */
    private int startId = 0;
    /**
     * Rebuilt on every start command; its handleMessage only defers to Handler's default
     * behaviour.
     */
    private MessageHandler messageHandler = null;

    /**
     * Obtained in initWindowParams; removeLockView and a replacing start command set it back to
     * null, so a non-null value means the overlay may still be attached.
     */
    private WindowManager windowManager;
    /**
     * Rebuilt on every start so the window type and flags follow the current device-security
     * state.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Display size in pixels, read in readScreenMetrics right before bindLockViews; the polygon
     * and round PIN layouts use the width to choose exact key sizes for 540, 720 and 1080 pixels
     * or a scaled layout for any other width.
     */
    int screenWidth;
    int screenHeight;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }


    @Override
    public void onCreate() {
        // LockPrefs.initialize must run here, before the first onStartCommand, because
        // isLockRequested reads the "ISLOCK" flag from it. The frame provider and background
        // builder are made once per service instance and reused across start commands.
        super.onCreate();
        //retrieve context
        context = this;
        //only for handling the locker preferences required
        LockPrefs.initialize(context);
        frameProvider = new ThemeBitmaps(this);
        backgroundHelper = new BackgroundBuilder(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored so that removeLockView later stops only this start request; see stopSelf(startId)
        // there.
        this.startId = startId;
        //initializing the message handler

        messageHandler = new MessageHandler();

        //logic to final initialize the locker
        if(isLockRequested()){
            //check previous instance
            if(windowManager != null){
                // A start while the overlay is still shown removes the old root view first, so two
                // overlays never stack on screen.
                if(rootView != null){
                    windowManager.removeView(rootView);
                }
                // Clearing these references forces initWindowParams to fetch the window manager
                // again and initPagerViews to inflate a new root view, since it only builds when
                // rootView is null.
                windowManager = null;
                layoutParams = null;
                layoutInflater = null;
                rootView = null;
            }

            //every time the locker should require fresh params
            initWindowParams();
            //fresh view
            initPagerViews();
            //show the lock screen window
            showLockWindow();
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // the lock returns only on the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * The assignment inside the condition both records overlayMode for later flag choices and
     * selects between the two window types. Both windows fill the screen and use a translucent
     * pixel format so the background bitmap can carry transparency.
     */
    private void initWindowParams(){
        // The window stays focusable, so the recovery password field takes typing.
        if((overlayMode = KeyguardHelper.getInstance(context).isDeviceSecure())){
            // Secure device: a TYPE_SYSTEM_ERROR window with no extra flags, so the system
            // keyguard is not dismissed beneath the overlay.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    0, PixelFormat.TRANSLUCENT);
        }else {
            // Non-secure device: a TYPE_PHONE window with FLAG_DISMISS_KEYGUARD and
            // FLAG_SHOW_WHEN_LOCKED, so the system keyguard is dismissed and this overlay is shown
            // in its place.
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);

        }

        // Lollipop and later can let the window draw the system bar backgrounds;
        // FLAG_TRANSLUCENT_STATUS is used only for a secure device with fullScreenFlag set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            if(overlayMode && fullScreenFlag){
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }else {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        }else {
            // Below Lollipop the status bar is made translucent instead; that flag is available
            // from KitKat on.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Kept across calls once fetched; a replacing start command nulls it beforehand, so a
        // fresh instance is fetched there.
        if(windowManager == null){
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        }
    }
    /**
     * Child containers of the passcode page, one per unlock method plus the recovery-password
     * form; each setup method hides the containers of the other methods and leaves its own
     * visible.
     */
    private RelativeLayout mainLayout = null, patternLayout = null, buttonPatternLayout = null, photoPatternLayout = null;
    private RelativeLayout photoPinLayout = null, roundPinLayout = null, polygonPinLayout = null, forgetPwdLayout = null;
    /**
     * Custom pager whose setPagingEnabled lets the pattern locks stop swiping while a pattern is
     * drawn.
     */
    private CustomViewPager pager;
    /**
     * Holds the pager's two pages, added in initPagerViews before the adapter is set.
     */
    PinPagerAdapter pagerAdapter;
    /**
     * Full-screen background inside the root view, filled from BackgroundBuilder.createBackground.
     */
    ImageView backgroundImage;
    BackgroundBuilder backgroundHelper;
    /**
     * The three inflated page layouts; passcodeLayout is inflated and bound even when no PIN is
     * set, so its setup methods still run.
     */
    RelativeLayout nullLayout, slideUnlockLayout, passcodeLayout;
    //only for the slide unlock screen
    TextView timeText, dateText;
    /**
     * Copied from preferences by loadPreferences; pinEnabled decides what page 0 holds,
     * dateTimeEnabled and slideLockEnabled shape the slide page, and the remaining flags pick the
     * unlock method.
     */
    boolean pinEnabled, slideLockEnabled, dateTimeEnabled, lockEnabled;
    ShimmerFrameLayout shimmerLayout;
    TextView nameText;
    ImageView lockBackImage, maskImage;
    //for the rest of the locks
    boolean regularPinEnabled, shapePatternEnabled, buttonPatternEnabled, photoPatternEnabled, photoPinEnabled, roundPinEnabled, polygonPinEnabled;
    TextView shapePatternText, shapeForgetPwdText, buttonPatternText, buttonForgetPwdText, photoPatternText, photoForgetPwdText;
    /**
     * Hidden text fields that act as the digit buffers of the PIN variants; their length drives
     * the dot indicators and the four-digit check.
     */
    EditText pinEditText, photoPinEditText, polygonPinEditText, roundPinEditText, passwordEditText;
    /**
     * Four indicator dots per PIN variant, switched between the empty and full round drawables as
     * digits are entered or cleared.
     */
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    ImageView photoPinRound1, photoPinRound2, photoPinRound3, photoPinRound4;
    ImageView polygonPinRound1, polygonPinRound2, polygonPinRound3, polygonPinRound4;
    ImageView roundPinRound1, roundPinRound2, roundPinRound3, roundPinRound4;
    ImageView oneButtonImg, twoButtonImg, threeButtonImg, fourButtonImg, fiveButtonImg, sixButtonImg, sevenButtonImg, eightButtonImg, nineButtonImg, zeroButtonImg;
    /**
     * Ten dot views and ten key views per shaped PIN pad, created in the setup methods; each array
     * index equals the digit its key enters.
     */
    ImageView[] polygonPinDotsArr = new ImageView[10];
    ImageView[] polygonButtonArr = new ImageView[10];
    ImageView[] roundPinDotsArr = new ImageView[10];
    ImageView[] roundButtonArr = new ImageView[10];
    TableLayout photoPinTable, loginPadTable;
    TextView oneButtonText, fiveButtonText, sevenButtonText, threeButtonText, twoButtonText, sixButtonText, eightButtonText;
    TextView nineButtonText, zeroButtonText, fourButtonText, accessCodeDeleteText, forgetPasswordText;
    TextView polygonPinDeleteText, polygonForgetPwdText, roundPinDeleteText, roundForgetPwdText;
    TextView clearText, photoPinForgetPwdText;
    Lock9View shapeLockView;
    Button9LockView buttonLockView;
    PhotoLock9View photoLockView;
    Handler handler;
    /**
     * All four PIN variants stop appending at this length and compare the buffer with the stored
     * code as soon as it is reached, so stored codes are expected to be four characters; the dot
     * helpers handle lengths 1 to 4 only.
     */
    public static final int maxPinLength = 4;
    /**
     * Clears the "Wrong Pattern" message two seconds after a failed attempt; handler and this
     * runnable are reassigned by each enabled pattern setup.
     */
    Runnable clearPatternRunnable;
    Button confirmButton;
    /**
     * The receiver for the TIME_TICK broadcast and whether it is registered, so a later start or
     * onDestroy can unregister it exactly once.
     */
    private TimeDateReceiver timeDateReceiver;
    private boolean timeReceiverRegistered;
    /**
     * Supplies masks, frames and key drawables looked up by the position indices saved in
     * preferences.
     */
    private ThemeBitmaps frameProvider;
    /**
     * Saved shape positions and the masked bitmaps for the photo PIN keys in their released and
     * pressed states.
     */
    int pressedPinShapePosition, normalPinShapePosition;
    Bitmap pressedPinBitmap, normalPinBitmap;



    /**
     * Builds the view tree only when rootView is null, which holds after the first start and after
     * any removal. Page 0 is the passcode page when a PIN is set and an empty page otherwise; page
     * 1 is the slide page, and the pager opens on page 1 so the user swipes toward page 0.
     */
    private void initPagerViews(){
        if(layoutInflater==null) {
            // Uses the base context's inflater; the field is kept after removal, so later starts
            // reuse it.
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if(rootView==null){
            // Inflated without a parent because WindowManager.addView attaches it later as its own
            // window.
            rootView = layoutInflater.inflate(R.layout.fragment_parentlockview,null);
           //initiate the local views
            pager = (CustomViewPager) rootView.findViewById(R.id.pager);
            pagerAdapter = new PinPagerAdapter();
            slideUnlockLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_passcodescreen, null);
            nullLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_nullview, null);
            backgroundImage=(ImageView) rootView.findViewById(R.id.imgview_main_background);
            // Must run before the pinEnabled branch below and before bindLockViews, both of which
            // read the flags it sets.
            loadPreferences();
            if(lockEnabled) {
                // Both branches set the background from the same builder call, so the background
                // does not depend on lockEnabled.
                backgroundImage.setImageBitmap(backgroundHelper.createBackground());
            }
            else {
                backgroundImage.setImageBitmap(backgroundHelper.createBackground());
            }

            // With a PIN set, swiping from the slide page to page 0 reveals the passcode page
            // instead of unlocking.
            if(pinEnabled) {
                pagerAdapter.addPage(passcodeLayout, 0);
                pagerAdapter.addPage(slideUnlockLayout, 1);
            }
            else {
                // Without a PIN, page 0 is the empty layout, and reaching it unlocks through the
                // page-change listener below.
                pagerAdapter.addPage(nullLayout, 0);
                pagerAdapter.addPage(slideUnlockLayout, 1);
            }
            pager.setAdapter(pagerAdapter);
            // Opens on the slide page, so the first visible screen holds the clock and name rather
            // than the passcode page.
            pager.setCurrentItem(1);
            // The first argument true asks the pager to draw its pages in reverse order while the
            // r transformer is applied.
            pager.setPageTransformer(true, new r());
            pagerAdapter.notifyDataSetChanged();

            // Only scroll-state changes matter here; page scrolling and selection callbacks are
            // left empty.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Fires at every change of drag state. Without a PIN, any state change while
                    // the current item is 0 unlocks; for example, swiping from page 1 to 0 sets
                    // the current item to 0 and the settling or idle change that follows removes
                    // the overlay.
                    if (pinEnabled == false) {
                        if (pager.getCurrentItem() == 0){
                            // After the first removal rootView is null, so further state changes
                            // make removeLockView return false without acting.
                            NewLockscreenViewService.this.removeLockView();
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }
            });


        }

    }

    /**
     * Each flag copies a PrefKeys boolean with default false, so a missing key leaves that feature
     * off. Several method flags may be true at once; the fixed setup order in bindLockViews then
     * decides what stays visible.
     */
    private void loadPreferences() {
        // "prf_set_pin" decides whether page 0 is the passcode page or the empty page that unlocks
        // on arrival.
        boolean isSet = PrefKeys.getBoolean(getApplicationContext(), "prf_set_pin", false);
        if(isSet){
            pinEnabled = true;
        }
        else{
            pinEnabled = false;
        }

        // lockEnabled is read here, but both branches of the background code in initPagerViews do
        // the same thing.
        boolean isSetLock = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        if(isSetLock){
            lockEnabled = true;
        }
        else {
            lockEnabled = false;
        }

        // A true value hides the framed photo on the slide page in applyDisplaySettings.
        boolean isSetSlideLock = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        if(isSetSlideLock){
            slideLockEnabled = true;
        }
        else{
            slideLockEnabled = false;
        }

        // Controls whether the clock views get the saved color and font and a TIME_TICK receiver.
        boolean isSetDateTime = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);
        if(isSetDateTime){
            dateTimeEnabled = true;
        }
        else {
            dateTimeEnabled = false;
        }

        boolean isSetRegularPinLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
        if(isSetRegularPinLock){
            regularPinEnabled = true;
        }
        else{
            regularPinEnabled = false;
        }

        boolean isSetShapePatternLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        if(isSetShapePatternLock){
            shapePatternEnabled = true;
        }
        else {
            shapePatternEnabled = false;
        }

        boolean isSetButtonPatternLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        if(isSetButtonPatternLock){
            buttonPatternEnabled = true;
        }
        else {
            buttonPatternEnabled = false;
        }

        boolean isSetPhotoPatternLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        if(isSetPhotoPatternLock){
            photoPatternEnabled = true;
        }
        else {
            photoPatternEnabled = false;
        }

        boolean isSetPhotoPinLock = PrefKeys.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        if(isSetPhotoPinLock){
            photoPinEnabled = true;
        }
        else {
            photoPinEnabled = false;
        }

        boolean isSetRoundPinLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
        if(isSetRoundPinLock){
            roundPinEnabled = true;
        }
        else {
            roundPinEnabled = false;
        }

        boolean isSetPolygonPinLock = PrefKeys.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
        if(isSetPolygonPinLock){
            polygonPinEnabled = true;
        }
        else {
            polygonPinEnabled = false;
        }

    }

    /**
     * Depends on LockPrefs having been initialized in onCreate; a false flag makes onStartCommand
     * do nothing but return.
     */
    private boolean isLockRequested(){
        return LockPrefs.getFlag("ISLOCK");
    }

    /**
     * Below Android M, or when overlay permission already exists, the window is added at once.
     * Otherwise PermissionActivity is started and addLockView waits for the KeyguardHelper
     * visibility subject to emit.
     */
    private void showLockWindow(){

        //check display permission for showing the view
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(context)){
               //permission not granted yet, so ask the user for it
                Intent intent = new Intent(context, PermissionActivity.class);
                // A service has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The Boolean emitted is ignored, so any emission triggers addLockView; its null
                // checks skip the add if the views were cleared in the meantime.
                KeyguardHelper.getInstance(context).getVisibilitySubject().subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean status) {
                        addLockView();
                    }
                });
            }else{
                //permission granted already so no need to wait
                addLockView();

            }
        }else{
            //permission granted by default,so no need to wait
            addLockView();
        }
    }

    /**
     * Adds the window only when the manager, root view and params all exist. Views inside the
     * pages are bound only after the add, so readScreenMetrics runs with the window in place and
     * screen size is known before the shaped PIN keys are laid out.
     */
    private void addLockView(){
        if(windowManager!=null && rootView!=null && layoutParams!=null){
            // Returning false leaves every touch unconsumed at the root, so it still reaches the
            // pager and the lock views.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // From here the overlay covers the screen until removeLockView detaches it.
            windowManager.addView(rootView,layoutParams);
            // Triggers bindLockViews through readScreenMetrics, so the slide and passcode pages
            // are configured after each add.
            readScreenMetrics();
        }
    }

    /**
     * Returns true only when the overlay was actually attached and is now removed. It nulls
     * rootView and windowManager and stops the service, whose onDestroy calls this again; that
     * second call finds rootView null and returns false.
     */
    private boolean removeLockView(){
        // The null checks come first because isLockViewAttached reads rootView without checking
        // it.
        if (windowManager != null && rootView != null && isLockViewAttached()) {
            windowManager.removeView(rootView);
            // With rootView null, the next start inflates a new view tree; layoutParams and
            // layoutInflater are left as they are.
            rootView = null;
            windowManager = null;
            // stopSelf with the saved id stops the service only if this was the latest start; if
            // another start came in after it, the service keeps running.
            stopSelf(startId);
            return true;
        }else {
            return false;
        }
    }

    /**
     * View.isAttachedToWindow exists from KitKat, hence the annotation; callers must check
     * rootView for null first.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isLockViewAttached(){
        return rootView.isAttachedToWindow();
    }

    /**
     * Display metrics follow the current orientation; a 1080 by 1920 portrait screen, for example,
     * gives screenWidth 1080, so the polygon keys take the 210-pixel layout.
     */
    private void readScreenMetrics(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bindLockViews();
    }

    /**
     * Looks up views in the two page layouts rather than the root, because pager pages are not
     * reliably reachable through rootView's hierarchy. Slide-page settings are applied first, then
     * all eight passcode setups run.
     */
    private void bindLockViews(){
        //this is been done to avoid the null exception related to the viewpager's child view .
        if(slideUnlockLayout!=null) {
            timeText = (TextView) slideUnlockLayout.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockLayout.findViewById(R.id.txtview_date);
            maskImage = (ImageView) slideUnlockLayout.findViewById(R.id.imageview_service_mask);
            shimmerLayout = (ShimmerFrameLayout) slideUnlockLayout.findViewById(R.id.shimmerFrameLayout);
            nameText = (TextView) slideUnlockLayout.findViewById(R.id.txt_Shimmer);
            lockBackImage = (ImageView) slideUnlockLayout.findViewById(R.id.img_back_lock);

            // Uses the views just found, so it must come after these lookups.
            applyDisplaySettings();
        }
        if(passcodeLayout!=null) {
            mainLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PhotoPatternLock);
            photoPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_photoPinLock);
            roundPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_polygon_Pinlayout);
            forgetPwdLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_forgetpwd);
            shapePatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewShapeWPattern);
            shapeForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapeLockView = (Lock9View) passcodeLayout.findViewById(R.id.lock_9_view);
            buttonPatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewButtonWPattern);
            buttonForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonLockView = (Button9LockView) passcodeLayout.findViewById(R.id.buttonlock_9_view);
            photoPatternText = (TextView) passcodeLayout.findViewById(R.id.txtViewPhotoWPattern);
            photoForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.txt_photopatt_forget_pwd);
            photoLockView = (PhotoLock9View) passcodeLayout.findViewById(R.id.Photolock_9_view);
            pinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_pass);
            // The regular PIN field stays hidden; digits reach it only through the keypad clicks
            // in onClick, and its text watcher lights the dots and checks the code.
            pinEditText.setVisibility(View.GONE);
            loginPadTable = (TableLayout) passcodeLayout.findViewById(R.id.activity_login_pad_table_layout);
            accessCodeDeleteText = (TextView) passcodeLayout.findViewById(R.id.login_access_code_delete);
            forgetPasswordText = (TextView) passcodeLayout.findViewById(R.id.forget_password);
            pinRound1 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round1);
            pinRound2 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round2);
            pinRound3 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round3);
            pinRound4 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round4);
            oneButtonText = (TextView) passcodeLayout.findViewById(R.id.one_button);
            twoButtonText = (TextView) passcodeLayout.findViewById(R.id.two_button);
            threeButtonText = (TextView) passcodeLayout.findViewById(R.id.three_button);
            fourButtonText = (TextView) passcodeLayout.findViewById(R.id.four_button);
            fiveButtonText = (TextView) passcodeLayout.findViewById(R.id.five_button);
            sixButtonText = (TextView) passcodeLayout.findViewById(R.id.six_button);
            sevenButtonText = (TextView) passcodeLayout.findViewById(R.id.seven_button);
            eightButtonText = (TextView) passcodeLayout.findViewById(R.id.eight_button);
            nineButtonText = (TextView) passcodeLayout.findViewById(R.id.nine_button);
            zeroButtonText = (TextView) passcodeLayout.findViewById(R.id.zero_button);
            photoPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_PhotoPinPass);
            photoPinTable = (TableLayout) passcodeLayout.findViewById(R.id.login_pad_table_layout);
            clearText = (TextView) passcodeLayout.findViewById(R.id.txt_Clear);
            photoPinForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.txt_photopin_forget_pwd);
            oneButtonImg = (ImageView) passcodeLayout.findViewById(R.id.one_button_img);
            twoButtonImg = (ImageView) passcodeLayout.findViewById(R.id.two_button_img);
            threeButtonImg = (ImageView) passcodeLayout.findViewById(R.id.three_button_img);
            fourButtonImg = (ImageView) passcodeLayout.findViewById(R.id.four_button_img);
            fiveButtonImg = (ImageView) passcodeLayout.findViewById(R.id.five_button_img);
            sixButtonImg = (ImageView) passcodeLayout.findViewById(R.id.six_button_img);
            sevenButtonImg = (ImageView) passcodeLayout.findViewById(R.id.seven_button_img);
            eightButtonImg = (ImageView) passcodeLayout.findViewById(R.id.eight_button_img);
            nineButtonImg = (ImageView) passcodeLayout.findViewById(R.id.nine_button_img);
            zeroButtonImg = (ImageView) passcodeLayout.findViewById(R.id.zero_button_img);
            photoPinRound1 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round1);
            photoPinRound2 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round2);
            photoPinRound3 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round3);
            photoPinRound4 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round4);
            polygonPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDeleteText = (TextView) passcodeLayout.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.polygon_forget_pwd);
            polygonPinRound1 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round1);
            polygonPinRound2 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round2);
            polygonPinRound3 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round3);
            polygonPinRound4 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round4);
            roundPinEditText = (EditText) passcodeLayout.findViewById(R.id.edt_round_shape_pin_lock);
            roundPinDeleteText = (TextView) passcodeLayout.findViewById(R.id.round_pin_code_delete);
            roundForgetPwdText = (TextView) passcodeLayout.findViewById(R.id.round_forget_pwd);
            roundPinRound1 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round1);
            roundPinRound2 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round2);
            roundPinRound3 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round3);
            roundPinRound4 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round4);
            passwordEditText = (EditText) passcodeLayout.findViewById(R.id.edt_password);
            confirmButton = (Button) passcodeLayout.findViewById(R.id.btn_confirm);


            // Runs every setup in this order; each one acts only if its own flag is set and hides
            // the other methods' containers, so the containers left visible depend on which flags
            // are set.
            setupShapePatternLock();
            setupButtonPatternLock();
            setupPhotoPatternLock();
            setupPinButtons();
            setupPhotoPinLock();
            setupPolygonPinLock();
            setupRoundPinLock();
            setupConfirmButton();
        }
    }

    /**
     * Reads the stored recovery password once when the views are bound, so a change saved while
     * the overlay is shown applies only from the next start. The typed text is compared ignoring
     * case, and a match unlocks.
     */
    private void setupConfirmButton() {
        String forgetPwd = PrefKeys.getString(getApplicationContext(), "prf_set_forget_password","");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forgetPwd.equalsIgnoreCase(passwordEditText.getText().toString())) {
                    removeLockView();
                }
            }
        });

    }


    /**
     * Styles the slide page from preferences: clock color, font and live update, owner name with
     * color and font, shimmer, and the framed photo. An int value of 0 means "not set" for both
     * colors, so a stored color of exactly 0 cannot be told apart from no choice.
     */
    private void applyDisplaySettings() {
        if(dateTimeEnabled) {
            //if date and time is enabled set those fonts and color
            if (PrefKeys.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int color = PrefKeys.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(color);
                timeText.setTextColor(color);
            }
            // A non-empty saved font name is loaded from assets; otherwise the second read with
            // the default yields the first entry of AppConstants.FONT_PATHS when the key is
            // absent. Typeface.createFromAsset throws a RuntimeException if the asset is missing.
            if (PrefKeys.getString(getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {
                String fontCode = PrefKeys.getString(getApplicationContext(), "prf_set_date_font_name", "");

                Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(), fontCode);
                dateText.setTypeface(customFont);
                timeText.setTypeface(customFont);

            }
            else {
                String fontCode = PrefKeys.getString(getApplicationContext(), "prf_set_date_font_name", AppConstants.FONT_PATHS[0]);

                Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(), fontCode);
                dateText.setTypeface(customFont);
                timeText.setTypeface(customFont);
            }

            // TIME_TICK is sent once a minute and can only be received by a receiver registered in
            // code, which is why it is registered here and not declared elsewhere.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.TIME_TICK");
            // A start while locked binds new clock views: the receiver of the old ones goes.
            if (timeReceiverRegistered) {
                unregisterReceiver(timeDateReceiver);
            }
            // The receiver holds the clock views found in this bind, so each bind needs a new
            // receiver.
            timeDateReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeDateReceiver, intentFilter);
            timeReceiverRegistered = true;

            // TIME_TICK arrives only at minute boundaries, so an immediate update pass is run here
            // as well.
            new TimeUpdater(timeText, dateText).update();

        }

        // An empty saved name leaves the layout's own text in place.
        if(PrefKeys.getString(getApplicationContext(), "prf_set_dis_lock_name","").length() != 0){
            String text = PrefKeys.getString(getApplicationContext(), "prf_set_dis_lock_name","");
            nameText.setText(text);
        }

        // The same saved color tints the name text and the lock icon image.
        if(PrefKeys.getInt(getApplicationContext(),"prf_set_name_color",0) != 0){
            int color = PrefKeys.getInt(getApplicationContext(),"prf_set_name_color",0);
            nameText.setTextColor(color);
            lockBackImage.setColorFilter(color);
        }

        // Same font rule as the clock: a saved asset path if non-empty, else the first entry of
        // AppConstants.FONT_PATHS when the key is absent.
        if(PrefKeys.getString(getApplicationContext(), "prf_set_name_font_style","").length() != 0) {
            String fontCode = PrefKeys.getString(getApplicationContext(), "prf_set_name_font_style","");
            Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(), fontCode);
            nameText.setTypeface(customFont);

        } else {
            String fontCode = PrefKeys.getString(getApplicationContext(), "prf_set_name_font_style",AppConstants.FONT_PATHS[0]);
            Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(), fontCode);
            nameText.setTypeface(customFont);
        }

        shimmerLayout.startShimmer();
        // Hiding the photo here is final for this bind: the branch below sets the bitmap but never
        // makes the view visible again.
        if(slideLockEnabled){
            maskImage.setVisibility(View.GONE);
        }

        // An empty path hides the photo; otherwise the picture from the saved URI is combined with
        // the mask and frame at the saved frame position, defaulting to position 0, into one
        // bitmap.
        String imagePath = PrefKeys.getString(getApplicationContext(),"prf_selected_uri","");
        int frameShapePosition = PrefKeys.getInt(getApplicationContext(),"prf_selected_frame_position",0);
        if(imagePath.length() == 0){
            maskImage.setVisibility(View.GONE);
        }
        else{
            // UriBitmapLoader reads the photo picked earlier; the blend then uses the mask and
            // frame images for the same frame position.
            Bitmap selectedBitmap = UriBitmapLoader.loadBitmap(Uri.parse(imagePath));
            Bitmap mask = frameProvider.getFrameMask(frameShapePosition);
            Bitmap finalFrameBitmap = frameProvider.getFrame(frameShapePosition);

            Bitmap lockframe = BackgroundBuilder.blendThreeBitmaps(selectedBitmap, mask, finalFrameBitmap);
            maskImage.setImageBitmap(lockframe);
        }
    }
    /**
     * Runs after stopSelf, and also if the system stops the service while the overlay is still
     * attached; removeLockView then detaches it so the window does not outlive the service. The
     * receiver is unregistered only if a bind registered one.
     */
    @Override
    public void onDestroy() {
        //if service destroyed we must remove the view to avoid the view leaks
        super.onDestroy();
        removeLockView();
        if(timeReceiverRegistered){
            unregisterReceiver(timeDateReceiver);
        }
    }

    /**
     * Active only with the button-pattern flag; hides every other method's container except the
     * recovery form. The stored pattern is read once, and a drawn pattern equal to it, ignoring
     * case, unlocks.
     */
    private void setupButtonPatternLock() {
        if(buttonPatternEnabled == true){
            //disabling the other lock layouts
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            // Sets a static flag on PrefKeys that other code can read; the three pattern setups
            // set it the same way.
            PrefKeys.enabled = true; //for locking enabled
            final String patternStyle = PrefKeys.getString(getApplicationContext(),"prf_button_pattern_style","");
            // Created on the main thread, where service callbacks run, so the delayed clear runs
            // there too.
            handler =  new Handler();
            clearPatternRunnable = new Runnable() {
                @Override
                public void run() {
                    buttonPatternText.setText("");
                }
            };

            // A click on the lock view turns off pager swiping, and a wrong pattern turns it back
            // on; on a match swiping is left off, but the overlay is removed anyway.
            buttonLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            buttonLockView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    if(patternStyle.equalsIgnoreCase(pattern)){
                        removeLockView();
                    }else{

                        pager.setPagingEnabled(true);
                        // removeCallbacks before postDelayed restarts the two-second timer on each
                        // failure: failing at 0 s and again at 1.5 s clears the message at 3.5 s,
                        // not at 2 s.
                        buttonPatternText.setText("Wrong Pattern");
                        handler.removeCallbacks(clearPatternRunnable);
                        handler.postDelayed(clearPatternRunnable, 2000);
                    }
                }
            });

            // Swaps this pattern pad for the recovery-password form whose confirm button is wired
            // in setupConfirmButton.
            buttonForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
               }
            });
        }
    }

    /**
     * Same flow as the button pattern, for the Lock9View pad: other containers hidden, the
     * "prf_shape_pattern_style" pattern compared ignoring case, and a wrong attempt shows a
     * message that clears after two seconds.
     */
    private void setupShapePatternLock() {
        if(shapePatternEnabled == true){
            //disabling the other lock layouts
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            PrefKeys.enabled = true; //for locking enabled
            final String patternStyle = PrefKeys.getString(getApplicationContext(),"prf_shape_pattern_style","");
            // handler and clearPatternRunnable are shared fields; if several pattern flags are
            // set, the setup that runs last owns them.
            handler =  new Handler();
            clearPatternRunnable = new Runnable() {
                @Override
                public void run() {
                    shapePatternText.setText("");
                }
            };

            shapeLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            shapeLockView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // The pattern string format is whatever Lock9View reports; it must match the
                    // saved style string, ignoring case, for the overlay to go away.
                    if(patternStyle.equalsIgnoreCase(pattern)){
                        removeLockView();
                    }else{
                        pager.setPagingEnabled(true);
                        shapePatternText.setText("Wrong Pattern");
                        handler.removeCallbacks(clearPatternRunnable);
                        handler.postDelayed(clearPatternRunnable, 2000);
                    }

                }
            });

            shapeForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    patternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same flow for the PhotoLock9View pad, checked against "prf_photo_pattern_style".
     */
    private void setupPhotoPatternLock() {
        if (photoPatternEnabled == true) {
            //disabling the other lock layouts
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            PrefKeys.enabled = true; //for locking enabled
            final String patternStyle = PrefKeys.getString(getApplicationContext(), "prf_photo_pattern_style", "");
            handler = new Handler();
            clearPatternRunnable = new Runnable() {
                @Override
                public void run() {
                    photoPatternText.setText("");
                }
            };

            photoLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setPagingEnabled(false);
                }
            });

            photoLockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // A match removes the overlay; a miss re-enables swiping so the user can still
                    // reach the slide page.
                    if (patternStyle.equalsIgnoreCase(pattern)) {
                        removeLockView();
                    } else {
                        pager.setPagingEnabled(true);
                        photoPatternText.setText("Wrong Pattern");
                        handler.removeCallbacks(clearPatternRunnable);
                        handler.postDelayed(clearPatternRunnable, 2000);
                    }

                }
            });

            photoForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Regular keypad PIN: hides the other containers but not mainLayout. Keys route to this
     * class's onClick, which appends their text to the hidden field, and the text watcher below
     * checks the code once four characters are in.
     */
    private void setupPinButtons() {
        if (regularPinEnabled == true){
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Every key uses the shared onClick, which tells them apart by view id.
            oneButtonText.setOnClickListener(this);
            twoButtonText.setOnClickListener(this);
            threeButtonText.setOnClickListener(this);
            fourButtonText.setOnClickListener(this);
            fiveButtonText.setOnClickListener(this);
            sixButtonText.setOnClickListener(this);
            sevenButtonText.setOnClickListener(this);
            eightButtonText.setOnClickListener(this);
            nineButtonText.setOnClickListener(this);
            zeroButtonText.setOnClickListener(this);
            accessCodeDeleteText.setOnClickListener(this);
            forgetPasswordText.setOnClickListener(this);

            Boolean isShapePin = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            Boolean isButtonPin = PrefKeys.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
            // A saved shape theme gives each key the shape drawable at the saved position; if the
            // button theme is also set, its backgrounds are applied afterwards and replace these.
            if(isShapePin == true){
                int shapePosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
                oneButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                twoButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                threeButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                fourButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                fiveButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                sixButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                sevenButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                eightButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                nineButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
                zeroButtonText.setBackground(frameProvider.getShapeDrawable(shapePosition));
            }
            // Button themes also set the key text color; see applyPositionStyle, where position 6
            // turns the labels black.
            if(isButtonPin == true){
                int buttonPosition = PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
                oneButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                twoButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                threeButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                fourButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                fiveButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                sixButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                sevenButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                eightButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                nineButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));
                zeroButtonText.setBackground(frameProvider.getButtonDrawable(buttonPosition));

                applyPositionStyle(PrefKeys.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
            }


            // Only afterTextChanged acts; it runs after each append and also after each
            // setText("") that clears the field.
            pinEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        // Lights only the dot for the current length, so dots fill one by one as
                        // digits arrive; for example, digits 1 then 2 give lengths 1 and 2,
                        // lighting dot 1 and then dot 2.
                        NewLockscreenViewService.this.updatePinDots(pinEditText.getText().length());
                        if (pinEditText.getText().length() == maxPinLength) {
                            // Compared ignoring case against "prf_set_pin_code" only at exactly
                            // four characters; since appends stop at four, each attempt is checked
                            // once.
                            if (PrefKeys.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(pinEditText.getText().toString())) {
                                NewLockscreenViewService.this.removeLockView();
                            }else {
                                // clearPinInput empties the dots and the field; its setText fires
                                // this watcher again with length 0, where updatePinDots does
                                // nothing and no check is made.
                                NewLockscreenViewService.this.clearPinInput();
                                pinEditText.setText("");
                                // The shake runs after clearing, so the pad shakes with all dots
                                // already empty.
                                NewLockscreenViewService.this.shakePinLayout();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the check is printed and dropped, leaving the keypad
                        // usable.
                        e.printStackTrace();
                    }
                }



            });
        }

    }

    /**
     * Photo-keypad PIN: each key shows a user photo cut by a mask, one image for the released
     * state and one for the pressed state, and its clicks go to onClick, which appends a fixed
     * digit. The check happens in onClick after every routed click.
     */
    private void setupPhotoPinLock() {
        if (photoPinEnabled == true) {
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            photoPinEditText.setVisibility(View.GONE);
            // Mask positions default to 0; the two photos come from the URIs saved under the
            // normal and pressed keys.
            normalPinShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinShapePosition = PrefKeys.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
            Bitmap normalMask = frameProvider.getPatternMask(normalPinShapePosition);
            Bitmap pressedMask = frameProvider.getPatternMask(pressedPinShapePosition);
            normalPinBitmap = BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), normalMask);
            // All ten keys start with the released image; the touch listeners below swap it per
            // key.
            setAllButtonImages(normalPinBitmap);
            pressedPinBitmap = BackgroundBuilder.applyMask(UriBitmapLoader.loadBitmap(Uri.parse(PrefKeys.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), pressedMask);

            // Each key gets the shared click handler for its digit and a touch listener that only
            // changes its image.
            oneButtonImg.setOnClickListener(this);
            // Shows the pressed image on ACTION_DOWN and the released one on ACTION_UP; other
            // actions leave the image as is. Returning false keeps the event unconsumed, so the
            // click still fires and onClick appends the digit.
            oneButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    // Masking with ACTION_MASK strips the pointer index bits, so only the base
                    // action is compared.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            // Same press and release handling as the first key; the nine listeners below differ
            // only in the key they are attached to.
            twoButtonImg.setOnClickListener(this);
            twoButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            threeButtonImg.setOnClickListener(this);
            threeButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            fourButtonImg.setOnClickListener(this);
            fourButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            fiveButtonImg.setOnClickListener(this);
            fiveButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            sixButtonImg.setOnClickListener(this);
            sixButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            sevenButtonImg.setOnClickListener(this);
            sevenButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            eightButtonImg.setOnClickListener(this);
            eightButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            nineButtonImg.setOnClickListener(this);
            nineButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            zeroButtonImg.setOnClickListener(this);
            zeroButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView pressed = (ImageView) v;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            pressed.setImageBitmap(pressedPinBitmap);
                            pressed.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressed.setImageBitmap(normalPinBitmap);
                            pressed.invalidate();
                            break;
                    }
                    return false;
                }
            });
            // Clear resets the whole photo PIN entry; the forget link switches to the recovery
            // form, both through onClick.
            clearText.setOnClickListener(this);
            photoPinForgetPwdText.setOnClickListener(this);
        }
    }

    /**
     * Polygon PIN pad built in code: ten dot views hold the user's masked photos and ten key views
     * holding frame bitmaps sit at the same positions on top of them. A key's view id equals its
     * digit, and entering four digits checks them against "prf_set_polygon_pin_code".
     */
    private void setupPolygonPinLock() {
        if (polygonPinEnabled == true) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);
            // Shape position for masks, frames and the hover drawable, defaulting to 0.
            int position = PrefKeys.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
            polygonPinEditText.setVisibility(View.GONE);
            // Dot views get ids and tags 0 to 9; the loop runs ten times, once per digit.
            for (int i = 0; i < polygonPinDotsArr.length; i++) {
                polygonPinDotsArr[i] = new ImageView(this);
                polygonPinDotsArr[i].setId(i);
                polygonPinDotsArr[i].setTag(i);
                // Exact widths use fixed sizes and per-index margin tables: 720 gives 135 pixels,
                // 1080 gives 210 and 540 gives 75. Any other width uses the 720 tables through
                // AppConstants.scaledKeyParams with the real width.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                    polygonPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                    polygonPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                    polygonPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    polygonPinDotsArr[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, i, screenWidth));
                }
                // Dots are added before the keys, so each key, added later at the same spot, draws
                // above its dot.
                polygonPinLayout.addView(polygonPinDotsArr[i]);
            }

            // Paths are read with readStringArrayPref; index j decorates dot j, so the stored
            // array must hold no more than ten entries. A null entry leaves that dot without an
            // image.
            String[] imagePaths = readStringArrayPref("POLYGON_URI_PATH_ARRAY", getApplicationContext());
            if (imagePaths.length > 0) {
                for (int j = 0; j < imagePaths.length; j++) {

                    if (imagePaths[j] == null) {
                        polygonPinDotsArr[j].setImageResource(0);

                    } else {
                        // Each photo is cut with the heart mask at the saved position before it is
                        // shown in its dot.
                        Bitmap shapeMask = frameProvider.getHeartMask(position);
                        Bitmap selectedBitmap = UriBitmapLoader.loadBitmap(Uri.parse(imagePaths[j]));
                        Bitmap maskedBitmap = BackgroundBuilder.applyMask(selectedBitmap, shapeMask);
                        polygonPinDotsArr[j].setImageBitmap(maskedBitmap);
                    }
                }
            }
            for (int i = 0; i < polygonButtonArr.length; i++) {
                polygonButtonArr[i] = new ImageView(this);

                // getFrames must return at least ten bitmaps, since key i shows entry i.
                ArrayList<Bitmap> positionalBitmaps = frameProvider.getFrames(position);
                polygonButtonArr[i].setImageBitmap(positionalBitmaps.get(i));
                // The hover drawable sits behind the frame image as the key background.
                polygonButtonArr[i].setBackground(frameProvider.getShapeHoverDrawable(position));
                // Setting the id to i is what lets the click listener below map a key to its
                // digit.
                polygonButtonArr[i].setId(i);
                polygonButtonArr[i].setTag(i);
                polygonButtonArr[i].setClickable(true);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_720[i], AppConstants.POLYGON_MARGIN_TOP_720[i], 0, 0);
                    polygonButtonArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_1080[i], AppConstants.POLYGON_MARGIN_TOP_1080[i], 0, 0);
                    polygonButtonArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.POLYGON_MARGIN_LEFT_540[i], AppConstants.POLYGON_MARGIN_TOP_540[i], 0, 0);
                    polygonButtonArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    polygonButtonArr[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.POLYGON_MARGIN_LEFT_720, AppConstants.POLYGON_MARGIN_TOP_720, i, screenWidth));
                }
                polygonPinLayout.addView(polygonButtonArr[i]);
                polygonButtonArr[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Appends the digit equal to the key's id while fewer than four are
                        // entered, so extra taps at four digits add nothing.
                        switch (v.getId()) {

                            case 0:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("0");
                                }
                                break;
                            case 1:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("1");
                                }
                                break;
                            case 2:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("2");
                                }
                                break;
                            case 3:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("3");
                                }
                                break;
                            case 4:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("4");
                                }
                                break;
                            case 5:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("5");
                                }
                                break;
                            case 6:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("6");
                                }
                                break;
                            case 7:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("7");
                                }
                                break;
                            case 8:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("8");
                                }
                                break;
                            case 9:
                                if (polygonPinEditText.getText().length() < maxPinLength) {
                                    polygonPinEditText.append("9");
                                }
                                break;

                        }
                        // Lights the dot for the new length; see updatePolygonDots.
                        updatePolygonDots(polygonPinEditText.getText().length());

                        // At exactly four digits the entry is compared, ignoring case, with the
                        // saved code: a match unlocks; a miss shakes the pad, resets the dots and
                        // empties the buffer for the next try.
                        if (polygonPinEditText.getText().length() == maxPinLength) {
                            if (PrefKeys.getString(getApplicationContext(), "prf_set_polygon_pin_code", "").equalsIgnoreCase(polygonPinEditText.getText().toString())) {
                                removeLockView();
                            }
                            else {
                                shakePolygonLayout();
                                clearPolygonPinInput();
                                polygonPinEditText.setText("");
                            }
                        }
                    }
                });

            }
            // Starts each bind with all four dots empty and an empty buffer.
            clearPolygonPinInput();

            // The delete control resets the whole entry rather than removing one digit.
            polygonPinDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clearPolygonPinInput();

                }
            });

            // Swaps the polygon pad for the recovery-password form.
            polygonForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Round PIN pad with the same build as the polygon pad but using the ROUND margin tables,
     * 200-pixel keys at width 1080, photo paths under "URI_PATH_ARRAY" and the code under
     * "prf_set_round_pin_code".
     */
    private void setupRoundPinLock() {
        if (roundPinEnabled == true) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            int position = PrefKeys.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);
            roundPinEditText.setVisibility(View.GONE);
            for (int i = 0; i < roundPinDotsArr.length; i++) {
                roundPinDotsArr[i] = new ImageView(this);
                roundPinDotsArr[i].setId(i);
                roundPinDotsArr[i].setTag(i);

                // At 720 and 540 the sizes match the polygon pad; only 1080 differs, at 200 pixels
                // instead of 210.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                    roundPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                    roundPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                    roundPinDotsArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    roundPinDotsArr[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, i, screenWidth));
                }
                roundPinLayout.addView(roundPinDotsArr[i]);
            }

            // As with the polygon pad, path j decorates dot j, so no more than ten paths may be
            // stored, and a null entry clears that dot.
            String[] imagePaths = readStringArrayPref("URI_PATH_ARRAY", getApplicationContext());
            if (imagePaths.length > 0) {
                for (int j = 0; j < imagePaths.length; j++) {

                    if (imagePaths[j] == null) {
                        roundPinDotsArr[j].setImageBitmap(null);
                    } else {
                        Bitmap shapeMask = frameProvider.getHeartMask(position);
                        Bitmap selectedBitmap = UriBitmapLoader.loadBitmap(Uri.parse(imagePaths[j]));
                        Bitmap maskedBitmap = BackgroundBuilder.applyMask(selectedBitmap, shapeMask);
                        roundPinDotsArr[j].setImageBitmap(maskedBitmap);
                    }
                }
            }
            // Keys take frame bitmap i for the saved position, so getFrames must supply at least
            // ten.
            for (int i = 0; i < roundButtonArr.length; i++) {
                roundButtonArr[i] = new ImageView(this);

                ArrayList<Bitmap> positionalBitmaps = frameProvider.getFrames(position);
                roundButtonArr[i].setImageBitmap(positionalBitmaps.get(i));
                roundButtonArr[i].setBackground(frameProvider.getShapeHoverDrawable(position));
                roundButtonArr[i].setId(i);
                roundButtonArr[i].setTag(i);
                roundButtonArr[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_720[i], AppConstants.ROUND_MARGIN_TOP_720[i], 0, 0);
                    roundButtonArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_1080[i], AppConstants.ROUND_MARGIN_TOP_1080[i], 0, 0);
                    roundButtonArr[i].setLayoutParams(layoutParams);
                }

                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(AppConstants.ROUND_MARGIN_LEFT_540[i], AppConstants.ROUND_MARGIN_TOP_540[i], 0, 0);
                    roundButtonArr[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    roundButtonArr[i].setLayoutParams(AppConstants.scaledKeyParams(AppConstants.ROUND_MARGIN_LEFT_720, AppConstants.ROUND_MARGIN_TOP_720, i, screenWidth));
                }
                roundPinLayout.addView(roundButtonArr[i]);
                roundButtonArr[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Key id equals digit, so tapping key 7 appends "7" while fewer than four
                        // digits are present.
                        switch (v.getId()) {

                            case 0:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("0");
                                }
                                break;
                            case 1:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("1");
                                }
                                break;
                            case 2:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("2");
                                }
                                break;
                            case 3:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("3");
                                }
                                break;
                            case 4:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("4");
                                }
                                break;
                            case 5:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("5");
                                }
                                break;
                            case 6:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("6");
                                }
                                break;
                            case 7:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("7");
                                }
                                break;
                            case 8:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("8");
                                }
                                break;
                            case 9:
                                if (roundPinEditText.getText().length() < maxPinLength) {
                                    roundPinEditText.append("9");
                                }
                                break;

                        }
                        updateRoundPinDots(roundPinEditText.getText().length());

                        // A four-digit entry equal to the saved code, ignoring case, unlocks; a
                        // miss shakes the pad, then clears dots and buffer.
                        if (roundPinEditText.getText().length() == maxPinLength) {
                            if (PrefKeys.getString(getApplicationContext(), "prf_set_round_pin_code", "").equalsIgnoreCase(roundPinEditText.getText().toString())) {
                                removeLockView();
                            }else {

                                shakeRoundPinLayout();
                                clearRoundPinInput();
                                roundPinEditText.setText("");

                            }
                        }
                    }
                });

            }
            // Starts each bind with empty dots and an empty buffer.
            clearRoundPinInput();

            // Resets the whole round entry rather than one digit.
            roundPinDeleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clearRoundPinInput();

                }
            });
            // Replaces the round pad with the recovery-password form.
            roundForgetPwdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    /**
     * Shared handler for the regular keypad and the photo keypad, told apart by view id. After the
     * switch, the photo PIN check runs on every click routed here; for regular keypad clicks the
     * photo buffer stays empty, so updatePhotoPinDots ignores length 0 and no comparison happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    // Regular keys append their own label text, so the entered character is
                    // whatever the layout prints on the key; the text watcher on pinEditText then
                    // handles dots and checking.
                    pinEditText.append(oneButtonText.getText());
                }
                break;
            case R.id.two_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(twoButtonText.getText());
                }
                break;
            case R.id.three_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(threeButtonText.getText());
                }
                break;
            case R.id.four_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(fourButtonText.getText());
                }
                break;
            case R.id.five_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(fiveButtonText.getText());
                }
                break;
            case R.id.six_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(sixButtonText.getText());
                }
                break;
            case R.id.seven_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(sevenButtonText.getText());
                }
                break;
            case R.id.eight_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(eightButtonText.getText());
                }
                break;

            case R.id.nine_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(nineButtonText.getText());
                }
                break;
            case R.id.zero_button:
                if (pinEditText.getText().length() < maxPinLength) {
                    pinEditText.append(zeroButtonText.getText());
                }
                break;
            // Resets all photo PIN dots and its buffer.
            case R.id.txt_Clear:
                clearPhotoPinInput();
                break;

            // Resets the regular PIN entry as a whole.
            case R.id.login_access_code_delete:
                clearPinInput();
                break;
            // Hides the regular keypad container and shows the recovery-password form.
            case R.id.forget_password:
                mainLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
            // Photo keys append a fixed digit regardless of their image; appends stop once four
            // digits are present.
            case R.id.one_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("1");
                }
                break;

            case R.id.two_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("2");
                }
                break;

            case R.id.three_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("3");
                }
                break;

            case R.id.four_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("4");
                }
                break;

            case R.id.five_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("5");
                }
                break;

            case R.id.six_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("6");
                }
                break;

            case R.id.seven_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("7");
                }
                break;

            case R.id.eight_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("8");
                }
                break;

            case R.id.nine_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("9");
                }
                break;

            case R.id.zero_button_img:
                if (photoPinEditText.getText().length() < maxPinLength) {
                    photoPinEditText.append("0");
                }
                break;
            // Hides the photo keypad and shows the recovery-password form.
            case R.id.txt_photopin_forget_pwd:
                photoPinLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;
        }

            try {
                // Lights the dot for the current photo PIN length; lengths outside 1 to 4 change
                // nothing.
                updatePhotoPinDots(photoPinEditText.getText().length());

                if (photoPinEditText.getText().length() == maxPinLength) {
                    // At exactly four digits the photo entry is compared, ignoring case, with
                    // "prf_set_photo_pin_code": a match unlocks, a miss clears the entry and
                    // shakes the photo keypad.
                    if (PrefKeys.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(photoPinEditText.getText().toString())) {
                        removeLockView();
                     }
                    else {
                        clearPhotoPinInput();
                        photoPinEditText.setText("");
                        shakePhotoPinLayout();

                    }
                }
            } catch (Exception e) {
                // Errors in the check are logged under the "ContentValues" tag and dropped.
                Log.e("ContentValues", "" + e);
            }

    }


    /**
     * Button position 6 switches the keypad labels to black; every other position keeps the
     * layout's text color.
     */
    private void applyPositionStyle(int position){
        if(position == 6){
            setButtonTextBlack();
        }
    }
    private void setButtonTextBlack() {

        oneButtonText.setTextColor(Color.BLACK);
        twoButtonText.setTextColor(Color.BLACK);
        threeButtonText.setTextColor(Color.BLACK);
        fourButtonText.setTextColor(Color.BLACK);
        fiveButtonText.setTextColor(Color.BLACK);
        sixButtonText.setTextColor(Color.BLACK);
        sevenButtonText.setTextColor(Color.BLACK);
        eightButtonText.setTextColor(Color.BLACK);
        nineButtonText.setTextColor(Color.BLACK);
        zeroButtonText.setTextColor(Color.BLACK);
    }

    /**
     * Resets all four dots and empties the buffer; setText fires the text watcher with length 0,
     * which leaves the dots empty.
     */
    private void clearPinInput(){
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinEditText.setText("");
    }

    /**
     * Lights only the dot that matches the new length and never unlights others, so dots stay
     * correct only while digits arrive one at a time and a reset clears them all; a length of 0 or
     * more than 4 changes nothing.
     */
    public void updatePinDots(int length) {
        if (length == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

     /**
      * Plays the shared shake animation on the regular keypad table after a wrong code.
      */
     public void shakePinLayout(){
         Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
         loginPadTable.startAnimation(shake);
     }

    /**
     * Gives all ten photo keys the same bitmap; used for the released state when the pad is set
     * up.
     */
    private void setAllButtonImages(Bitmap bitmap) {

        oneButtonImg.setImageBitmap(bitmap);
        twoButtonImg.setImageBitmap(bitmap);
        threeButtonImg.setImageBitmap(bitmap);
        fourButtonImg.setImageBitmap(bitmap);
        fiveButtonImg.setImageBitmap(bitmap);
        sixButtonImg.setImageBitmap(bitmap);
        sevenButtonImg.setImageBitmap(bitmap);
        eightButtonImg.setImageBitmap(bitmap);
        nineButtonImg.setImageBitmap(bitmap);
        zeroButtonImg.setImageBitmap(bitmap);

    }

    /**
     * Resets the photo PIN dots to empty and empties its buffer.
     */
    private void clearPhotoPinInput() {
        photoPinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinEditText.setText("");
    }

    /**
     * Same rule as updatePinDots for the photo dots: only the dot at the new length is lit, and
     * other lengths are ignored.
     */
    private void updatePhotoPinDots(int length) {
        if (length == 1) {
            photoPinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            photoPinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            photoPinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            photoPinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }

    }

    /**
     * Shakes the photo keypad table after a wrong photo PIN.
     */
    public void shakePhotoPinLayout() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        photoPinTable.startAnimation(shake);

    }

    /**
     * Lights the polygon dot matching the new length; earlier dots stay lit until
     * clearPolygonPinInput resets them.
     */
    private void updatePolygonDots(int length) {
        if (length == 1) {
            polygonPinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            polygonPinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            polygonPinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            polygonPinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon container, keys and dots together.
     */
    public void shakePolygonLayout() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(shake);
    }

    /**
     * Resets all four polygon dots and empties the polygon buffer; called at setup, on delete and
     * after a wrong code.
     */
    private void clearPolygonPinInput() {

        polygonPinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinEditText.setText("");

    }

    /**
     * Reads a string array saved as separate entries in the "preferencename" preference file: a
     * count under key + "_size" and items under key + "_" + index. A missing count gives an empty
     * array, and a missing item comes back null. For example, key "URI_PATH_ARRAY" with size 3
     * reads URI_PATH_ARRAY_0 through URI_PATH_ARRAY_2.
     */
    public String[] readStringArrayPref(String key, Context context) {
        SharedPreferences prefsPrivate = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefsPrivate.getInt(key + "_size", 0);

        String[] array = new String[size];

        for (int i = 0; i < size; i++)
            array[i] = prefsPrivate.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Lights the round dot matching the new length; lengths outside 1 to 4 change nothing.
     */
    public void updateRoundPinDots(int length) {

        if (length == 1) {
            roundPinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            roundPinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            roundPinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            roundPinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round container after a wrong code.
     */
    public void shakeRoundPinLayout() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(shake);
    }

    /**
     * Resets the four round dots and empties the round buffer; used at setup, on delete and after
     * a wrong code.
     */
    public void clearRoundPinInput() {
        roundPinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinEditText.setText("");
    }


    /**
     * Created in onStartCommand on the main thread, so the no-argument Handler constructor ties it
     * to the main looper; handleMessage adds nothing to Handler's default handling.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    }
}

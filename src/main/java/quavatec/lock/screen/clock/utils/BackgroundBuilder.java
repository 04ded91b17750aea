package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.clock.MitUtils.encryptedimages.ThemeBitmaps;
import quavatec.lock.screen.clock.R;

/**
 * Builds the lock screen background bitmap from the saved preferences.
 */
public class BackgroundBuilder {

    Context context;
    ThemeBitmaps imageLoader;

    public BackgroundBuilder(Context _context) {
        context = _context;
        imageLoader = new ThemeBitmaps(context);
    }

    /**
     * The first set flag wins: gallery image, then solid colour, then theme background, then the
     * bundled default. Only the solid colour branch uses the screen size. The other branches keep
     * the source size, or the reduced size when they blur.
     */
    public Bitmap createBackground() {
        Bitmap result = null;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        boolean is_set_gallery = PrefKeys.getBoolean(context, PrefKeys.IS_SET_GALLERY, false);
        boolean is_set_bgcolor = PrefKeys.getBoolean(context, PrefKeys.IS_SET_BGCOLOR, false);
        boolean is_set_background = PrefKeys.getBoolean(context, PrefKeys.IS_SET_BACKGROUND, false);
        // A radius of 0, which is also the default, leaves the chosen bitmap unblurred.
        int blurRadius = PrefKeys.getInt(context, PrefKeys.FRAME_BLUR_RADIUS, 0);

        if (is_set_gallery == true) {

            String selectedImageUri = PrefKeys.getString(context,
                    PrefKeys.SELECTED_GALLERY_IMG_URI, "");
            Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(selectedImageUri));
            result = BlurUtil.blurBitmap(context, bitmap, blurRadius);

        } else if (is_set_bgcolor == true) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A missing colour reads as 0, which is fully transparent in ARGB.
            int bgcolor = PrefKeys.getInt(context, PrefKeys.BACKGROUND_IMG_COLOR, 0);
            result.eraseColor(bgcolor);

        } else if (is_set_background == true) {
            int background_img_position = PrefKeys.getInt(context, PrefKeys.BACKGROUND_IMG_POSITION, 0);

            if (imageLoader != null) {
                Bitmap bitmap = imageLoader.getBackground(background_img_position);
                result = BlurUtil.blurBitmap(context, bitmap, blurRadius);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 width and height before blurring, e.g. 1080x1920 becomes 135x240.
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, options);
            // The default image always uses radius 12, whatever FRAME_BLUR_RADIUS holds.
            result = BlurUtil.blurBitmap(context, bitmap, 12);
        }
        return result;
    }

    /**
     * Masks source with mask and draws overlay over the result.
     */
    public static Bitmap blendThreeBitmaps(Bitmap source, Bitmap mask, Bitmap overlay) {

        // Returns null when source is null. mask and overlay are scaled without null checks,
        // so callers must pass both.
        Bitmap result = null;
        if (source != null) {
            try {
                int width = source.getWidth();
                int height = source.getHeight();

                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // the mask is scaled to the source
                mask = Bitmap.createScaledBitmap(mask, width, height, true);

                overlay = Bitmap.createScaledBitmap(overlay, width, height, true);

                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps source's pixels only where the mask has alpha, multiplying their
                // alpha by the mask's. That is why source must be drawn first.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(source, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                // Cleared so overlay is drawn normally over the masked result.
                paint.setXfermode(null);

                mCanvas.drawBitmap(overlay, 0, 0, paint);
                paint.setStyle(Paint.Style.STROKE);
            } catch (java.lang.OutOfMemoryError ex) {
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Applies mask to source
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask) {

        // Same masking as blendThreeBitmaps without the overlay. Returns null when source is
        // null, and mask must not be null.
        Bitmap result = null;
        if (source != null) {

            try {
                int width = source.getWidth();
                int height = source.getHeight();

                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // the mask is scaled to the source
                mask = Bitmap.createScaledBitmap(mask, width, height, true);

                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(source, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
            } catch (java.lang.OutOfMemoryError ex) {
                ex.printStackTrace();
            }

        }
        return result;
    }
}

/*
 * Blurs bitmaps with the platform's RenderScript blur intrinsic after shrinking them to a
 * configured size. It works either on the caller's thread or through AsyncTasks that post the
 * result into an ImageView. Radius and scale are set with chained setters on an instance from
 * create. The async tasks are inner classes that call back into the same instance's blurBitmap and
 * blurResource, so they use its settings at the moment they run.
 */
package quavatec.lock.screen.clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class RenderScriptBlur {

    public static final int MIN_RADIUS_VALUE = 0;
    public static final int MAX_RADIUS = 25;
    public static final int MIN_SCALE = 0;
    public static final int MAX_SCALE = 800;

    private int radius;
    private float scale;
    private Context context;

    /**
     * Radius starts at 25 and scale at 800 until the setters change them.
     */
    private RenderScriptBlur(Context context) {
        this.context = context;

        setRadius(MAX_RADIUS);
        setScale(MAX_SCALE);
    }

    public static RenderScriptBlur create(Context context) {
        return new RenderScriptBlur(context);
    }

    @WorkerThread
    public Bitmap blurResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return blurBitmap(bitmap);
    }

    @WorkerThread
    public Bitmap blurDrawable(Drawable drawable) {
        // Only BitmapDrawable is supported; any other Drawable throws ClassCastException here.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        return blurBitmap(bitmapDrawable.getBitmap());
    }

    /**
     * A RenderScript context is created and destroyed on every call, so each blur pays that setup
     * cost. The returned bitmap is new and, when scale is above 0, has the downscaled size.
     */
    @WorkerThread
    public Bitmap blurBitmap(Bitmap bitmap) {
        RenderScript renderScript = RenderScript.create(context);

        if (getScale() > 0) {
            bitmap = downscaleBitmap(bitmap);
        }

        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE);
        Allocation output = Allocation.createFromBitmap(renderScript, result);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, input.getElement());
        // The platform intrinsic accepts only radii above 0 and at most 25 and throws otherwise.
        // BlurUtil calls this only with positive radii.
        blur.setRadius(getRadius());
        blur.setInput(input);
        blur.forEach(output);

        // forEach writes into the output allocation, and copyTo moves those pixels back into
        // result's memory.
        output.copyTo(result);

        renderScript.destroy();

        return result;
    }

    @UiThread
    public void blurDrawableInto(Drawable drawable, ImageView imageView) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        new BitmapBlurTask(imageView).execute(bitmapDrawable.getBitmap());
    }

    @UiThread
    public void blurBitmapInto(Bitmap bitmap, ImageView imageView) {
        new BitmapBlurTask(imageView).execute(bitmap);
    }

    @UiThread
    public void blurResourceInto(int resId, ImageView imageView) {
        new ResourceBlurTask(imageView).execute(resId);
    }

    @WorkerThread
    public Bitmap downscaleResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return downscaleBitmap(bitmap);
    }

    @WorkerThread
    public Bitmap downscaleBitmap(Bitmap bitmap) {
        // The larger side is fitted to scale and the aspect ratio is kept. A 720x1280 bitmap with
        // scale 200 gets factor min(0.278, 0.15625) = 0.15625, giving 113x200 (112.5 rounded up).
        // Bitmaps smaller than scale are enlarged.
        float factor = Math.min(getScale() / bitmap.getWidth(), getScale() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * factor);
        int height = Math.round(bitmap.getHeight() * factor);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public int getRadius() {
        return radius;
    }

    public RenderScriptBlur setRadius(@IntRange(from = MIN_RADIUS_VALUE, to = MAX_RADIUS) int radius) {
        this.radius = radius;

        return this;
    }

    public float getScale() {
        return scale;
    }

    public RenderScriptBlur setScale(@FloatRange(from = MIN_SCALE, to = MAX_SCALE) float scale) {
        this.scale = scale;

        return this;
    }

    /**
     * Holds the ImageView weakly, so a pending blur does not keep a closed screen alive.
     * onPostExecute runs on the UI thread and drops the result if the view was collected or the
     * blur returned null.
     */
    abstract class ImageViewTask<T> extends AsyncTask<T, Void, Bitmap> {

        private final WeakReference<ImageView> imageRef;

        public ImageViewTask(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected void showBitmap(Bitmap bitmap) {
            if (imageRef == null || bitmap == null) {
                return;
            }

            final ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    class BitmapBlurTask extends ImageViewTask<Bitmap> {

        public BitmapBlurTask(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            return blurBitmaps(bitmaps);
        }

        protected Bitmap blurBitmaps(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is blurred.
            return blurBitmap(bitmaps[0]);
        }
    }

    class ResourceBlurTask extends ImageViewTask<Integer> {

        public ResourceBlurTask(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            return blurResource(integers);
        }

        protected Bitmap blurResource(Integer... resIds) {
            return RenderScriptBlur.this.blurResource(resIds[0].intValue());
        }
    }
}

package quavatec.lock.screen.clock.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Counts size in kilobytes, both for the limit and for each entry, so the two must stay in the
 * same unit.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {


    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }




    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }
    // Returns an eighth of the maximum heap size, in kilobytes.
    public static int defaultCacheSize() {
        // For example, a 256 MB heap gives 262144 KB, and an eighth of that is a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }
    // Measure item size in kilobytes rather than units which is more practical for a bitmap cache
    protected int bitmapSize(String key, Bitmap bitmap) {
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, and 400 * 100 / 1024 gives 39
        // KB. Integer division makes bitmaps under 1 KB count as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }


    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }


    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}

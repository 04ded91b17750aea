package quavatec.lock.screen.clock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loads the image file a stored path points at, sampled down so its longer side is at most
 * about MAX_SIDE pixels.
 */
public class UriBitmapLoader {

    private static final int MAX_SIDE = 1024;

    /**
     * The Uri is Uri.parse of an absolute file path, or of "" when nothing was stored. Returns
     * null, never throws, when the path is empty or the file cannot be decoded.
     */
    public static Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, MAX_SIDE);
            options.inJustDecodeBounds = false;
            return decode(path, options);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    // A stream closed here rather than decodeFile, which closes its own through libcore.
    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Smallest power of two that brings the longer side down to maxSide or less.
     */
    public static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longer = Math.max(width, height);
        while (longer / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}

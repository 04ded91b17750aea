package quavatec.lock.screen.clock.ImageCropper;

import android.content.Context;

import java.io.File;

/**
 * Turns the path of a crop result into the path that is stored and later loaded again.
 */
public class ImageFilePaths {

    /**
     * The crop output is already a file in the app's own files directory, so its absolute path
     * is returned as it is; null when there is no such file.
     */
    public static String getPath(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}

/*
 * Holds the file suffixes that theme asset names are built with.
 */
package quavatec.lock.screen.clock.MitUtils.encryptedimages;

public class ImageExtensions {
    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";
}

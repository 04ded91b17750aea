/*
 * Holds app-wide static data: a shared bitmap list, the frame drawable ids, the font asset paths,
 * and per-screen-width key margin sets for the round and polygon layouts. Each margin set is a
 * left array and a top array indexed by key, so a key's position is the pair at the same index.
 * scaledKeyParams turns one such pair from the 720 set into layout params for widths that have no
 * set of their own. All fields are public and most are mutable statics, so any change here is seen
 * by every caller in the process.
 */
package quavatec.lock.screen.clock.utils;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quavatec.lock.screen.clock.R;

public class AppConstants {

    /**
     * Static, so bitmaps added here stay referenced for the life of the process until they are
     * removed from the list; nothing in this class adds to it or clears it.
     */
    public static ArrayList<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    public static final String PACKAGE_NAME = "quavatec.lock.screen.clock";
    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String CREATED_VIA_TEXT = "Created via - https://play.google.com/store/apps/details?id=quavatec.lock.screen.clock";

    /**
     * 22 drawable ids, where index i holds icon_frame(i+1), so index 0 is icon_frame1.
     */
    public static Integer[] FRAME_DRAWABLES = {
            R.drawable.icon_frame1,
            R.drawable.icon_frame2,
            R.drawable.icon_frame3,
            R.drawable.icon_frame4,
            R.drawable.icon_frame5,
            R.drawable.icon_frame6,
            R.drawable.icon_frame7,
            R.drawable.icon_frame8,
            R.drawable.icon_frame9,
            R.drawable.icon_frame10,
            R.drawable.icon_frame11,
            R.drawable.icon_frame12,
            R.drawable.icon_frame13,
            R.drawable.icon_frame14,
            R.drawable.icon_frame15,

            R.drawable.icon_frame16,
            R.drawable.icon_frame17,
            R.drawable.icon_frame18,
            R.drawable.icon_frame19,
            R.drawable.icon_frame20,
            R.drawable.icon_frame21,
            R.drawable.icon_frame22,
    };
    /**
     * 20 paths relative to the assets folder. Several contain spaces, which must stay exactly as
     * written for the files to be found.
     */
    public static String[] FONT_PATHS = {
            "fonts/Typo_Round_Light_Demo.otf",
            "fonts/Baumans-Regular.ttf",
            "fonts/Attic.ttf",
            "fonts/Background noise.ttf",
            "fonts/Coffee Written.otf",
            "fonts/Delicious Choice.ttf",
            "fonts/downtown.ttf",
            "fonts/Existence-Light.otf",
            "fonts/journal.ttf",
            "fonts/Julee-Regular.ttf",
            "fonts/Karmakooma.ttf",
            "fonts/Megapolitan Jakarta-thin.ttf",
            "fonts/miama.otf",
            "fonts/Pacifico.ttf",
            "fonts/Prida01.otf",
            "fonts/RomanUncialModern.ttf",
            "fonts/Ruler Stencil Regular.ttf",
            "fonts/Synonym Blank.ttf",
            "fonts/Thempo New St.ttf",
            "fonts/Windsong.ttf",
    };


    /**
     * Every key margin array holds exactly 10 values, one per digit key.
     */
    public static int[] ROUND_MARGIN_LEFT_720 = {
            129, 292, 457, 554, 552, 457, 292, 129, 32, 34
    };
    /**
     * Pairs with ROUND_MARGIN_LEFT_720 by index: key 0 sits at left 129, top 383 on a
     * 720-pixel-wide screen.
     */
    public static int[] ROUND_MARGIN_TOP_720 = {
            383, 333, 383, 521, 692, 828, 876, 828, 692, 521
    };

    /**
     * The 540 and 1080 sets hold their own values and are not computed from the 720 set, so a
     * change to one width's layout must be repeated in the others.
     */
    public static int[] ROUND_MARGIN_LEFT_540 = {
            110, 234, 356, 429, 427, 356, 234, 110, 37, 39
    };

    public static int[] ROUND_MARGIN_TOP_540 = {
            308, 268, 308, 412, 540, 642, 678, 642, 540, 412
    };
    public static int[] ROUND_MARGIN_LEFT_1080 = {
            197, 444, 688, 834, 831, 688, 444, 197, 51, 54
    };
    public static int[] ROUND_MARGIN_TOP_1080 = {
            564, 484, 564, 771, 1028, 1232, 1304, 1232, 1028, 771
    };
    /**
     * Uses the same index pairing. Key 0 sits at left 287, top 863 on a 720-pixel screen, below
     * the rows that hold keys 1 to 9.
     */
    public static int[] POLYGON_MARGIN_LEFT_720 = {
            287, 27, 204, 375, 547, 110, 287, 458, 197, 373
    };
    public static int[] POLYGON_MARGIN_TOP_720 = {
            863, 339, 339, 339, 339, 510, 510, 510, 681, 681
    };
    public static int[] POLYGON_MARGIN_LEFT_540 = {
            257, 32, 185, 333, 482, 104, 257, 405, 179, 332
    };
    public static int[] POLYGON_MARGIN_TOP_540 = {
            669, 262, 390, 390, 518, 518, 518, 647, 647, 647
    };
    public static int[] POLYGON_MARGIN_LEFT_1080 = {
            431, 52, 310, 560, 811, 173, 431, 681, 300, 558
    };
    public static int[] POLYGON_MARGIN_TOP_1080 = {
            1257, 516, 516, 516, 516, 756, 756, 756, 1016, 1016
    };

    /**
     * Size and offset of slot or key i on a screen width with no coordinate set of its own: the
     * 720-pixel set (xCoords, yCoords, 135-pixel keys) scaled to the width.
     */
    public static RelativeLayout.LayoutParams scaledKeyParams(int[] xCoords, int[] yCoords, int i, int screenWidth) {
        // Integer arithmetic multiplies before dividing, so truncation happens only once. For a
        // 480-pixel width, size is 135 * 480 / 720 = 90. Round key 0 gets left 129 * 480 / 720 =
        // 86 and top 383 * 480 / 720 = 255, with 255.33 truncated.
        int size = 135 * screenWidth / 720;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // The top margin is also scaled by width, not height, so the layout keeps the proportions
        // of the 720 set. Right and bottom margins stay 0, since placement comes only from the
        // left and top offsets.
        params.setMargins(xCoords[i] * screenWidth / 720, yCoords[i] * screenWidth / 720, 0, 0);
        return params;
    }
}

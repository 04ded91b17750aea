/*
 * Builds theme image names from a zero-based index plus one, so index 0 gives "bg1.jpg", and loads
 * each name through EncryptedAssetLoader.loadBitmap. Each image kind is read from its own asset
 * folder, and the key is the string returned by the LoadMakSekure instance. Every getter catches
 * the loader's exceptions, prints them and returns null, or a list cut short, so callers must
 * check the result. The drawable getters put a normal and a hover image into a StateListDrawable,
 * with the hover image shown while pressed or focused.
 */
package quavatec.lock.screen.clock.MitUtils.encryptedimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.clock.MitUtils.LoadMakSekure;

public class ThemeBitmaps {
    Context context;
    LoadMakSekure loadMakSekure;

    public ThemeBitmaps(Context context) {
        this.context = context;
        // Created once per instance, and asked for the key again on every load.
        loadMakSekure = new LoadMakSekure(this.context);
    }

    /**
     * Loads background/bg(i+1).jpg; for example, i = 2 loads background/bg3.jpg. The result is
     * null if loading fails or the decrypted data does not decode.
     */
    public Bitmap getBackground(int i) {
        String bitmapName = "bg" + (i + 1) + ImageExtensions.jpgExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "background", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public StateListDrawable getButtonDrawable(int i) {

        String bitmapName = "button" + (i + 1) + ImageExtensions.pngExtension;
        String hoverBitmapName = "buttonhover" + (i + 1) + ImageExtensions.pngExtension;
        StateListDrawable stateListDrawable = null;
        try {
            Bitmap bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "button", loadMakSekure.xsdjzfrop());
            Bitmap hoverBitmap = EncryptedAssetLoader.loadBitmap(context, hoverBitmapName, "button", loadMakSekure.xsdjzfrop());
            // Created only after both bitmaps have loaded, so an exception in either load returns
            // null rather than a half-filled drawable.
            stateListDrawable = new StateListDrawable();

            // Pressed and focused both show the hover image.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), hoverBitmap));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), hoverBitmap));
            // StateListDrawable uses the first entry whose states match, and an empty state set
            // matches every state, so this default must be added last or it would hide the hover
            // entries.
            stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), bitmap));

        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Loads button/button(i+1).png, the same image that getButtonDrawable uses for the normal
     * state.
     */
    public Bitmap getButton(int i) {
        String bitmapName = "button" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "button", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads button/buttonhover(i+1).png on its own, without wrapping it in a drawable.
     */
    public Bitmap getButtonHover(int i) {
        String bitmapName = "buttonhover" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "button", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads frame/frame(i+1).png; for example, i = 0 loads frame/frame1.png.
     */
    public Bitmap getFrame(int i) {
        String bitmapName = "frame" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "frame", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads frame/framemask(i+1).png from the same folder as the frames.
     */
    public Bitmap getFrameMask(int i) {
        String bitmapName = "framemask" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "frame", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads patternmask(i+1).png from the patternpinpasscode folder.
     */
    public Bitmap getPatternMask(int i) {
        String bitmapName = "patternmask" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "patternpinpasscode", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads shape/shape(i+1).png; getShapeDrawable also uses this name as its default state.
     */
    public Bitmap getShape(int i) {
        String bitmapName = "shape" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "shape", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public StateListDrawable getShapeDrawable(int i) {

        // Same layout as getButtonDrawable, but with the shape images in the shape folder.
        String bitmapName = "shape" + (i + 1) + ImageExtensions.pngExtension;
        String hoverBitmapName = "shapehover" + (i + 1) + ImageExtensions.pngExtension;
        StateListDrawable stateListDrawable = null;
        try {
            Bitmap bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "shape", loadMakSekure.xsdjzfrop());
            Bitmap hoverBitmap = EncryptedAssetLoader.loadBitmap(context, hoverBitmapName, "shape", loadMakSekure.xsdjzfrop());
            stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), hoverBitmap));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), hoverBitmap));
            stateListDrawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), bitmap));

        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }

    /**
     * Loads shape/shapehover(i+1).png as a plain bitmap.
     */
    public Bitmap getShapeHover(int i) {
        String bitmapName = "shapehover" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "shape", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Loads heartmask(i+1).png from the heartpolygonpasscode folder.
     */
    public Bitmap getHeartMask(int i) {
        String bitmapName = "heartmask" + (i + 1) + ImageExtensions.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "heartpolygonpasscode", loadMakSekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public ArrayList<Bitmap> getFrames(int i) {
        // Values of i from 0 to 8 pick a frame family below; any other value keeps this empty base
        // name.
        String frameName = "";
        ArrayList<Bitmap> frames = new ArrayList<>();
        try {
            if (i == 0) {
                frameName = "singroundframe";
            } else if (i == 1) {
                frameName = "flowerframe";
            } else if (i == 2) {
                frameName = "singframe";
            } else if (i == 3) {
                frameName = "heartframe";
            } else if (i == 4) {
                frameName = "pointstarframe";
            } else if (i == 5) {
                frameName = "roundframe";
            } else if (i == 6) {
                frameName = "diamondframe";
            } else if (i == 7) {
                frameName = "diamondcardframe";
            } else if (i == 8) {
                frameName = "starframe";
            }
            // Loads ten images numbered 0 to 9, with no +1 on this index. For example, i = 3 loads
            // heartframe0.png through heartframe9.png from heartpolygonpasscode. A failure stops
            // the loop, so the list keeps only the frames loaded before it.
            for (int j = 0; j <= 9; j++) {
                String bitmapName = frameName + j + ImageExtensions.pngExtension;
                frames.add(EncryptedAssetLoader.loadBitmap(context, bitmapName, "heartpolygonpasscode", loadMakSekure.xsdjzfrop()));
            }
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * Loads shapehover(i+1).png from heartpolygonpasscode and adds it only for the pressed and
     * focused states. With no default entry, the drawable shows nothing in other states, and it is
     * null if the load throws.
     */
    public StateListDrawable getShapeHoverDrawable(int i) {
        String bitmapName = "shapehover" + (i + 1) + ImageExtensions.pngExtension;
        StateListDrawable stateListDrawable = null;
        try {
            Bitmap bitmap = EncryptedAssetLoader.loadBitmap(context, bitmapName, "heartpolygonpasscode", loadMakSekure.xsdjzfrop());
            stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), bitmap));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), bitmap));

        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return stateListDrawable;
    }
}

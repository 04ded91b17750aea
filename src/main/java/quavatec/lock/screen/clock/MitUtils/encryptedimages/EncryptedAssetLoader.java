/*
 * Opens each named asset from the given folder, wraps its stream in an AES-decrypting
 * CipherInputStream keyed by the bytes of the key string, and decodes the plaintext straight into
 * a Bitmap. loadBitmaps does this for a list of names and stores each result in a shared static
 * map keyed by name. It catches every exception, so the map it returns holds whatever was stored
 * before a failure. loadBitmap does a single name and passes its exceptions to the caller. Both
 * methods overwrite the same static fields on every call, so concurrent callers share them.
 */
package quavatec.lock.screen.clock.MitUtils.encryptedimages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Decodes AES-encrypted image assets into bitmaps.
@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {
    public static ArrayList<String> loadedNames;
    /**
     * Static and never cleared here, so it keeps bitmaps from every earlier loadBitmaps call; a
     * name that is loaded again replaces its older bitmap.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();
    public static Context mContext;
    public static AssetFileDescriptor assetFileDescriptor;
    public static FileInputStream fin;
    public static CipherInputStream cis;

    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] bitmapNames, String imageFolder, String imgKey) {
        try {
            mContext = context;
            AssetManager assetManager = context.getAssets();
            loadedNames = new ArrayList<>((Arrays.asList(bitmapNames)));
            for (int i = 0; i < bitmapNames.length; i++) {
                assetFileDescriptor = assetManager.openFd(imageFolder + "/" + bitmapNames[i]);
                fin = assetFileDescriptor.createInputStream();
                // getBytes uses the platform default charset, and AES accepts only 16, 24 or 32
                // key bytes, so a key string of another byte length makes cipher.init throw
                // InvalidKeyException.
                Key key = new SecretKeySpec(imgKey.getBytes(), "AES");
                // A bare "AES" transformation leaves the mode and padding to the provider default,
                // so the assets must have been encrypted with that same default.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                cis = new CipherInputStream(fin, cipher);
                // decodeStream returns null when the decrypted bytes are not a readable image, and
                // that null is stored under the name without any exception.
                Bitmap b = BitmapFactory.decodeStream(cis, null, null);
                bitmapCache.put(bitmapNames[i], b);
                // Closing the CipherInputStream also closes the underlying FileInputStream.
                cis.close();
            }
        } catch (Exception e) {
            // The first failure ends the loop, so the remaining names are skipped and never reach
            // the map.
            e.printStackTrace();
        }
        return bitmapCache;
    }

    public static Bitmap loadBitmap(Context context, String bitmapName, String imageFolder, String imgKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        mContext = context;
        AssetManager assetManager = context.getAssets();
        // Replaces the list with a single-element list, dropping any names recorded by an earlier
        // loadBitmaps call.
        loadedNames = new ArrayList<>((Arrays.asList(bitmapName)));
        assetFileDescriptor = assetManager.openFd(imageFolder + "/" + bitmapName);
        fin = assetFileDescriptor.createInputStream();
        Key key = new SecretKeySpec(imgKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        cis = new CipherInputStream(fin, cipher);
        Bitmap b = BitmapFactory.decodeStream(cis, null, null);
        cis.close();
        return b;
    }
}

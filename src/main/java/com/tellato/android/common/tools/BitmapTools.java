package com.tellato.android.common.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import androidx.collection.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to create and dispose Bitmaps.
 */
public class BitmapTools {
    // Get max available VM memory, exceeding this amount will throw an
    // OutOfMemory exception. Stored in kilobytes as LruCache takes an
    // int in its constructor.
    final static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * The cache is created lazily and is used only by getBitmapFromAsset(Context, String). Keys
     * are asset names.
     */
    static LruCache<String, Bitmap> mMemoryCache = null;
    public static String TAG = "cc-common";

    private BitmapTools() {

    }

    /**
     * Reads the given file to a byte buffer, then decodes it to a Bitmap.
     * @param fileName the fileName to read
     * @return Bitmap or null if decoding failed.
     */
    public static Bitmap fileToBitmap(String fileName) {
        // A missing or unreadable file gives an empty or zero-filled buffer. That buffer decodes
        // to null rather than throwing.
        Log.i(TAG, "fileToBitmap: "+fileName);
        byte[] bb = getFileTyByteArray(fileName);
        return BitmapFactory.decodeByteArray(bb, 0, bb.length, getDefaultOptions());
    }

    private static void initializeCache() {
        // Use one sixth of the available memory for this memory cache.
        int cacheSize = maxMemory / 6;
        // For example, a 192 MB heap gives a maxMemory of 196608 KB, so the cache holds up to
        // 32768 KB of bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    /**
     * Gets bitmap resource from assets folder.
     *
     * @param assetName
     *            The name of the file in asset folder.
     * @return Bitmap
     */
    public static Bitmap getBitmapFromAsset(Context ctx, String assetName) {
        if (mMemoryCache == null) {
            initializeCache();
        }
        Bitmap result = null;
        AssetManager assetManager = ctx.getAssets();
        InputStream istr;
        if (mMemoryCache != null) {
            // A cached bitmap is shared by every caller of this asset name, so callers must not
            // recycle it.
            result = mMemoryCache.get(assetName);
            if (result != null)
                return result;
        }
        try {
            istr = assetManager.open(assetName);
            Options options = new Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            istr.reset();
            result = BitmapFactory.decodeStream(istr, new Rect(0, 0, options.outWidth, options.outHeight), options);
            istr.close();
            if (mMemoryCache != null)
                mMemoryCache.put(assetName, result);
        } catch (IOException e) {
            Log.e(TAG,"Error reading asset" + assetName, e);
        }
        return result;
    }

    /**
     * This variant is never cached. The first pass reads only the dimensions, which
     * Tools.calculateInSampleSize turns into a sample size for w by h.
     */
    public static Bitmap getBitmapFromAsset(Context ctx, String assetName, int w, int h) {
        Bitmap result = null;
        AssetManager assetManager = ctx.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(assetName);
            Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeStream(istr, null, options);
            options.inSampleSize = Tools.calculateInSampleSize(options, w, h);
            options.inScaled = true;
            options.inJustDecodeBounds = false;
            // This rewinds the stream consumed by the bounds pass, so the second decode starts
            // from the beginning.
            istr.reset();
            result = BitmapFactory.decodeStream(istr,new Rect(0,0,w,h), options);
            istr.close();
        } catch (IOException e) {
            Log.e(TAG,"Error reading asset: " + assetName, e);
        }
        return result;
    }


    /**
     * This never reads or fills the cache. Each call decodes a new bitmap that the caller owns.
     */
    public static Bitmap getBitmapFromAssetNoCache(Context ctx, String assetName) {
        Bitmap result = null;
        AssetManager assetManager = ctx.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(assetName);
            Options options = new Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            istr.reset();
            result = BitmapFactory.decodeStream(istr, new Rect(0, 0, options.outWidth, options.outHeight), options);
            istr.close();
        } catch (IOException e) {
            Log.e(TAG,"Error reading asset" + assetName, e);
        }
        return result;
    }


    /**
     * Only the three pure rotations map to degrees. Flipped, transposed or unknown orientations
     * give 0, and the image stays as stored.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else
            return 0;
    }

    /**
     * If the orientation can't be read, the failure is logged and the image is decoded unrotated.
     */
    public static Bitmap getBitmapFromExternalFile(Context ctx, String path, int w, int h) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            rotate = exifToDegrees(orientation);
        } catch (IOException e) {
            Log.e(TAG,"Failed to check rotation",e);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        // Example: with rawHeight 4000 and h 1000 the sample size is 4. If rawWidth is 3000 and w
        // is 500, then 3000/4 = 750 is still over 500, so the width ratio replaces it with
        // round(3000/500) = 6.
        if (rawHeight > h) {
            inSampleSize = Math.round((float)rawHeight / (float)h);
        }
        if ((rawWidth/inSampleSize) > w) {
            inSampleSize = Math.round((float)rawWidth / (float)w);
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        // outHeight and outWidth here still hold the values from the bounds pass.
        Log.d(TAG, "Reading: "+rawHeight+"x"+rawWidth+" versus "+options.outHeight+"x"+options.outWidth+" inSampleSize: "+inSampleSize+" rotation: "+rotate);
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // The rotated copy replaces the source, which is recycled so only one full bitmap
            // stays in memory. A rotation of 90 or 270 swaps width and height.
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            bmp.recycle();
            return bitmap;
        } else
            return bmp;
    }



    /**
     * This decodes no pixels, only the dimensions. It returns null when the asset can't be opened.
     */
    public static Tools.Dimension getBitmapSizeFromAsset(Context ctx, String assetName) {
        Tools.Dimension result = null;
        AssetManager assetManager = ctx.getAssets();
        InputStream istr;
        try {
            istr = assetManager.open(assetName);
            Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeStream(istr, null, options);
            result = new Tools.Dimension(options.outWidth, options.outHeight);
            istr.close();
        } catch (IOException e) {
            Log.e(TAG,"Error reading asset" + assetName, e);
        }
        return result;
    }

    public static Options getDefaultOptions() {
        Options o = new Options();
        o.inPurgeable = true;
        o.inInputShareable = true;
        return o;
    }

    /**
     * The buffer is sized from file.length(), which is 0 for a missing file. Errors are printed
     * and the buffer is returned as it stands.
     */
    public static byte[] getFileTyByteArray(String f) {
        File file = new File(f);
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            fis.read(bytes);
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Compress picture to JPEG, save to filename.
     *
     * @param bitmap
     *            The bitmap you want to turn to a file.
     * @param filename
     *            Name of the savefile
     * @return false when the file could not be written
     */
    public static boolean bitmapToFile(Bitmap bitmap, String filename) {
        // Quality is on JPEG's 0 to 100 scale. JPEG also drops any alpha channel.
        final int quality = 70;
        // Create a byte array that is used as buffer for the bitmap. Bigger
        // files take a bigger buffer.
        // So we dynamically allocate the needed memory.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteBuffer);

        // Copy buffer to final byte array and write it to the file.
        return bytesToFile(byteBuffer.toByteArray(), filename);
    }

    /**
     * Writes the given byte array to the file.
     * @param data
     *            The data to save
     * @param filename
     *            The savefile
     * @return false when the file could not be written
     */
    private static boolean bytesToFile(byte[] data, String filename) {
        // An existing file is overwritten. Failures are printed, not thrown, and reported by the
        // result.
        File file = new File(filename);
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


}

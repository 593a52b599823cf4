/*
 * Downscales in two steps. A bounds-only decode reads the size, and a power-of-two sample size
 * decodes cheaply near the target. An exact scale then follows, and the JPEG re-encode overwrites
 * the source file.
 */
package com.gallera.weilv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture file helpers.
 */
public class BitmapUtil {

    /**
     * Shrinks the JPEG picture at path in place so that its longer side is at most maxSide pixels;
     * a smaller picture is only re-compressed.
     */
    public static void imageZoom(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // A file that cannot be decoded reports no size, so it is left untouched.
        if (longer <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size only while the halved side still stays at or above maxSide, so
        // maxSide must be positive. For example, 4000 with maxSide 1000 gives sample sizes 2 and
        // then 4, since 4000/8 = 500 falls short, and the decoded side is 1000.
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            // For example, a 1500×1000 decode with maxSide 1000 gives a scale of about 0.667,
            // which yields 1000×667.
            float scale = (float) maxSide / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return its input. Only a distinct copy lets the original be
            // recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}

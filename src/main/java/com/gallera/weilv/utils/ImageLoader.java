/*
 * Glide first center-crops to the view's size and then rounds the corners of that cropped bitmap.
 * This way the radius shapes the visible edges and is not cut off by the crop.
 */
package com.gallera.weilv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads images from the network into views through Glide.
 */
public class ImageLoader {

    /** Loads the image at url into the view, cropped to fill it, with corners rounded by radius dp. */
    public static void loadRoundImage(Context context, String url, ImageView imageView, float radius) {
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(context), new RoundTransform(context, radius))
                .into(imageView);
    }

    /** Rounds the corners of a bitmap. */
    private static class RoundTransform extends BitmapTransformation {

        private final float radiusPx;

        RoundTransform(Context context, float radiusDp) {
            super(context);
            // The radius is converted to pixels once, when the transform is built. For example, 8
            // dp at density 3.0 becomes 24 px.
            radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Reuses a pooled bitmap of the source's size when Glide has one. Otherwise a new one
            // is allocated.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // With the shader, the source's pixels are painted at their own positions, so the
            // rounded rectangle shows the image with its corners cut away.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into its cache key, so images rounded with different radii are
            // cached separately.
            return "ImageLoader.RoundTransform(" + radiusPx + ")";
        }
    }
}

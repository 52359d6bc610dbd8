/*
 * Serves Universal Image Loader as a BitmapDisplayer. Each loaded bitmap is wrapped in a
 * RoundDrawable, which paints it through a clamped BitmapShader instead of drawing the bitmap
 * directly. The square and the shader matrix are computed in onBoundsChange, so draw depends on
 * the bounds having been set. Until then mRect is empty and nothing visible is painted.
 */
package com.cylalor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the centre square of the bitmap with rounded corners. The corner radius is capped at half
 * the square's side, so a large radius (UIUtils passes 360) gives a circle.
 */
public class CustomRoundBitmapDisplayer implements BitmapDisplayer {

    private final int mCornerRadius;

    public CustomRoundBitmapDisplayer(int cornerRadiusPixels) {
        mCornerRadius = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundDrawable(bitmap, mCornerRadius));
    }

    private static class RoundDrawable extends Drawable {

        private final Bitmap mBitmap;
        private final float mCornerRadius;
        private final Paint mPaint;
        private final BitmapShader mShader;
        private final RectF mRect = new RectF();

        private RoundDrawable(Bitmap bitmap, int cornerRadius) {
            mBitmap = bitmap;
            mCornerRadius = cornerRadius;
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            mPaint.setShader(mShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Example: bounds of 200×120 give a side of 120, so the square spans x 40 to 160 over
            // the full height.
            float side = Math.min(bounds.width(), bounds.height());
            mRect.set(bounds.exactCenterX() - side / 2, bounds.exactCenterY() - side / 2,
                    bounds.exactCenterX() + side / 2, bounds.exactCenterY() + side / 2);

            // Scales the bitmap's shorter side to the square and centres it (centre crop).
            float scale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: a 400×300 bitmap in a 120 square gets scale 0.4 and becomes 160×120. The
            // translation centres it, so 20 px fall outside each side and the full height fits.
            matrix.postTranslate(mRect.centerX() - mBitmap.getWidth() * scale / 2,
                    mRect.centerY() - mBitmap.getHeight() * scale / 2);
            mShader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Example: a radius of 360 on a 120 square is cut to 60, half the side, which draws a
            // circle; a radius of 0 gives square corners.
            float radius = Math.min(mCornerRadius, mRect.width() / 2);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size is the bitmap's, not the square's, so a wrap_content view is
            // sized to the whole bitmap while only its centre square is drawn.
            return mBitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return mBitmap.getHeight();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
    }
}

// Stand-in for the YouTube Android Player API's YouTubeThumbnailView: an ImageView whose
// initialize answers onInitializationSuccess (through the main looper) with a new loader; the
// loader's video shows as a dark box with the video's id written on it, and holdsLoader tells
// whether that loader is still unreleased.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    private YouTubeThumbnailLoader mLoader;

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        // Always succeeds and ignores the key; the real view can call onInitializationFailure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A second initialize replaces this loader without releasing it, so holdsLoader
                // reports only the newest one.
                mLoader = new YouTubeThumbnailLoader(YouTubeThumbnailView.this);
                listener.onInitializationSuccess(YouTubeThumbnailView.this, mLoader);
            }
        });
    }

    /** The id of the video whose box is shown, or null when the image is something else. */
    public String getVideoId() {
        Drawable drawable = getDrawable();
        return drawable instanceof VideoBox ? ((VideoBox) drawable).mVideoId : null;
    }

    /** Whether the loader last handed out for this view is still held, not released. */
    public boolean holdsLoader() {
        return mLoader != null && !mLoader.mReleased;
    }

    void showVideo(String videoId) {
        setImageDrawable(new VideoBox(videoId, getResources().getDisplayMetrics().scaledDensity));
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    private static class VideoBox extends Drawable {

        private final String mVideoId;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private VideoBox(String videoId, float scaledDensity) {
            mVideoId = videoId;
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(14 * scaledDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(mVideoId), getBounds().exactCenterX(), getBounds().exactCenterY(), mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}

/*
 * Plays an animated GIF decoded as a Movie from a raw resource or a file path, and shows a static
 * bitmap instead when the Movie can't be decoded. Playback is driven by the clock: reset stamps
 * the start time, and onDraw asks getCurrentFrameTime for the position inside the current loop.
 * onDraw then sets that time on the Movie, draws it scaled, and schedules the next frame while
 * playing and visible. pause records when it stopped, and resume adds the paused span to an offset
 * so the elapsed time skips it. A finite play count stops playback after that many loops, and
 * listener callbacks report start, progress, pause, restart and end.
 */
package com.bramelor.android.newfacepass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bramelor.android.newfacepass.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class GifImageView extends AppCompatImageView {

    /**
     * Null when nothing is loaded or decoding failed; then every Movie path is skipped and the
     * view draws like a plain image view.
     */
    private Movie mMovie;
    /**
     * Uptime in milliseconds at the last reset, the origin that elapsed play time is measured
     * from.
     */
    private long mMovieStart;
    /**
     * Uptime when pause took effect; reset sets it to 0, and resume only acts when it is above 0.
     */
    private long mMoviePauseTime;
    private float mScaleWidth = 1.0f;
    private float mScaleHeight = 1.0f;
    /**
     * Uniform draw scale set in onMeasure as the smaller of the two fit ratios, so it never
     * exceeds 1.
     */
    private float mScale = 1.0f;
    private static final int DEFAULT_DURATION = 1000;
    /**
     * Loop length in milliseconds; DEFAULT_DURATION replaces a reported 0, keeping the division
     * and modulo in getCurrentFrameTime valid.
     */
    private int mMovieDuration;
    private OnPlayListener mOnPlayListener;
    private float mPercent;
    /**
     * Total milliseconds spent paused since the last reset, subtracted from uptime so paused time
     * does not advance the animation.
     */
    private long mOffsetTime;
    /**
     * Loops left to play before stopping, or TYPE_CYCLE for endless looping; reset does not change
     * it.
     */
    private int mCounts = TYPE_CYCLE;
    private static final int TYPE_CYCLE = -1;
    /**
     * Read by onDraw to decide between animating and redrawing a still frame.
     */
    private volatile boolean mPaused;
    private volatile boolean mHasStart;
    private volatile boolean mReverse = false;
    /**
     * Gates invalidateView, so the frame loop stops while the view or screen is hidden.
     */
    private boolean mVisible = true;
    /**
     * When a finite play count runs out, true holds the last frame and false returns to the first.
     */
    private boolean mEndLastFrame = false;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setViewAttributes(context, attrs, defStyle);
    }

    private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifImageView, defStyle, 0);
        int src = array.getResourceId(R.styleable.GifImageView_gif_src, 0);
        boolean autoPlay = array.getBoolean(R.styleable.GifImageView_auto_play, false);
        // The default is TYPE_CYCLE, so without this attribute playback loops forever.
        mCounts = array.getInt(R.styleable.GifImageView_play_count, TYPE_CYCLE);
        // Defaults to holding the last frame when the attribute is absent.
        mEndLastFrame = array.getBoolean(R.styleable.GifImageView_end_last_frame, true);
        // The zero default from getResourceId means no gif_src was given, so nothing is loaded.
        if (src > 0) {
            setGifResource(src, null);
            if (autoPlay) {
                play(mCounts);
            } else {
                // Loading marks playback started; without auto play the first frame stays still.
                mHasStart = false;
            }
        }
        array.recycle();
        // Forces software rendering for this view so the Movie is drawn through the software
        // canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    public void setGifResource(final int resId) {
        setGifResource(resId, null);
    }

    public void setGifResource(final int resId, final OnPlayListener onPlayListener) {
        // A null listener keeps the current one, unlike the file-path overload, which always
        // replaces it.
        if (onPlayListener != null) {
            mOnPlayListener = onPlayListener;
        }
        // reset sets mHasStart, so once decoded the Movie starts animating on the next draw even
        // without play.
        reset();
        InputStream inputStream = getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Not decodable as a Movie, so the resource is shown as a still bitmap; mMovie stays null
        // and measuring falls back to the superclass.
        if (mMovie == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            return;
        }
        mMovieDuration = mMovie.duration() == 0 ? DEFAULT_DURATION : mMovie.duration();
        // Re-measures so onMeasure can size the view to the Movie's dimensions.
        requestLayout();
    }

    public void setGifResource(final String filePath, final OnPlayListener onPlayListener) {
        // Decodes before reset, replaces the listener even with null, and reports onPlayStart
        // itself, which the resource overload does not.
        mMovie = Movie.decodeFile(filePath);
        mOnPlayListener = onPlayListener;
        reset();
        if (mMovie == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            return;
        }
        mMovieDuration = mMovie.duration() == 0 ? DEFAULT_DURATION : mMovie.duration();
        requestLayout();

        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayStart();
        }
    }

    /**
     * 反向播放
     */
    public void playReverse() {
        if (mMovie == null) return;
        // reset clears mReverse, so the flag must be set after it; onDraw then maps time t to
        // duration minus t.
        reset();
        mReverse = true;
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayStart();
        }
        invalidate();
    }

    public void play() {
        // Plays exactly one loop, then stops.
        play(1);
    }

    /**
     * 开始播放
     *
     * @param counts 播放次数 {@link #TYPE_CYCLE} 循环播放
     */
    public void play(int counts) {
        // Stored before reset because reset leaves mCounts as is.
        this.mCounts = counts;
        reset();
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayStart();
        }
        // The redraw calls onDraw, which keeps scheduling frames while playing.
        invalidate();
    }

    private void reset() {
        mReverse = false;
        mMovieStart = SystemClock.uptimeMillis();
        mPaused = false;
        mHasStart = true;
        mMoviePauseTime = 0;
        mOffsetTime = 0;
    }

    /**
     * 恢复
     */
    public void resume() {
        if (mMovie == null) return;
        // mHasStart is false after a finite count ran out or when auto play was off, so resuming
        // starts a fresh endless loop.
        if (mHasStart) {
            if (mPaused && mMoviePauseTime > 0) {
                mPaused = false;
                // Paused at 5000 and resumed at 7000, the offset grows by 2000, so the frame
                // continues where it stopped.
                mOffsetTime = mOffsetTime + SystemClock.uptimeMillis() - mMoviePauseTime;
                invalidate();
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPlayRestart();
                }
            }
        } else {
            play(TYPE_CYCLE);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Nothing to pause, already paused or not started: the listener is told the pause failed.
        if (mMovie == null || mPaused || !mHasStart) {
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlayPause(false);
            }
            return;
        }
        mPaused = true;
        invalidate();
        mMoviePauseTime = SystemClock.uptimeMillis();
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayPause(true);
        }
    }


    /**
     * Example: duration 1000, start 10000, now 12350, offset 0 gives elapsed 2350, loop count 2
     * and frame time 350 with progress 0.35.
     */
    private int getCurrentFrameTime() {
        if (mMovieDuration == 0) {
            return 0;
        }
        long lastPlayTime = SystemClock.uptimeMillis() - mOffsetTime;
        int currentCount = (int) ((lastPlayTime - mMovieStart) / mMovieDuration);
        // With a count of 2, elapsed 2350 reaches loop 2, so playback ends; clearing mHasStart
        // makes onDraw stop scheduling frames after this one.
        if (mCounts != TYPE_CYCLE && currentCount >= mCounts) {
            mHasStart = false;
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlayEnd();
            }
            return mEndLastFrame ? mMovieDuration : 0;
        }
        int currentAnimationTime = (int) ((lastPlayTime - mMovieStart) % mMovieDuration);
        mPercent = (float) currentAnimationTime / (float) mMovieDuration;
        if (mOnPlayListener != null && mHasStart) {
            // Progress is rounded half-up to two decimals, and a rounded .99 is reported as 1.0 so
            // listeners see completion.
            double percent = new BigDecimal(mPercent).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (percent == .99d) percent = 1.0d;
            mOnPlayListener.onPlaying((float) percent);
        }
        return currentAnimationTime;
    }

    /**
     * 播放进度
     *
     * @param percent 0~1
     */
    public void setPercent(float percent) {
        // Sets the frame directly without moving mMovieStart, so while playing the next onDraw
        // overwrites it from the clock; it lasts only while paused or stopped. Example: 0.5 with
        // duration 1000 shows time 500.
        if (mMovie != null && mMovieDuration > 0) {
            this.mPercent = percent;
            mMovie.setTime((int) (mMovieDuration * mPercent));
            invalidateView();
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlaying(percent);
            }
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isPlaying() {
        return !mPaused && mHasStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMovie != null) {
            if (!mPaused && mHasStart) {
                if (mReverse) {
                    // Reverse playback maps frame time t to duration minus t, so time 350 of 1000
                    // shows frame 650.
                    mMovie.setTime(mMovieDuration - getCurrentFrameTime());
                } else {
                    mMovie.setTime(getCurrentFrameTime());
                }
                drawMovieFrame(canvas);
                // Requests the next animation frame, which keeps the loop running while playing
                // and visible.
                invalidateView();
            } else {
                // Paused or stopped: redraws whatever time was last set on the Movie.
                drawMovieFrame(canvas);
            }
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale);
        mMovie.draw(canvas, 0f, 0f);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used; the measure mode is ignored.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (mMovie != null) {
            int movieWidth = mMovie.width();
            int movieHeight = mMovie.height();
            mScaleWidth = 1.0f;
            mScaleHeight = 1.0f;
            // The Movie is only shrunk, never enlarged: for a 300 pixel width, unbounded height
            // and a 600x400 Movie, the scale is 0.5 and the view measures 300x200.
            if (w > 0 && movieWidth > w) {
                mScaleWidth = (float) w / movieWidth;
            }
            if (h > 0 && movieHeight > h) {
                mScaleHeight = (float) h / movieHeight;
            }
            mScale = Math.min(mScaleHeight, mScaleWidth);
            int scaleWidth = (int) (movieWidth * mScale);
            int scaleHeight = (int) (movieHeight * mScale);
            setMeasuredDimension(scaleWidth, scaleHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Posts a redraw for the next animation frame only when visible; returning to visible calls it
     * again, restarting the loop.
     */
    private void invalidateView() {
        if (mVisible) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Returns the Movie's own duration, which can be 0, unlike mMovieDuration.
     */
    public int getDuration() {
        if (mMovie != null)
            return mMovie.duration();
        return 0;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == View.VISIBLE;
        invalidateView();
    }

    public interface OnPlayListener {
        void onPlayStart();

        void onPlaying(float percent);

        /**
         * success is true only when the pause actually took effect.
         */
        void onPlayPause(boolean success);

        void onPlayRestart();

        void onPlayEnd();

    }

}

/*
 * A VideoView that sizes itself by one of three display modes and can loop a time range of its
 * video. Once the player is prepared, the video's pixel size is stored and a new layout is
 * requested, and onMeasure uses that size for its aspect math. A timer set up by the two-argument
 * constructor polls every 100 ms. After setRepeatFromTo gives it a range, it restarts playback at
 * the range start whenever playback has stopped or has passed the range end.
 */
package com.pritetix.dancingcactus;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class ScalableVideoView extends VideoView {

    public enum DisplayMode {
        ORIGINAL,
        FULL_SCREEN,
        ZOOM
    }

    private DisplayMode displayMode = DisplayMode.ORIGINAL;
    Timer repeatTimer;
    private int repeatFrom;
    private int repeatTo;
    private int videoWidth = 0;
    private int videoHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the video size when the
        // spec is unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (displayMode == DisplayMode.ORIGINAL) {
            if (videoWidth > 0 && videoHeight > 0) {

                // Cross-multiplying compares aspect ratios without division: a 1920x1080 video in
                // a 1000x1000 box is wider, so the height becomes 1080*1000/1920 = 562.
                if (videoWidth * height > width * videoHeight) {
                    height = videoHeight * width / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    width = videoWidth * height / videoHeight;
                }
            }
        } else if (displayMode == DisplayMode.FULL_SCREEN) {
            // Full screen keeps the default size.
        } else if (displayMode == DisplayMode.ZOOM) {
            // Zoom only enlarges: when the video is narrower than the view, the height scales to
            // the full width and can exceed the view.
            if (videoWidth > 0 && videoHeight > 0 &&  videoWidth < width) {
                height = videoHeight * width / videoWidth;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    // Hands the video's own size to onMeasure once its player is prepared.
    setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(MediaPlayer mp) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
        }
    });

    repeatTimer = new Timer();
    repeatTimer.schedule(new TimerTask() {
        @Override public void run() {
            // Any exception from the player or the recorder is swallowed, so the periodic task
            // keeps running.
            try {
                // Zero at either end means no range is set, and the task does nothing.
                if (repeatFrom > 0 && repeatTo > 0) {
                    if (!isPlaying()) {
                        seekTo(repeatFrom);
                        start();
                    }
                    if (getCurrentPosition() >= repeatTo) {
                        // Reaching the end of the fourth entry of repeatRanges stops the looping
                        // and sets the recorder's ready state and indicator instead.
                        if (repeatTo >= AudioRecorderPlayer.repeatRanges[3][1]) {
                            AppState.recorder.setReady(false);
                            AppState.recorder.updateIndicator(0);
                        } else {
                            seekTo(repeatFrom);
                            start();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    },100,100);
    }

    // The repeat timer ends with the view, when its screen closes.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (repeatTimer != null) repeatTimer.cancel();
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expects at least two values, the start and then the end in milliseconds. If the player
     * rejects the seek or start with IllegalStateException, the error is ignored and the timer
     * task starts the loop later.
     */
    public void setRepeatFromTo(int[] repeatFromTo) {
        repeatFrom = repeatFromTo[0];
        repeatTo = repeatFromTo[1];
        try {
        seekTo(repeatFrom);
        start();
        } catch (IllegalStateException e) {
        }
    }
}

// Stand-in for the UniversalVideoView library's UniversalVideoView: the platform VideoView, plus the callback that
// reports when playback really starts (player prepared and start() called, whichever comes last) and pauses.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private MediaPlayer player;      // set once prepared
    private boolean startRequested;  // start() called, onStart not yet reported

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                if (startRequested) {
                    startRequested = false;
                    reportStart();
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        super.setMediaController(controller);
    }

    /** A new video gets a new player, so playback starts again only after it is prepared. */
    @Override
    public void setVideoPath(String path) {
        player = null;
        super.setVideoPath(path);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (player != null) {
            reportStart();
        } else {
            startRequested = true;
        }
    }

    @Override
    public void pause() {
        super.pause();
        startRequested = false;
        if (player != null && callback != null) {
            callback.onPause(player);
        }
    }

    private void reportStart() {
        if (callback != null) {
            callback.onStart(player);
        }
    }
}

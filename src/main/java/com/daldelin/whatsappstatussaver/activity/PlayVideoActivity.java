/*
 * Plays the video named by the playurl extra in a UniversalVideoView with its media controller,
 * showing an animated GIF while it loads.
 */
package com.daldelin.whatsappstatussaver.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldelin.whatsappstatussaver.R;
import com.cunoraz.gifview.library.GifView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class PlayVideoActivity extends AppCompatActivity {

    String playurl;
    GifView gifView1;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    View mBottomLayout;
    View mVideoLayout;

    private int cachedHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        // A missing extra leaves playurl null. If setVideoPath or start then fails, the loading
        // GIF is hidden and the user is told.
        playurl = getIntent().getStringExtra("playurl");
        gifView1 = findViewById(R.id.gif1);
        mVideoView = findViewById(R.id.videoView);
        // The GIF stays visible until onStart fires or setting the path or starting throws.
        gifView1.setVisibility(View.VISIBLE);
        gifView1.play();
        mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);

        try {
            mVideoView.setVideoPath(playurl);
            mVideoView.requestFocus();
            mVideoView.start();
        }catch (Exception e){
            gifView1.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Invalid URL", Toast.LENGTH_SHORT).show();
        }

        // Only onStart acts, hiding the loading GIF once playback begins; the other callbacks are
        // left empty.
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {

            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                gifView1.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }

        });



    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}

/* Stand-in for the video player view (com.dueeeke.videoplayer): a renderer, plain; keeps the url and play state, decodes nothing. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2;
    private StandardVideoController controller;
    private String url;
    private int state = IDLE;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(StandardVideoController controller) {
        this.controller = controller;
    }

    public void setUrl(String url) {
        this.url = url;
        state = IDLE;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public void start() {
        if (url != null) {
            state = PLAYING;
        }
    }

    public void pause() {
        if (state == PLAYING) {
            state = PAUSED;
        }
    }

    public void resume() {
        if (state == PAUSED) {
            state = PLAYING;
        }
    }

    public void release() {
        state = IDLE;
    }

    /** Never in full screen, so the press is not consumed. */
    public boolean onBackPressed() {
        return false;
    }
}

/*
 * Stand-in for the libVLC player (a native decoder and renderer that can't be had here). It keeps
 * the address and the surface it is given and reports the playing event (260) to the handlers
 * registered with EventHandler, as the real player does once the stream plays. No picture is
 * decoded.
 */
package org.videolan.libvlc;

import android.view.Surface;

public class LibVLC {
    private String mrl;
    private boolean playing;
    private Surface surface;
    private IVideoPlayer videoPlayer;
    private boolean activityCreated;

    public void playMRL(String mrl) {
        this.mrl = mrl;
        playing = true;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getMrl() {
        return mrl;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        this.surface = surface;
        this.videoPlayer = player;
    }

    public void detachSurface() {
        surface = null;
        videoPlayer = null;
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
        activityCreated = created;
    }
}

/*
 * Stand-in for the libVLC player (a native decoder and renderer that can't be had here). It keeps
 * the address it is given and reports the playing event (260) to the handlers registered with
 * EventHandler, as the real player does once the stream plays; stop forgets the address. No
 * picture is decoded, so the surface calls have nothing to do.
 */
package org.videolan.libvlc;

import android.view.Surface;

public class LibVLC {
    private String mrl;

    public void playMRL(String mrl) {
        this.mrl = mrl;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
    }

    public String getMrl() {
        return mrl;
    }

    public void stop() {
        mrl = null;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }
}

/*
 * Drives the live view and the native video test screen against the DeviceServer that
 * DeviceTestSupport starts for each test. Each test logs in, clicks a Home button, and builds the
 * next activity from the intent Home sent, using startNext. The live-view test checks the address
 * given to the VideoView, that the play button toggles pause, and that touches toggle the title
 * and bottom bars. The second test checks that the surface is resized to the decoded picture size.
 * findButton searches the decor view tree depth first for a button by its visible text.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.OnLineActivity;
import com.bradebex.loganplayer.activity.VideoBaseActivity;
import com.bradebex.vod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live view and the native video test screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest extends DeviceTestSupport {

    @Test
    public void liveViewPlaysDeviceAddressWithSavedHostAndPauses() throws Exception {
        HomeActivity home = loginHome();
        home.findViewById(R.id.activity_home_btn_online).performClick();
        // startNext waits up to 10 s for Home to send its intent and fails if the intent names
        // another activity.
        OnLineActivity online = startNext(home, OnLineActivity.class);
        VideoView video = online.findViewById(R.id.video);
        // The URI is set only once the device's reply is handled, so the test polls for it instead
        // of asserting at once.
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // the device says rtsp://192.168.1.100:554/live; the host is the one logged in with
        assertEquals("rtsp://127.0.0.1:554/live", shadowOf(video).getVideoURIString());
        // Playback starts on its own once the URI is set; no click is needed.
        assertTrue(video.isPlaying());

        View pauseMark = online.findViewById(R.id.online_playstopIV);
        // The play button toggles: the first click pauses and shows the pause mark, and the second
        // resumes and hides it. The clicks must stay paired so the touch checks below start from a
        // playing video.
        online.findViewById(R.id.play_btn).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, pauseMark.getVisibility());
        online.findViewById(R.id.play_btn).performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, pauseMark.getVisibility());

        View title = online.findViewById(R.id.activity_online_realy_title);
        View bottom = online.findViewById(R.id.activity_online_lay_bottom);
        // Each ACTION_DOWN on the video toggles both bars together. The bars start visible, so one
        // touch hides them and a second shows them again; no ACTION_UP is sent.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void testScreenSizesSurfaceToDecodedPicture() throws Exception {
        HomeActivity home = loginHome();
        // The button is found by its text. If no button carries that text, findButton returns null
        // and the click throws a NullPointerException.
        findButton((ViewGroup) home.getWindow().getDecorView(), "测试").performClick();
        VideoBaseActivity player = startNext(home, VideoBaseActivity.class);
        View surface = player.findViewById(R.id.player_surface);
        // the stand-in decoder reports 1280x720 once the stream opens
        waitFor(() -> surface.getLayoutParams().width == 1280);
        assertEquals(720, surface.getLayoutParams().height);
    }

    /**
     * Depth-first search in child order: a matching Button is returned before its later siblings
     * are searched, and contentEquals compares the text against the button's CharSequence as it
     * is.
     */
    private static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null means no descendant matched, so the recursive caller moves on to the next sibling.
        return null;
    }
}

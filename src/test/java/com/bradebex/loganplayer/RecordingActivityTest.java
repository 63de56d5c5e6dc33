/*
 * Exercises the recording screen opened from Home. It covers the VLC preview address and how it
 * stops and restarts across pause and resume, and tab switching. It also covers encoder options
 * loaded from the device and set by tapping, and start, pause and stop following the state the
 * screen polls. Camera presets, hold-to-turn, lens switching with and without a grid, and picture
 * modes are tested too. open() returns only after the loading dialog has closed and four lens
 * buttons exist, so the tests read a fully set-up screen. Server-side effects are checked by
 * waiting until DeviceServer fields take the expected values.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.RecordingActivity;
import com.bradebex.vod.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.vlc.util.VLCInstance;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest extends DeviceTestSupport {

    /** Opens the screen from Home's record button and waits until the preview plays and the lenses are in. */
    private RecordingActivity open() throws Exception {
        HomeActivity home = loginHome();
        home.findViewById(R.id.activity_home_btn_record).performClick();
        RecordingActivity rec = startNext(home, RecordingActivity.class);
        ViewGroup lenses = rec.findViewById(R.id.switchLenslayout);
        // The latest dialog is the loading dialog shown as the screen opens. Waiting for it to
        // close and for 4 lens buttons means the device's replies have been applied.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && lenses.getChildCount() == 4);
        return rec;
    }

    /**
     * Returns the drawable resource id the view's background was created from, so backgrounds are
     * compared by id, such as the selected and unselected corner drawables.
     */
    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void previewPlaysAndTabsSwitch() throws Exception {
        RecordingActivity rec = open();
        // The MRL given to the shared LibVLC instance carries the host that was logged in with.
        assertEquals("rtsp://127.0.0.1:554/live", VLCInstance.getLibVlcInstance().getMrl());
        // Leaving the screen stops the preview; coming back plays it again and keeps the screen on.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing clears the MRL and resuming sets it again, so the preview follows the activity's
        // lifecycle.
        instrumentation.callActivityOnPause(rec);
        assertNull(VLCInstance.getLibVlcInstance().getMrl());
        instrumentation.callActivityOnResume(rec);
        assertEquals("rtsp://127.0.0.1:554/live", VLCInstance.getLibVlcInstance().getMrl());
        assertTrue(rec.findViewById(R.id.recordVideo).getKeepScreenOn());
        // The mode tab shows the mode panel and hides the record panel. The selected state moves
        // from the record tab to the mode tab.
        rec.findViewById(R.id.btn_mode).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.mode).getVisibility());
        assertEquals(View.GONE, rec.findViewById(R.id.record).getVisibility());
        assertTrue(rec.findViewById(R.id.btn_mode).isSelected());
        assertFalse(rec.findViewById(R.id.btn_record).isSelected());
    }

    @Test
    public void refusedAddressClosesTheLoadingDialog() throws Exception {
        HomeActivity home = loginHome();
        home.findViewById(R.id.activity_home_btn_record).performClick();
        // Clearing all sessions after the click but before the screen is built makes the screen's
        // own address request fail. The loading dialog must still close, and the toast shows the
        // message asserted below.
        server.sessions.clear();
        startNext(home, RecordingActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coderOptionsFromGetcoderAndTapSendsSetcoder() throws Exception {
        RecordingActivity rec = open();
        ViewGroup zhen = rec.findViewById(R.id.layout_zhenCoder);
        // layout_caiCoder getting its one child marks the encoder options as built. The first
        // group in layout_zhenCoder then holds three buttons, and tapping the first sends
        // framerate 15 for coder "0".
        waitFor(() -> ((ViewGroup) rec.findViewById(R.id.layout_caiCoder)).getChildCount() == 1);
        ViewGroup options = (ViewGroup) zhen.getChildAt(0);
        assertEquals(3, options.getChildCount());
        Button b15 = (Button) options.getChildAt(0);
        Button b25 = (Button) options.getChildAt(1);
        assertEquals("15", b15.getText().toString());
        // Before the tap, the second option carries the selected background, marking the device's
        // current value.
        assertEquals(R.drawable.bg_btn_corner_sel, bg(b25));
        b15.performClick();
        // Waiting on the server's stored value first ensures the request was handled before the
        // backgrounds are compared.
        waitFor(() -> "15".equals(server.coder.get("0").get("framerate")));
        assertEquals(R.drawable.bg_btn_corner_sel, bg(b15));
        assertEquals(R.drawable.bg_btn_corner_unsel, bg(b25));
        int shown = zhen.getVisibility();
        // Clicking layout_zhen flips the visibility of its option group, whatever state it started
        // in.
        rec.findViewById(R.id.layout_zhen).performClick();
        assertTrue(shown != zhen.getVisibility());
    }

    @Test
    public void startPauseStopFollowPolledState() throws Exception {
        RecordingActivity rec = open();
        TextView state = rec.findViewById(R.id.recordstate_tv);
        View start = rec.findViewById(R.id.recordstartBtn);
        // The state text starts as the stopped label and turns to the recording label after start.
        // Meanwhile server.recordState goes to 1 on start, 2 on pause and 0 on stop.
        waitFor(() -> "停止录制".equals(state.getText().toString()));
        start.performClick();
        waitFor(() -> "正在录制".equals(state.getText().toString()));
        assertEquals("1", server.recordState);
        // While recording, the start button shows its disabled icon; after pause it returns to the
        // normal icon.
        assertEquals(R.drawable.icon_start_dis, bg(start));
        // One real second passes and the main looper is advanced three seconds, so the duration
        // timer moves past 00:00:00.
        Thread.sleep(1100);
        shadowOf(rec.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView time = rec.findViewById(R.id.duration);
        waitFor(() -> !"00:00:00".equals(time.getText().toString()));
        rec.findViewById(R.id.recordsuspendBtn).performClick();
        waitFor(() -> bg(start) == R.drawable.icon_start);
        assertEquals("2", server.recordState);
        rec.findViewById(R.id.recordstopBtn).performClick();
        waitFor(() -> "停止录制".equals(state.getText().toString()));
        assertEquals("0", server.recordState);
        // Stopping leaves the duration text empty rather than zeroed.
        assertEquals("", time.getText().toString());
    }

    @Test
    public void cameraPresetsAndHoldToTurn() throws Exception {
        RecordingActivity rec = open();
        // Calling a preset with none chosen only shows a toast. Choosing preset 2 and then set,
        // then call, adds preset=2 and precall=2 to the server's log.
        rec.findViewById(R.id.Yunnan_preset_call).performClick();
        assertEquals("请选择预置位", ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.Yunnan_preset_2).performClick();
        rec.findViewById(R.id.Yunnan_preset_set).performClick();
        waitFor(() -> server.ptzLog.contains("preset=2"));
        rec.findViewById(R.id.Yunnan_preset_call).performClick();
        waitFor(() -> server.ptzLog.contains("precall=2"));
        View left = rec.findViewById(R.id.turnLeft);
        // Touch down starts turning left, and touch up sends turn=0, after which the server
        // reports stop. The last log entry is read so that earlier entries can't match.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> "left".equals(server.motion));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> server.ptzLog.get(server.ptzLog.size() - 1).equals("turn=0"));
        assertEquals("stop", server.motion);
    }

    @Test
    public void lensesBuildGridAndSwitchSendsSetdirview() throws Exception {
        RecordingActivity rec = open();
        ViewGroup grid = rec.findViewById(R.id.videoSeparateLayout);
        // With the default lens reply, the grid has two rows, and the first row holds two cells.
        assertEquals(2, grid.getChildCount());
        assertEquals(2, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        // Lens button index 2 maps, in row-major order over two columns, to row 2/2 = 1 and column
        // 0. So after the click, the first cell of the second row shows its child.
        Button lens = (Button) ((ViewGroup) rec.findViewById(R.id.switchLenslayout)).getChildAt(2);
        assertEquals("学生全景", lens.getText().toString());
        lens.performClick();
        waitFor(() -> "2".equals(server.currentLens));
        View cell2 = ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, ((ViewGroup) cell2).getChildAt(0).getVisibility());
    }

    @Test
    public void lensesWithoutAGridStillSwitch() throws Exception {
        // Must be set before open(), which reads the lens reply. Without a grid the layout stays
        // empty, but the four lens buttons are still built, and the fourth sends lens 3.
        server.lensGrid = false;
        RecordingActivity rec = open();
        assertEquals(0, ((ViewGroup) rec.findViewById(R.id.videoSeparateLayout)).getChildCount());
        ((ViewGroup) rec.findViewById(R.id.switchLenslayout)).getChildAt(3).performClick();
        waitFor(() -> "3".equals(server.currentLens));
    }

    @Test
    public void pictureModesSendSetdirmultiviewAndTrace() throws Exception {
        RecordingActivity rec = open();
        // The right-bottom double view sends count 2 at position 3, multiview7 sends count 7, and
        // the half-automatic trace sends trace mode 1.
        rec.findViewById(R.id.doubleView_rightbottom).performClick();
        waitFor(() -> "2".equals(server.multiCount) && "3".equals(server.multiPos));
        rec.findViewById(R.id.multiview7).performClick();
        waitFor(() -> "7".equals(server.multiCount));
        rec.findViewById(R.id.dirtrace_half_automatic).performClick();
        waitFor(() -> "1".equals(server.traceMode));
    }
}

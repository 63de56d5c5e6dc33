/*
 * Covers the settings screens reached from Home's settings button: the server restart and shutdown
 * buttons, the network, stream, serial and output-format editors, and logout. setting() logs in
 * and keeps the Home activity in home, so the logout test can check that it finishes. open() taps
 * a settings row and builds the screen its intent names. tap sleeps before each click, and pick
 * drives the wheel popup. Each editor test loads values from DeviceServer, changes them, saves,
 * reopens the screen and checks the reloaded values against both the screen and the server.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.LoginActivity;
import com.bradebex.loganplayer.activity.SettingActivity;
import com.bradebex.loganplayer.activity.SettingControActivity;
import com.bradebex.loganplayer.activity.SettingNetActivity;
import com.bradebex.loganplayer.activity.SettingRingOutActivity;
import com.bradebex.loganplayer.activity.SettingStreamActivity;
import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.view.wheelView.WheelView;
import com.bradebex.vod.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends DeviceTestSupport {
    /**
     * Resource ids of the serial screen's port and rate values and of the output screen's HDMI and
     * VGA values.
     */
    private static final int PORT = R.id.activity_settingcontrol_tv_port, RATE = R.id.activity_settingcontrol_tv_rate;
    private static final int HDMI = R.id.activity_settingringout_tv_hdmi, VGA = R.id.activity_settingringout_tv_vga;
    /**
     * Set by setting(); only the logout test reads it.
     */
    private HomeActivity home;

    private SettingActivity setting() throws Exception {
        home = loginHome();
        home.findViewById(R.id.activity_home_btn_set).performClick();
        return startNext(home, SettingActivity.class);
    }

    /**
     * Taps the row, then waits for and builds the screen of the given type from the intent the
     * settings screen sent.
     */
    private <T extends Activity> T open(SettingActivity setting, int row, Class<T> type) throws Exception {
        tap(setting, row);
        return startNext(setting, type);
    }

    /** Clicks a view bound by xUtils @Event, which drops a click within 300 ms of the previous one. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // 350 ms clears the 300 ms window, so back-to-back taps, such as opening a row and then
        // picking a value, are not dropped.
        Thread.sleep(350);
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses the screen's save button and waits until the screen closes. */
    private static void save(Activity a) throws Exception {
        // The save button is found by its visible text, and the first match is pressed. The wait
        // ends once the activity is finishing, or fails after 10 s.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        waitFor(a::isFinishing);
    }

    /** Taps the value, turns its wheel to value (null: leaves it) and presses button (sure/cancle). */
    private static void pick(Activity a, int id, List<String> choices, String value, int button) throws Exception {
        tap(a, id);
        // The latest popup the application shadow recorded is the one this tap just opened.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The wheel index is value's position in choices, so choices must be the list in the same
        // order the wheel holds; a value missing from it gives -1.
        if (value != null) {
            ((WheelView) popup.getContentView().findViewById(R.id.value)).setCurrentItem(choices.indexOf(value));
        }
        // button is R.id.sure or R.id.cancle; either one must close the popup.
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void serverButtonsShowTheServersMessage() throws Exception {
        SettingActivity setting = setting();
        // Button i must show messages[i], and lastSysconfig must equal i as text; for example, the
        // third button leaves "2".
        int[] buttons = {R.id.activity_setting_btn_restartserver, R.id.activity_setting_btn_restartservers, R.id.activity_setting_btn_offserver};
        String[] messages = {"服务器正在重启", "服务正在重启", "服务器正在关闭"};
        for (int i = 0; i < buttons.length; i++) {
            tap(setting, buttons[i]);
            final String msg = messages[i];
            waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(String.valueOf(i), server.lastSysconfig);
        }
    }

    @Test
    public void netLoadsSavesAndReloads() throws Exception {
        SettingActivity setting = setting();
        int[] ids = {R.id.activity_settingnet_edt_lip, R.id.activity_settingnet_edt_lnetmask, R.id.activity_settingnet_edt_lgateway,
                R.id.activity_settingnet_edt_wip, R.id.activity_settingnet_edt_wnetmask, R.id.activity_settingnet_edt_wgateway};
        String[] keys = {"lanip", "lannetmask", "langateway", "wanip", "wannetmask", "wangateway"};
        // The six fields are filled from server.net in the order of keys. The first field showing
        // the device's LAN IP marks the load as done.
        SettingNetActivity net = open(setting, R.id.activity_setting_layout_net, SettingNetActivity.class);
        waitFor(() -> "192.168.1.100".equals(text(net, ids[0])));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(server.net.get(keys[i]), text(net, ids[i]));
            ((EditText) net.findViewById(ids[i])).setText("10.0.0." + i);
        }
        save(net);
        // Reopening builds a new screen, so the values it shows come back from the server, where
        // they were stored.
        SettingNetActivity again = open(setting, R.id.activity_setting_layout_net, SettingNetActivity.class);
        waitFor(() -> "10.0.0.0".equals(text(again, ids[0])));
        for (int i = 0; i < ids.length; i++) {
            assertEquals("10.0.0." + i, server.net.get(keys[i]));
            assertEquals("10.0.0." + i, text(again, ids[i]));
        }
    }

    @Test
    public void streamLoadsSavesAndReloads() throws Exception {
        SettingActivity setting = setting();
        SettingStreamActivity stream = open(setting, R.id.activity_setting_layout_stream, SettingStreamActivity.class);
        // The two stream addresses load asynchronously, so the main one is polled and the second
        // is read once it has arrived.
        waitFor(() -> "rtmp://127.0.0.1/live/first".equals(text(stream, R.id.activity_setttingstream_edt_main)));
        assertEquals("rtmp://127.0.0.1/live/second", text(stream, R.id.activity_setttingstream_edt_second));
        ((EditText) stream.findViewById(R.id.activity_setttingstream_edt_main)).setText("rtmp://10.0.0.9/a");
        ((EditText) stream.findViewById(R.id.activity_setttingstream_edt_second)).setText("rtmp://10.0.0.9/b");
        save(stream);
        SettingStreamActivity again = open(setting, R.id.activity_setting_layout_stream, SettingStreamActivity.class);
        waitFor(() -> "rtmp://10.0.0.9/a".equals(text(again, R.id.activity_setttingstream_edt_main)));
        assertEquals("rtmp://10.0.0.9/b", text(again, R.id.activity_setttingstream_edt_second));
    }

    @Test
    public void serialPicksOnTheWheelSavesAndReloads() throws Exception {
        SettingActivity setting = setting();
        SettingControActivity ctrl = open(setting, R.id.activity_setting_layout_serial, SettingControActivity.class);
        // Starts at COM1 and 9600. Picking 2400 and cancelling must leave 9600 shown.
        waitFor(() -> "COM1".equals(text(ctrl, PORT)));
        assertEquals("9600", text(ctrl, RATE));
        pick(ctrl, RATE, server.baudRates, "2400", R.id.cancle);
        assertEquals("9600", text(ctrl, RATE));
        pick(ctrl, PORT, server.comPorts, "COM3", R.id.sure);
        pick(ctrl, RATE, server.baudRates, "115200", R.id.sure);
        assertEquals("COM3", text(ctrl, PORT));
        save(ctrl);
        SettingControActivity again = open(setting, R.id.activity_setting_layout_serial, SettingControActivity.class);
        waitFor(() -> "COM3".equals(text(again, PORT)));
        assertEquals("115200", text(again, RATE));
        // Confirming without turning keeps the value shown.
        pick(again, RATE, null, null, R.id.sure);
        assertEquals("115200", text(again, RATE));
    }

    @Test
    public void ringOutSendsHdmiAsLiveAndVgaAsDirectByDefault() throws Exception {
        SettingActivity setting = setting();
        SettingRingOutActivity ring = open(setting, R.id.activity_setting_layout_ringout, SettingRingOutActivity.class);
        // By default HDMI shows the live format 1080P and VGA the direct format 720P. Picking
        // 800x600 on VGA changes only directFormat, and liveFormat stays 1080P.
        waitFor(() -> "1080P".equals(text(ring, HDMI)));
        assertEquals("720P", text(ring, VGA));
        pick(ring, VGA, server.outFormats, "800x600", R.id.sure);
        save(ring);
        // save waited for the screen to finish, so the server already holds both formats here.
        assertEquals("1080P", server.liveFormat);
        assertEquals("800x600", server.directFormat);
        SettingRingOutActivity again = open(setting, R.id.activity_setting_layout_ringout, SettingRingOutActivity.class);
        waitFor(() -> "800x600".equals(text(again, VGA)));
        assertEquals("1080P", text(again, HDMI));
    }

    @Test
    public void ringOutSendsHdmiAsDirectWhenTheServerSaysSo() throws Exception {
        // Swapping the types before login makes HDMI the direct output. HDMI shows 720P and VGA
        // 1080P, and picking 1024x768 on HDMI changes directFormat while liveFormat stays 1080P.
        server.liveType = "VGA";
        server.directType = "HDMI";
        SettingActivity setting = setting();
        SettingRingOutActivity ring = open(setting, R.id.activity_setting_layout_ringout, SettingRingOutActivity.class);
        waitFor(() -> "720P".equals(text(ring, HDMI)));
        assertEquals("1080P", text(ring, VGA));
        pick(ring, HDMI, server.outFormats, "1024x768", R.id.sure);
        save(ring);
        assertEquals("1080P", server.liveFormat);
        assertEquals("1024x768", server.directFormat);
    }

    @Test
    public void logoutEndsTheSessionClosesEveryScreenAndOpensLogin() throws Exception {
        SettingActivity setting = setting();
        String token = ((MyApplication) setting.getApplicationContext()).getToken();
        // A refused logout stays with the server's message.
        String user = server.sessions.remove(token);
        setting.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setting.isFinishing());
        // Putting the same user back under the same token restores the session for the second
        // logout.
        server.sessions.put(token, user);

        setting.findViewById(R.id.btn_logout).performClick();
        // A successful logout finishes this screen, finishes the Home screen kept by setting(),
        // and starts LoginActivity.
        waitFor(setting::isFinishing);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Queries the server directly with the old token; the reply must contain code 0 once the
        // session has ended.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/demo.cgi?type=queryonline&token=" + token);
        try (Scanner reply = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole reply as one string.
            assertTrue(reply.useDelimiter("\\A").next().contains("<code>0</code>"));
        }
    }
}

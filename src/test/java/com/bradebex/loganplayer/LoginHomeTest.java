/*
 * Checks login and the Home screen against the per-test DeviceServer. A correct login records a
 * session keyed by the token that the application keeps. A wrong password leaves only the server's
 * toast and no session, and a restricted user's rights hide Home buttons. It also covers that the
 * first back press only warns, and that HttpUtil.getURL picks the device path from the saved
 * loginType preference using the host and port typed on the login screen.
 */
package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.LoginActivity;
import com.bradebex.loganplayer.activity.SettingActivity;
import com.bradebex.loganplayer.application.MyApplication;
import com.bradebex.loganplayer.util.HttpUtil;
import com.bradebex.loganplayer.util.sp.SPUtils;
import com.bradebex.vod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest extends DeviceTestSupport {

    @Test
    public void loginOpensHomeWithNameCountAndAllButtons() throws Exception {
        HomeActivity home = loginHome();
        // The token stored in MyApplication must be the key under which the server mapped the
        // user, which ties the app's session to the server's.
        String token = ((MyApplication) home.getApplicationContext()).getToken();
        assertEquals("admin", server.sessions.get(token));
        final TextView count = (TextView) home.findViewById(R.id.activity_tv_totalnum);
        // The online count is filled by a later request, so it is polled; the expected text ends
        // in 1, for the single session this login made.
        waitFor(() -> "在线：1".equals(count.getText().toString()));
        assertEquals("admin", ((TextView) home.findViewById(R.id.activity_home_tv_name)).getText().toString());
        // An admin sees all five function buttons.
        for (int id : new int[]{R.id.activity_home_btn_online, R.id.activity_home_btn_record, R.id.activity_home_btn_vod,
                R.id.activity_home_btn_apm, R.id.activity_home_btn_set}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        home.findViewById(R.id.activity_home_btn_set).performClick();
        // The settings button starts SettingActivity at once, so the intent is read directly
        // without waiting.
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        final LoginActivity login = typeLogin("admin", "nope");
        // The toast shows the text the server returned for the failed login; it is polled because
        // the reply arrives after the click returns.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No intent was sent, so the screen did not move on, and the server kept no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void rightsHideButtonsTheUserMayNotUse() throws Exception {
        // Visibility is applied when the rights reply comes back, so the test waits for the online
        // button to hide before checking the rest. For this user only vod stays visible.
        HomeActivity home = loginHome("teacher", "123456");
        final View online = home.findViewById(R.id.activity_home_btn_online);
        waitFor(() -> online.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_btn_vod).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_btn_record).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_btn_set).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.activity_home_btn_apm).getVisibility());
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        HomeActivity home = loginHome();
        // A single back key press only shows the toast and leaves the activity unfinished.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void loginTypeChoosesTheDevicePath() throws Exception {
        LoginActivity login = typeLogin("admin", "admin");
        // With no loginType saved, the URL ends in the demo.cgi path. Saving loginType "2" through
        // SPUtils switches the same host and port to the xmlclient path, so getURL reads the
        // preference on each call.
        assertEquals("http://127.0.0.1:" + server.port() + "/demo.cgi?", HttpUtil.getURL(login));
        SPUtils.setSP(login, "loginType", "2");
        assertEquals("http://127.0.0.1:" + server.port() + "/xmlclient/respXml.action", HttpUtil.getURL(login));
    }
}

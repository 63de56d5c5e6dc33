package com.bradebex.loganplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bradebex.loganplayer.activity.HomeActivity;
import com.bradebex.loganplayer.activity.LoginActivity;
import com.bradebex.vod.R;

import device.DeviceServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the device stand-in on 127.0.0.1 for each test and logs in through the real login screen.
 */
public abstract class DeviceTestSupport {
    protected DeviceServer server;

    @Before
    public void startDevice() throws Exception {
        server = DeviceServer.start(0);
    }

    @After
    public void stopDevice() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Fills the login screen and presses login; returns the login screen. */
    protected LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.host_address)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.host_port)).setText(String.valueOf(server.port()));
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs in as admin and returns the Home screen the app opens. */
    protected HomeActivity loginHome() throws Exception {
        return loginHome("admin", "admin");
    }

    protected HomeActivity loginHome(String user, String password) throws Exception {
        final LoginActivity login = typeLogin(user, password);
        return startNext(login, HomeActivity.class);
    }

    /** Starts, from the intent the screen sent, the activity it asked for. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}

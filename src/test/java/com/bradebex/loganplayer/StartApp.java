/*
 * Runs the app from its launcher entry rather than a fixed class. It builds the activity named by
 * the package's launch intent, fills host, port, user and password from system properties, and
 * presses login. The defaults are the local DeviceServer and admin. It then either prints the
 * toast that kept the app on the login screen, or builds the next screen, lets it settle for about
 * two seconds and prints each visible non-empty text in its view tree.
 */
package com.bradebex.loganplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradebex.vod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): the device stand-in on 127.0.0.1, the launcher screen from the manifest,
 * a login with -Duser and -Dpassword, then the texts of the screen reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends DeviceTestSupport {

    @Test
    public void start() throws Exception {
        // com.bradebex.vod is the application's package name, which differs from the Java package
        // of these tests.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bradebex.vod");
        // asSubclass throws ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity login = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("launched " + type.getSimpleName() + "; device stand-in on 127.0.0.1:" + server.port());
        ((EditText) login.findViewById(R.id.host_address)).setText(System.getProperty("host", "127.0.0.1"));
        ((EditText) login.findViewById(R.id.host_port)).setText(System.getProperty("port", String.valueOf(server.port())));
        ((EditText) login.findViewById(R.id.login_username)).setText(System.getProperty("user", "admin"));
        ((EditText) login.findViewById(R.id.login_pwd)).setText(System.getProperty("password", "admin"));
        login.findViewById(R.id.login_btn).performClick();
        // Ends on either outcome: a started activity after a good login, or a toast after a
        // refused one. After 10 s, waitFor fails the test.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("stays on " + type.getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // The next screen is built from the intent the login screen sent, so any extras in it
        // reach the screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Lets the screen's own requests come back before it is read.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // With an always-true condition, waitFor idles the main looper once and returns.
            // Repeating this every 50 ms for 2 s delivers replies that arrive later.
            waitFor(() -> true);
            Thread.sleep(50);
        }
        System.out.println("screen " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, so texts inside hidden containers are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.zenronix.szf_meridian;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenronix.szf_meridian.Login.LoginActivity;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.User.User;

import memberserver.MemberServer;
import pen.MeasuringPen;
import pen.RfcommSockets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the member server's stand-in runs on this machine and the app's
 * setting points at it; helpers wait for its answers and follow the screens the app starts. All
 * tests share this configuration, so they share one sandbox (and the app's static state).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp",
        shadows = {RecordingWebView.class, RecordingSoundPool.class, RfcommSockets.class})
public abstract class AppTest {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    public static final String MAC = "00:11:22:33:44:55";
    /** The measuring pen's stand-in, once the test pairs it. */
    protected MeasuringPen pen;

    @Before
    public void startServer() throws Exception {
        // One server for the whole run: a test class in another sandbox finds the setting made.
        if (System.getProperty("szf.httpUrl") == null) {
            MemberServer server = MemberServer.start(0, new File("stubs/server/data"));
            System.setProperty("szf.httpUrl",
                    "http://127.0.0.1:" + server.port() + "/miaolangzhong/memberBusiness/");
        }
        User.setUser(null);
    }

    protected void pairPen() {
        pen = MeasuringPen.pair("SZF-PEN", MAC);
    }

    @After
    public void unpairPen() {
        if (pen != null) {
            pen.stop();
            BluetoothService.getBle().cancel();
        }
    }

    /** Runs the main looper until the condition holds (answers come on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Connects the pen as the app does once bluetooth.do authorises it (the stand-in never does),
     * and waits until the connect thread has told the handler, whose message is then still queued.
     */
    public static void connectPen(Handler handler) {
        BluetoothService.getBle().ConnectThread(MAC, handler);
        long end = System.currentTimeMillis() + 10000;
        while (!handler.hasMessages(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The thread ends soon. */
    public static void assertEnds(Thread thread) throws InterruptedException {
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    /** Lets the app's timers (postDelayed) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen the activity started last, which must be of this type, started and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The home screen's permission request is passed over, as the system answers it.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /**
     * Logs the demo account in through the login screen; the current user then holds its id and
     * key. The home screen must be up: the login screen writes to its views.
     */
    public static void logIn() {
        LoginActivity login = start(LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.login_username)).setText(DEMO_PHONE);
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText(DEMO_PASSWORD);
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
    }
}

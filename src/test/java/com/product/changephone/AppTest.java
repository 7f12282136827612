package com.product.changephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.product.changephone.utils.SPUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once on a free loopback
 * port; the app finds it through the "changephone.server" property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final List<String> serverLog = new ArrayList<>();
    protected static final StubServer server = startServer();
    private static int phoneNumbers = 0;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private static StubServer startServer() {
        try {
            Logger.getLogger("stub.server").addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    synchronized (serverLog) {
                        serverLog.add(record.getMessage());
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            StubServer started = StubServer.start(freePort(), StubServer.readCatalogue());
            System.setProperty("changephone.server", started.getBase());
            return started;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A port that is free, and whose next port is free too, for the chat socket.
     */
    protected static int freePort() throws Exception {
        for (int i = 0; i < 20; i++) {
            try (ServerSocket first = new ServerSocket(0)) {
                int port = first.getLocalPort();
                try (ServerSocket second = new ServerSocket(port + 1)) {
                    return port;
                } catch (Exception busy) {
                    // try another pair
                }
            }
        }
        throw new IllegalStateException("no free ports");
    }

    @After
    public void closeActivities() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Launches the activity that the given one started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background work and the main looper run until the condition holds (10 s at
     * most).
     */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        return null;
    }

    /**
     * A mobile number that no earlier test has used.
     */
    protected static synchronized String newMobile() {
        return String.format("1390000%04d", ++phoneNumbers);
    }

    /**
     * The SMS code that the server wrote to its log for the number.
     */
    protected static String smsCode(String mobile) {
        Pattern pattern = Pattern.compile("SMS code for " + mobile + ": (\\d{6})");
        synchronized (serverLog) {
            for (int i = serverLog.size() - 1; i >= 0; i--) {
                Matcher matcher = pattern.matcher(serverLog.get(i));
                if (matcher.find()) return matcher.group(1);
            }
        }
        return null;
    }

    protected static boolean loggedIn() {
        return SPUtil.getBoolean("isLogin");
    }
}

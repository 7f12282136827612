package com.product.changephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.ApiService;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.utils.SPUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in (StubServerRunner), and closes the
 * screens a test opened.
 */
@RunWith(StubServerRunner.class)
public abstract class AppTest {
    protected static final StubServer server = StubServerRunner.server;
    private static int phoneNumbers = 0;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void closeActivities() {
        RxJavaPlugins.setIoSchedulerHandler(null);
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
     * Delivers an intent to a running activity, as Android does for a single-task one.
     */
    protected void newIntent(Activity activity, Intent intent) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.newIntent(intent);
        }
        idle();
    }

    /**
     * Brings a screen back to the front, as after returning from another one.
     */
    protected void resume(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) controller.pause().resume();
        }
        idle();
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
     * Lets the app's background work and the main looper (16 ms of its clock a turn, so that
     * animations move on) run until the condition holds (10 s at most, unless given).
     */
    protected static void await(Callable<Boolean> condition) {
        await(condition, 10000);
    }

    protected static void await(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    /**
     * Runs the body with the app's requests made on the calling thread, so that their answers
     * have come back when it returns, then delivers them.
     */
    protected static void synchronously(Runnable body) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            body.run();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        idle();
    }

    /**
     * Holds the app's requests from now on, until release runs them.
     */
    protected static TestScheduler holdRequests() {
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        return held;
    }

    /**
     * Runs the held requests on the calling thread, then delivers their answers.
     */
    protected static void release(TestScheduler held) {
        RxJavaPlugins.setIoSchedulerHandler(null);
        held.triggerActions();
        idle();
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

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
        }
        return null;
    }

    /**
     * Taps the row at the position, laying the list out first where it has not been.
     */
    protected static void clickItem(android.support.v7.widget.RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static int count(android.support.v7.widget.RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static void type(View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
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
        synchronized (StubServerRunner.serverLog) {
            for (int i = StubServerRunner.serverLog.size() - 1; i >= 0; i--) {
                Matcher matcher = pattern.matcher(StubServerRunner.serverLog.get(i));
                if (matcher.find()) return matcher.group(1);
            }
        }
        return null;
    }

    protected static boolean loggedIn() {
        return SPUtil.getBoolean("isLogin");
    }

    /**
     * Logs a new or known number in on the server and stores the state as the app's logins do.
     */
    protected static UserLoginBean loginAs(String mobile) {
        ApiService api = RetrofitFactory.INSTANCE.getRetrofit();
        api.sendSMS(mobile, 5).blockingFirst();
        UserLoginBean bean = api.loginWithCode(mobile, smsCode(mobile), "test", "test", "1", "1", "1").blockingFirst().getRetData();
        SPUtil.saveboolean("isLogin", true);
        SPUtil.saveString("token", bean.getToken());
        SPUtil.saveString("phone", bean.getUserInfo().getMobile());
        SPUtil.saveString("id", bean.getUserInfo().getId());
        SPUtil.saveString("UserName", bean.getUserInfo().getNickname());
        return bean;
    }

    /**
     * Runs the body with the app pointed at a second stand-in whose catalogue the change edits.
     */
    protected static void withCatalogue(java.util.function.Consumer<com.google.gson.JsonObject> change, Runnable body) throws Exception {
        com.google.gson.JsonObject catalogue = StubServer.readCatalogue();
        change.accept(catalogue);
        StubServer other = StubServer.start(StubServerRunner.freePort(), catalogue);
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, other.getBase());
        try {
            RetrofitFactory.INSTANCE.init();
            body.run();
        } finally {
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
            RetrofitFactory.INSTANCE.init();
            other.stop();
        }
    }

    protected static ApiService api() {
        return RetrofitFactory.INSTANCE.getRetrofit();
    }
}

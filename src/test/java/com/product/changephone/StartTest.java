/*
 * Robolectric tests of the app's start-up path, driven against the stub server and catalogue that
 * the shared test base provides. They cover how the open screen routes to guide, splash or main,
 * how the splash screen moves on, and the version and agreement dialogs, red packet and back-press
 * exit in the main shell. They also check how usage time is summed into preferences and sent by
 * the application's onCreate. Most steps wait on asynchronous results through the base class's
 * await, idle and synchronously helpers rather than sleeping, and a few steer the main looper's
 * clock directly to test timers.
 */
package com.product.changephone;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.product.changephone.activity.GuideActivity;
import com.product.changephone.activity.OpenActivity;
import com.product.changephone.activity.SplashActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.dialog.CommonImgTipsDialog;
import com.product.changephone.dialog.FirstOpenRuleDialog;
import com.product.changephone.dialog.RedPackageTipsDialog;
import com.product.changephone.fragment.MainFragment;
import com.product.changephone.fragment.home.AppraiseFragment;
import com.product.changephone.fragment.home.MyFragment;
import com.product.changephone.fragment.home.ShopFragment;
import com.product.changephone.utils.SPUtil;

import com.product.changephone.net.RetrofitFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launch routing, guide, splash, the application's start-up and the main shell.
 */
public class StartTest extends AppTest {

    /**
     * Waits until the activity has queued a start, then takes that intent off the queue and
     * returns its target class name. A second call therefore sees the next start, not the same
     * one.
     */
    private static String next(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenLaterRunsFollowTheSplashText() {
        // On a fresh run the first-open flag reads as true by default, so the open screen routes
        // to the guide and then clears the flag.
        OpenActivity first = launch(OpenActivity.class);
        assertEquals(GuideActivity.class.getName(), next(first));
        assertFalse(SPUtil.getBooleanWithTrue("isFirstOpen"));

        OpenActivity later = launch(OpenActivity.class);
        assertEquals(SplashActivity.class.getName(), next(later));
    }

    @Test
    public void splashTextTwoGoesStraightToMain() throws Exception {
        // The stub catalogue's splash text is set to "2" for this block only; with the first-open
        // flag already false, the open screen then skips both guide and splash.
        withCatalogue(catalogue -> catalogue.getAsJsonObject("splash").addProperty("text", "2"), () -> {
            SPUtil.saveboolean("isFirstOpen", false);
            OpenActivity open = launch(OpenActivity.class);
            assertEquals(MainActivity.class.getName(), next(open));
        });
    }

    @Test
    public void aNewerVersionIsAnnounced() throws Exception {
        // Agreement is preset so the rule dialog does not take the place of the update dialog.
        SPUtil.saveboolean(SPContants.isAgree, true);
        MainActivity current = launch(MainActivity.class);
        View home = fragment(current, MainFragment.class).getView();
        // Two children in the shop layout mark the home page as loaded, so the missing dialog
        // below means no update was announced, not that the requests had not yet finished.
        await(() -> ((android.widget.LinearLayout) home.findViewById(R.id.shopLayout)).getChildCount() == 2);
        assertNull(dialog(current, CommonImgTipsDialog.class));
        withCatalogue(catalogue -> catalogue.addProperty("versionCode", 2), () -> {
            MainActivity main = launch(MainActivity.class);
            await(() -> dialog(main, CommonImgTipsDialog.class) != null);
            // The dialog's type argument 2 is the one this test expects for a version
            // announcement.
            assertEquals(2, dialog(main, CommonImgTipsDialog.class).getArguments().getInt("type"));

            // Raising the installed version code to match the catalogue's 2 must suppress the
            // announcement on the next launch.
            shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
            MainActivity updated = launch(MainActivity.class);
            View updatedHome = fragment(updated, MainFragment.class).getView();
            await(() -> ((android.widget.LinearLayout) updatedHome.findViewById(R.id.shopLayout)).getChildCount() == 2);
            assertNull(dialog(updated, CommonImgTipsDialog.class));
        });
    }

    @Test
    public void onlyTheLastGuidePageOpensMain() {
        GuideActivity guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Taps every page view while on page 0; none of them may start anything.
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        assertNull(shadowOf(guide).peekNextStartedActivity());

        // Index 4 is the last of the 5 pages; idle lets the pager settle before the taps.
        pager.setCurrentItem(4, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashShowsTheAdAndATapOpensMainThenItsPage() {
        SplashActivity splash = launch(SplashActivity.class);
        View skip = splash.findViewById(R.id.passSplash);
        // The skip view becomes visible once the splash ad has loaded, so the tap below hits a
        // loaded image.
        await(() -> skip.getVisibility() == View.VISIBLE);

        click(splash, R.id.splashImg);
        // The web page is started before main, and both starts are popped in that order; the
        // activity URL is built from the stub server's base address.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(server.getBase() + "/page/activity.html", page.getStringExtra("url"));
        assertEquals("以旧换新季", page.getStringExtra("title"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainOnceAfterThreeSecondsWhateverItsRequestDoes() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        // At 2900 ms nothing has started; 200 ms more passes the three-second mark and main opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // This socket accepts a connection but never answers, so a request to it hangs; the 10 s
        // timeout stops accept from blocking forever if no request arrives.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            silent.setSoTimeout(10000);
            // Pointing the client at a free port with no listener makes the splash request fail
            // quickly.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + StubServerRunner.freePort());
            RetrofitFactory.INSTANCE.init();
            SplashActivity[] failed = new SplashActivity[1];
            synchronously(() -> failed[0] = launch(SplashActivity.class));
            // A failed request must not open main early; only the timer does, and exactly once.
            assertNull(shadowOf(failed[0]).peekNextStartedActivity());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertEquals(MainActivity.class.getName(), shadowOf(failed[0]).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(failed[0]).peekNextStartedActivity());

            // Next case: the request hangs on the silent socket while the timer still fires at
            // 3100 ms.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            RetrofitFactory.INSTANCE.init();
            ActivityController<SplashActivity> late = Robolectric.buildActivity(SplashActivity.class).setup();
            java.net.Socket asked = silent.accept();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertEquals(MainActivity.class.getName(), shadowOf(late.get()).getNextStartedActivity().getComponent().getClassName());
            // After the activity is destroyed, closing both sockets makes the pending request
            // fail; about two seconds of idling lets that late callback run, and it must start
            // nothing.
            late.pause().stop().destroy();
            silent.close();
            asked.close();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                idle();
            }
            assertNull(shadowOf(late.get()).peekNextStartedActivity());
        } finally {
            // Restores the stub server address whatever happened, so later tests reach the normal
            // server.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
            RetrofitFactory.INSTANCE.init();
        }
    }

    @Test
    public void eachMainAddsItsOwnTimeAndStartUpSendsItClearingItOnlyWhenAccepted() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Moving the open time back 5000 ms makes the first destroy store at least 5000 ms.
        MyApplication.openTime -= 5000;
        long before = System.currentTimeMillis();
        first.pause().stop().destroy();
        long firstTime = SPUtil.getLong(SPContants.userTime);
        assertTrue(firstTime >= 5000);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        long secondTime = SPUtil.getLong(SPContants.userTime);
        // The second main may add no more than the time that actually passed since before.
        assertTrue(secondTime - firstTime <= System.currentTimeMillis() - before);
        MyApplication.openTime -= 3600000; // an hour with the app closed, then opened again
        long reopened = System.currentTimeMillis();
        // Opening the app again must reset the start time; otherwise the hour set back above would
        // be counted on the next destroy.
        launch(OpenActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(SPUtil.getLong(SPContants.userTime) - secondTime <= System.currentTimeMillis() - reopened);

        loginAs(newMobile());
        // 5400000 ms is 90 minutes of stored usage for start-up to send.
        SPUtil.saveLong(SPContants.userTime, 5400000L);
        app.onCreate();
        // With a valid login the server accepts the time and the stored value drops to 0; the push
        // alias set from the user id is checked in the log.
        await(() -> SPUtil.getLong(SPContants.userTime) == 0L);
        boolean aliasSet = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
            aliasSet |= item.msg.equals("setAlias: " + SPUtil.getString(SPContants.id));
        }
        assertTrue(aliasSet);

        // An unknown token makes the server refuse, so the 90 minutes must stay stored.
        SPUtil.saveString("token", "unknown");
        SPUtil.saveLong(SPContants.userTime, 5400000L);
        synchronously(app::onCreate);
        assertEquals(5400000L, SPUtil.getLong(SPContants.userTime));
    }

    @Test
    public void mainShellShowsFourTabsAndFollowsTheSelection() {
        MainActivity main = launch(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.mainTab);
        ViewPager pager = main.findViewById(R.id.mainVp);
        assertEquals(4, tabs.getTabCount());
        assertEquals("估价", ((android.widget.TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabTitle)).getText().toString());
        // The lambda makes the pager a FragmentAdapterView, whose item asks the adapter's getItem
        // for each position.
        assertTrue(((FragmentAdapterView) () -> pager).item(0) instanceof MainFragment);
        assertTrue(((FragmentAdapterView) () -> pager).item(1) instanceof AppraiseFragment);
        assertTrue(((FragmentAdapterView) () -> pager).item(2) instanceof ShopFragment);
        assertTrue(((FragmentAdapterView) () -> pager).item(3) instanceof MyFragment);

        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Each tab keeps its icon view as its tag; the selected tab must show its select icon and
        // the others their unselect icons.
        assertEquals(R.mipmap.ic_shop_select, shadowOf(((android.widget.ImageView) tabs.getTabAt(2).getTag()).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_home_unselect, shadowOf(((android.widget.ImageView) tabs.getTabAt(0).getTag()).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(3);
        idle();
        // Moving the pager selects the matching tab, the reverse of the tab-to-pager check above.
        assertEquals(3, tabs.getSelectedTabPosition());
        // Main asks for location permission, coarse first, while it starts.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
    }

    @Test
    public void withGpsOffMainAsksAnotherProviderForTheLocation() {
        // Permissions are granted up front so main can register for updates instead of asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        launch(MainActivity.class);
        // A registered listener shows that main fell back to the enabled network provider.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Functional interface whose single abstract method supplies the pager, so a lambda can wrap
     * any pager for the item lookup.
     */
    interface FragmentAdapterView {
        ViewPager pager();

        default Object item(int i) {
            // Casts the pager's adapter to FragmentPagerAdapter and asks it for the fragment at
            // position i.
            return ((android.support.v4.app.FragmentPagerAdapter) pager().getAdapter()).getItem(i);
        }
    }

    @Test
    public void agreementDialogShowsUntilAgreed() {
        // Agreement is not preset here, so the rule dialog must appear at launch.
        MainActivity main = launch(MainActivity.class);
        FirstOpenRuleDialog rule = dialog(main, FirstOpenRuleDialog.class);
        assertTrue(rule != null && rule.isAdded());
        // Agreeing stores the flag and removes the dialog.
        rule.getDialog().findViewById(R.id.agree).performClick();
        idle();
        assertTrue(SPUtil.getBoolean(SPContants.isAgree));
        assertNull(dialog(main, FirstOpenRuleDialog.class));
    }

    @Test
    public void newUserRedPacketIsClaimedOnce() {
        loginAs(newMobile());
        SPUtil.saveboolean(SPContants.isAgree, true);
        MainActivity main = launch(MainActivity.class);
        // A newly registered user gets the red packet dialog once main has loaded.
        await(() -> dialog(main, RedPackageTipsDialog.class) != null);
        RedPackageTipsDialog tips = dialog(main, RedPackageTipsDialog.class);
        tips.getDialog().findViewById(R.id.receive).performClick();
        awaitToast("领取成功");
        // The stub server then reports a red envelope amount of 20 for this user.
        assertEquals("20", api().getUserInfo().blockingFirst().getRetData().getRedEnvelopeAmount());
        // Resuming main again must not show the dialog once the packet has been claimed.
        synchronously(() -> resume(main));
        assertNull(dialog(main, RedPackageTipsDialog.class));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        SPUtil.saveboolean(SPContants.isAgree, true);
        MainActivity main = launch(MainActivity.class);
        // The first back press only shows the toast; a second press within two seconds finishes
        // main.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

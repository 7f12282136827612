/*
 * Robolectric tests drive the fourth page of the main pager and the screens it opens. They check
 * the views, started intents, dialogs and toasts against a server reached through api(). Where a
 * user is needed, each test logs in a number from newMobile. started pops the next queued activity
 * start, so each click must be followed by exactly one read. Requests can be held between
 * holdRequests and release to force overlapping calls, and RxBus events are posted directly to
 * stand for login, logout and payment answers.
 */
package com.product.changephone;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.product.changephone.activity.AboutUsActivity;
import com.product.changephone.activity.CustomerActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MessageDetailActivity;
import com.product.changephone.activity.MessageNotificationActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.MyAddressActivity;
import com.product.changephone.activity.MyCollectActivity;
import com.product.changephone.activity.MyOrderActivity;
import com.product.changephone.activity.OrderListActivity;
import com.product.changephone.activity.QianDaoDetailActivity;
import com.product.changephone.activity.RedPackageActivity;
import com.product.changephone.activity.RedPackageUserDetailActivity;
import com.product.changephone.activity.RuleActivity;
import com.product.changephone.activity.SuggestActivity;
import com.product.changephone.activity.SystemSettingActivity;
import com.product.changephone.activity.UserInfoSettingActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.bean.AddressBean;
import com.product.changephone.bean.CustomerMessageBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.dialog.GetRedPackageTipsDialog;
import com.product.changephone.dialog.RedPackageRuleTipsDialog;
import com.product.changephone.dialog.ShareDialog;
import com.product.changephone.fragment.home.MyFragment;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.rxbus.bean.PayBean;
import com.product.changephone.service.CustomerService;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.wxapi.WXEntryActivity;
import com.product.changephone.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my tab and its screens: the profile header and entries, messages, feedback, red packets,
 * address, favourites, settings and pages, customer service, sharing and WeChat's answers.
 */
public class MyTabTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the isAgree flag stored as true whatever an
     * earlier test left in preferences.
     */
    @Before
    public void agreed() {
        SPUtil.saveboolean(SPContants.isAgree, true);
    }

    /**
     * Waits until the activity has queued a start, then removes and returns it. Because the intent
     * is consumed, a second call waits for the next start instead of returning the same one again.
     */
    private static Intent started(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Class name of the next started activity, consumed the same way as in started.
     */
    private static String startedClass(android.app.Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /**
     * Switches mainVp to index 3 and idles the main looper so the fragment has a view before it is
     * looked up. Returns that root view.
     */
    private View myTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.mainVp)).setCurrentItem(3);
        idle();
        return fragment(main, MyFragment.class).getView();
    }

    @Test
    public void headerShowsTheUserBadgesAndDotAndResetsOnLogout() {
        String mobile = newMobile();
        loginAs(mobile);
        // One order for product p3 with spec s7 leaves an unpaid order. That makes unPayOrderNum
        // visible while unPackageOrderNum stays GONE.
        api().addOrder(new java.util.HashMap<String, Object>() {{
            put("id", "p3");
            put("specsId", "[\"s7\"]");
        }}).blockingFirst();
        MainActivity main = launch(MainActivity.class);
        View my = myTab(main);
        // The header masks the middle four digits of the number. For 13812345678 it keeps
        // characters 0–2 and 7–10, giving 138****5678.
        await(() -> text(my, R.id.userName).equals(mobile.substring(0, 3) + "****" + mobile.substring(7)));
        await(() -> my.findViewById(R.id.unPayOrderNum).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, my.findViewById(R.id.unPackageOrderNum).getVisibility());
        // The contentImg inside messageLayout carries the unread dot; awaiting a non-null drawable
        // checks that the dot is shown.
        ImageView dot = my.findViewById(R.id.messageLayout).findViewById(R.id.contentImg);
        await(() -> dot.getDrawable() != null);

        ((ViewPager) ((com.youth.banner.Banner) my.findViewById(R.id.bannerMine)).getChildAt(0)).getChildAt(0).performClick();
        // The first banner page was clicked just above, and it must open WebActivity.
        Intent page = started(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        // A logout event alone, with no request, must reset the header to the login/register label
        // and hide the badge. The asserts follow without waiting, so this happens synchronously on
        // the post.
        RxBus.getDefault().post(new LoginBean(false));
        assertEquals("登录/注册", text(my, R.id.userName));
        assertEquals(View.GONE, my.findViewById(R.id.unPayOrderNum).getVisibility());

        // a Main that has gone no longer answers the login events
        api().setUserInfo(new java.util.HashMap<>(java.util.Collections.singletonMap("portrait", server.getBase() + "/img/p1.png"))).blockingFirst();
        // its requests all answer before it goes, so that only the bus could still reach it
        org.robolectric.android.controller.ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class);
        // setup runs the activity through resume, and the tab is shown inside synchronously, so
        // its loads complete before the activity is torn down.
        synchronously(() -> myTab(gone.setup().get()));
        View goneMy = fragment(gone.get(), MyFragment.class).getView();
        await(() -> goneMy.findViewById(R.id.unPayOrderNum).getVisibility() == View.VISIBLE && text(goneMy, R.id.userName).contains("****"));
        // After destroy, the login event below must raise no toast, so the toast count before and
        // after the post must match.
        gone.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        synchronously(() -> RxBus.getDefault().post(new LoginBean(true)));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void entriesOpenTheirScreensWhenLoggedIn() {
        loginAs(newMobile());
        MainActivity main = launch(MainActivity.class);
        View my = myTab(main);
        // The unpaid entry opens OrderListActivity with a title extra rather than its own screen.
        click(my, R.id.unPayOrder);
        Intent orders = started(main);
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("待付款", orders.getStringExtra("title"));
        // entries and screens are parallel arrays, and entries[i] must start screens[i]. Each loop
        // step consumes one start, so a click that started two screens would shift every later
        // check.
        int[] entries = {R.id.myRedPackageLayout, R.id.messageLayout, R.id.kefu, R.id.myAddressLayout, R.id.myCollectLayout,
                R.id.suggestLayout, R.id.settingLayout, R.id.myOrderLayout, R.id.userAvaImg};
        Class<?>[] screens = {RedPackageActivity.class, MessageNotificationActivity.class, CustomerActivity.class, MyAddressActivity.class,
                MyCollectActivity.class, SuggestActivity.class, SystemSettingActivity.class, MyOrderActivity.class, UserInfoSettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(my, entries[i]);
            assertEquals(screens[i].getName(), startedClass(main));
        }
    }

    @Test
    public void entriesAskForLoginWhenLoggedOutExceptSettings() {
        MainActivity main = launch(MainActivity.class);
        View my = myTab(main);
        // When logged out, each of these entries leads to LoginChooseActivity. settingLayout is
        // the exception and opens settings directly.
        for (int id : new int[]{R.id.unSuggestOrder, R.id.myRedPackageLayout, R.id.kefu, R.id.myCollectLayout, R.id.userName}) {
            click(my, id);
            assertEquals(LoginChooseActivity.class.getName(), startedClass(main));
        }
        click(my, R.id.settingLayout);
        assertEquals(SystemSettingActivity.class.getName(), startedClass(main));
    }

    @Test
    public void messagesListAndReadingOneMarksItRead() {
        loginAs(newMobile());
        // For a new user, point() returns 2. After the first message's detail is shown it must
        // drop to 1, so reading one message lowers the server's count by one.
        assertEquals(2, api().point().blockingFirst().getRetData().intValue());
        MessageNotificationActivity messages = launch(MessageNotificationActivity.class);
        RecyclerView list = messages.findViewById(R.id.messageList);
        await(() -> count(list) == 2);
        clickItem(list, 0);
        Intent detail = started(messages);
        // The detail is launched with the exact intent the list started, so it works from what the
        // list passed.
        MessageDetailActivity read = launch(MessageDetailActivity.class, detail);
        assertEquals("新人红包已为您备好，首页领取即可使用。", text(read.getWindow().getDecorView(), R.id.messageContent));
        await(() -> api().point().blockingFirst().getRetData() == 1);
    }

    @Test
    public void pullingUpAgainWhileAPageLoadsAsksForItOnce() throws Exception {
        // The catalogue gains 12 welcome messages and 12 copies of the first product with ids
        // px0–px11. A new user then has 12 messages and 12 favourites: one full page of 10 plus 2.
        withCatalogue(catalogue -> {
            com.google.gson.JsonArray texts = new com.google.gson.JsonArray();
            for (int i = 0; i < 12; i++) texts.add("消息" + i);
            catalogue.add("welcomeMessages", texts);
            for (int i = 0; i < 12; i++) {
                com.google.gson.JsonObject copy = catalogue.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
                copy.addProperty("id", "px" + i);
                catalogue.getAsJsonArray("products").add(copy);
            }
        }, () -> {
            loginAs(newMobile());
            for (int i = 0; i < 12; i++) api().addCollect("px" + i).blockingFirst();
            MessageNotificationActivity messages = launch(MessageNotificationActivity.class);
            RecyclerView messageList = messages.findViewById(R.id.messageList);
            MyCollectActivity favourites = launch(MyCollectActivity.class);
            RecyclerView collectList = favourites.findViewById(R.id.collectList);
            // The first page shows 10 rows in each list.
            await(() -> count(messageList) == 10 && count(collectList) == 10);
            for (android.app.Activity screen : new android.app.Activity[]{messages, favourites}) {
                com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
                // While requests are held, the first load-more starts a request that cannot
                // finish, and a second load-more fires two seconds later while it is still
                // pending. After release both lists must reach 12, not 14, so page 2 is asked for
                // only once.
                TestScheduler held = holdRequests();
                // autoLoadMore must report that it started a load; the second call's result is not
                // checked.
                assertTrue(refresh.autoLoadMore());
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                refresh.autoLoadMore();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                release(held);
            }
            assertEquals(12, count(messageList));
            assertEquals(12, count(collectList));
        });
    }

    @Test
    public void feedbackNeedsTextOrAPicture() {
        loginAs(newMobile());
        SuggestActivity feedback = launch(SuggestActivity.class);
        // An empty submission is rejected at once with a toast. After text is typed, the submit
        // succeeds and the screen finishes.
        click(feedback, R.id.commit);
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback.getWindow().getDecorView(), R.id.suggestContent, "希望多上架一些机型");
        click(feedback, R.id.commit);
        awaitToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void redPacketChecksInOnceADayAndListsItsHistory() {
        loginAs(newMobile());
        RedPackageActivity red = launch(RedPackageActivity.class);
        View page = red.getWindow().getDecorView();
        // The first child of backBar is the bar itself. This screen colours it colorRed_412 and
        // shows ic_back_white.
        View bar = ((android.view.ViewGroup) red.findViewById(R.id.backBar)).getChildAt(0);
        assertEquals(red.getResources().getColor(R.color.colorRed_412), ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
        assertEquals(R.mipmap.ic_back_white, shadowOf(((android.widget.ImageView) bar.findViewById(R.id.backImg)).getDrawable()).getCreatedFromResId());
        // A new user starts with a balance of 0.
        await(() -> "0".equals(text(page, R.id.rePackageMoney)));
        // The wait lets bannerOne get its click listener before it is clicked.
        await(() -> page.findViewById(R.id.bannerOne).hasOnClickListeners());
        click(page, R.id.bannerOne);
        assertEquals(MoreShopActivity.class.getName(), startedClass(red));
        click(page, R.id.redPackageUseRuleBtn);
        RedPackageRuleTipsDialog rules = dialog(red, RedPackageRuleTipsDialog.class);
        await(() -> text(rules.getView(), R.id.content).startsWith("1. 每日签到"));
        rules.dismiss();

        // The first check-in opens GetRedPackageTipsDialog showing 1 yuan, saves isGetRed and
        // moves the balance from 0 to 1. A second press only toasts that today's check-in is done.
        click(page, R.id.qiandaoBtn);
        await(() -> dialog(red, GetRedPackageTipsDialog.class) != null);
        assertEquals("签到成功，获得红包 ￥1", text(dialog(red, GetRedPackageTipsDialog.class).getView(), R.id.money));
        assertTrue(SPUtil.getBoolean(SPContants.isGetRed));
        await(() -> "1".equals(text(page, R.id.rePackageMoney)));
        click(page, R.id.qiandaoBtn);
        awaitToast("今天已经签到过了");

        click(page, R.id.qiandaoDetail);
        // Each detail screen is launched from the intent its button started. One check-in gives
        // exactly one row in qiandaoList. With nothing spent, the usage screen toasts no data and
        // shows its empty layout.
        QianDaoDetailActivity checkIns = launch(QianDaoDetailActivity.class, started(red));
        await(() -> count(checkIns.findViewById(R.id.qiandaoList)) == 1);
        click(page, R.id.usedRedPackage);
        RedPackageUserDetailActivity uses = launch(RedPackageUserDetailActivity.class, started(red));
        awaitToast("暂无数据");
        assertEquals(View.VISIBLE, uses.findViewById(R.id.redPackageUseDetailEmptyLayout).getVisibility());
    }

    @Test
    public void addressChecksItsRulesSavesAndKeepsTheLoadedRegion() {
        loginAs(newMobile());
        MyAddressActivity first = launch(MyAddressActivity.class);
        View page = first.getWindow().getDecorView();
        // The rules are checked in this order. With every field empty, the dialog asks to complete
        // the address. Next, the 7-digit phone 1380000 fails the phone check. Then, with an
        // 11-digit phone, the detail 888888 fails the detail check.
        click(page, R.id.commit);
        assertEquals("请完善地址", text(dialog(first, CommonDialog.class).getView(), R.id.message));
        dialog(first, CommonDialog.class).dismiss();
        type(page, R.id.userNameEt, "王五");
        type(page, R.id.phoneEt, "1380000");
        ((android.widget.TextView) page.findViewById(R.id.address)).setText("广东省 深圳市 南山区");
        type(page, R.id.detailAddress, "科技园三号楼");
        click(page, R.id.commit);
        assertEquals("请填写正确的手机号码", text(dialog(first, CommonDialog.class).getView(), R.id.message));
        dialog(first, CommonDialog.class).dismiss();
        type(page, R.id.phoneEt, "13800001111");
        type(page, R.id.detailAddress, "888888");
        click(page, R.id.commit);
        assertEquals("请填写正确的详细地址", text(dialog(first, CommonDialog.class).getView(), R.id.message));
        dialog(first, CommonDialog.class).dismiss();
        // Saving through the API gives the next launch an existing address to load.
        api().addAddress(SPUtil.getString("token"), "王五", "13800001111", "广东省", "深圳市", "南山区", "科技园三号楼").blockingFirst();

        MyAddressActivity again = launch(MyAddressActivity.class);
        View loaded = again.getWindow().getDecorView();
        // The reopened screen shows the stored region as province, city and district joined by
        // spaces. Changing only the detail must keep those parts, which the server's city, still
        // 深圳市, confirms.
        await(() -> "广东省 深圳市 南山区".equals(text(loaded, R.id.address)));
        type(loaded, R.id.detailAddress, "科技园四号楼201");
        click(loaded, R.id.commit);
        awaitToast("保存成功");
        AddressBean saved = api().getAddress(SPUtil.getString("token")).blockingFirst().getRetData();
        assertEquals("科技园四号楼201", saved.getReceiverAddress());
        assertEquals("深圳市", saved.getReceiverCity());

        // Going back from the edit page asks whether to discard the edit; rightBtn confirms and
        // the screen finishes.
        again.findViewById(R.id.topBar).findViewById(R.id.backLayout).performClick();
        CommonDialog leave = dialog(again, CommonDialog.class);
        assertEquals("放弃本次编辑吗？", text(leave.getView(), R.id.message));
        leave.getView().findViewById(R.id.rightBtn).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void favouritesListAndCancelARow() {
        loginAs(newMobile());
        // p1 and p2 give two rows, and row 0 shows Mate 30 128G. Cancelling that row removes it
        // from both the list and the server.
        api().addCollect("p1").blockingFirst();
        api().addCollect("p2").blockingFirst();
        MyCollectActivity favourites = launch(MyCollectActivity.class);
        RecyclerView list = favourites.findViewById(R.id.collectList);
        await(() -> count(list) == 2);
        clickItem(list, 0);
        assertEquals("Mate 30 128G", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.phoneName));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelCollect).performClick();
        await(() -> count(list) == 1);
        assertEquals(1, api().getCollectionsList(1, 10).blockingFirst().getRetData().getProducts().size());

        // Three favourites now remain. Rows 0 and 1 are cancelled while requests are held, so both
        // cancels are in flight together. After release one row must be left, and it must be the
        // product the server still lists first.
        api().addCollect("p3").blockingFirst();
        api().addCollect("p4").blockingFirst();
        MyCollectActivity again = launch(MyCollectActivity.class);
        RecyclerView rows = again.findViewById(R.id.collectList);
        clickItem(rows, 2);
        TestScheduler held = holdRequests();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancelCollect).performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancelCollect).performClick();
        release(held);
        assertEquals(1, count(rows));
        assertEquals(api().getCollectionsList(1, 10).blockingFirst().getRetData().getProducts().get(0).getId(),
                ((com.product.changephone.adapter.CollectAdapter) rows.getAdapter()).getData().get(0).getId());
    }

    @Test
    public void settingsAboutAndAgreements() throws Exception {
        SystemSettingActivity settings = launch(SystemSettingActivity.class);
        click(settings, R.id.version);
        assertEquals("已是最新版本", text(dialog(settings, CommonDialog.class).getView(), R.id.message));
        dialog(settings, CommonDialog.class).dismiss();
        // A file is created under image_manager_disk_cache in the cache dir. Confirming the clear
        // dialog with rightBtn must delete it.
        File cached = new File(settings.getCacheDir(), "image_manager_disk_cache/picture.0");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(settings, R.id.clearCache);
        assertEquals("确认要清理缓存吗？", text(dialog(settings, CommonDialog.class).getView(), R.id.message));
        dialog(settings, CommonDialog.class).getView().findViewById(R.id.rightBtn).performClick();
        assertFalse(cached.exists());

        click(settings, R.id.scoreUs);
        assertEquals("未找到应用商店", ShadowToast.getTextOfLatestToast());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + settings.getPackageName()));
        android.content.pm.ResolveInfo market = new android.content.pm.ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "store";
        market.activityInfo.name = "store.Details";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(store, market);
        click(settings, R.id.scoreUs);
        assertEquals(store.getData(), started(settings).getData());
        // The privacy entry opens RuleActivity, whose WebView gets data loaded with a base URL
        // containing the privacy agreement title.
        click(settings, R.id.secret);
        RuleActivity rule = launch(RuleActivity.class, started(settings));
        await(() -> shadowOf((WebView) rule.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) rule.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("隐私协议"));

        // The about page fills in the phone and content once loaded. Clicking the phone starts a
        // tel: intent for the same number.
        click(settings, R.id.aboutUs);
        AboutUsActivity about = launch(AboutUsActivity.class, started(settings));
        View page = about.getWindow().getDecorView();
        await(() -> text(page, R.id.serverPhone).startsWith("客服电话：400-800-8888") && text(page, R.id.content).endsWith("新机到家。"));
        assertEquals("官方网站: www.changephone.example", text(page, R.id.officialWebsite));
        click(page, R.id.serverPhone);
        assertEquals(Uri.parse("tel:400-800-8888"), started(about).getData());
    }

    @Test
    public void customerServiceChatsOverTheSocket() {
        loginAs(newMobile());
        // A screen is built and destroyed while its requests are held. After release, no service
        // may have been started, so held requests completing after destroy must not start
        // CustomerService.
        TestScheduler held = holdRequests();
        Robolectric.buildActivity(CustomerActivity.class).setup().pause().stop().destroy();
        release(held);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        CustomerActivity chat = launch(CustomerActivity.class);
        RecyclerView messages = chat.findViewById(R.id.messageList);
        // A live screen starts CustomerService and shows 2 rows, the first a Time row.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(CustomerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(2, count(messages));
        assertEquals(CustomerMessageBean.RetDataBean.Time, ((com.product.changephone.adapter.CustomerAdapter) messages.getAdapter()).getData().get(0).getItemType());
        // The input is the third child of the list's parent, and action 4 is
        // EditorInfo.IME_ACTION_SEND. Before the service is open, sending only toasts that the
        // chat server is not connected.
        android.widget.EditText input = (android.widget.EditText) ((android.view.ViewGroup) messages.getParent()).getChildAt(2);
        input.setText("在吗");
        input.onEditorAction(4);
        assertEquals("聊天服务器未连接", ShadowToast.getTextOfLatestToast());

        // Once the service is created, the test waits for isOpen and a third row. Empty text is
        // refused with a toast. Picking option 1 in row 2's nested list adds two rows: position 3
        // holds "1" and position 4 the reply. The finally block destroys the service even if an
        // assert fails.
        ServiceController<CustomerService> socket = Robolectric.buildService(CustomerService.class).create();
        try {
            await(() -> CustomerService.isOpen && count(messages) == 3);
            input.setText("");
            input.onEditorAction(4);
            assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
            clickItem(messages, 2);
            clickItem(messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.list), 1);
            await(() -> count(messages) == 5);
            assertEquals("1", ((CustomerMessageRow) () -> messages).content(3));
            assertTrue(((CustomerMessageRow) () -> messages).content(4).startsWith("先在“估价”里为旧手机估价"));
        } finally {
            socket.destroy();
        }
    }

    /**
     * A functional interface, so a lambda returning the list can be cast to it. content reads the
     * adapter item's content at a position.
     */
    interface CustomerMessageRow {
        RecyclerView list();

        default String content(int position) {
            return ((com.product.changephone.adapter.CustomerAdapter) list().getAdapter()).getData().get(position).getContent();
        }
    }

    @Test
    public void shareAsksForThePhoneStateThenWeChatRefusesHere() {
        // READ_PHONE_STATE is granted before the share dialog opens. The click is retried inside
        // await until the toast reporting that WeChat is missing appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = launch(MainActivity.class);
        View my = myTab(main);
        click(my, R.id.shareLayout);
        ShareDialog share = dialog(main, ShareDialog.class);
        assertNotNull(share);
        await(() -> {
            share.getView().findViewById(R.id.wxFriend).performClick();
            return "分享失败，请检查是否安装微信".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void weChatPayAnswerIsPostedAndShown() {
        // Every PayBean posted on RxBus is collected in order, so posted[0] and posted[1] match
        // errCode 0 and -2.
        List<PayBean> posted = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toObservable(PayBean.class).subscribe(posted::add);
        for (int errCode : new int[]{0, -2}) {
            // The PayResp is written into a Bundle and sent through MMessageActV2 aimed at
            // WXPayEntryActivity. Robolectric records it as a started activity instead of
            // delivering it.
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.token = "com.tencent.mm.openapi.token";
            args.content = "weixin://sendresp";
            args.bundle = bundle;
            MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
            Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // wx_token_key gets the same token as args.token. The target must resolve to an
            // exported activity so the intent can reach it from outside the app.
            fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromWeChat, 0).activityInfo.exported);
            // The entry activity finishes at once and toasts success only for errCode 0, and
            // failure otherwise.
            WXEntryActivity entry = launch(WXPayEntryActivity.class, fromWeChat);
            assertTrue(entry.isFinishing());
            assertEquals(errCode == 0 ? "订单支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(posted.get(0).isSuccess());
        assertFalse(posted.get(1).isSuccess());
        // Disposing stops this subscriber from collecting events in later tests.
        subscription.dispose();
    }
}

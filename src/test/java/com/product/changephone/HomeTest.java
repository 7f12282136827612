/*
 * Robolectric tests of the home tab, run against the server that all the tests share. Each test
 * launches MainActivity with the agreement flag set, waits until the feed has built its product
 * rows, then taps banners, icons, cards, grids and rows, checking the intents they start and the
 * values they show. openHome fills the main and home fields that later helpers read, so it must
 * run before started or any view lookup. started consumes each intent it returns, so each click's
 * intent is read once. The device model, set through ShadowBuild, decides which phone the "this
 * phone" card and the trade-in prices are based on.
 */
package com.product.changephone;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.product.changephone.activity.AppriseActivity;
import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MessageNotificationActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.activity.RedPackageActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.fragment.MainFragment;
import com.product.changephone.fragment.home.HomeChangePhoneFragment;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.SPUtil;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the feed, its links, the "this phone" card, the trade-in grid, the product rows,
 * the red-packet image and the message bell.
 */
public class HomeTest extends AppTest {
    /**
     * Set by openHome; a second openHome in the same test replaces both fields with the new
     * screen.
     */
    private MainActivity main;
    private View home;

    @Before
    public void agreed() {
        // Runs before each test, so every launch finds the agreement flag already saved and a
        // default device model.
        SPUtil.saveboolean(SPContants.isAgree, true);
        ShadowBuild.setModel("Mate 20");
    }

    private void openHome() {
        main = launch(MainActivity.class);
        home = fragment(main, MainFragment.class).getView();
        // The feed loads in the background, so views are read only after shopLayout holds both of
        // its product rows.
        await(() -> ((LinearLayout) home.findViewById(R.id.shopLayout)).getChildCount() == 2);
    }

    private Intent started() {
        // Peeking waits without consuming the intent; the get call then removes it, so the next
        // call sees the following start.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The banner's pages in the order they were made: the shown one and the next.
     */
    private static View bannerPage(Banner banner, int page) {
        // The banner's first child is its ViewPager, and pages are indexed in creation order, so
        // page 0 is the one on screen.
        return ((ViewPager) banner.getChildAt(0)).getChildAt(page);
    }

    @Test
    public void feedBuildsEverySection() {
        openHome();
        Banner banner = home.findViewById(R.id.banner);
        // These counts are what the feed from the test server builds: two banner pages, five
        // icons, five brand tabs with the first titled 热门, and three phones in the first row.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(5, count(home.findViewById(R.id.bannerThree)));
        TabLayout brands = home.findViewById(R.id.otherPhoneTabLayout);
        assertEquals(5, brands.getTabCount());
        assertEquals("热门", text(brands.getTabAt(0).getCustomView(), R.id.title));
        View row = ((LinearLayout) home.findViewById(R.id.shopLayout)).getChildAt(0);
        assertEquals("热销手机", text(row, R.id.recommendTitleTv));
        assertEquals(3, count(row.findViewById(R.id.recommendPhoneList)));
    }

    @Test
    public void feedErrorShowsAsAToast() throws Exception {
        // The port comes from freePort and is not opened, so the connection fails and the error
        // toast, which contains the address, includes that port number.
        int closed = StubServerRunner.freePort();
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
        try {
            RetrofitFactory.INSTANCE.init();
            launch(MainActivity.class);
            await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(String.valueOf(closed)));
        } finally {
            // The address for the other tests is put back even if the wait fails.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
        }
    }

    @Test
    public void bannersAndIconsOpenAPageOrAProductList() {
        openHome();
        Banner banner = home.findViewById(R.id.banner);
        // The first banner opens a web page; the second opens a product list with buyType 1.
        bannerPage(banner, 0).performClick();
        Intent page = started();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity web = launch(WebActivity.class, page);
        // The page's relative address has been resolved against the server base before the WebView
        // loads it.
        assertEquals(server.getBase() + "/page/activity.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        bannerPage(banner, 1).performClick();
        Intent list = started();
        assertEquals(MoreShopActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("buyType", 0));
        assertEquals("b2", list.getStringExtra("id"));

        home.findViewById(R.id.bannerTwo).performClick();
        assertEquals("b1", started().getStringExtra("id"));

        // clickItem lays the icon list out before tapping: icon 4 carries a page address and icon
        // 2 a product list id.
        clickItem(home.findViewById(R.id.bannerThree), 4);
        assertEquals(server.getBase() + "/page/guide.html", started().getStringExtra("url"));
        clickItem(home.findViewById(R.id.bannerThree), 2);
        assertEquals("b3", started().getStringExtra("id"));
    }

    @Test
    public void thisPhoneCardOpensItsValuationThenShowsTheResult() {
        // This model's card leads to choosing a phone to value; the second model below has a
        // valuation to complete instead.
        ShadowBuild.setModel("Pixel 7");
        openHome();
        assertEquals("Pixel 7", text(home, R.id.phoneName));
        assertEquals("￥1688", text(home, R.id.money));
        home.findViewById(R.id.contentLayout).performClick();
        assertEquals(AppriseChooseActivity.class.getName(), started().getComponent().getClassName());

        ShadowBuild.setModel("Mate 20");
        // Launching again starts a second MainActivity, so main and home now point at it and
        // started reads its intents.
        openHome();
        assertEquals("Mate 20", text(home, R.id.phoneName));
        assertEquals("￥1900", text(home, R.id.money));
        assertEquals(View.VISIBLE, home.findViewById(R.id.thisPhoneState).getVisibility());
        assertEquals("完善估价", text(home, R.id.finishApprise));
        home.findViewById(R.id.contentLayout).performClick();
        Intent appraise = started();
        assertEquals(AppriseActivity.class.getName(), appraise.getComponent().getClassName());
        // The valuation screen receives product rp3 and is told it was opened from home.
        assertEquals("rp3", appraise.getStringExtra("id"));
        assertEquals("home", appraise.getStringExtra("fromWhere"));

        loginAs(newMobile());
        // A valuation is submitted straight to the server for the logged-in user, so the refresh
        // that follows finds a result.
        api().submitAppriseInfo("30", "[\"rp3_q1a\",\"rp3_q2b\",\"rp3_q3a\"]", 1).blockingFirst();
        List<String> posted = new ArrayList<>();
        // The subscription starts before refresh so that the refreshPrice post is not missed, and
        // it is disposed at the end.
        Disposable subscription = RxBus.getDefault().toObservable(String.class).subscribe(posted::add);
        fragment(main, MainFragment.class).refresh();
        await(() -> "重新估价".equals(text(home, R.id.finishApprise)));
        assertEquals("￥1800", text(home, R.id.money));
        // compareTo is used because BigDecimal.equals also compares scale, so 1800 and 1800.00
        // would not be equal under equals.
        assertEquals(0, new BigDecimal(1800).compareTo(MainFragment.apprisePrice));
        assertTrue(posted.contains("refreshPrice"));
        home.findViewById(R.id.contentLayout).performClick();
        // With a finished valuation, the card leads back to choosing a phone, matching its
        // re-value label.
        assertEquals(AppriseChooseActivity.class.getName(), started().getComponent().getClassName());
        subscription.dispose();
    }

    @Test
    public void tradeInGridPagesByBrandAndPricesLessTheValuation() {
        ShadowBuild.setModel("iPhone X");
        openHome();
        // The grid is MainFragment's first child fragment.
        HomeChangePhoneFragment grid = (HomeChangePhoneFragment) fragment(main, MainFragment.class).getChildFragmentManager().getFragments().get(0);
        RecyclerView phones = grid.getView().findViewById(R.id.changePhoneList);
        com.product.changephone.adapter.ChangePhoneAdapter data = (com.product.changephone.adapter.ChangePhoneAdapter) phones.getAdapter();
        // The grid shows two phones, lookMore expands it to three, and up collapses it back to two
        // while posting scroll on RxBus.
        await(() -> count(phones) == 2);
        grid.getView().findViewById(R.id.lookMore).performClick();
        await(() -> count(phones) == 3);
        List<String> posted = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toObservable(String.class).subscribe(posted::add);
        grid.getView().findViewById(R.id.up).performClick();
        await(() -> count(phones) == 2 && posted.contains("scroll"));
        subscription.dispose();

        // Tapping row 1 also lays the list out, so both row views exist for the price checks
        // below.
        clickItem(phones, 1);
        View reno = phones.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("OPPO Reno 128G", text(reno, R.id.phoneName));
        // Each new price is shown after this model's valuation is taken off; the second row comes
        // to ￥0 and the first to ￥1899.
        assertEquals("￥0", text(reno, R.id.phoneNewPrice));
        assertEquals("￥1899", text(phones.findViewHolderForAdapterPosition(0).itemView, R.id.phoneNewPrice));
        // The intent from the tap at row 1 waits in the queue until it is read here.
        assertEquals("p4", started().getStringExtra("id"));

        TabLayout brands = home.findViewById(R.id.otherPhoneTabLayout);
        brands.getTabAt(2).select();
        // The grid already holds two phones, so waiting on the count alone would pass before the
        // reload; the first name shows that the third brand's phones have arrived.
        await(() -> count(phones) == 2 && data.getData().get(0).getProductName().startsWith("Mate 30"));
    }

    @Test
    public void productRowsOpenTheProductOrTheGroup() {
        openHome();
        View row = ((LinearLayout) home.findViewById(R.id.shopLayout)).getChildAt(0);
        // Row 0 of the first product row opens product p1; its lookMore opens group g1 as a "more"
        // list titled with the row's heading.
        clickItem(row.findViewById(R.id.recommendPhoneList), 0);
        Intent detail = started();
        assertEquals(PhoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("id"));
        row.findViewById(R.id.lookMore).performClick();
        Intent more = started();
        assertEquals("g1", more.getStringExtra("id"));
        assertTrue(more.getBooleanExtra("more", false));
        assertEquals("热销手机", more.getStringExtra("title"));
    }

    @Test
    public void redPacketImageAndBellAskForLoginWhenLoggedOut() {
        openHome();
        View floating = home.findViewById(R.id.floatingImg);
        // The red-packet image appears only after loading, so it is awaited before the tap.
        await(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        assertEquals(LoginChooseActivity.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.messageLayout).performClick();
        assertEquals(LoginChooseActivity.class.getName(), started().getComponent().getClassName());
        // Logged out, both taps lead to the login chooser and the unread dot stays invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.messageTips).getVisibility());
    }

    @Test
    public void redPacketImageAndBellOpenTheirScreensWhenLoggedIn() {
        loginAs(newMobile());
        openHome();
        View dot = home.findViewById(R.id.messageTips);
        // refresh runs after the login saved above, and the dot is awaited because the answer
        // comes back in the background.
        fragment(main, MainFragment.class).refresh();
        await(() -> dot.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.messageLayout).performClick();
        assertEquals(MessageNotificationActivity.class.getName(), started().getComponent().getClassName());
        View floating = home.findViewById(R.id.floatingImg);
        await(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        assertEquals(RedPackageActivity.class.getName(), started().getComponent().getClassName());
        // The image is hidden once it has been tapped.
        assertEquals(View.GONE, floating.getVisibility());

        // After the user checks in on the server and the red-packet flag is saved, refresh hides
        // the image again, even though it was made visible by hand; the check does not wait, so
        // the hiding happens within refresh.
        api().userQianDao().blockingFirst();
        SPUtil.saveboolean(SPContants.isGetRed, true);
        floating.setVisibility(View.VISIBLE);
        fragment(main, MainFragment.class).refresh();
        assertEquals(View.GONE, floating.getVisibility());
    }
}

/*
 * Drives the shop tab, product lists and product detail under Robolectric against the stub
 * catalogue, accepting the agreement and fixing the device model in @Before but logging in only
 * where a test needs it. detail launches a product page and waits for its banner counter as the
 * sign that it has loaded. choose opens the spec choice sheet, and pickSpec taps an option in it.
 * Tests that need a different catalogue edit its JSON inside withCatalogue and run their checks in
 * the callback that follows. holdRequests and release bracket the steps that must happen while
 * requests are still pending.
 */
package com.product.changephone;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.activity.CustomerActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.OrderInfoConfirmActivity;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.activity.SuggestListActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.activity.ZengPinDetailActivity;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.dialog.CommonImgTipsDialog;
import com.product.changephone.dialog.CommonSingleOkDialog;
import com.product.changephone.dialog.ImgDialog;
import com.product.changephone.dialog.ServerInfoDialog;
import com.product.changephone.dialog.ShopTypeChooseDialog;
import com.product.changephone.fragment.home.ShopContentFragment;
import com.product.changephone.fragment.home.ShopFragment;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tab, product lists and the product detail with its favourite, reviews, service info and
 * the spec, gift and red packet choice.
 */
public class ShopTest extends AppTest {

    @Before
    public void device() {
        // The agreement flag is saved up front so that no test is interrupted by the agreement
        // prompt.
        SPUtil.saveboolean(SPContants.isAgree, true);
        // The device model matters for trade-ins: the detail's valuation row and the trade-in
        // price depend on it.
        ShadowBuild.setModel("Mate 20");
    }

    /**
     * Waits for a started activity, then consumes it, so successive calls return successive
     * intents.
     */
    private static Intent started(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private PhoneDetailActivity detail(String id) {
        PhoneDetailActivity detail = launch(PhoneDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneDetailActivity.class).putExtra("id", id));
        // The banner counter is only filled once the detail has loaded, so an empty text means the
        // page is not ready.
        await(() -> !text(detail.getWindow().getDecorView(), R.id.bannerPosition).isEmpty());
        return detail;
    }

    private ShopTypeChooseDialog choose(PhoneDetailActivity detail) {
        // The commit button opens the choice sheet, and every later step in a test works inside
        // that sheet's view.
        click(detail, R.id.commit);
        ShopTypeChooseDialog dialog = dialog(detail, ShopTypeChooseDialog.class);
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Taps option {@code option} of spec group {@code group} in the choice dialog.
     */
    private static void pickSpec(View sheet, int group, int option) {
        RecyclerView groups = sheet.findViewById(R.id.phoneSpecsList);
        // The group row is clicked first so its holder is laid out before its nested option list
        // is looked up.
        clickItem(groups, group);
        clickItem(groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.specsContentList), option);
    }

    @Test
    public void shopTabListsBrandsAndTheirProducts() {
        // the brands answering after the app was left show nothing
        TestScheduler held = holdRequests();
        // An activity that is created and then destroyed while its requests are held must not show
        // any toast when those requests are released afterwards.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        release(held);
        assertEquals(toasts, ShadowToast.shownToastCount());

        MainActivity main = launch(MainActivity.class);
        ShopFragment shop = fragment(main, ShopFragment.class);
        TabLayout tabs = shop.getView().findViewById(R.id.shopTabLayout);
        // The tab bar fills in asynchronously, so the test waits until it has three tabs before
        // reading their titles.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("推荐", text(tabs.getTabAt(0).getCustomView(), R.id.title));
        assertEquals("小米", text(tabs.getTabAt(2).getCustomView(), R.id.title));
        ViewPager pages = shop.getView().findViewById(R.id.shopViewpager);
        // The first child fragment is the recommended page, and its list holds three products.
        ShopContentFragment recommended = (ShopContentFragment) shop.getChildFragmentManager().getFragments().get(0);
        RecyclerView products = recommended.getView().findViewById(R.id.shopList);
        await(() -> count(products) == 3);
        tabs.getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());

        // A one-element array lets the anonymous observer count full data changes.
        int[] reloads = {0};
        products.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) recommended.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // A pull-to-refresh must replace the list in exactly one full change and keep three rows,
        // not append a second copy.
        await(() -> reloads[0] == 1 && count(products) == 3);
        clickItem(products, 2);
        Intent detail = started(main);
        assertEquals(PhoneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The third recommended item opens the detail of p5.
        assertEquals("p5", detail.getStringExtra("id"));
    }

    @Test
    public void moreListsPageTradeInPurchaseOrAGroup() throws Exception {
        // twenty more Huawei trade-in phones: a first page of 20, and 2 on page 2
        withCatalogue(catalogue -> {
            for (int i = 0; i < 20; i++) {
                // Each copy is a deep copy of product index 1 with a fresh id, px0 to px19, so the
                // copies match the same brand and buy type.
                com.google.gson.JsonObject copy = catalogue.getAsJsonArray("products").get(1).getAsJsonObject().deepCopy();
                copy.addProperty("id", "px" + i);
                catalogue.getAsJsonArray("products").add(copy);
            }
        }, () -> {
            Intent tradeIn = new Intent(RuntimeEnvironment.getApplication(), MoreShopActivity.class)
                    .putExtra("title", "华为专区").putExtra("buyType", 1).putExtra("id", "b2");
            MoreShopActivity more = launch(MoreShopActivity.class, tradeIn);
            RecyclerView list = more.findViewById(R.id.shopList);
            await(() -> count(list) == 20);
            com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = more.findViewById(R.id.refreshLayout);
            // autoLoadMore returns whether it actually started, so the wait retries until
            // refreshing has ended and loading can begin.
            await(() -> !refresh.isRefreshing() && refresh.autoLoadMore());
            await(() -> count(list) == 22);
            // while the list reloads, no old row stays to be tapped
            TestScheduler held = holdRequests();
            // The refresh is started while requests are held, and two seconds of looper time pass
            // before the list is checked.
            await(() -> refresh.autoRefresh());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(0, list.getChildCount());
            release(held);
            // After release the refreshed list shows the first page again, 20 rows rather than 22.
            await(() -> count(list) == 20);
            clickItem(list, 1);
            // Row 1 of the first page opens p6.
            assertEquals("p6", started(more).getStringExtra("id"));
        });

        MoreShopActivity group = launch(MoreShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreShopActivity.class)
                .putExtra("title", "以旧换新").putExtra("id", "g2").putExtra("more", true));
        RecyclerView groupList = group.findViewById(R.id.shopList);
        await(() -> count(groupList) == 3);

        MoreShopActivity brand = launch(MoreShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreShopActivity.class)
                .putExtra("title", "苹果好物").putExtra("buyType", 2).putExtra("id", "b1"));
        RecyclerView brandList = brand.findViewById(R.id.shopList);
        await(() -> count(brandList) == 2);
    }

    @Test
    public void detailShowsAPurchaseWithItsReviewAndTabs() {
        PhoneDetailActivity detail = detail("p1");
        View page = detail.getWindow().getDecorView();
        assertEquals("iPhone 11 64G", text(page, R.id.shopName));
        assertEquals("￥4999", text(page, R.id.shopPrice));
        // "1/2" means the first of two banner images.
        assertEquals("1/2", text(page, R.id.bannerPosition));
        assertEquals("用户评价（2）", text(page, R.id.suggestNum));
        assertEquals("用红包抵扣了五十，划算。", text(page, R.id.suggestContent));
        ViewPager tabs = detail.findViewById(R.id.content_vp);
        assertEquals(2, tabs.getAdapter().getCount());
        // The parameters button switches the content pager to page 1, where three parameter rows
        // are listed.
        click(detail, R.id.shopCanshuBtn);
        assertEquals(1, tabs.getCurrentItem());
        RecyclerView parameters = tabs.findViewById(R.id.canshuList);
        assertEquals(3, count(parameters));
    }

    @Test
    public void detailOfATradeInTakesTheValuationOffThePrice() {
        PhoneDetailActivity detail = detail("p2");
        View page = detail.getWindow().getDecorView();
        // A trade-in shows the price-after-valuation block and hides the parameters button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.changePhonePriceLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shopCanshuBtn).getVisibility());
        // The valued price arrives after the valuation request, so it is awaited rather than read
        // at once.
        await(() -> "￥2099".equals(text(page, R.id.money)));
        assertEquals("Mate 20", text(page.findViewById(R.id.appriseItem), R.id.apprisePhoneName));
        assertEquals("完善估价", text(page.findViewById(R.id.appriseItem), R.id.finishApprise));
        // The rule link gets its click listener only after loading, so clicking earlier would do
        // nothing.
        await(() -> page.findViewById(R.id.learnRule).hasOnClickListeners());
        click(detail, R.id.learnRule);
        Intent process = started(detail);
        assertEquals(WebActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(server.getBase() + "/page/process.html", process.getStringExtra("url"));

        page.findViewById(R.id.appriseItem).findViewById(R.id.finishApprise).performClick();
        Intent choose = started(detail);
        assertEquals(AppriseChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The valuation chooser learns through "fromWhere" that it was opened from the shop.
        assertEquals("shop", choose.getStringExtra("fromWhere"));

        loginAs(newMobile());
        api().submitAppriseInfo("5", "[\"rp3_q1a\",\"rp3_q2a\",\"rp3_q3a\"]", 1).blockingFirst();
        api().submitAppriseInfo("5", "[\"rp1_q1a\",\"rp1_q2a\",\"rp1_q3a\"]", 1).blockingFirst();
        // Resuming the detail reloads the user's valuations, so the price changes from ￥2099 to
        // ￥1799 and the valuation row shows the other model with "重选机型".
        resume(detail);
        await(() -> "￥1799".equals(text(page, R.id.money)));
        assertEquals("iPhone X", text(page.findViewById(R.id.appriseItem), R.id.apprisePhoneName));
        assertEquals("重选机型", text(page.findViewById(R.id.appriseItem), R.id.finishApprise));
    }

    @Test
    public void detailClosesOnTheOrderEvent() {
        PhoneDetailActivity detail = detail("p3");
        RxBus.getDefault().post("4");
        // The "4" event closes the detail at once, without idling the looper.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void favouriteNeedsLoginThenTogglesOnTheServer() {
        PhoneDetailActivity loggedOut = detail("p3");
        click(loggedOut, R.id.collectState);
        // A logged-out favourite tap opens the login chooser instead of calling the server.
        assertEquals(LoginChooseActivity.class.getName(), started(loggedOut).getComponent().getClassName());

        loginAs(newMobile());
        PhoneDetailActivity detail = detail("p3");
        click(detail, R.id.collectState);
        awaitToast("收藏成功");
        // Each tap toggles the favourite on the server, so the user's collection goes from one
        // product to none.
        assertEquals(1, api().getCollectionsList(1, 10).blockingFirst().getRetData().getProducts().size());
        click(detail, R.id.collectState);
        awaitToast("取消收藏成功");
        assertEquals(0, api().getCollectionsList(1, 10).blockingFirst().getRetData().getProducts().size());
    }

    @Test
    public void reviewsListAllOrThoseWithPicturesAndShowAPicture() {
        PhoneDetailActivity detail = detail("p1");
        click(detail, R.id.lookMoreSuggest);
        Intent reviews = started(detail);
        assertEquals("p1", reviews.getStringExtra("id"));
        SuggestListActivity list = launch(SuggestListActivity.class, reviews);
        View page = list.getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.suggestList);
        await(() -> count(rows) == 2);
        assertEquals("有图（1）", text(page, R.id.suggestPictureTotalSize));
        // Tapping the "有图（1）" count filters the list down to the single review that has pictures.
        click(page, R.id.suggestPictureTotalSize);
        await(() -> count(rows) == 1);
        clickItem(rows, 0);
        RecyclerView pictures = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgList);
        clickItem(pictures, 0);
        // In the review's picture list, the close mark is kept invisible, so the picture cannot be
        // removed there.
        assertEquals(View.INVISIBLE, pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.close).getVisibility());
        ImgDialog picture = dialog(list, ImgDialog.class);
        // The picture dialog receives the image URL from the stub server.
        assertEquals(server.getBase() + "/img/r1.png", picture.getArguments().getString("url"));
    }

    @Test
    public void serviceInfoSweetTalkAndCustomerService() {
        PhoneDetailActivity detail = detail("p3");
        click(detail, R.id.serverTv);
        ServerInfoDialog info = dialog(detail, ServerInfoDialog.class);
        // The service info dialog fills its three guarantee rows asynchronously.
        await(() -> count(info.getView().findViewById(R.id.protectList)) == 3);
        click(detail, R.id.memeda);
        assertEquals("爱你哟", text(dialog(detail, CommonSingleOkDialog.class).getView(), R.id.message));
        click(detail, R.id.kefu);
        // Customer service asks for login first; after loginAs, the same tap opens the customer
        // screen.
        assertEquals(LoginChooseActivity.class.getName(), started(detail).getComponent().getClassName());
        loginAs(newMobile());
        click(detail, R.id.kefu);
        assertEquals(CustomerActivity.class.getName(), started(detail).getComponent().getClassName());
    }

    @Test
    public void choiceDisablesUnsoldCombinationsAndPricesTheChosenOne() {
        PhoneDetailActivity detail = detail("p1");
        View sheet = choose(detail).getView();
        // After option 1 of group 0 is chosen, size option 1 is disabled, and tapping it leaves
        // the size group with no selection (-1).
        pickSpec(sheet, 0, 1);
        RecyclerView sizes = ((RecyclerView) sheet.findViewById(R.id.phoneSpecsList)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.specsContentList);
        PhoneDetailBean.SpecsBean sizeGroup = ((com.product.changephone.adapter.PhoneSpecsAdapter) ((RecyclerView) sheet.findViewById(R.id.phoneSpecsList)).getAdapter()).getData().get(1);
        assertFalse(sizeGroup.getList().get(1).isEnable());
        clickItem(sizes, 1);
        assertEquals(-1, sizeGroup.getSelectPosition());
        // a cell that showed the unsold size, reused for a sold one, no longer looks unsold
        com.product.changephone.adapter.ShopTypeAdapter sizeRows = (com.product.changephone.adapter.ShopTypeAdapter) sizes.getAdapter();
        // A fresh holder bound first to the disabled cell and then to an enabled one must not keep
        // the gray text colour of the disabled cell.
        com.chad.library.adapter.base.BaseViewHolder reused = sizeRows.createViewHolder(sizes, sizeRows.getItemViewType(1));
        sizeRows.bindViewHolder(reused, 1);
        sizeRows.bindViewHolder(reused, 0);
        assertNotEquals(android.support.v4.content.ContextCompat.getColor(detail, R.color.colorGray_e5), ((TextView) reused.itemView.findViewById(R.id.shopType)).getCurrentTextColor());

        pickSpec(sheet, 0, 0);
        // After this repeated tap on option 0, choosing size option 1 at 773 is accepted and the
        // option is enabled again.
        pickSpec(sheet, 0, 0);
        pickSpec(sheet, 1, 1);
        assertTrue(sizeGroup.getList().get(1).isEnable());

        pickSpec(sheet, 0, 0);
        // Once both groups have a choice, the sheet shows the combination name and its price, here
        // 128G for ￥5499.
        assertEquals("iPhone 11 黑色 128G   ￥5499", text(sheet, R.id.phoneName));
    }

    @Test
    public void giftsAreLimitedAndTheirDetailReturnsTheChoice() {
        PhoneDetailActivity detail = detail("p1");
        View sheet = choose(detail).getView();
        RecyclerView gifts = sheet.findViewById(R.id.ziPinList);
        clickItem(gifts, 0);
        // A second gift is refused with a toast because at most one gift may be chosen.
        clickItem(gifts, 2);
        assertEquals("最多可选择1个赠品", ShadowToast.getTextOfLatestToast());

        click(sheet, R.id.zengPinDescribe);
        Intent giftDetail = shadowOf(detail).getNextStartedActivityForResult().intent;
        ZengPinDetailActivity gift = launch(ZengPinDetailActivity.class, giftDetail);
        RecyclerView list = gift.findViewById(R.id.zpList);
        clickItem(list, 0);
        // In the gift detail screen the last tap wins, so the result carries only "1".
        clickItem(list, 1);
        click(gift, R.id.commit);
        assertEquals(new ArrayList<>(Arrays.asList("1")), shadowOf(gift).getResultIntent().getSerializableExtra("data"));
        // The returned choice replaces the sheet's gift selection, so the sheet's adapter now
        // reports ["1"].
        shadowOf(detail).receiveResult(giftDetail, android.app.Activity.RESULT_OK, shadowOf(gift).getResultIntent());
        idle();
        assertEquals(Arrays.asList("1"), ((com.product.changephone.adapter.ZpDetailAdapter) gifts.getAdapter()).getSelectPosition());
    }

    @Test
    public void nextChecksLoginThenSpecThenRedPacketThenStock() {
        PhoneDetailActivity loggedOut = detail("p5");
        View sheet = choose(loggedOut).getView();
        // The checks run in a fixed order: login first, then the spec choice, then the red packet,
        // then stock.
        click(sheet, R.id.next);
        assertEquals(LoginChooseActivity.class.getName(), started(loggedOut).getComponent().getClassName());

        loginAs(newMobile());
        // userQianDao is called before the red packet tests in this file, before the first sheet
        // of each logged-in run is opened.
        api().userQianDao().blockingFirst();
        PhoneDetailActivity soldOut = detail("p5");
        View sheet2 = choose(soldOut).getView();
        click(sheet2, R.id.next);
        assertEquals("请选择商品规格！", text(dialog(soldOut, CommonSingleOkDialog.class).getView(), R.id.message));
        dialog(soldOut, CommonSingleOkDialog.class).dismiss();
        pickSpec(sheet2, 0, 0);
        click(sheet2, R.id.next);
        // Once a spec is chosen, p5 fails the stock check with a toast.
        assertEquals("售完啦，等等再来喔！", ShadowToast.getTextOfLatestToast());

        PhoneDetailActivity withRed = detail("p1");
        View sheet3 = choose(withRed).getView();
        assertEquals(View.VISIBLE, sheet3.findViewById(R.id.redLayout).getVisibility());
        // p1 offers a red packet of ￥1, and going on without using it asks for confirmation first.
        assertEquals("￥1", text(sheet3, R.id.redPackageMoney));
        pickSpec(sheet3, 0, 0);
        pickSpec(sheet3, 1, 0);
        click(sheet3, R.id.next);
        assertEquals("确定不使用红包吗？", text(dialog(withRed, CommonSingleOkDialog.class).getView(), R.id.message));
    }

    @Test
    public void decliningTheRedPacketStillMeetsTheStockCheck() throws Exception {
        // Product index 4 gets a maxBuyRed of 0.3, so p5 offers a red packet and the decline
        // dialog appears before the stock check.
        withCatalogue(catalogue -> catalogue.getAsJsonArray("products").get(4).getAsJsonObject().addProperty("maxBuyRed", 0.3), () -> {
            loginAs(newMobile());
            api().userQianDao().blockingFirst();
            PhoneDetailActivity soldOut = detail("p5");
            View sheet = choose(soldOut).getView();
            assertEquals("￥0.3", text(sheet, R.id.redPackageMoney));
            pickSpec(sheet, 0, 0);
            click(sheet, R.id.next);
            int toasts = ShadowToast.shownToastCount();
            dialog(soldOut, CommonSingleOkDialog.class).getView().findViewById(R.id.okBtn).performClick();
            idle();
            // Confirming the decline yields exactly one new toast, the sold-out one, so declining
            // leads to the stock check instead of skipping it.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("售完啦，等等再来喔！", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void tradeInAboveThePriceIsRefusedWhereTheProductSaysSo() {
        // With this model, p4's trade-in valuation is shown as "￥ 0", and going on is refused with
        // "暂不支持交易".
        ShadowBuild.setModel("iPhone X");
        loginAs(newMobile());
        PhoneDetailActivity detail = detail("p4");
        await(() -> detail.findViewById(R.id.money) != null && "￥ 0".equals(text(detail.getWindow().getDecorView(), R.id.money)));
        View sheet = choose(detail).getView();
        pickSpec(sheet, 0, 0);
        click(sheet, R.id.next);
        assertEquals("暂不支持交易", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeInNeedsAFinishedValuationAndOffersASecondPhone() {
        loginAs(newMobile());
        // Coarse location is granted so the location tip that the last test expects is not shown
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        PhoneDetailActivity detail = detail("p2");
        await(() -> "￥2099".equals(text(detail.getWindow().getDecorView(), R.id.money)));
        ShopTypeChooseDialog choice = choose(detail);
        View sheet = choice.getView();
        RecyclerView phones = sheet.findViewById(R.id.appriseList);
        assertEquals(2, count(phones));
        pickSpec(sheet, 0, 0);
        click(sheet, R.id.next);
        // A trade-in with a spec chosen but no finished valuation is stopped with a toast.
        assertEquals("请完善手机估价", ShadowToast.getTextOfLatestToast());

        clickItem(phones, 1);
        phones.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.appriseLayout).performClick();
        Intent second = started(detail);
        // Row 1 is the slot for a second phone, and its valuation screen is opened with isDisplay
        // 2.
        assertEquals(2, second.getIntExtra("isDisplay", 0));
        // The second phone's valuation uses slot 2 and the first phone's uses slot 1; the detail
        // is resumed so it reloads them.
        EvaluatePhonesBean other = api().submitAppriseInfo("5", "[\"rp6_q1a\",\"rp6_q2a\",\"rp6_q3a\"]", 2).blockingFirst().getRetData();
        api().submitAppriseInfo("5", "[\"rp3_q1a\",\"rp3_q2a\",\"rp3_q3a\"]", 1).blockingFirst();
        resume(detail);
        await(() -> "重选机型".equals(text(detail.findViewById(R.id.appriseItem), R.id.finishApprise)));
        // The second valuation reaches the detail through a new intent, and the sheet then shows
        // the total trade-in money.
        newIntent(detail, new Intent().putExtra("appriseSecondPhone", other));
        assertEquals("￥999", text(sheet, R.id.changePhoneMoney));

        click(sheet, R.id.next);
        Intent order = started(detail);
        assertEquals(OrderInfoConfirmActivity.class.getName(), order.getComponent().getClassName());
        PhoneDetailBean bean = (PhoneDetailBean) order.getSerializableExtra("data");
        // Both valuations travel to the order form, and the first one's amount must be exactly
        // 2000, compared with compareTo so that BigDecimal scale does not matter.
        assertEquals(2, bean.getLocalAppriseBeans().size());
        assertEquals(0, new BigDecimal(2000).compareTo(bean.getLocalAppriseBeans().get(0).getAmount()));
    }

    @Test
    public void withoutLocationTheTipComesFirstAndClosingItGoesOn() {
        loginAs(newMobile());
        PhoneDetailActivity detail = detail("p3");
        View sheet = choose(detail).getView();
        pickSpec(sheet, 0, 0);
        // Without location permission, "next" shows the location tip before going on.
        click(sheet, R.id.next);
        CommonImgTipsDialog tip = dialog(detail, CommonImgTipsDialog.class);
        tip.getView().findViewById(R.id.close).performClick();
        idle();
        Intent order = started(detail);
        assertEquals(OrderInfoConfirmActivity.class.getName(), order.getComponent().getClassName());
        // Closing the tip still opens the order form and also dismisses the choice sheet.
        assertNull(dialog(detail, ShopTypeChooseDialog.class));
    }
}

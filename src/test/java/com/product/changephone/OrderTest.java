/*
 * Drives the order screens end to end under Robolectric against the stub server, with each test
 * logged in as a newMobile() user from @Before. Most tests build the bean the product screen would
 * hand on, launch an activity with the intent the previous screen started, and then launch the
 * next screen from the intent they capture. The shared steps live in the helpers: chosen and
 * tradeIn build a bean from live API answers, order builds the map addOrder takes, started
 * consumes the next started intent, and formMessage and pickRegion work the purchase form. Two
 * tests point RetrofitFactory at a free port to force a network failure, and both restore the stub
 * server's base in a finally block so later requests reach it again.
 */
package com.product.changephone;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.product.changephone.activity.CameraActivity;
import com.product.changephone.activity.CheckActivity;
import com.product.changephone.activity.MyAddressActivity;
import com.product.changephone.activity.MyOrderActivity;
import com.product.changephone.activity.OrderConfirmActivity;
import com.product.changephone.activity.OrderDetailActivity;
import com.product.changephone.activity.OrderInfoConfirmActivity;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.activity.OrderListActivity;
import com.product.changephone.activity.SuggestActivity;
import com.product.changephone.activity.SuggestListActivity;
import com.product.changephone.bean.CommitChangPhoneOrder;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.dialog.CommonImgTipsDialog;
import com.product.changephone.dialog.CommonSingleOkDialog;
import com.product.changephone.dialog.InputOrderInfoDialog;
import com.product.changephone.dialog.PayDialog;
import com.product.changephone.rxbus.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stub.server.BackOffice;

import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering, the credit check, paying or submitting, the order lists and detail, my orders and
 * reviewing an order.
 */
public class OrderTest extends AppTest {

    @Before
    public void device() {
        // chosen passes Build.MODEL to the detail request, and the order detail's valuation
        // heading is later expected to begin with this model.
        ShadowBuild.setModel("Mate 20");
        loginAs(newMobile());
    }

    /**
     * Peeks until an intent has been queued, then takes it with getNextStartedActivity, so each
     * call consumes exactly one started intent and a second call waits for the next one.
     */
    private static Intent started(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A product with its first option of each spec chosen, as the choice dialog hands it on.
     */
    private static PhoneDetailBean chosen(String productId) {
        // Fetches the live product for the device model, then selects option 0 in every spec group
        // and marks each group chosen, because the order form and the order map read the first
        // option of the first group.
        PhoneDetailBean bean = api().getPhoneDetail(productId, Build.MODEL).blockingFirst().getRetData();
        for (PhoneDetailBean.SpecsBean spec : bean.getSpecs()) {
            spec.setSelectPosition(0);
            spec.setChoose(true);
        }
        return bean;
    }

    private static PhoneDetailBean tradeIn() {
        PhoneDetailBean bean = chosen("p2");
        // Three answer ids are submitted, so the order detail test later expects exactly three
        // rows in the valuation list.
        EvaluatePhonesBean valuation = api().submitAppriseInfo("8", "[\"rp3_q1a\",\"rp3_q2b\",\"rp3_q3a\"]", 1).blockingFirst().getRetData();
        // Marking the valuation as the phone-info item type and as finished is what lets the form
        // treat the trade-in as fully valued.
        valuation.itemType = EvaluatePhonesBean.ApprisePhoneInfo;
        valuation.isFinishOneApprise = true;
        // A mutable list, wrapped around the single valuation, is stored on the bean, and order
        // puts this valuation's id into evaluatePhoneId.
        bean.setLocalAppriseBeans(new ArrayList<>(Collections.singletonList(valuation)));
        return bean;
    }

    private OrderInfoConfirmActivity form(PhoneDetailBean bean) {
        // The bean travels as the serializable "data" extra, as the product screen would send it.
        return launch(OrderInfoConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderInfoConfirmActivity.class).putExtra("data", bean));
    }

    private static String formMessage(OrderInfoConfirmActivity form) {
        // Each failed validation shows a CommonDialog whose message text is what the test
        // compares.
        click(form, R.id.commit);
        CommonDialog dialog = dialog(form, CommonDialog.class);
        String message = text(dialog.getView(), R.id.message);
        // The dialog is dismissed and the looper idled so that the next commit finds its own
        // dialog rather than this one.
        dialog.dismiss();
        idle();
        return message;
    }

    /**
     * Opens the region picker and takes what it shows at first.
     */
    private static void pickRegion(OrderInfoConfirmActivity form) {
        // The address field opens the region picker instead of taking typed text.
        click(form, R.id.address);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's content holds a bar whose first row's child at index 2 is clicked; this
        // accepts the regions shown at first, which the purchase test then reads back as "江苏省 苏州市
        // 姑苏区".
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        idle();
    }

    /**
     * Each call overwrites all three fields, so one validation case can change a single value
     * while the others stay valid.
     */
    private static void fill(View page, String name, String phone, String detail) {
        type(page, R.id.userNameEt, name);
        type(page, R.id.phoneEt, phone);
        type(page, R.id.detailAddress, detail);
    }

    /**
     * Builds the same fields the form sends to addOrder, so list, detail and review tests can
     * create orders without walking through the form.
     */
    private static HashMap<String, Object> order(PhoneDetailBean bean) {
        HashMap<String, Object> order = new HashMap<>();
        order.put("id", bean.getId());
        order.put("receiverName", "张三");
        order.put("receiverPhone", "13800000000");
        order.put("receiverProvince", "广东省");
        order.put("receiverCity", "深圳市");
        order.put("receiverArea", "南山区");
        order.put("receiverAddress", "科技园一号楼101室");
        // specsId is a JSON array text holding the id of option 0 of the first spec group,
        // matching what chosen selects.
        order.put("specsId", "[\"" + bean.getSpecs().get(0).getList().get(0).getSpecsId() + "\"]");
        // Only a trade-in bean carries local valuations, so purchase orders leave evaluatePhoneId
        // out entirely.
        if (bean.getLocalAppriseBeans() != null) order.put("evaluatePhoneId", "[\"" + bean.getLocalAppriseBeans().get(0).getId() + "\"]");
        return order;
    }

    private static View row(RecyclerView list, int position) {
        // Clicking first makes the row's holder available; findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out.
        clickItem(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void purchaseFormChecksItsRulesInOrderThenPlacesTheOrder() throws Exception {
        // the located place shows as a hint, but a region must still be picked
        MyApplication.setLocation("广东省深圳市南山区科技园");
        OrderInfoConfirmActivity located = form(chosen("p3"));
        // The location is cleared right after launch so that the second form below starts with no
        // located hint.
        MyApplication.setLocation("");
        assertEquals("广东省深圳市南山区科技园", text(located.getWindow().getDecorView(), R.id.address));
        fill(located.getWindow().getDecorView(), "张三", "13800000000", "科技园一号楼101室");
        // Name, phone and detail are all valid here, yet the address rule fails first because only
        // a picked region counts.
        assertEquals("请完善地址", formMessage(located));

        OrderInfoConfirmActivity form = form(chosen("p3"));
        View page = form.getWindow().getDecorView();
        // The checks run in a fixed order: address, name, phone, detail precision, detail
        // validity; each case below breaks one rule while the earlier ones pass.
        assertEquals("请完善地址", formMessage(form));
        pickRegion(form);
        assertEquals("江苏省 苏州市 姑苏区", text(page, R.id.address));
        fill(page, "张", "13800000000", "科技园一号楼101室");
        // A single-character name is refused, and at 170 a name containing a digit ("张3") is
        // refused with the same message.
        assertEquals("请填写正确的姓名", formMessage(form));
        type(page, R.id.userNameEt, "张3");
        assertEquals("请填写正确的姓名", formMessage(form));
        fill(page, "张三", "1380000", "科技园一号楼101室");
        // A seven-digit phone number fails the phone rule while the name is now valid.
        assertEquals("请填写正确的手机号码", formMessage(form));
        fill(page, "张三", "13800000000", "1号楼");
        // "1号楼" is refused as too imprecise, and "1234567" at 176 as not a proper address, so the
        // two detail checks give different messages.
        assertEquals("请填写精确的详细地址", formMessage(form));
        fill(page, "张三", "13800000000", "1234567");
        assertEquals("请填写正确的详细地址", formMessage(form));

        fill(page, "张三", "13800000000", "科技园一号楼101室");
        int toasts = ShadowToast.shownToastCount();
        // Nothing has been started on the port from freePort, so the first commit's request fails
        // and the test only waits for some new toast.
        System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + StubServerRunner.freePort());
        RetrofitFactory.INSTANCE.init();
        try {
            click(form, R.id.commit);
            await(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restoring in finally keeps every later request, including the retry below, on the
            // stub server even when the await times out.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
            RetrofitFactory.INSTANCE.init();
        }
        // The second commit reaches the stub server, which places the order and leads on to the
        // payment confirmation.
        click(form, R.id.commit);
        Intent confirm = started(form);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("isAliSuccess", false));
        // Placing the order also saves the picked region as the user's address, so the stored city
        // is the one from the picker.
        assertEquals("苏州市", api().getAddress(com.product.changephone.utils.SPUtil.getString("token")).blockingFirst().getRetData().getReceiverCity());

        OrderConfirmActivity pay = launch(OrderConfirmActivity.class, confirm);
        View payPage = pay.getWindow().getDecorView();
        assertEquals("张三  13800000000", text(payPage, R.id.addressName));
        assertEquals("商城订单", text(payPage, R.id.orderType));
        // The confirmation page shows the receiver, the order type and the price of p3 taken from
        // the intent's order data.
        assertEquals("实际支付：￥3299", text(payPage, R.id.realPayMoney));
        assertFalse(text(payPage, R.id.orderNum).isEmpty());
        // The first order-count tip now reads 1, the single unpaid order just placed.
        assertEquals(1, api().getOrderNumTips().blockingFirst().getRetData().get(0).intValue());
    }

    @Test
    public void orderingWithNotificationsOffShowsTheTipInstead() {
        // With notifications disabled, commit shows the notification tip of type 1 instead of
        // validating the form.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        OrderInfoConfirmActivity form = form(chosen("p3"));
        click(form, R.id.commit);
        CommonImgTipsDialog tip = dialog(form, CommonImgTipsDialog.class);
        assertEquals(1, tip.getArguments().getInt("type"));
        tip.getView().findViewById(R.id.tipsImg).performClick();
        // Tapping the tip image sends the user to the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(form).getAction());
    }

    @Test
    public void tradeInIsCheckedThenSubmittedWithoutPreAuthorisation() throws Exception {
        OrderInfoConfirmActivity form = form(tradeIn());
        View page = form.getWindow().getDecorView();
        // The trade-in form shows the price after the valuation is taken off, with the note that
        // this is the amount actually paid.
        assertEquals("/ ￥2199（实际支付）", text(page, R.id.phoneNewPrice));
        pickRegion(form);
        fill(page, "李四", "13900000000", "南山区科技园二号楼");
        click(form, R.id.commit);
        // A trade-in commit starts the check screen for a result instead of going straight to
        // confirmation.
        await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent checkIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        PhoneDetailBean ordered = (PhoneDetailBean) checkIntent.getSerializableExtra("data");
        // The bean passed to the check carries order status -2 and a non-empty body before any
        // check has run.
        assertEquals(-2, ordered.getOrderStatus());
        assertFalse(ordered.getBody().isEmpty());

        CheckActivity check = launch(CheckActivity.class, checkIntent);
        // The check may take longer than the default wait, so the timeout here is raised to 20000.
        await(check::isFinishing, 20000);
        // Even with the "order submission failed" toast, the check still finishes with RESULT_OK,
        // which is what lets the form go on below.
        assertEquals("订单提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Feeding RESULT_OK back to the form opens the choice dialog of type 5; its right button
        // leads to confirmation without pre-authorisation.
        shadowOf(form).receiveResult(checkIntent, android.app.Activity.RESULT_OK, null);
        CommonImgTipsDialog choice = dialog(form, CommonImgTipsDialog.class);
        assertEquals(5, choice.getArguments().getInt("type"));
        choice.getView().findViewById(R.id.rightBtn).performClick();
        Intent confirm = started(form);
        // isAliSuccess is false on this path, so the confirm screen offers "提交订单" rather than
        // payment.
        assertFalse(confirm.getBooleanExtra("isAliSuccess", true));

        OrderConfirmActivity submit = launch(OrderConfirmActivity.class, confirm);
        assertEquals("提交订单", text(submit.getWindow().getDecorView(), R.id.commit));
        ((CheckBox) submit.findViewById(R.id.agreeRule)).setChecked(true);
        List<String> posted = new ArrayList<>();
        // Collects every String posted on RxBus while the order is submitted; ShopTest shows that
        // the "4" event closes an open product detail.
        Disposable subscription = RxBus.getDefault().toObservable(String.class).subscribe(posted::add);
        click(submit, R.id.commit);
        // Submitting shows a tip dialog first; tapping its image lets the submission go ahead.
        dialog(submit, CommonImgTipsDialog.class).getView().findViewById(R.id.tipsImg).performClick();
        awaitToast("订单提交成功");
        assertEquals("以旧换新订单", started(submit).getStringExtra("title"));
        assertTrue(posted.contains("4"));
        // The order form has finished as well, so back navigation cannot return to an already
        // submitted form.
        assertTrue(form.isFinishing());
        subscription.dispose();
    }

    @Test
    public void checkWithAFailedVerdictAsksForTheInformationAgain() {
        PhoneDetailBean bean = tradeIn();
        // With these phone, address and estimate verdict values, the check ends with a dialog
        // asking for the information again.
        bean.setPhone(3);
        bean.setAddress(1);
        bean.setEstimate(3);
        CheckActivity check = launch(CheckActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class).putExtra("data", bean));
        await(() -> dialog(check, CommonSingleOkDialog.class) != null);
        CommonSingleOkDialog ask = dialog(check, CommonSingleOkDialog.class);
        assertEquals("请重新填写正确的信息", text(ask.getView(), R.id.message));
        RecyclerView rows = check.findViewById(R.id.checkList);
        // The check list still shows all six check rows when the verdict fails.
        assertEquals(6, count(rows));
        ask.getView().findViewById(R.id.okBtn).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void confirmNeedsTheAgreementThenPaysThroughTheChosenWay() {
        PhoneDetailBean bean = chosen("p3");
        // The order is created through the API, and its id and real amount are copied onto the
        // bean because the confirm screen reads both from "data".
        CommitChangPhoneOrder created = api().addOrder(order(bean)).blockingFirst().getRetData();
        bean.setOrderNum(created.getId());
        bean.setRealMoney(created.getRealAmount());
        OrderConfirmActivity pay = launch(OrderConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("data", bean).putExtra("isAliSuccess", true));
        click(pay, R.id.commit);
        // Paying without the agreement ticked is refused first, before the invoice or payment
        // choice.
        assertEquals("请阅读并同意用户协议", text(dialog(pay, CommonSingleOkDialog.class).getView(), R.id.message));
        dialog(pay, CommonSingleOkDialog.class).dismiss();

        ((CheckBox) pay.findViewById(R.id.agreeRule)).setChecked(true);
        ((Switch) pay.findViewById(R.id.isOpenPiao)).setChecked(true);
        // Turning the invoice switch on reveals the invoice fields, and commit then requires them.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.kaiPiaoLayout).getVisibility());
        click(pay, R.id.commit);
        // With invoice fields empty, only a toast appears and no payment dialog opens.
        assertEquals("发票信息不完整", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(pay, PayDialog.class));
        type(pay.getWindow().getDecorView(), R.id.companyNameEt, "某某公司");
        type(pay.getWindow().getDecorView(), R.id.phone, "13800000000");
        click(pay, R.id.commit);
        PayDialog payDialog = dialog(pay, PayDialog.class);
        // Choosing the aliPay option cannot complete under the test runtime, so the flow ends in
        // the "payment failed" toast.
        payDialog.getView().findViewById(R.id.aliPay).performClick();
        awaitToast("支付失败");

        // The address row opens the address list so the receiver can be changed.
        click(pay, R.id.addressLayout);
        assertEquals(MyAddressActivity.class.getName(), started(pay).getComponent().getClassName());
    }

    @Test
    public void orderListCancelsAnUnpaidOrder() throws Exception {
        // An order placed through the API starts unpaid, so the unpaid list (orderType 1) shows it
        // as its only row.
        api().addOrder(order(chosen("p3"))).blockingFirst();
        OrderListActivity list = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("title", "待付款").putExtra("orderType", 1));
        RecyclerView orders = list.findViewById(R.id.orderList);
        await(() -> count(orders) == 1);
        View order = row(orders, 0);
        assertEquals("请支付", text(order, R.id.orderState));
        // btnDown on an unpaid row opens the payment dialog, while btnTop cancels; after the
        // cancel, the list is empty.
        order.findViewById(R.id.btnDown).performClick();
        assertTrue(dialog(list, PayDialog.class) != null);
        dialog(list, PayDialog.class).dismiss();
        order.findViewById(R.id.btnTop).performClick();
        awaitToast("订单已取消");
        await(() -> list.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);

        // a list whose reload fails after the cancel keeps no old row to tap
        api().addOrder(order(chosen("p3"))).blockingFirst();
        OrderListActivity shop = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("title", "商城订单").putExtra("orderType", 2));
        RecyclerView rows = shop.findViewById(R.id.orderList);
        await(() -> count(rows) == 2);
        // The shop list holds both the cancelled and the new order in unknown order, so the row
        // whose status is 1 is found by checking row 0 first; for example, if row 0 has status 1
        // then unpaid is 0, otherwise 1.
        int unpaid = ((com.product.changephone.adapter.ShopOrderAdapter) rows.getAdapter()).getData().get(0).getOrderStatus() == 1 ? 0 : 1;
        // Requests are held so that the cancel is queued before the server address is switched
        // below.
        TestScheduler held = holdRequests();
        row(rows, unpaid).findViewById(R.id.btnTop).performClick();
        int toasts = ShadowToast.shownToastCount();
        // Clearing the IO scheduler handler before triggering lets requests made after the held
        // cancel run without further holding.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        held.triggerActions();
        try {
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + StubServerRunner.freePort());
            RetrofitFactory.INSTANCE.init();
            // The cancel succeeds and gives one toast; the reload after it goes to the unused
            // port, fails and gives the second.
            await(() -> ShadowToast.shownToastCount() == toasts + 2);
        } finally {
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
            RetrofitFactory.INSTANCE.init();
        }
        // A second of looper time lets the failed reload settle, after which no row remains
        // visible.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aReusedOrderRowShowsTheButtonsOfItsOwnStatus() {
        PhoneDetailBean tradeIn = tradeIn();
        PhoneDetailBean purchase = chosen("p3");
        // Runs the same check for the trade-in list (type 1) and the shop list (type 2), creating
        // two orders of the matching kind each time.
        for (String[] kind : new String[][]{{"以旧换新订单", "1"}, {"商城订单", "2"}}) {
            PhoneDetailBean bean = "1".equals(kind[1]) ? tradeIn : purchase;
            String refused = api().addOrder(order(bean)).blockingFirst().getRetData().getId();
            api().addOrder(order(bean)).blockingFirst();
            // One order is moved to status 0, and the row showing it must never show btnDown.
            BackOffice.setOrderStatus(server, refused, 0);
            OrderListActivity list = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                    .putExtra("title", kind[0]).putExtra("orderType", Integer.parseInt(kind[1])));
            RecyclerView orders = list.findViewById(R.id.orderList);
            await(() -> count(orders) == 2);
            com.product.changephone.adapter.ShopOrderAdapter adapter = (com.product.changephone.adapter.ShopOrderAdapter) orders.getAdapter();
            // The API may return the two orders in either position, so refusedAt is found by
            // matching the id.
            int refusedAt = adapter.getData().get(0).getId().equals(refused) ? 0 : 1;
            // One holder is created and rebound to both rows in turn, as RecyclerView does when it
            // recycles a view.
            com.chad.library.adapter.base.BaseViewHolder reused = adapter.createViewHolder(orders, adapter.getItemViewType(0));
            for (int status : "1".equals(kind[1]) ? new int[]{2, 6, 7, 11} : new int[]{2, 11}) {
                // Binding the status-0 row first leaves btnDown hidden on the holder, so each
                // later bind must show it again where the status needs it.
                adapter.bindViewHolder(reused, refusedAt);
                assertEquals(View.GONE, reused.itemView.findViewById(R.id.btnDown).getVisibility());
                adapter.getData().get(1 - refusedAt).setOrderStatus(status);
                adapter.bindViewHolder(reused, 1 - refusedAt);
                // For a shop order with status 2 the expected button is btnTop; in every other
                // case it is btnDown, so for example trade-in status 6 must show btnDown.
                View shown = reused.itemView.findViewById(status == 2 && "2".equals(kind[1]) ? R.id.btnTop : R.id.btnDown);
                assertEquals("status " + status, View.VISIBLE, shown.getVisibility());
                // Statuses 7 and 11 need both buttons, so btnTop must be visible again too.
                if (status == 7 || status == 11) assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.btnTop).getVisibility());
            }
        }
    }

    @Test
    public void sendingTheOldPhoneNeedsTheCourierAndTheNumber() {
        PhoneDetailBean bean = tradeIn();
        CommitChangPhoneOrder created = api().addOrder(order(bean)).blockingFirst().getRetData();
        // Submitting the trade-in order and then setting status 5 on the server puts it into the
        // send-old-phone list (orderType 5).
        api().submitChangePhoneOrder(new HashMap<>(Collections.singletonMap("id", created.getId()))).blockingFirst();
        BackOffice.setOrderStatus(server, created.getId(), 5);
        OrderListActivity list = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("title", "寄旧机").putExtra("orderType", 5));
        RecyclerView orders = list.findViewById(R.id.orderList);
        await(() -> count(orders) == 1);
        View order = row(orders, 0);
        assertEquals("请寄旧机", text(order, R.id.orderState));
        order.findViewById(R.id.btnTop).performClick();
        InputOrderInfoDialog input = dialog(list, InputOrderInfoDialog.class);
        type(input.getView(), R.id.expressEt, "顺丰");
        input.getView().findViewById(R.id.rightBtn).performClick();
        // A courier name alone is refused with "输入信息不完整"; both the courier and the tracking number
        // are required.
        assertEquals("输入信息不完整", ShadowToast.getTextOfLatestToast());
        type(input.getView(), R.id.codeEt, "SF1234567");
        input.getView().findViewById(R.id.rightBtn).performClick();
        awaitToast("待验收");
        // After both are entered, the order moves to status 6 on the server.
        assertEquals(6, api().getOrderDetail(created.getId()).blockingFirst().getRetData().getOrderInfo().getOrderStatus());
        // the user's own courier is not the shop's shipment
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", created.getId()));
        await(() -> text(detail.getWindow().getDecorView(), R.id.receiver).equals("收件人：张三"));
        // The detail still shows "暂无单号" because the user's own courier number is not stored as the
        // shop's package number.
        assertEquals("暂无单号", text(detail.getWindow().getDecorView(), R.id.packageNum));
    }

    @Test
    public void orderDetailShowsTheReceiverTheValuationAndWhereToSendTheOldPhone() {
        PhoneDetailBean bean = tradeIn();
        CommitChangPhoneOrder created = api().addOrder(order(bean)).blockingFirst().getRetData();
        api().submitChangePhoneOrder(new HashMap<>(Collections.singletonMap("id", created.getId()))).blockingFirst();
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", created.getId()));
        View page = detail.getWindow().getDecorView();
        // The old-phone address is awaited as the sign that the detail has finished loading before
        // the other fields are read.
        await(() -> text(page, R.id.oldPhoneAddress).startsWith("旧手机邮寄地址："));
        assertEquals("收件人：张三", text(page, R.id.receiver));
        assertEquals("收件地址：广东省深圳市南山区科技园一号楼101室", text(page, R.id.address));
        // While the order is under review, the package number line shows the review notice instead
        // of a number.
        assertEquals("订单审核中  请关注  我的-通知消息（打开推送）", text(page, R.id.packageNum));
        assertEquals("Mate 20估价详情", text(page, R.id.appriseOneName));
        // The valuation list has one row per answer submitted in tradeIn, so three.
        assertEquals(3, count(page.findViewById(R.id.apprisePhoneOneList)));
        assertEquals("实际支付金额：￥2199", text(page, R.id.realPayMoney));
    }

    @Test
    public void myOrdersOpensBothListsAndTheNotificationSettings() {
        MyOrderActivity mine = launch(MyOrderActivity.class);
        // The switch starts checked because notifications are enabled by default in the test
        // runtime.
        assertTrue(((Switch) mine.findViewById(R.id.notificationOpen)).isChecked());
        click(mine, R.id.shopOrderLayout);
        assertEquals("商城订单", started(mine).getStringExtra("title"));
        click(mine, R.id.changeOrderLayout);
        assertEquals("以旧换新订单", started(mine).getStringExtra("title"));
        click(mine, R.id.notificationOpen);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(mine).getAction());

        api().addOrder(order(chosen("p3"))).blockingFirst();
        // Without an orderType extra, the list opened by the "商城订单" title still shows the one
        // purchase order.
        OrderListActivity shop = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("title", "商城订单"));
        await(() -> count(shop.findViewById(R.id.orderList)) == 1);
    }

    @Test
    public void confirmingReceiptThenReviewingStoresItOnTheProductAndReloadsTheList() throws Exception {
        CommitChangPhoneOrder created = api().addOrder(order(chosen("p3"))).blockingFirst().getRetData();
        // Status 3 places the order in the "已发货" list, where btnTop confirms receipt and removes
        // it from that list.
        BackOffice.setOrderStatus(server, created.getId(), 3);
        OrderListActivity shipped = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("title", "已发货"));
        await(() -> count(shipped.findViewById(R.id.orderList)) == 1);
        TextView confirm = row(shipped.findViewById(R.id.orderList), 0).findViewById(R.id.btnTop);
        assertEquals("确认收货", confirm.getText().toString());
        confirm.performClick();
        awaitToast("已确认收货");
        await(() -> count(shipped.findViewById(R.id.orderList)) == 0);

        OrderListActivity list = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("title", "待评论"));
        RecyclerView orders = list.findViewById(R.id.orderList);
        await(() -> count(orders) == 1);
        assertEquals("已签收", text(row(orders, 0), R.id.orderState));
        row(orders, 0).findViewById(R.id.btnTop).performClick();
        // The review screen is started for a result, and it receives the product id so the review
        // can be stored on the product.
        Intent reviewIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("p3", reviewIntent.getStringExtra("productId"));

        SuggestActivity review = launch(SuggestActivity.class, reviewIntent);
        RecyclerView pictures = review.findViewById(R.id.feedBackImg);
        // The first picture cell opens the camera; its result returns a file path under "data".
        clickItem(pictures, 0);
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("review", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only a small file has to exist at the returned path; four bytes are enough for it to
            // be added to the picture list.
            out.write(new byte[]{1, 2, 3, 4});
        }
        shadowOf(review).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture.getAbsolutePath()));
        // The new picture brings the picture list to two items.
        await(() -> count(pictures) == 2);
        type(review.getWindow().getDecorView(), R.id.suggestContent, "很满意，包装完好");
        click(review, R.id.commit);
        await(review::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(review).getResultCode());
        // The stored review is returned first by the product's review list.
        assertEquals("很满意，包装完好", api().getSuggestList("p3", 2).blockingFirst().getRetData().getOrderRemarks().get(0).getContent());

        // Passing RESULT_OK back to the "待评论" list makes it reload, which leaves it empty now that
        // the order has been reviewed.
        shadowOf(list).receiveResult(reviewIntent, android.app.Activity.RESULT_OK, null);
        await(() -> count(orders) == 0);
        OrderListActivity all = launch(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("title", "商城订单"));
        RecyclerView allOrders = all.findViewById(R.id.orderList);
        await(() -> count(allOrders) == 1);
        View done = row(allOrders, 0);
        assertEquals("已完成", text(done, R.id.orderState));
        // On a completed order, btnTop opens that product's review list with the product id as
        // "id".
        done.findViewById(R.id.btnTop).performClick();
        Intent mine = started(all);
        assertEquals(SuggestListActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("p3", mine.getStringExtra("id"));
    }
}

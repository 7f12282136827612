/*
 * Robolectric tests that walk through valuing a phone: choosing a model, answering the question
 * groups, then the result screen. Each test launches one screen, drives its views directly, and
 * checks the intent that screen asks to start. It then launches the next screen by hand with that
 * captured intent, so each screen is tested in isolation. The brand and phone counts, ids, names
 * and the 1800 amount expected here depend on the data behind the app's API.
 */
package com.product.changephone;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.product.changephone.activity.AppriseActivity;
import com.product.changephone.activity.AppriseChooseActivity;
import com.product.changephone.activity.AppriseComfirmActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.PhoneDetailActivity;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.fragment.home.AppraiseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Valuation: choosing a model, answering the questions and the result.
 */
public class ValuationTest extends AppTest {

    /**
     * Takes the intent off the shadow's queue once the activity has asked to start something, so
     * each call uses up one started intent. A second call on the same activity therefore waits for
     * a newer one.
     */
    private static Intent started(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the intent the question screen is opened with; its four extras are the same ones the
     * chooser test checks on the intent it captures.
     */
    private static Intent appraise(String id, String name, int isDisplay, String fromWhere) {
        return new Intent(RuntimeEnvironment.getApplication(), AppriseActivity.class)
                .putExtra("id", id).putExtra("phoneName", name).putExtra("isDisplay", isDisplay).putExtra("fromWhere", fromWhere);
    }

    /**
     * Taps option {@code option} of question group {@code group} in the list as shown.
     */
    private static void choose(ExpandableListView groups, int group, int option) {
        // Child 0 of a group is the row holding that group's option list (R.id.list), and option
        // is an index into that list. The group must be expanded, or no child row is laid out and
        // the lookup fails.
        clickItem((RecyclerView) shown(groups, ExpandableListView.getPackedPositionForChild(group, 0)).findViewById(R.id.list), option);
    }

    /**
     * The row of a group header or child, laid out as shown.
     */
    private static View shown(ExpandableListView groups, long packed) {
        // Lays the list out at a fixed 1080 by 6000 pixels so that its rows exist as child views
        // before getChildAt is used.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 6000);
        // getChildAt counts only attached rows, starting at the first visible one, so the flat
        // position is shifted by it. For example, flat position 3 with first visible 0 is child 3.
        return groups.getChildAt(groups.getFlatListPosition(packed) - groups.getFirstVisiblePosition());
    }

    @Test
    public void chooserFiltersByBrandAndSearchAndOpensTheQuestions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppriseChooseActivity.class)
                .putExtra("isDisplay", 2).putExtra("fromWhere", "shop");
        AppriseChooseActivity chooser = launch(AppriseChooseActivity.class, intent);
        View page = fragment(chooser, AppraiseFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.backImg).getVisibility());
        RecyclerView brands = page.findViewById(R.id.appriseBrandList);
        RecyclerView phones = page.findViewById(R.id.apprisePhoneList);
        // At first there are 6 phones under 4 brands; tapping brand 1 narrows the phones to 2.
        await(() -> count(brands) == 4 && count(phones) == 6);
        assertEquals(1, brands.getItemDecorationCount());

        clickItem(brands, 1);
        await(() -> count(phones) == 2);

        EditText search = page.findViewById(R.id.searchEt);
        // An empty search leaves the list as it was. "xyz" matches nothing, so the "no such model"
        // toast appears and the two rows stay. "IPHONE" is sent with the Enter key instead of the
        // search action.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(2, count(phones));
        search.setText("xyz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("没有该机型信息");
        assertEquals(2, count(phones));
        search.setText("IPHONE");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // While no phone row is laid out yet, the name is read from the page instead of a null
        // row, so the wait keeps polling rather than throwing.
        await(() -> count(phones) == 2 && "iPhone X".equals(text(phones.getChildAt(0) == null ? page : phones, R.id.phoneName)));

        // Row 1 is "iPhone 8" with id rp2. The chooser forwards the isDisplay and fromWhere extras
        // it was opened with.
        clickItem(phones, 1);
        Intent questions = started(chooser);
        assertEquals(AppriseActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("rp2", questions.getStringExtra("id"));
        assertEquals("iPhone 8", questions.getStringExtra("phoneName"));
        assertEquals(2, questions.getIntExtra("isDisplay", 0));
        assertEquals("shop", questions.getStringExtra("fromWhere"));
    }

    @Test
    public void questionsOpenOneByOneAndSubmitOnceTheRequiredAreDone() {
        loginAs(newMobile());
        AppriseActivity appraise = launch(AppriseActivity.class, appraise("rp3", "Mate 20", 1, "home"));
        ExpandableListView groups = appraise.findViewById(R.id.gujiaList);
        // Only the first question group is shown at the start, and the progress text counts
        // answered groups out of 4.
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("0/4", text(appraise.getWindow().getDecorView(), R.id.progressTv));

        // With nothing answered, commit gives the "please complete the options" toast. With one
        // group answered, the toast is "未完成" instead.
        click(appraise, R.id.commit);
        assertEquals("请完成估价选项", ShadowToast.getTextOfLatestToast());
        // Answering a group reveals the next one, so the group count goes from 1 to 2.
        choose(groups, 0, 0);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("1/4", text(appraise.getWindow().getDecorView(), R.id.progressTv));
        click(appraise, R.id.commit);
        assertEquals("未完成", ShadowToast.getTextOfLatestToast());

        choose(groups, 1, 1);
        choose(groups, 2, 0);
        assertEquals("3/4", text(appraise.getWindow().getDecorView(), R.id.progressTv));
        // an answered group opened again: the unanswered last one shows no answer
        long header = ExpandableListView.getPackedPositionForGroup(1);
        // Clicking group 1's header again reopens an answered group; after that, group 3 shows an
        // empty answer.
        groups.performItemClick(shown(groups, header), groups.getFlatListPosition(header), 1);
        assertEquals("", text(shown(groups, ExpandableListView.getPackedPositionForGroup(3)), R.id.chooseContent));
        choose(groups, 1, 1);
        // Commit now starts the result screen, although group 3 was still shown empty just before.
        click(appraise, R.id.commit);
        Intent result = started(appraise);
        assertEquals(AppriseComfirmActivity.class.getName(), result.getComponent().getClassName());
        EvaluatePhonesBean valuation = (EvaluatePhonesBean) result.getSerializableExtra("result");
        // compareTo ignores scale, so an amount of 1800.00 also matches 1800, where equals would
        // not.
        assertEquals(0, new BigDecimal(1800).compareTo(valuation.getAmount()));

        // The result screen is launched with the captured intent. Its tip text embeds the same
        // amount, and row 1 shows a question name with its chosen answer.
        AppriseComfirmActivity confirm = launch(AppriseComfirmActivity.class, result);
        View page = confirm.getWindow().getDecorView();
        assertEquals("以旧换新可折扣：1800（下单立减）", text(page, R.id.moneyTips));
        RecyclerView chosen = page.findViewById(R.id.apprisePhoneList);
        clickItem(chosen, 1);
        assertEquals("外观成色", text(chosen.findViewHolderForAdapterPosition(1).itemView, R.id.appriseItemName));
        assertEquals("轻微划痕", text(chosen.findViewHolderForAdapterPosition(1).itemView, R.id.appriseState));
        // Opened from "home", commit leads to MainActivity.
        click(confirm, R.id.commit);
        assertEquals(MainActivity.class.getName(), started(confirm).getComponent().getClassName());

        // valuing again from the result reaches the running screen, which keeps its phone
        AppriseComfirmActivity again = launch(AppriseComfirmActivity.class, result);
        // reApprise's intent is delivered to the already running question screen through
        // newIntent. The screen keeps "Mate 20", drops back to one group and resets progress to
        // 0/4.
        click(again, R.id.reApprise);
        newIntent(appraise, started(again));
        assertEquals("Mate 20", text(appraise.getWindow().getDecorView(), R.id.phoneName));
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("0/4", text(appraise.getWindow().getDecorView(), R.id.progressTv));

        // valuing another phone from the shop reaches the running screen
        newIntent(appraise, appraise("rp1", "iPhone X", 1, "shop"));
        assertEquals("iPhone X", text(appraise.getWindow().getDecorView(), R.id.phoneName));
    }

    @Test
    public void submittingLoggedOutAsksForLogin() {
        // No loginAs here, so commit starts the login chooser and finishes the question screen.
        AppriseActivity appraise = launch(AppriseActivity.class, appraise("rp1", "iPhone X", 1, ""));
        click(appraise, R.id.commit);
        assertEquals(LoginChooseActivity.class.getName(), started(appraise).getComponent().getClassName());
        assertTrue(appraise.isFinishing());
    }

    @Test
    public void leavingAsksFirst() {
        AppriseActivity appraise = launch(AppriseActivity.class, appraise("rp1", "iPhone X", 1, ""));
        // The first back press opens the dialog, and its left button keeps the screen open. The
        // second back press opens it again, and its right button finishes the screen.
        appraise.onBackPressed();
        CommonDialog ask = dialog(appraise, CommonDialog.class);
        assertEquals("确定要退出估价吗？", text(ask.getView(), R.id.message));
        ask.getView().findViewById(R.id.leftBtn).performClick();
        idle();
        assertTrue(!appraise.isFinishing());
        appraise.onBackPressed();
        dialog(appraise, CommonDialog.class).getView().findViewById(R.id.rightBtn).performClick();
        idle();
        assertTrue(appraise.isFinishing());
    }

    @Test
    public void resultFromTheShopGoesBackToTheProductInItsSlot() {
        loginAs(newMobile());
        // Submits five answer ids for phone "9" through the API directly and blocks for the first
        // response, so the result screen gets a real valuation without going through the
        // questions.
        EvaluatePhonesBean second = api().submitAppriseInfo("9", "[\"rp5_q1b\",\"rp5_q2a\",\"rp5_q3a\",\"rp5_q4a\",\"rp5_q4c\"]", 2).blockingFirst().getRetData();
        Intent result = new Intent(RuntimeEnvironment.getApplication(), AppriseComfirmActivity.class)
                .putExtra("data", new java.util.ArrayList<>()).putExtra("result", second).putExtra("fromWhere", "shop").putExtra("isDisplay", 2);
        AppriseComfirmActivity confirm = launch(AppriseComfirmActivity.class, result);
        // Opened from "shop", commit returns to PhoneDetailActivity with the valuation under
        // "appriseSecondPhone"; only its id is compared.
        click(confirm, R.id.commit);
        Intent back = started(confirm);
        assertEquals(PhoneDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(second.getId(), ((EvaluatePhonesBean) back.getSerializableExtra("appriseSecondPhone")).getId());

        click(confirm, R.id.reApprise);
        assertEquals(AppriseActivity.class.getName(), started(confirm).getComponent().getClassName());
    }
}

/*
 * Tests of the sample phase, reached through the orders tab's PATTERN cell: signing the sample
 * list, the finance confirmation, passing the sample check, and how the screens behave for orders
 * before or past their turn. phase() selects an order and opens its phase screen, and tapState()
 * then opens the screen that the state picks. Results are checked on the server through
 * serverState, call and darkPixels, and again in the tab.
 */
package com.hzy.dingyoupin.app.order2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.widget.PaletteView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 4: the sample phase: list, signature, finance confirmation and the sample check. */
public class PatternPhaseTest extends OrderFlow {

    private static PatternPhaseActivity phase(MainActivity main, int orderId) {
        // The order is selected first because the phase grid belongs to whichever order is
        // selected.
        selectOrder(main, orderId);
        return openPhase(main, PATTERN, PatternPhaseActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signingTheSampleListUploadsTheDrawing() throws IOException {
        MainActivity main = ordersTab();
        // Order 106's phase screen must list two steps before its state text opens the list.
        PatternListActivity list = tapState(phase(main, 106), 2, PatternListActivity.class);
        await(() -> list.goodsList.size() == 2 && list.goodsList.get(0).goods_name != null);
        assertEquals("¥353", text(list, R.id.tv_total_cost));
        RecyclerView contract = list.findViewById(R.id.rv_contract_pic);
        // inRow first scrolls row 1 fully into view, so tap()'s on-screen check passes.
        tap((View) inRow(contract, 1, R.id.iv_pic).getParent()); // the picture's row takes the tap
        // The tap is on the second picture, so the browser opens at 2 of 2.
        assertEquals("2/2", text(next(list, BrowsePicsActivity.class), R.id.tv_progress_total));

        tap(list.findViewById(R.id.tv_signature_confirm));
        PatternListSignatureActivity signing = next(list, PatternListSignatureActivity.class);
        sign(signing.findViewById(R.id.platte));
        tap(signing.findViewById(R.id.tv_confirm_signature));
        awaitToast("提交签名成功");
        // After a successful upload the signing screen closes itself.
        assertTrue(signing.isFinishing());

        // The upload is checked three ways: the server's state moved on, the stored letter picture
        // has dark pixels from the stroke, and the tab shows the new state.
        assertEquals("待付款", serverState(106));
        String letter = call("samplecontract_detail", "orderid", "106").getJSONObject("result").getString("example_confirmation_letter");
        assertTrue("the drawing is in the uploaded signature", darkPixels(letter) > 0);
        assertEquals("待付款", stateInTab(signing, 106));
    }

    @Test
    public void financeConfirmationShowsTheAmountAndStartsTheSample() throws IOException {
        MainActivity main = ordersTab();
        PatternListFinanceConfirmActivity finance = tapState(phase(main, 107), 4, PatternListFinanceConfirmActivity.class);
        // The total shows ¥0 until the amount arrives, so the wait holds until it changes.
        await(() -> !text(finance, R.id.tv_total_cost).equals("¥0"));
        assertEquals("¥47", text(finance, R.id.tv_total_cost));

        // Only the finance screen was opened, with no button tapped, and yet the server already
        // reports the next state.
        assertEquals("样品制作中", serverState(107));
        assertEquals("样品制作中", selectOrder(backToTab(), 107));
    }

    @Test
    public void passingTheSampleMovesTheOrderToMass() throws IOException {
        MainActivity main = ordersTab();
        PatternCheckActivity check = tapState(phase(main, 109), 6, PatternCheckActivity.class);
        // The wait holds until the single goods row has its name from the reply.
        await(() -> check.list.size() == 1 && check.list.get(0).goods_name != null);
        assertTrue(visibleTexts(check.getWindow().getDecorView()).contains("样板间装饰画"));

        tap(check.findViewById(R.id.tv_pass));
        assertTrue(visibleTexts(dialog(check).getDialog().getWindow().getDecorView()).contains("打样样品已完成，如果无需调整，我们将尽快安排大货制作"));
        // The server's state changes only after the dialog's submit button is tapped.
        tapInDialog(check, R.id.tv_submit);
        awaitToast("通过样品成功");

        assertEquals("大货清单待上传", serverState(109));
        assertEquals("大货清单待上传", stateInTab(check, 109));
    }

    /** No list yet: the server's message; in production: a toast; the confirmed list's link shows the signature; a confirmed sample offers no pass. */
    @Test
    public void statesBeforeAndAfterTheirTurn() {
        MainActivity main = ordersTab();
        // The list for order 105 has not been uploaded, so the screen opens with no goods and
        // shows the server's message as a toast.
        PatternListActivity notYet = tapState(phase(main, 105), 1, PatternListActivity.class);
        awaitToast("打样清单待上传");
        assertEquals(0, notYet.goodsList.size());

        PatternPhaseActivity making = phase(main, 108);
        // A null type because the state of an order in production must open no screen, only a
        // toast.
        tapState(making, 5, null);
        assertEquals("样品制作中", lastToast());
        assertNull(shadowOf(making).getNextStartedActivity());

        // 107 is past 清单已确认: that step's link opens the signed list.
        PatternPhaseActivity paying = phase(main, 107);
        ListView steps = paying.findViewById(R.id.lv);
        // The step rows are counted first, and idle() lets the ListView lay out its children, so
        // getChildAt(2) returns the third step.
        await(() -> steps.getAdapter().getCount() == 4);
        idle();
        tap(steps.getChildAt(2).findViewById(R.id.tv_list_detail));
        PatternListActivity signed = next(paying, PatternListActivity.class);
        await(() -> signed.findViewById(R.id.iv_signature_photo).getVisibility() == View.VISIBLE);
        // The signed list shows the signature photo and hides the bottom zone with its actions.
        assertEquals(View.GONE, signed.findViewById(R.id.rl_bottom_zone).getVisibility());

        PatternCheckActivity confirmed = tapState(phase(main, 110), 7, PatternCheckActivity.class);
        await(() -> confirmed.list.get(0).goods_name != null);
        idle();
        // The bottom zone is checked by a height of 0 rather than by its visibility, so the test
        // passes however the screen collapses it.
        assertEquals(0, confirmed.findViewById(R.id.rl_bottom_zone).getHeight());
    }

    /** 重新签名 wipes the pad back to a blank sheet. */
    @Test
    public void resigningClearsThePad() {
        MainActivity main = ordersTab();
        PatternListActivity list = tapState(phase(main, 106), 2, PatternListActivity.class);
        await(() -> list.goodsList.size() == 2 && list.goodsList.get(0).goods_name != null);
        tap(list.findViewById(R.id.tv_signature_confirm));
        PatternListSignatureActivity signing = next(list, PatternListSignatureActivity.class);
        PaletteView pad = signing.findViewById(R.id.platte);
        sign(pad);
        // The stroke leaves dark pixels on the pad's bitmap, and the re-sign button must leave
        // none.
        assertTrue(dark(pad.getBitmap()) > 0);
        tap(signing.findViewById(R.id.tv_resignature));
        assertEquals(0, dark(pad.getBitmap()));
    }

    /**
     * Unlike darkPixels, this ignores alpha and counts every pixel whose low byte is below 100, so
     * a blank pad scores 0 only if its sheet is light.
     */
    private static int dark(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if ((b.getPixel(x, y) & 0xff) < 100) n++;
            }
        }
        return n;
    }

    /** The sample list survives an empty reply, and a reply with a letter that comes after the page was closed. */
    @Test
    public void sampleListSurvivesAnEmptyReplyAndALateOne() {
        logIn();
        // The list page is created and destroyed at once, so the reply to its request arrives only
        // after the page is gone. The test fails if that late reply is not handled.
        Robolectric.buildActivity(PatternListActivity.class, new Intent().putExtra("orderid", 107)).create().destroy();
        awaitReplies();

        server.answer("samplecontract_detail", "");
        // The page opened for order 106 gets the replaced reply and must show the data-error toast
        // instead of failing.
        open(PatternListActivity.class, new Intent().putExtra("orderid", 106));
        awaitToast("数据错误");
    }
}

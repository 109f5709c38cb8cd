/*
 * Tests the demand tab of MainActivity end to end. It picks an industry, types budgets, a
 * description and gallery pictures, submits, and then reads the stored need back from the server
 * through ShopTest's api and token helpers. pick answers the gallery request as Android would.
 * shown counts the thumbnails after layOutAll has laid out every row. The stored pictures are
 * decoded and compared with the colours they were made from. Other tests cover the nine-picture
 * limit, deleted thumbnails, a refused description and an unreadable industry list.
 */
package com.hzy.dingyoupin.app.demand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.plan.ShopTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemandPublishTest extends ShopTest {
    /**
     * picture(int) fills a picture with the colour at this index, and the first test compares the
     * stored pixels with it.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};

    @Test
    public void aDemandWithIndustryBudgetsDescriptionAndPicturesIsStoredOnTheServer() throws IOException {
        loggedIn();
        MainActivity main = demandTab();
        row(main.findViewById(R.id.rv_industry_list), "酒店行业").performClick();
        type(main, R.id.et_buget_amount, "100000");
        type(main, R.id.et_buget_cost, "100000");
        // 100000 times 100000 is 10^10, above the int maximum of 2147483647, so the total only
        // prints exactly if it is computed in a wider type.
        assertEquals("10000000000", text(main, R.id.et_total_buget)); // beyond an int
        type(main, R.id.et_buget_amount, "500");
        type(main, R.id.et_buget_cost, "40");
        // 500 items at 40 each make a total of 20000.
        assertEquals("20000", text(main, R.id.et_total_buget));
        type(main, R.id.et_remark, "客房用的香薰蜡烛，需要低烟配方");
        pick(main, picture(0));
        pick(main, picture(1));
        RecyclerView thumbnails = main.findViewById(R.id.rv_pic_list);
        await(() -> shown(thumbnails) == 2);

        // A finger tap lets whatever covers the submit button at its centre get the touch.
        fingerTap(main.findViewById(R.id.tv_submit));
        // Waiting for a dialog with tv_i_know tells the success dialog apart from the progress
        // dialog shown earlier.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(success.getWindow().getDecorView()).contains("需求提交成功"));
        success.findViewById(R.id.tv_i_know).performClick();
        await(() -> !success.isShowing());

        JSONObject need = newestNeed();
        // The server stores the total, the unit budget and the quantity separately: 20000, 40 and
        // 500.
        assertEquals(Arrays.asList("客房用的香薰蜡烛，需要低烟配方", "20000", "40", "500", "酒店行业"),
                Arrays.asList(need.getString("remark"), need.getString("budget"), need.getString("single_budget"),
                        need.getString("quantity_budget"), need.getString("classify_name")));
        JSONArray pictures = need.getJSONArray("example_image");
        assertEquals(2, pictures.size());
        for (int i = 0; i < 2; i++) {
            byte[] stored = picture(pictures.getString(i));
            Bitmap bitmap = BitmapFactory.decodeByteArray(stored, 0, stored.length);
            int pixel = bitmap.getPixel(5, 5);
            // Shifts of 0, 8 and 16 pick the blue, green and red channels. Pure red, for example,
            // must decode with red near 255 and the other two near 0, each within 15.
            for (int shift = 0; shift <= 16; shift += 8) { // JPEG keeps each channel within a few steps
                assertTrue(Math.abs((pixel >> shift & 0xff) - (COLOURS[i] >> shift & 0xff)) < 16);
            }
        }
    }

    @Test
    public void atMostNinePicturesArePickedAndRemovedOnesAreNotSent() throws IOException {
        loggedIn();
        MainActivity main = demandTab();
        for (int i = 0; i < 9; i++) {
            pick(main, picture(i % 3));
        }
        // The tenth tap shows the limit toast, and the next queued request-for-result must not be
        // a gallery pick.
        main.findViewById(R.id.iv_select_pic).performClick();
        assertEquals("最多可以选择9张图片", lastToast());
        ShadowActivity.IntentForResult latest = shadowOf(main).getNextStartedActivityForResult();
        assertFalse(Intent.ACTION_PICK.equals(latest.intent.getAction())); // no tenth pick

        RecyclerView thumbnails = main.findViewById(R.id.rv_pic_list);
        await(() -> shown(thumbnails) == 9);
        // the first picture was picked three times (rows 0, 3 and 6); each delete removes one of them
        for (int row : new int[]{0, 2, 4}) {
            // before is captured in each pass so the lambda compares with the count from just
            // before the delete.
            int before = shown(thumbnails);
            thumbnails.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_delete).performClick();
            await(() -> shown(thumbnails) == before - 1);
        }
        type(main, R.id.et_remark, "九张参考图删去三张");
        main.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        // Nine picked minus three deleted leaves six sent.
        assertEquals(6, newestNeed().getJSONArray("example_image").size());
    }

    @Test
    public void anEmptyDescriptionIsRefusedAndAFailureReplyIsReported() {
        loggedIn();
        MainActivity main = demandTab();
        // The order count before submitting shows that neither refused submit adds a need.
        int needs = ordering().size();
        main.findViewById(R.id.tv_submit).performClick();
        assertEquals("需求描述不能为空", lastToast());

        // Spaces pass the local empty check, so the request is sent and the server's refusal is
        // what is tested.
        type(main, R.id.et_remark, "   "); // blank: the server refuses it
        main.findViewById(R.id.tv_submit).performClick();
        awaitToast("提交需求失败");
        // The latest dialog is the progress dialog, which must be dismissed once the failure
        // arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        assertEquals(needs, ordering().size());
    }

    @Test
    public void anUnreadableIndustryListLeavesTheFormOpen() {
        loggedIn();
        MainActivity main = main();
        // Replies from the home screen finish first, so the empty answer set next applies only to
        // the request that the tab click sends.
        awaitReplies();
        server.answer("categorys", "");
        main.findViewById(R.id.rb_demand).performClick();
        await(() -> main.findViewById(R.id.et_remark) != null);
        awaitReplies();
        assertFalse(main.isFinishing());
    }

    private MainActivity demandTab() {
        MainActivity main = main();
        main.findViewById(R.id.rb_demand).performClick();
        await(() -> main.findViewById(R.id.et_remark) != null);
        // Looking up this row makes the loaded industry list part of the tab being ready.
        row(main.findViewById(R.id.rv_industry_list), "地产行业");
        return main;
    }

    /** Taps the add-picture button and returns the picked file from the gallery, as Android does. */
    private static void pick(MainActivity main, File file) {
        main.findViewById(R.id.iv_select_pic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The result carries the file's URI as data, as a gallery pick would return it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // One looper step runs what the result posted before another pick starts.
        await(() -> true); // a moment passes before the next pick
    }

    /** A small picture file in one of three colours, as the gallery holds it. */
    private static File picture(int colour) throws IOException {
        // A 40x30 picture in one flat colour, saved as lossless PNG; each colour reuses one file
        // name, so repeat picks share a file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOURS[colour]);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery_" + colour + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** How many thumbnails the strip shows when scrolled through. */
    private static int shown(RecyclerView thumbnails) {
        layOutAll(thumbnails);
        return thumbnails.getChildCount();
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static String text(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private static JSONArray ordering() {
        // Orders of user 1, fetched with the current token.
        return api("ordering_list", "userid", "1", "token", token()).getJSONArray("result");
    }

    /** The newest order of user 1 on the server, read as the need's detail. */
    private static JSONObject newestNeed() {
        // Element 0 is taken as the newest order, and its detail is read as the need.
        String id = ordering().getJSONObject(0).getString("id");
        return api("kehu_fanganxiangqing", "orderid", id, "userid", "1", "token", token()).getJSONObject("result");
    }
}

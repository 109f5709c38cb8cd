/*
 * Drives the after-sale flow through the UI under Robolectric. The helpers walk from the
 * finished-order list to the application form for order 115's second goods, fill in reason, type
 * and remark, and feed pictures back as picker or camera results. Each test then submits and
 * checks the toasts, the progress dialog and the records the test server keeps under after_sales.
 * Those records start with two seeded entries, so one successful submission makes three. The last
 * test follows the new entry into the 售后单 list, its detail and the picture browser.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.order2.BrowsePicsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for an after-sale on a finished order's goods, and 售后单 with its detail. */
public class AfterSalesTest extends MyTabTest {

    /** 已完成订单 -> order 115's 申请售后 -> its second goods (row 11502, no after-sale yet). */
    private ApplyAfterSalesServiceActivity openApplication() {
        // Order 115 is the newest finished order, so it is row 0 once both rows are laid out; the
        // wait is needed because the rows only appear after the list's reply.
        HistoryOrderListActivity list = next(openModule("已完成订单"), HistoryOrderListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        await(() -> lv.getChildCount() == 2);
        lv.getChildAt(0).findViewById(R.id.tv_apply_after_service).performClick();
        HistoryOrderGoodsListActivity goods = next(list, HistoryOrderGoodsListActivity.class);
        RecyclerView rv = goods.findViewById(R.id.rv);
        await(() -> rv.getChildCount() == 2);
        // Row 1 is chosen because row 0's goods already has an after-sale and its button is
        // disabled.
        rv.getChildAt(1).findViewById(R.id.tv_apply_after_service).performClick();
        return next(goods, ApplyAfterSalesServiceActivity.class);
    }

    /** Taps the reason field until the reasons have arrived and their popup opens. */
    private static PopupWindow openReasons(ApplyAfterSalesServiceActivity apply) {
        // Each pass taps again: until the reasons have arrived a tap only shows a toast, so the
        // loop keeps tapping until one tap opens the popup.
        await(() -> {
            apply.findViewById(R.id.tv_after_service_reason).performClick();
            return latestPopup() != null;
        });
        return latestPopup();
    }

    /** Reason 数量不符, type 申请退款 and a remark. */
    private static void fillIn(ApplyAfterSalesServiceActivity apply) {
        PopupWindow reasons = openReasons(apply);
        ((ListView) reasons.getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 0);
        // Dismissing the popup is what confirms the clicked row into the reason field, which
        // reasonAndTypeMustBeChosen also relies on.
        reasons.dismiss();
        choose(apply.findViewById(R.id.tv_apply_type), 1);
        ((EditText) apply.findViewById(R.id.et_instruction)).setText("少了 20 个");
    }

    /** + -> 从相册选择 -> the album hands the picture back (request 10). */
    private static void addPicture(ApplyAfterSalesServiceActivity apply, Uri picture) {
        apply.findViewById(R.id.iv_select_pic).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_select_from_album).performClick();
        // The album request is the next started activity, and answering it with RESULT_OK and the
        // picture's Uri as data is how the form gets the picture.
        Intent pick = shadowOf(apply).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static JSONObject lastStored() {
        // The newest record is the last element of the array, so this reads the entry a submission
        // just added.
        return stored("after_sales").getJSONObject(stored("after_sales").size() - 1);
    }

    @Test
    public void afterSaleIsApplied() {
        ApplyAfterSalesServiceActivity apply = openApplication();
        PopupWindow reasons = openReasons(apply);
        // The popup can be showing before all its rows are drawn, so the test waits for the last
        // reason before comparing the whole list, whose first text is the title row.
        await(() -> visibleTexts(reasons.getContentView()).contains("其他"));
        assertEquals(Arrays.asList("申请原因", "物品损坏", "数量不符", "选型错误", "质量问题", "其他"), visibleTexts(reasons.getContentView()));
        reasons.dismiss();
        fillIn(apply);
        assertEquals("数量不符", text(apply, R.id.tv_after_service_reason));
        assertEquals("申请退款", text(apply, R.id.tv_apply_type));
        addPicture(apply, pictureFile("broken.png", 300, 200));
        assertEquals(1, ((RecyclerView) apply.findViewById(R.id.rv_pic_list)).getAdapter().getItemCount());

        apply.findViewById(R.id.tv_submit).performClick();
        awaitToast("申请售后成功");
        next(apply, MainActivity.class);
        JSONObject stored = lastStored();
        // The two seeded records plus this one make three.
        assertEquals(3, stored("after_sales").size());
        // The reason picked at list position 1 is stored as the number 2 rather than as text,
        // while type and remark are stored as typed; a new record gets status 0.
        assertEquals(Arrays.asList(1, 115, 11502, 2, "申请退款", "少了 20 个", 0), Arrays.asList(stored.get("user_id"),
                stored.get("orderid"), stored.get("mass_list_id"), stored.get("reason"), stored.get("type"), stored.get("remark"), stored.get("status")));
        assertEquals(1, stored.getJSONArray("voucher_image").size());
    }

    @Test
    public void reasonAndTypeMustBeChosen() {
        ApplyAfterSalesServiceActivity apply = openApplication();
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("必须选择售后原因", lastToast());
        openReasons(apply).dismiss(); // closing the popup confirms its checked row, the first one
        assertEquals("物品损坏", text(apply, R.id.tv_after_service_reason));
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("必须选择售后类型", lastToast());
        // No progress dialog ever opened and the store still holds only the two seeded records, so
        // neither refused submission reached the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, stored("after_sales").size());
    }

    @Test
    public void reasonsNotThereOnlyToast() {
        // With the reasons emptied the form never receives a reason list, so a tap only shows the
        // loading toast and no popup appears.
        stored("reasons").clear();
        ApplyAfterSalesServiceActivity apply = openApplication();
        apply.findViewById(R.id.tv_after_service_reason).performClick();
        assertEquals("售后原因加载中...", lastToast());
        assertNull(latestPopup());
    }

    @Test
    public void aFailedReasonLoadIsAskedForAgainByATap() {
        // A null answer makes the first reasons request fail; awaitReplies lets that failure
        // arrive before the server is switched back to normal.
        server.answer("order_reason", null);
        ApplyAfterSalesServiceActivity apply = openApplication();
        awaitReplies();
        server.answerNormally("order_reason");
        // The first tap after the failure still only shows the loading toast, but it asks for the
        // reasons again, and openReasons then waits for that reply.
        apply.findViewById(R.id.tv_after_service_reason).performClick();
        assertEquals("售后原因加载中...", lastToast());
        openReasons(apply).dismiss();
    }

    @Test
    public void aPictureAddedTwiceAndDeletedTwiceIsNotSent() {
        ApplyAfterSalesServiceActivity apply = openApplication();
        fillIn(apply);
        Uri picture = pictureFile("twice.png", 200, 100);
        addPicture(apply, picture);
        addPicture(apply, picture);
        RecyclerView pics = apply.findViewById(R.id.rv_pic_list);
        // left is the number of pictures remaining after the click, first 1 and then 0, so the
        // waits are for 2 rows and then 1; shown is a separate variable because the lambda cannot
        // capture the changing loop variable.
        for (int left = 1; left >= 0; left--) {
            int shown = left + 1;
            await(() -> pics.getChildCount() == shown);
            // Row 0 is deleted both times, so both copies of the same Uri go and voucher_image is
            // sent empty.
            pics.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        }
        apply.findViewById(R.id.tv_submit).performClick();
        awaitToast("申请售后成功");
        assertEquals(0, lastStored().getJSONArray("voucher_image").size());
    }

    @Test
    public void atMostThreePicturesAndARemovedOneIsNotSent() throws IOException {
        ApplyAfterSalesServiceActivity apply = openApplication();
        fillIn(apply);
        addPicture(apply, pictureFile("p1.png", 200, 100));
        addPicture(apply, pictureFile("p2.png", 200, 200));
        // the third one is taken with the camera, which writes into the file the app hands it (request 20)
        apply.findViewById(R.id.iv_select_pic).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_take_picture).performClick();
        Intent camera = shadowOf(apply).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera request carries the app's file Uri in EXTRA_OUTPUT, and the test writes p3's
        // bytes through that Uri before reporting success.
        try (OutputStream out = apply.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(new File(pictureFile("p3.png", 200, 300).getPath()).toPath()));
        }
        // The result carries no data, so the app has to take the picture from the file it handed
        // out.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        PopupWindow photoPopup = latestPopup();
        // A fourth tap with three pictures only shows a toast, and the latest popup is still the
        // earlier one, so no new chooser opened.
        apply.findViewById(R.id.iv_select_pic).performClick();
        assertEquals("最多三张图片", lastToast());
        assertSame(photoPopup, latestPopup());

        RecyclerView pics = apply.findViewById(R.id.rv_pic_list);
        await(() -> pics.getChildCount() == 3);
        // Deleting the middle row drops p2, the 200-high picture, so the pictures sent should be
        // p1 and p3, with heights 100 and 300 in that order.
        pics.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, pics.getAdapter().getItemCount());
        apply.findViewById(R.id.tv_submit).performClick();
        awaitToast("申请售后成功");
        JSONArray sent = lastStored().getJSONArray("voucher_image");
        assertEquals(2, sent.size());
        assertEquals(Arrays.asList(100, 300), Arrays.asList(servedPicture(sent.getString(0)).getHeight(), servedPicture(sent.getString(1)).getHeight()));
    }

    @Test
    public void serverRefusalIsShown() {
        ApplyAfterSalesServiceActivity apply = openApplication();
        fillIn(apply);
        apply.findViewById(R.id.tv_submit).performClick();
        awaitToast("申请售后成功");
        // back on the same form, a second application for the goods is refused by the server
        apply.findViewById(R.id.tv_submit).performClick();
        // The progress dialog is up while the request runs, and it is closed once the refusal
        // arrives.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitToast("该商品已申请过售后");
        assertFalse(progress.isShowing());
        // The refused request adds nothing, so the count stays at three.
        assertEquals(3, stored("after_sales").size());
    }

    @Test
    public void submittedAfterSaleShowsInTheListAndItsDetail() throws IOException {
        ApplyAfterSalesServiceActivity apply = openApplication();
        fillIn(apply);
        addPicture(apply, pictureFile("big.png", 2400, 1200));
        apply.findViewById(R.id.tv_submit).performClick();
        MainActivity main = next(apply, MainActivity.class);
        AfterServiceOrderListActivity list = next(clickModule(main, "售后单"), AfterServiceOrderListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The new record is row 0, above the two seeded ones, so the list shows the newest first.
        await(() -> rv.getChildCount() == 3);
        assertEquals(Arrays.asList("定制香薰蜡烛", "8x8x10cm", "售后类型：", "申请退款", "售后原因：", "数量不符", "售后待处理", "查看详情"),
                visibleTexts(rv.getChildAt(0)));
        assertTrue(visibleTexts(rv.getChildAt(1)).containsAll(Arrays.asList("商务笔记本礼盒", "数量不符", "售后已拒绝")));
        assertTrue(visibleTexts(rv.getChildAt(2)).containsAll(Arrays.asList("样板间装饰画", "物品损坏", "售后已受理")));

        rv.getChildAt(0).findViewById(R.id.tv_look_detail).performClick();
        AfterServiceDetailActivity detail = next(list, AfterServiceDetailActivity.class);
        await(() -> "售后待处理".equals(text(detail, R.id.tv_after_service_status)));
        // The detail shows the reason and the type joined by a space.
        assertEquals("数量不符 申请退款", text(detail, R.id.tv_after_service_reason));
        assertEquals("少了 20 个", text(detail, R.id.tv_after_service_remark));
        // The service number shown is the one the server stored with the record.
        assertEquals(lastStored().getString("sale_number"), text(detail, R.id.tv_after_service_code));
        RecyclerView pics = detail.findViewById(R.id.rv_pic_list);
        await(() -> pics.getChildCount() == 1);
        pics.getChildAt(0).performClick();
        BrowsePicsActivity browse = next(detail, BrowsePicsActivity.class);
        assertEquals("1/1", text(browse, R.id.tv_progress_total));
        // The browser receives exactly the stored voucher_image paths as its list, which is why it
        // shows 1/1.
        assertEquals(lastStored().getJSONArray("voucher_image"), browse.getIntent().getStringArrayListExtra("contractPicUrlList"));

        // the server serves the upload back at the path it gave: saving the picture gives the compressed copy the app sent
        browse.findViewById(R.id.tv_save).performClick();
        awaitToast("保存成功");
        // hzyPhotos holds the compressed copy the app uploaded and appPhotos holds the saved
        // download; equal bytes show that the saved file is the copy that was sent.
        File[] sent = new File(Environment.getExternalStorageDirectory(), "hzyPhotos").listFiles();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "appPhotos").listFiles();
        assertEquals(1, sent.length);
        assertArrayEquals(Files.readAllBytes(sent[0].toPath()), Files.readAllBytes(saved[0].toPath()));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The 2400x1200 source comes back as 1000x500, which keeps the same 2:1 shape at a smaller
        // size.
        assertEquals(Arrays.asList(1000, 500), Arrays.asList(picture.getWidth(), picture.getHeight()));
    }
}

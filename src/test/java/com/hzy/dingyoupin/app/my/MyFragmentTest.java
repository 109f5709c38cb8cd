/*
 * Drives the my tab of the main screen: each test logs in, opens MainActivity, switches to the tab
 * through openMyTab and then works on rows it finds by their label text in the fragment's
 * RecyclerView. Started activities are read from the activity's shadow and results are fed back
 * through it, so the avatar tests play the album, camera and crop screens themselves by writing
 * files where the intents point. Server effects are checked over HTTP with post and get, and
 * EventBus subscriber failures during logout are collected in Failures.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.plan.PlanHomeFragment;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 7: the my tab (MyFragment). */
public class MyFragmentTest extends AppTest {

    @Test
    public void showsTheUserAndItsModulesOpenTheirScreens() {
        MainActivity main = openMyTab();
        List<String> texts = visibleTexts(my(main).getView());
        // The profile texts only have to appear somewhere under the fragment's view; containsAll
        // ignores their order and any extra texts.
        assertTrue(texts.containsAll(List.of("张先生", "海岸置业有限公司", ShopUser.PHONE)));

        // Each pair is a row label and the activity class its click must start;
        // getNextStartedActivity takes the started intent off the queue, so each assertion sees
        // only the click just made.
        String[][] screens = {{"已完成订单", HistoryOrderListActivity.class.getName()},
                {"售后单", AfterServiceOrderListActivity.class.getName()},
                {"问题反馈", OpinionFeedbackActivity.class.getName()},
                {"关于我们", AboutUsActivity.class.getName()}};
        for (String[] screen : screens) {
            clickModule(main, screen[0]);
            assertEquals(screen[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The loop already consumed the about screen's intent, so it is clicked again to start a
        // fresh one that next can open for the version check.
        clickModule(main, "关于我们");
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertTrue(visibleTexts(about.getWindow().getDecorView()).contains("版本号：1.0"));

        clickModule(main, "专属客服");
        // The dialog fragment is added through a transaction, and executing pending transactions
        // first lets the tag lookup find it.
        my(main).getChildFragmentManager().executePendingTransactions();
        PhoneCallDialog call = (PhoneCallDialog) my(main).getChildFragmentManager().findFragmentByTag("");
        assertTrue(call.getDialog().isShowing());
        assertEquals("13900000001", ((TextView) call.getDialog().findViewById(R.id.tv_phone_num)).getText().toString());
        // Without the phone-call permission the dialler opens with the number.
        call.getDialog().findViewById(R.id.tv_call).performClick();
        // Tapping call must start a dial intent whose tel URI carries the same number the dialog
        // showed.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndShowsZero() throws IOException {
        // hzyPhotos under external storage is one of three places the clear must empty, together
        // with the internal and the external cache directories.
        File photos = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
        photos.mkdirs();
        File[] files = {new File(photos, "1.jpg"), new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.tmp"),
                new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "e.tmp")};
        for (File f : files) {
            // 3 << 20 is 3,145,728 bytes, three mebibytes, so each file on its own is 3M.
            Files.write(f.toPath(), new byte[3 << 20]);
        }
        MainActivity main = openMyTab();
        // the size of the pictures in hzyPhotos
        assertEquals("3M", ((TextView) module(main, "清除缓存").findViewById(R.id.tv_value)).getText().toString());
        clickModule(main, "清除缓存");
        await(() -> true);
        for (File f : files) {
            assertFalse(f.getPath(), f.exists());
        }
        // The hzyPhotos folder itself must be gone, not just emptied.
        assertFalse(photos.exists());
        // After clearing, the row's value is read again from the same view and must show 0M.
        assertEquals("0M", ((TextView) module(main, "清除缓存").findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToHome() {
        MainActivity main = openMyTab();
        // Failures records any exception an EventBus subscriber throws while the logout is
        // handled; unregistering in finally keeps a failed assertion from leaving it on the
        // default bus.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        try {
            View logout = my(main).getView().findViewById(R.id.tv_loginout);
            fingerTap(logout);
            assertEquals("退出登录成功", lastToast());
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertTrue(failures.events.isEmpty());
        assertTrue(UserSession.needLogin);
        // The null default means these keys must still exist, holding empty strings; if they were
        // removed, getString would return null and fail the check.
        assertEquals("", prefs().getString("account", null));
        assertEquals("", prefs().getString("password", null));
        // The RongIMClient token must be cleared as well.
        assertNull(RongIMClient.getToken());
        await(() -> true);
        // After the queued work the bottom bar is back on home and the container holds
        // PlanHomeFragment.
        assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_items)).getCheckedRadioButtonId());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.ll_container) instanceof PlanHomeFragment);
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndShownRound() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        picked.getParentFile().mkdirs();
        // The picked picture is 400 by 300 and blue, so the red cropped picture can be told apart
        // from it later.
        writeJpeg(picked, 400, 300, Color.BLUE);
        MainActivity main = openMyTab();

        my(main).getView().findViewById(R.id.iv_head_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_from_album).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The album result hands back a file URI, which must then appear unchanged as the crop
        // input.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop output path comes from EXTRA_OUTPUT; a 200 by 200 red JPEG is written there so
        // the upload has a cropped picture to send.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(cropped, 200, 200, Color.RED); // what the crop screen writes
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The fragment's info log line is the sign that the upload finished, and only then is the
        // server asked.
        await(() -> ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.equals("upload head ok")));
        // Logging in again returns the user's record; its face path must differ from the seeded
        // one, and the bytes served there must equal the cropped file, so the cropped picture, not
        // the picked one, was uploaded.
        String face = JSON.parseObject(JSON.parseObject(post("login", "username=" + ShopUser.PHONE
                + "&password=" + ShopUser.PASSWORD)).getString("result")).getString("face");
        assertNotEquals("/uploads/face/u1.png", face);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), get("http://cdn.example" + face));

        ImageView head = my(main).getView().findViewById(R.id.iv_head_photo);
        // The shown drawable is drawn and checked by isRoundAndRed, retried until the loaded image
        // is in place.
        await(() -> isRoundAndRed(head.getDrawable()));
    }

    @Test
    public void aCropThatWroteNoPictureIsReported() {
        MainActivity main = openMyTab();
        my(main).getView().findViewById(R.id.iv_head_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_from_album).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // This picked file does not have to exist; only the empty crop result matters here.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()); // the crop screen wrote nothing
        // With nothing at the crop output, the fragment reports the failure by toast instead of
        // uploading.
        awaitToast("头像裁剪失败");
    }

    @Test
    public void avatarFromTheCameraGoesToCropThroughTheFileProvider() throws Exception {
        MainActivity main = openMyTab();
        my(main).getView().findViewById(R.id.iv_head_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_picture).performClick();
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI from the app's FileProvider authority rather than a
        // file URI.
        assertEquals("com.hzy.dingyoupin.fileprovider", photo.getAuthority());
        byte[] taken = {1, 2, 3, 4};
        try (OutputStream out = main.getContentResolver().openOutputStream(photo)) { // what the camera writes
            out.write(taken);
        }
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop input must read back exactly the bytes the camera wrote, so the crop is fed the
        // captured photo through the same provider.
        assertArrayEquals(taken, main.getContentResolver().openInputStream(crop.intent.getData()).readAllBytes());
        assertNotNull(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    /** Subscribers that failed on an event. */
    public static class Failures {
        /**
         * EventBus delivers to this subscriber in posting order; an empty list means no subscriber
         * threw.
         */
        final List<SubscriberExceptionEvent> events = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            events.add(e);
        }
    }

    /**
     * Logs in before MainActivity opens so the screen starts with a session, then clicks the my
     * tab's radio button.
     */
    private MainActivity openMyTab() {
        logIn();
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_my).performClick();
        await(() -> true);
        return main;
    }

    /**
     * The cast throws ClassCastException if another tab's fragment is in the container.
     */
    private static MyFragment my(MainActivity main) {
        return (MyFragment) main.getFragmentManager().findFragmentById(R.id.ll_container);
    }

    /**
     * Only the RecyclerView's attached children are searched, so a row scrolled out of view is not
     * found; fail throws, so the null return is never reached.
     */
    private static View module(MainActivity main, String name) {
        RecyclerView rv = my(main).getView().findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        fail("no module " + name);
        return null;
    }

    private static void clickModule(MainActivity main, String name) {
        module(main, name).performClick();
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB bitmap: a transparent top-left pixel
     * shows the corners were cut round, and a center with red above 200 and blue below 60 shows
     * the red crop rather than the blue pick. A null drawable or one with no width yet counts as
     * not ready, so the await keeps trying.
     */
    private static boolean isRoundAndRed(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return false;
        }
        Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
        drawable.draw(new Canvas(b));
        int center = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.alpha(b.getPixel(0, 0)) == 0 && Color.red(center) > 200 && Color.blue(center) < 60;
    }

    /**
     * Fills the whole picture with one color and writes it as JPEG at quality 90; JPEG stores no
     * alpha, so the picture comes out opaque.
     */
    private static void writeJpeg(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST with the form as body; the reply body is
     * returned as UTF-8 text.
     */
    private static String post(String endpoint, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static byte[] get(String url) throws IOException {
        return new URL(url).openConnection().getInputStream().readAllBytes();
    }
}

/*
 * Helpers shared by the my tab's tests on top of AppTest. clickModule switches MainActivity to the
 * my tab and clicks the row found by its visible text, and openModule does a login and opens a
 * fresh main screen before it. Text lookup walks visible views depth first and climbs to the
 * nearest clickable ancestor. Popups come from the application shadow's latest popup window,
 * pictures are written as real PNG files into the cache directory, and stored reads the server
 * object's private data by reflection.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the my tab's tests: its module rows, the popups, picked pictures and the server's stored data. */
abstract class MyTabTest extends AppTest {

    /** Logs in, opens the main screen and clicks the my tab's module row named name. */
    protected MainActivity openModule(String name) {
        logIn();
        return clickModule(open(MainActivity.class, new Intent()), name);
    }

    /**
     * The rows may not be bound right after the tab click, so await repeats the search until a
     * clickable view turns up; the one-slot array carries the found view out of the lambda, which
     * cannot assign a local variable.
     */
    protected static MainActivity clickModule(MainActivity main, String name) {
        main.findViewById(R.id.rb_my).performClick();
        View[] row = new View[1];
        await(() -> (row[0] = clickableWithText(main.findViewById(R.id.ll_container), name)) != null);
        row[0].performClick();
        return main;
    }

    /** The nearest clickable view around a visible text, or null. */
    protected static View clickableWithText(View root, String text) {
        View found = find(root, text);
        // Climbs parents until one is clickable; the topmost view's parent is not a View, which
        // ends the climb with null.
        while (found != null && !found.isClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        return found;
    }

    /**
     * Depth first in child order, returning the first exact text match; a view that is not visible
     * hides its whole subtree from the search.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a single-choice popup by its field, taps the row at position and closes the popup (which confirms). */
    protected static void choose(View field, int position) {
        field.performClick();
        // The popup is taken right after the click, so it must be the one that click opened.
        PopupWindow popup = latestPopup();
        ((ListView) popup.getContentView().findViewById(R.id.lv)).performItemClick(null, position, 0);
        popup.dismiss();
    }

    /** A real small PNG file of the given size, as the album would hand it back. */
    protected static Uri pictureFile(String name, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // PNG is lossless and ignores the quality value, so the decoded pixels keep this one
        // opaque color.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // IO failures become AssertionError so callers need not declare IOException.
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }

    /** The picture that the server serves at path (a path its replies gave), fetched as the app's picture lists do. */
    protected static Bitmap servedPicture(String path) throws IOException {
        // path is appended as it stands, so it must start with a slash; decodeStream returns null
        // when the reply is not a picture.
        try (InputStream in = new URL("http://images.example" + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The stand-in server's stored list under key (seed.json's names). */
    protected static JSONArray stored(String key) {
        try {
            // The server object keeps a private store field whose private data field is a
            // JSONObject of lists by key; a renamed field surfaces as AssertionError, and a
            // missing key gives null.
            Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object shopStore = store.get(server);
            Field data = shopStore.getClass().getDeclaredField("data");
            data.setAccessible(true);
            return ((JSONObject) data.get(shopStore)).getJSONArray(key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

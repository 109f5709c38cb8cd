/*
 * Walks the app as a person would, from the manifest's launcher activity through at most five
 * screens, printing each screen and saving a picture of it. The launcher is found through the
 * package manager and built with Robolectric. For each screen, the test runs the main looper for
 * up to 6 s until the activity starts another one. It then calls show, and swipes a ViewPager if
 * one is present and nothing has started yet. The started intent becomes the next screen. The walk
 * ends as soon as a screen starts no activity with a component. It relies on AppTest's @Before for
 * the server and on its await and swipeLeft.
 */
package com.hzy.dingyoupin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, as the Android host, creates the manifest's application, launches the
 * manifest's launcher activity and follows each activity that opens, printing its class and
 * visible texts and saving a PNG of it under target/screens. On the guide it swipes the pages as
 * a finger would. Run it with the README's start
 * command; the test suite does not include it.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package means only its launcher entry resolves;
        // get(0) takes the first match and throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        Class<?> type = Class.forName(launchers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), launch).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of five screens ends the walk even if activities keep starting one another.
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            // Let the screen load what it asks the server for before it is shown. A system screen
            // that it starts (MainActivity's permission request) is not followed.
            long end = System.currentTimeMillis() + 6000;
            Intent started = null;
            // The loop keeps polling while the only intent seen has no component, so a later
            // explicit intent replaces an implicit one. Each pass runs one 50 ms step of the main
            // looper through await(() -> true).
            while ((started == null || started.getComponent() == null) && System.currentTimeMillis() < end) {
                await(() -> true);
                Thread.sleep(50);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A null poll keeps the intent already found, because each poll takes an intent
                // off the queue.
                started = next != null ? next : started;
            }
            show(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // The guide starts nothing by itself: a finger swipes its pages until the last leads on.
            View pager = activity.findViewById(R.id.viewPager);
            // One swipe per page at most, stopping as soon as an activity starts; a three-page
            // guide gets at most three swipes.
            for (int page = 0; started == null && pager instanceof ViewPager
                    && page < ((ViewPager) pager).getAdapter().getCount(); page++) {
                swipeLeft(pager);
                System.out.println("   swiped left on page " + (page + 1));
                started = shadowOf(activity).getNextStartedActivity();
            }
            // A screen that only started an implicit intent, such as a system screen, also ends
            // the walk.
            if (started == null || started.getComponent() == null) {
                break;
            }
            // The next activity is built from the started intent itself, so it receives that
            // intent's extras.
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        for (String text : visibleTexts(root)) {
            System.out.println("   " + text);
        }
        // The decor view must already be laid out, which setup does; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }
}

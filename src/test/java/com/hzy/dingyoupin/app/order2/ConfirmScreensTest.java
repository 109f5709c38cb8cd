/*
 * Opens GoodsConfirmActivity and NeedConfirmActivity directly by component after declared has
 * checked that the package manager resolves each one, so a screen missing from the manifest fails
 * with its class name rather than at launch.
 */
package com.hzy.dingyoupin.app.order2;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 10, job 6: GoodsConfirmActivity and NeedConfirmActivity, which nothing starts, are declared and open as written. */
public class ConfirmScreensTest extends AppTest {

    private static Intent declared(Class<?> type) {
        // resolveActivity returns null for a component the manifest does not declare; the
        // assertion message names the class.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), type));
        assertNotNull(type.getSimpleName() + " is not in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void goodsConfirmShowsItsTenRows() {
        GoodsConfirmActivity screen = open(GoodsConfirmActivity.class, declared(GoodsConfirmActivity.class));
        RecyclerView rows = screen.findViewById(R.id.rv);
        // Ten adapter rows and at least one attached child show that the list was both filled and
        // laid out.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildCount() > 0);
    }

    @Test
    public void needConfirmOpensWithAnEmptyPictureStrip() {
        NeedConfirmActivity screen = open(NeedConfirmActivity.class, declared(NeedConfirmActivity.class));
        RecyclerView pictures = screen.findViewById(R.id.rv);
        // The picture strip has no child views, while the window is shown: the screen opens
        // without pictures.
        assertEquals(0, pictures.getChildCount());
        assertTrue(screen.getWindow().getDecorView().isShown());
    }
}

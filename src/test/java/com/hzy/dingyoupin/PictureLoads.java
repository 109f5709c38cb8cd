/*
 * Helpers for tests that check which picture a recycled row ends up showing. noneLoaded drops
 * Glide's in-memory pictures so a load is really pending. scrollAwayAndBack binds one holder to
 * another row and straight back, as a fast scroll would. awaitBitmap requests the same URL again
 * and waits until it arrives, so the test can then check the holder's picture. noneLoaded has to
 * run before the rows load, or their pictures would come from memory at once.
 */
package com.hzy.dingyoupin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** For the tests of rows that a fast scroll rebinds while their pictures still load. */
public final class PictureLoads {
    private PictureLoads() {
    }

    /** Glide keeps the pictures of earlier tests in memory; a test of loads under way starts with none. */
    public static void noneLoaded() {
        // Tearing down the Glide singleton means the next Glide.with builds a new one with an
        // empty memory cache.
        Glide.tearDown();
    }

    /**
     * The holder of row own, bound as a fast scroll does to row other, whose picture is not loaded
     * yet (the row was never shown), and at once back to row own.
     */
    public static RecyclerView.ViewHolder scrollAwayAndBack(RecyclerView list, int own, int other) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(own);
        assertNotNull(holder);
        // Row other must never have been bound; otherwise its picture could already be in memory
        // and no load would be pending.
        assertNull("row " + other + " was shown", list.findViewHolderForAdapterPosition(other));
        // The holder first asks for row other's picture and then for its own, so two loads race
        // for the same view.
        list.getAdapter().bindViewHolder(holder, other);
        list.getAdapter().bindViewHolder(holder, own);
        return holder;
    }

    /** Waits until the picture at url, loaded as the adapters load theirs, has reached every load of it. */
    public static void awaitBitmap(Context context, String url) {
        boolean[] ready = {false};
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ready[0] = true;
            }
        });
        // The flag is set on the main looper, so await, which runs that looper, is what lets the
        // callback arrive.
        AppTest.await(() -> ready[0]);
        // A final idle runs any deliveries of the same picture still queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

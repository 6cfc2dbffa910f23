/*
 * Shared by the Robolectric tests: one helper clears Glide's static state through reflection
 * between tests, and the other pumps the main looper until a condition holds or a time limit runs
 * out.
 */
package com.mivorio.dev672710.app704622;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

final class TestSupport {
    private TestSupport() {
    }

    // Glide keeps its singleton and its application's request manager, with the first test's
    // application and cached photos, across tests.
    static void resetGlide() throws Exception {
        // tearDown is not public, so it is reached through reflection; invoke(null) works because
        // it is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        // Clearing the retriever's application-scoped manager makes the next request build one for
        // the current application.
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    // Glide decodes on its own threads and delivers on the main looper.
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about five seconds; the sleep gives
        // background threads time to post results to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so success in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}

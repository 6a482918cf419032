/*
 * Runs a real update check through UpdateManager and waits until its listener is called, then
 * checks the result code, the thread the result arrived on, and that pendingContext was cleared.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update check of the about screen: UpdateCheckTask's answer reaches the listener on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    @Test
    public void checkAnswersNoUpdateOnMainLooper() throws Exception {
        // One-element arrays let the anonymous listener store its results; -1 marks that no answer
        // has come yet.
        final int[] code = {-1};
        final Thread[] thread = {null};
        UpdateManager.reset();
        UpdateManager.setUpdateListener(new UpdateListener() {
            @Override
            public void onResult(int c, UpdateResponse response) {
                code[0] = c;
                thread[0] = Thread.currentThread();
            }
        });
        UpdateManager.checkUpdateNow(RuntimeEnvironment.getApplication());
        // Polls for about five seconds of real time at most, idling the main looper each round so
        // that a result posted to it gets delivered.
        for (int i = 0; i < 500 && code[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, code[0]);
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertNull(UpdateManager.pendingContext);
    }
}

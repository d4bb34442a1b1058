/*
 * Robolectric tests for the AnalyticsTrackers lifecycle and the app's executors. The first test
 * resets the singleton and checks that getInstance before initialize and a second initialize both
 * throw IllegalStateException. It also checks that a tracker is cached per target. The second test
 * checks that fifty disk tasks run in submission order and that the main-thread executor posts
 * work instead of running it inline.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void analyticsTrackersMustBeInitializedOnceAndCacheTrackers() {
        // Clears the static instance so the test starts uninitialized whatever earlier tests did.
        AnalyticsTrackers.instance = null;
        try {
            AnalyticsTrackers.getInstance();
            fail("getInstance before initialize");
        } catch (IllegalStateException expected) {
        }
        AnalyticsTrackers.initialize();
        try {
            AnalyticsTrackers.initialize();
            fail("second initialize");
        } catch (IllegalStateException expected) {
        }
        AnalyticsTrackers trackers = AnalyticsTrackers.getInstance();
        Tracker tracker = trackers.getTracker(RuntimeEnvironment.getApplication(),
                AnalyticsTrackers.TrackerTarget.APP);
        assertNotNull(tracker);
        // A second lookup for the same target returns the cached tracker instead of a new one.
        assertSame(tracker, trackers.getTracker(RuntimeEnvironment.getApplication(),
                AnalyticsTrackers.TrackerTarget.APP));
    }

    @Test
    public void diskTasksRunInOrderAndMainExecutorPostsToMainLooper() throws Exception {
        AppExecutors executors = new AppExecutors();
        List<Integer> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(50);
        // Fifty tasks give any reordering by diskIO a good chance to show in the order list.
        for (int i = 0; i < 50; i++) {
            final int n = i;
            executors.diskIO.execute(() -> {
                order.add(n);
                done.countDown();
            });
        }
        // The latch reaches zero only after every task has run, and the 5-second limit stops a
        // stuck executor from hanging the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            assertEquals(i, (int) order.get(i));
        }

        List<Looper> ranOn = new CopyOnWriteArrayList<>();
        new AppExecutors.MainThreadExecutor().execute(() -> ranOn.add(Looper.myLooper()));
        // Nothing posted has run yet, because the main looper has not been idled.
        assertTrue("posted, not run at once", ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the single task has run on the main looper.
        assertEquals(Looper.getMainLooper(), ranOn.get(0));
    }
}

package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import feed.reader.app.service.FeedSyncWorker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public final class TestUtil {
    private TestUtil() {
    }

    /** Idles the main looper (and lets background threads run) until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        // Gives up after 15s of real time. Each round idles 50ms of simulated main-looper time,
        // then sleeps 20ms so background threads can move on.
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 15s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a database call off the main thread, as the app does. */
    public static <T> T io(Callable<T> call) {
        try {
            // get() blocks until the call ends; any failure comes back wrapped in a
            // RuntimeException.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until no feed sync is left to run, so none outlives its test. */
    public static void finishWork(Context context) {
        waitFor(() -> {
            try {
                // Syncs are tagged with the worker's class name. No tagged work at all counts as
                // finished.
                for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(FeedSyncWorker.class.getName()).get()) {
                    if (!info.getState().isFinished()) return false;
                }
                return true;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Each test has its own Application, where a device has one a process: the WorkManager and
     * view-model factory that an earlier one made are replaced at once.
     */
    public static void resetAppSingletons(Context context) {
        try {
            // Both static instances must be cleared before getInstance, or it returns the earlier
            // test's WorkManager.
            WorkManagerImpl.setDelegate(null);
            Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            // The cached factory holds the earlier test's Application, so it is dropped as well.
            factory.set(null, null);
            WorkManager.getInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Holds shared executors: a single thread for disk work, a three-thread pool for network work, and
 * a nested executor that posts each task to the main looper's handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {


    public final Executor diskIO;

    public final Executor networkIO;

    public AppExecutors(){

        // One thread runs disk tasks one at a time, in the order they are submitted.
        diskIO = Executors.newSingleThreadExecutor();
        networkIO = Executors.newFixedThreadPool(3);
    }


    public static class MainThreadExecutor implements Executor {
        public Handler mainThreadHandler;{
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}

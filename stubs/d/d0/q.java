// Kept obfuscated name for WorkManager: a(tag) the work infos of a tag, a(name, policy, request)
// a unique work whose a() enqueues it.
package d.d0;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.work.Operation;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

public class q {
    public final WorkManager workManager;

    public q(WorkManager workManager) {
        this.workManager = workManager;
    }

    /** getWorkInfosByTagLiveData */
    public LiveData<List<p>> a(String tag) {
        return Transformations.map(workManager.getWorkInfosByTagLiveData(tag), infos -> {
            List<p> list = new ArrayList<>();
            for (WorkInfo info : infos) {
                list.add(new p(info));
            }
            return list;
        });
    }

    /** beginUniqueWork */
    public Continuation a(String uniqueWorkName, g_2 policy, k_2 request) {
        return new Continuation(workManager.beginUniqueWork(uniqueWorkName, policy.policy, request.request));
    }

    public static class Continuation {
        public final WorkContinuation continuation;

        public Continuation(WorkContinuation continuation) {
            this.continuation = continuation;
        }

        /** enqueue */
        public Operation a() {
            return continuation.enqueue();
        }
    }
}

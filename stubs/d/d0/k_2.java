// Kept obfuscated name for WorkManager's OneTimeWorkRequest and its Builder (k_2.a).
package d.d0;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

public class k_2 extends r {

    public k_2(OneTimeWorkRequest request) {
        super(request);
    }

    public static class a extends r.a {
        public a(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }
    }
}

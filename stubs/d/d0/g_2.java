// Kept obfuscated name for WorkManager's ExistingWorkPolicy.
package d.d0;

import androidx.work.ExistingWorkPolicy;

public enum g_2 {
    REPLACE(ExistingWorkPolicy.REPLACE),
    KEEP(ExistingWorkPolicy.KEEP),
    APPEND(ExistingWorkPolicy.APPEND);

    public final ExistingWorkPolicy policy;

    g_2(ExistingWorkPolicy policy) {
        this.policy = policy;
    }
}

// Kept obfuscated name for WorkManager's WorkInfo. WorkInfo is final, so p holds the real one.
package d.d0;

import androidx.work.WorkInfo;

public class p {
    public final WorkInfo workInfo;

    public p(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }
}

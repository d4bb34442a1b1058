// Kept obfuscated name for WorkManager's WorkManagerImpl: a(context) is getInstance.
package d.d0.t;

import android.content.Context;

import androidx.work.impl.WorkManagerImpl;

import d.d0.q;

public class i_2 {

    public static q a(Context context) {
        return new q(WorkManagerImpl.getInstance(context));
    }
}

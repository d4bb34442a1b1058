// Kept obfuscated name for androidx arch's ArchTaskExecutor: hands on to it.
package d.c.a.a;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public class a {

    /** getInstance */
    public static ArchTaskExecutor b() {
        return ArchTaskExecutor.getInstance();
    }

    /** getMainThreadExecutor */
    public static Executor d() {
        return ArchTaskExecutor.getMainThreadExecutor();
    }
}

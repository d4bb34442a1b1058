// Kept obfuscated name for the LiveData that androidx paging's LivePagedListBuilder builds: b is
// that LiveData, each PagedList held in an h_2.
package d.t;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;

import java.util.concurrent.Executor;

public class f_2<K, T> {

    public final LiveData<h_2<T>> b;

    /** The notify executor is the builder's own main-thread executor. */
    public f_2(Executor fetchExecutor, K initialKey, DataSource.Factory<K, T> factory, h_2.e_2 config,
               Executor notifyExecutor, Executor boundaryExecutor, h_2.c_2<T> boundaryCallback) {
        b = Transformations.map(new LivePagedListBuilder<>(factory, config.config)
                .setInitialLoadKey(initialKey)
                .setBoundaryCallback(boundaryCallback)
                .setFetchExecutor(fetchExecutor)
                .build(), h_2::new);
    }
}

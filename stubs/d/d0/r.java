// Kept obfuscated name for WorkManager's WorkRequest, holding the real request, with its Builder
// (r.a): c.e_4 the input data, d the tags, a(tag) addTag, a() build.
package d.d0;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.LinkedHashSet;
import java.util.Set;

public class r {
    public final OneTimeWorkRequest request;

    public r(OneTimeWorkRequest request) {
        this.request = request;
    }

    public static class a {
        /** The work spec's input: e_4. */
        public static class Spec {
            public e_2 e_4;
        }

        public final Class<? extends ListenableWorker> workerClass;
        public final Spec c = new Spec();
        public final Set<String> d = new LinkedHashSet<>();

        public a(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        /** addTag */
        public a a(String tag) {
            d.add(tag);
            return this;
        }

        /** build */
        public r a() {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass);
            if (c.e_4 != null) {
                builder.setInputData(c.e_4.data);
            }
            for (String tag : d) {
                builder.addTag(tag);
            }
            return new k_2(builder.build());
        }
    }
}

// Kept obfuscated name for WorkManager's Data. Data is final, so e_2 holds the real one.
package d.d0;

import androidx.work.Data;

import java.util.Map;

public class e_2 {
    public final Data data;

    public e_2(Map<String, Object> values) {
        data = new Data.Builder().putAll(values).build();
    }

    /** Data's size check, toByteArray */
    public static byte[] a(e_2 data) {
        return Data.toByteArray(data.data);
    }
}

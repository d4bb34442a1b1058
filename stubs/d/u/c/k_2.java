// Kept obfuscated name for androidx recyclerview's DiffUtil, with its nested ItemCallback (d_2).
package d.u.c;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class k_2 {

    /** ItemCallback: a areContentsTheSame, b areItemsTheSame. */
    public abstract static class d_2<T> extends DiffUtil.ItemCallback<T> {

        public abstract boolean a(T oldItem, T newItem);

        public abstract boolean b(T oldItem, T newItem);

        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return b(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
            return a(oldItem, newItem);
        }
    }
}

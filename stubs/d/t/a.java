// Kept obfuscated name for androidx paging's AsyncPagedListDiffer: hands each call on to it.
package d.t;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

public class a<T> extends AsyncPagedListDiffer<T> {

    public a(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> diffCallback) {
        super(adapter, diffCallback);
    }

    /** submitList */
    public void a(PagedList<T> pagedList) {
        submitList(pagedList);
    }

    /** submitList, of a list held in h_2 */
    public void a(h_2<T> list) {
        submitList(list == null ? null : list.pagedList);
    }

    /** getItem */
    public T a(int index) {
        return getItem(index);
    }

    /** getItemCount */
    public int a() {
        return getItemCount();
    }
}

// Kept obfuscated name for androidx paging's PagedList, with its nested Config (e_2), its
// Config.Builder (e_2.a) and BoundaryCallback (c_2). PagedList can't be subclassed outside its
// package, so h_2 holds the real one and hands on to it.
package d.t;

import androidx.paging.PagedList;

public class h_2<T> {

    public final PagedList<T> pagedList;

    public h_2(PagedList<T> pagedList) {
        this.pagedList = pagedList;
    }

    public static class e_2 {
        public final PagedList.Config config;

        public e_2(PagedList.Config config) {
            this.config = config;
        }

        /** Config.Builder: d placeholders, b prefetch distance, c initial load size. */
        public static class a {
            public boolean d = true;
            public int b = -1;
            public int c = -1;
            public int pageSize;

            /** setPageSize */
            public a a(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            /** build */
            public e_2 a() {
                PagedList.Config.Builder builder = new PagedList.Config.Builder()
                        .setPageSize(pageSize).setEnablePlaceholders(d);
                if (b >= 0) {
                    builder.setPrefetchDistance(b);
                }
                if (c >= 0) {
                    builder.setInitialLoadSizeHint(c);
                }
                return new e_2(builder.build());
            }
        }
    }

    /** BoundaryCallback: a(item) when the item at the end loads, b() when zero items load. */
    public abstract static class c_2<T> extends PagedList.BoundaryCallback<T> {

        public abstract void a(T itemAtEnd);

        public abstract void b();

        @Override
        public void onZeroItemsLoaded() {
            b();
        }

        @Override
        public void onItemAtEndLoaded(T itemAtEnd) {
            a(itemAtEnd);
        }
    }
}

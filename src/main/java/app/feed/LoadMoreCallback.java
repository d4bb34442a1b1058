package app.feed;

import android.content.Context;
import android.text.TextUtils;

import d.d0.e_2;
import d.d0.g_2;
import d.d0.k_2;
import d.d0.r;
import d.d0.t.i_2;
import d.t.h_2;

import feed.reader.app.service.YoutubeSearchWorker;

import app.data.AdmobBannerLoader;
import app.data.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Paging boundary callback for the type list. Reaching the end queues a search continuation, and
 * the empty-list callback does nothing.
 */
public class LoadMoreCallback extends h_2.c_2<VideoItem> {

    public final FeedViewModel2 viewModel;

    public LoadMoreCallback(FeedViewModel2 viewModel) {
        super();

        this.viewModel = viewModel;
    }

    @Override
    public void a(VideoItem itemAtEnd) {
        String query = viewModel.searchQuery;

        Context context = viewModel.c().getApplicationContext();

        String lastToken = AdmobBannerLoader.getSearchQuery(context);


        // This needs a stored query as the continuation marker and no load-more already flagged.
        // searchQuery may be null if it was never set, and it is passed through as is.
        if (!AdmobBannerLoader.isLoadMoreRunning(context) &&
                !TextUtils.isEmpty(lastToken)) {


            // This sets the same searching flag as startVideoSearch, so a new search is held off
            // while a continuation is pending.
            AdmobBannerLoader.setYoutubeSearching(context, true);

            try {
                Map<String, Object> inputData = new HashMap<>();
                inputData.put("search_query", query);
                inputData.put("is_load_more", true);

                e_2 inputdata = new e_2(inputData);
                e_2.a(inputdata);

                r.a requestBuilder = new k_2.a(YoutubeSearchWorker.class);
                requestBuilder.c.e_4 = inputdata;
                requestBuilder.d.add("tag_load_more_work");
                k_2 loadMoreWorkRequest = (k_2) requestBuilder.a();
                // REPLACE under "load_more_work" keeps one pending continuation. Repeated
                // end-of-list hits collapse into the latest request.
                i_2.a(context)
                        .a("load_more_work", g_2.REPLACE, loadMoreWorkRequest)
                        .a();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * An empty initial load triggers nothing here. The first search is started elsewhere.
     */
    @Override
    public void b() {
    }
}

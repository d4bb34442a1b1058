/*
 * Paging boundary callback that, when the end of the locally loaded item list is reached, queues
 * one background YoutubeSearchWorker job for the next page of the view model's current query. It
 * proceeds only when AdmobBannerLoader holds a next-page token and no search is flagged as
 * running, and it sets that flag before enqueueing.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;

import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import feed.reader.app.service.YoutubeSearchWorker;

import app.data.AdmobBannerLoader;
import app.data.model.VideoItem;

import java.util.HashMap;
import java.util.Map;

public class LoadMoreCallback extends PagedList.BoundaryCallback<VideoItem> {

    /**
     * Read at each boundary event, so the query in effect at that moment is sent, not the one at
     * construction.
     */
    public final VideoViewModel viewModel;

    public LoadMoreCallback(VideoViewModel viewModel) {
        super();

        this.viewModel = viewModel;
    }

    @Override
    public void onItemAtEndLoaded(VideoItem itemAtEnd) {
        String query = viewModel.searchQuery;

        Context context = viewModel.getApplication().getApplicationContext();

        String lastToken = AdmobBannerLoader.getSearchToken(context);


        // This needs a stored next-page token as the continuation marker and no load-more already flagged.
        // searchQuery may be null if it was never set, and it is passed through as is.
        if (!AdmobBannerLoader.isYoutubeSearching(context) &&
                !TextUtils.isEmpty(lastToken)) {


            // Set before enqueueing so another end-of-list event arriving meanwhile fails the
            // check above.
            AdmobBannerLoader.setYoutubeSearching(context, true);

            try {
                Map<String, Object> inputData = new HashMap<>();
                inputData.put("search_query", query);
                inputData.put("is_load_more", true);

                Data data = new Data.Builder().putAll(inputData).build();
                Data.toByteArray(data);

                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class);
                requestBuilder.setInputData(data);
                requestBuilder.addTag("tag_load_more_work");
                OneTimeWorkRequest loadMoreWorkRequest = requestBuilder.build();
                // REPLACE under this fixed unique name keeps a single load-more job; a newer
                // request cancels an older one still pending or running.
                WorkManagerImpl.getInstance(context)
                        .beginUniqueWork("load_more_work", ExistingWorkPolicy.REPLACE, loadMoreWorkRequest)
                        .enqueue();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * An empty list starts no work from this callback.
     */
    @Override
    public void onZeroItemsLoaded() {
    }
}

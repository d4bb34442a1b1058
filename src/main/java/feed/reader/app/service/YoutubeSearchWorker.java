/*
 * Runs one YouTube video search as background work. doWork builds a search request, fetches it
 * synchronously, turns each item into a search-result VideoItem and inserts the page. The page
 * token and searching flag it uses are kept in AdmobBannerLoader. A new search first clears the
 * stored results, and a load-more appends after them.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.MyApplication;

import app.ads.HttpClientSingleton;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Searches YouTube's videos for search_query (the next page with is_load_more) and stores them
 * as the type list's search results; keeps the next page's token and clears the searching flag.
 */
public class YoutubeSearchWorker extends Worker {

    public YoutubeSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        FeedRepository repository = ((MyApplication) context).getFeedRepository();
        boolean loadMore = getInputData().getBoolean("is_load_more", false);
        HttpUrl.Builder url = YoutubeTypeSyncWorker.api("search").addQueryParameter("type", "video")
                .addQueryParameter("q", getInputData().getString("search_query"))
                .addQueryParameter("maxResults", "20");
        String token = AdmobBannerLoader.getSearchToken(context);
        // A load-more with no stored token sends no pageToken.
        if (loadMore && !token.isEmpty()) {
            url.addQueryParameter("pageToken", token);
        }
        try (Response response = HttpClientSingleton.getInstance().client
                .newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                return Result.failure();
            }
            JSONObject json = new JSONObject(response.body().string());
            JSONArray items = json.getJSONArray("items");
            if (!loadMore) {
                // Clearing before the count restarts positions at 0 for a new search.
                repository.database.typeDao().deleteSearchResults();
            }
            // With 20 results stored, the next page takes positions 20 to 39.
            int position = repository.database.typeDao().countSearchResults();
            List<VideoItem> results = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // id.videoId becomes the row's id, and the row keeps typeId 0, which marks a
                // search result.
                VideoItem result = YoutubeTypeSyncWorker.videoItem(item, item.getJSONObject("id").getString("videoId"));
                result.position = position++;
                results.add(result);
            }
            // The token and the idle flag come first: the stored page makes the list ask for the next.
            AdmobBannerLoader.setSearchToken(context, json.optString("nextPageToken", ""));
            AdmobBannerLoader.setYoutubeSearching(context, false);
            repository.database.typeDao().insertItems(results);
            return Result.success();
        } catch (Exception e) {
            // A JSON or I/O error fails the work with nothing from this page inserted.
            return Result.failure();
        } finally {
            // Runs on every path, so the flag is also cleared after a failed status or an
            // exception.
            AdmobBannerLoader.setYoutubeSearching(context, false);
        }
    }
}

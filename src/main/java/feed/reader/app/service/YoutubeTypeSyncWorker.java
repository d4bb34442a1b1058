/*
 * Syncs YouTube data in two modes chosen by is_type_video: the type list, or one page of one
 * type's videos. doWork builds the URLs with api, fetches them synchronously and passes each
 * response or IOException to a YoutubeSyncCallback, and handleSyncResponse writes the rows.
 * typeId, isChannel and types carry the mode from doWork to handleSyncResponse. typeId stays 0 in
 * type-list mode, which selects that branch, and failed gathers errors from all requests.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.MyApplication;

import app.ads.HttpClientSingleton;
import app.core.AppConfig;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.PlaylistItem;
import app.data.model.VideoItem;
import app.data.model.VideoTypeEntry;
import app.sync.YoutubeSyncCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * With is_type_video false, fetches each video type's playlist or channel from the YouTube Data
 * API into the type list. Otherwise fetches one page of a type's videos (the next page with
 * is_load_more), stores the token of the page after it and clears the type's running flag.
 */
public class YoutubeTypeSyncWorker extends Worker {

    /**
     * Set only in video mode, where isChannel also comes from the input.
     */
    public int typeId;
    public boolean isChannel, failed;
    /**
     * Filled in type-list mode so responses can be matched back to their types.
     */
    public List<VideoTypeEntry> types = new ArrayList<>();

    public YoutubeTypeSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** A request to one of the API's endpoints, with the API key. */
    public static HttpUrl.Builder api(String endpoint) {
        // Each request asks for the snippet part and carries the key from AppConfig; callers add
        // the endpoint's own parameters.
        return HttpUrl.get(AppConfig.getYoutubeApiUrl()).newBuilder().addPathSegment(endpoint)
                .addQueryParameter("part", "snippet").addQueryParameter("key", AppConfig.getYoutubeApiKey());
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        FeedRepository repository = ((MyApplication) context).getFeedRepository();
        Data input = getInputData();
        List<HttpUrl> urls = new ArrayList<>();
        if (!input.getBoolean("is_type_video", false)) {
            types = repository.database.typeDao().getVideoTypes();
            for (VideoTypeEntry type : types) {
                // One request per type: the channels or playlists endpoint, filtered by the type's
                // unique id.
                urls.add(api(type.isChannel ? "channels" : "playlists").addQueryParameter("id", type.uniqueId).build());
            }
        } else {
            typeId = input.getInt("id", 0);
            isChannel = input.getBoolean("is_channel", false);
            String uniqueId = input.getString("unique_id");
            // Channel videos come from a search by channel id, newest first; playlist videos come
            // from playlistItems.
            HttpUrl.Builder url = isChannel
                    ? api("search").addQueryParameter("channelId", uniqueId).addQueryParameter("type", "video")
                    .addQueryParameter("order", "date")
                    : api("playlistItems").addQueryParameter("playlistId", uniqueId);
            url.addQueryParameter("maxResults", "20");
            String token = AdmobBannerLoader.getTypeNextPageToken(context, typeId);
            // Only a load-more with a stored token asks for the next page; otherwise the first
            // page is fetched.
            if (input.getBoolean("is_load_more", false) && !token.isEmpty()) {
                url.addQueryParameter("pageToken", token);
            }
            urls.add(url.build());
        }
        for (HttpUrl url : urls) {
            Call call = HttpClientSingleton.getInstance().client.newCall(new Request.Builder().url(url).build());
            YoutubeSyncCallback callback = new YoutubeSyncCallback(this, url.toString(), context, repository);
            try {
                // execute() blocks, so each response is handled before the next request is sent.
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                failed = true;
                callback.onFailure(call, e);
            }
        }
        // The flag is cleared here as well, so it does not stay set after a request failed.
        if (typeId != 0) {
            AdmobBannerLoader.setTypeRunning(context, typeId, false);
        }
        return failed ? Result.failure() : Result.success();
    }

    public void handleSyncResponse(Context context, Response response, FeedRepository repository)
            throws IOException, JSONException {
        if (!response.isSuccessful()) {
            // Only this response is skipped; any remaining URLs are still fetched.
            failed = true;
            return;
        }
        JSONObject json = new JSONObject(response.body().string());
        JSONArray items = json.getJSONArray("items");
        if (typeId == 0) {
            List<VideoItem> rows = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                for (VideoTypeEntry type : types) {
                    // position is the type's index in the getVideoTypes list, so rows follow that
                    // order whatever order the responses arrive in: with types A, B and C, a match
                    // for C gets position 2.
                    if (type.uniqueId.equals(item.getString("id"))) {
                        VideoItem row = videoItem(item, type.uniqueId);
                        row.typeId = type.id;
                        row.isChannel = type.isChannel;
                        row.position = types.indexOf(type);
                        rows.add(row);
                    }
                }
            }
            repository.database.typeDao().insertItems(rows);
            return;
        }
        // With 20 videos stored for the type, this page takes positions 20 to 39.
        int position = repository.database.videoDao().count(typeId);
        List<PlaylistItem> videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject snippet = item.getJSONObject("snippet");
            PlaylistItem video = new PlaylistItem();
            video.typeId = typeId;
            video.isChannel = isChannel;
            video.position = position++;
            // The two endpoints nest the video id differently; a missing field throws
            // JSONException.
            video.videoId = isChannel ? item.getJSONObject("id").getString("videoId")
                    : snippet.getJSONObject("resourceId").getString("videoId");
            video.title = snippet.optString("title");
            video.channel = snippet.optString("channelTitle");
            video.date = snippet.optString("publishedAt");
            video.publishedAt = publishedAt(video.date);
            video.thumbnailUrl = thumbnail(snippet);
            videos.add(video);
        }
        // The token and the idle flag come first: the stored page makes the list ask for the next.
        AdmobBannerLoader.setTypeNextPageToken(context, typeId, json.optString("nextPageToken", ""));
        AdmobBannerLoader.setTypeRunning(context, typeId, false);
        repository.database.videoDao().insert(videos);
    }

    /** A type list row from an API item's snippet. */
    public static VideoItem videoItem(JSONObject item, String id) throws JSONException {
        JSONObject snippet = item.getJSONObject("snippet");
        VideoItem row = new VideoItem();
        row.id = id;
        row.title = snippet.optString("title");
        row.channel = snippet.optString("channelTitle");
        row.date = snippet.optString("publishedAt");
        row.publishedAt = publishedAt(row.date);
        row.thumbnailUrl = thumbnail(snippet);
        return row;
    }

    public static String thumbnail(JSONObject snippet) {
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        JSONObject medium = thumbnails == null ? null : thumbnails.optJSONObject("medium");
        // Null when thumbnails or its medium entry is missing; empty when medium has no url.
        return medium == null ? null : medium.optString("url");
    }

    public static long publishedAt(String date) {
        try {
            // An empty or non-matching text throws, and the catch turns it into 0.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}

package app.sync;

import android.content.Context;

import feed.reader.app.service.YoutubeTypeSyncWorker;

import app.data.FeedRepository;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for a YouTube-type sync; failures are dropped and only responses reach the
 * worker.
 */
public class YoutubeSyncCallback implements Callback {

    public final YoutubeTypeSyncWorker worker;
    public final Context context;
    public final FeedRepository source;

    @Override
    public void onFailure(Call call, IOException iOException) {
    }

    public YoutubeSyncCallback(YoutubeTypeSyncWorker youtubeTypeSyncWorker, String str, Context context, FeedRepository sourceId) {
        this.worker = youtubeTypeSyncWorker;
        this.context = context;
        this.source = sourceId;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is closed on every exit path, normal, exception or error, so the connection is
        // released even when the worker throws.
        try {
            worker.handleSyncResponse(context, response, source);
            try {
                response.body().close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            try {
                response.body().close();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                response.body().close();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            throw th;
        }
    }
}

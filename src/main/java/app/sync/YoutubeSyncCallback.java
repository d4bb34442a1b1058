/*
 * Receives the HTTP result of a YouTube-type sync request and passes the response, the stored
 * context and the repository to the worker's handler. The url constructor argument is not kept.
 */
package app.sync;

import android.content.Context;

import feed.reader.app.service.YoutubeTypeSyncWorker;

import app.data.FeedRepository;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YoutubeSyncCallback implements Callback {

    public final YoutubeTypeSyncWorker worker;
    public final Context context;
    public final FeedRepository source;

    @Override
    public void onFailure(Call call, IOException e) {
    }

    public YoutubeSyncCallback(YoutubeTypeSyncWorker worker, String url, Context context, FeedRepository repository) {
        this.worker = worker;
        this.context = context;
        this.source = repository;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response body is closed on every path. After a normal return it is closed directly.
        // After a caught exception it is closed and the exception is printed and swallowed. For
        // any other Throwable, such as an Error, it is closed before the Throwable is rethrown.
        try {
            worker.handleSyncResponse(context, response, source);
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                response.body().close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw th;
        }
    }
}

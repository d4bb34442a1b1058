package app.sync;

import feed.reader.app.service.FeedSyncWorker;

import app.data.FeedRepository;

import app.data.model.SyncRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that hands a feed sync's outcome to the worker; the String constructor argument
 * is accepted but not stored.
 */
public class FeedSyncCallback implements Callback {

    public final FeedSyncWorker worker;
    public final FeedRepository source;
    public final SyncRequest callback;

    public FeedSyncCallback(FeedSyncWorker feedSyncWorker, String str, FeedRepository sourceId, SyncRequest callback) {
        this.worker = feedSyncWorker;
        this.source = sourceId;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // Any transport failure is reported with an empty message string; the response path below
        // never sees it.
        worker.handleSyncFailure(source, callback, false, "", true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        worker.handleSyncResponse(response, source, callback, false);
    }
}

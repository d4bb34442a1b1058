package app.sync;

import feed.reader.app.service.FeedSyncWorker;

import app.data.FeedRepository;

import app.data.model.SyncRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that hands a feed sync's outcome to the worker; the url constructor argument is
 * accepted but not stored.
 */
public class FeedSyncCallback implements Callback {

    public final FeedSyncWorker worker;
    public final FeedRepository source;
    public final SyncRequest request;

    public FeedSyncCallback(FeedSyncWorker worker, String url, FeedRepository repository, SyncRequest request) {
        this.worker = worker;
        this.source = repository;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Any transport failure is reported with an empty message string; the response path below
        // never sees it.
        worker.handleSyncFailure(source, request, false, "", true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        worker.handleSyncResponse(response, source, request, false);
    }
}

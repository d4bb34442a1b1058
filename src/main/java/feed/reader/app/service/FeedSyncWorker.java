/*
 * Runs one feed sync as background work. doWork reads the input flags, gets the matching feeds
 * from the repository and fetches them one after another, handing each response or IOException to
 * a FeedSyncCallback. handleSyncResponse parses a response with parse and text, filters it by
 * searchQuery and saves it, while handleSyncFailure sets the shared failed flag. That flag is only
 * read at the end, so a bad feed fails the work while the other feeds are still saved.
 */
package feed.reader.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.MyApplication;

import app.ads.HttpClientSingleton;
import app.data.FeedRepository;
import app.data.model.Entry;
import app.data.model.SyncRequest;
import app.sync.FeedSyncCallback;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Fetches the feeds of one feed id, of a category or all, parses RSS 2.0 and Atom and stores the
 * entries not stored yet as new and unread. A search sync fetches every feed and keeps only the
 * entries that match the query. The work fails when any feed could not be fetched or read.
 */
public class FeedSyncWorker extends Worker {

    /**
     * Never reset during a run, so a single failed feed turns the result into a failure.
     */
    public boolean failed;
    /**
     * Null for a normal sync, which keeps every parsed entry.
     */
    public String searchQuery;

    public FeedSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        boolean isSearch = input.getBoolean("is_search", false);
        searchQuery = isSearch ? input.getString("search_query") : null;
        FeedRepository repository = ((MyApplication) getApplicationContext()).getFeedRepository();
        // A search is passed on as a refresh of all feeds, so it covers every feed.
        List<SyncRequest> requests = repository.getSyncRequests(input.getInt("id", 0),
                input.getBoolean("is_category", false), isSearch || input.getBoolean("is_refresh_all", false));
        for (SyncRequest request : requests) {
            Call call = HttpClientSingleton.getInstance().client.newCall(new Request.Builder().url(request.url).build());
            FeedSyncCallback callback = new FeedSyncCallback(this, request.url, repository, request);
            try {
                // execute() blocks, so each feed's callback runs on this worker thread before the
                // next request starts.
                callback.onResponse(call, call.execute());
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        }
        return failed ? Result.failure() : Result.success();
    }

    public void handleSyncResponse(Response response, FeedRepository repository, SyncRequest request, boolean isRetry) {
        // The try-with-resources closes the body on every path, including the early return for a
        // failed status such as "HTTP 404".
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                handleSyncFailure(repository, request, isRetry, "HTTP " + response.code(), false);
                return;
            }
            List<Entry> entries = new ArrayList<>();
            for (Entry entry : parse(body.byteStream(), request.id)) {
                // A search keeps an entry whose title or description contains the query in any
                // case; an entry with both fields null never matches.
                if (searchQuery == null || contains(entry.title, searchQuery) || contains(entry.description, searchQuery)) {
                    entries.add(entry);
                }
            }
            repository.saveEntries(entries);
        } catch (Exception e) {
            // Parse errors, a non-feed root and save errors all end here; String.valueOf turns a
            // null message into "null".
            handleSyncFailure(repository, request, isRetry, String.valueOf(e.getMessage()), false);
        }
    }

    public void handleSyncFailure(FeedRepository repository, SyncRequest request, boolean isRetry, String message,
                                  boolean isNetworkError) {
        failed = true;
        Timber.e("Sync of %s failed (network: %s): %s", request.url, isNetworkError, message);
    }

    public static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** The items of an RSS 2.0 or Atom document; anything else is an error. */
    public static List<Entry> parse(InputStream in, int feedId) throws Exception {
        // The default factory is not namespace-aware, so prefixed tags such as dc:creator and
        // media:thumbnail match by their literal names.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        boolean atom = "feed".equals(root.getNodeName());
        if (!atom && !"rss".equals(root.getNodeName())) {
            throw new IOException("Not a feed: " + root.getNodeName());
        }
        // getElementsByTagName searches all descendants, and the field lookups below take the
        // first match anywhere inside the item.
        NodeList items = root.getElementsByTagName(atom ? "entry" : "item");
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            Entry entry = new Entry();
            entry.feedId = feedId;
            entry.title = text(item, "title");
            if (atom) {
                NodeList links = item.getElementsByTagName("link");
                // Stops at the first link whose rel is missing (getAttribute gives an empty
                // string) or alternate.
                for (int j = 0; j < links.getLength() && entry.link == null; j++) {
                    Element link = (Element) links.item(j);
                    String rel = link.getAttribute("rel");
                    if (rel.isEmpty() || "alternate".equals(rel)) {
                        entry.link = link.getAttribute("href");
                    }
                }
                entry.description = text(item, "content", "summary");
                entry.author = text(item, "name");
                entry.date = date(text(item, "published", "updated"), "yyyy-MM-dd'T'HH:mm:ssXXX");
            } else {
                entry.link = text(item, "link");
                entry.description = text(item, "description");
                entry.author = text(item, "author", "dc:creator");
                entry.date = date(text(item, "pubDate"), "EEE, dd MMM yyyy HH:mm:ss Z");
                for (String tag : new String[]{"enclosure", "media:thumbnail", "media:content"}) {
                    NodeList media = item.getElementsByTagName(tag);
                    // The first of the three tags present wins; its url attribute is taken even
                    // when empty, and that ends the search.
                    if (entry.imageUrl == null && media.getLength() > 0) {
                        entry.imageUrl = ((Element) media.item(0)).getAttribute("url");
                    }
                }
            }
            if (entry.link == null) {
                // Falls back to Atom's id or RSS's guid, and stays null if that is absent too.
                entry.link = text(item, atom ? "id" : "guid");
            }
            entries.add(entry);
        }
        return entries;
    }

    /** The text of the first of these tags that the element holds, or null. */
    public static String text(Element parent, String... tags) {
        for (String tag : tags) {
            NodeList nodes = parent.getElementsByTagName(tag);
            if (nodes.getLength() > 0) {
                return nodes.item(0).getTextContent().trim();
            }
        }
        return null;
    }

    public static long date(String text, String pattern) {
        try {
            // Locale.US parses English day and month names on any device; a null or non-matching
            // text throws and yields 0.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}

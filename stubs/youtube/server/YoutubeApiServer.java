// Stand-in for the YouTube Data API (it can't be reached here): a small HTTP server on this
// machine's loopback address answering the endpoints the workers call (playlists, channels,
// playlistItems, search) from a local catalogue file, filtering by the request's parameters and
// paging with tokens.
package youtube.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class YoutubeApiServer {
    public final HttpServer server;
    public final JSONObject catalogue;
    public final List<String> requests = new ArrayList<>();

    public YoutubeApiServer(File catalogueFile) throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Any failure in answering becomes a 400 whose error field is a plain message string, unlike
     * the YouTube Data API, which nests a code and message in an error object; no API key, token
     * or part parameter is checked here, though the real API requires them.
     */
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(path.substring(path.lastIndexOf('/') + 1) + "?" + exchange.getRequestURI().getRawQuery());
        }
        byte[] body;
        int status = 200;
        try {
            body = answer(path.substring(path.lastIndexOf('/') + 1), query(exchange.getRequestURI().getRawQuery()))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            body = ("{\"error\": \"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    JSONObject answer(String endpoint, Map<String, String> params) throws JSONException {
        List<JSONObject> matches = new ArrayList<>();
        JSONArray videos = catalogue.getJSONArray("videos");
        // Playlists and channels match one exact id here, whereas the real API accepts a
        // comma-separated list of ids.
        switch (endpoint) {
            case "playlists":
            case "channels":
                JSONArray lists = catalogue.getJSONArray(endpoint);
                for (int i = 0; i < lists.length(); i++) {
                    if (lists.getJSONObject(i).getString("id").equals(params.get("id"))) {
                        JSONObject list = lists.getJSONObject(i);
                        matches.add(new JSONObject().put("id", list.getString("id")).put("snippet", snippet(list)));
                    }
                }
                break;
            case "playlistItems":
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video.getJSONArray("playlistIds").toString().contains("\"" + params.get("playlistId") + "\"")) {
                        matches.add(new JSONObject().put("snippet", snippet(video)
                                .put("resourceId", new JSONObject().put("videoId", video.getString("id")))));
                    }
                }
                break;
            case "search":
                // Search here keeps only the catalogue videos whose title contains q, ignoring
                // case, in catalogue order, unlike the real API, which ranks by relevance.
                String q = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT) : null;
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = videos.getJSONObject(i);
                    boolean inChannel = !params.containsKey("channelId") || video.getString("channelId").equals(params.get("channelId"));
                    boolean matchesQuery = q == null || video.getString("title").toLowerCase(Locale.ROOT).contains(q);
                    if (inChannel && matchesQuery) {
                        matches.add(new JSONObject().put("id", new JSONObject().put("videoId", video.getString("id")))
                                .put("snippet", snippet(video)));
                    }
                }
                break;
            default:
                throw new JSONException("unknown endpoint " + endpoint);
        }
        // A page token is the offset of the page's first item.
        int start = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken").substring(4)) : 0;
        int size = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        JSONObject page = new JSONObject().put("items", new JSONArray(matches.subList(Math.min(start, matches.size()),
                Math.min(start + size, matches.size()))));
        if (start + size < matches.size()) {
            page.put("nextPageToken", "page" + (start + size));
        }
        return page;
    }

    static JSONObject snippet(JSONObject entry) throws JSONException {
        return new JSONObject().put("title", entry.getString("title"))
                .put("channelTitle", entry.optString("channelTitle")).put("publishedAt", entry.optString("publishedAt"));
    }
}

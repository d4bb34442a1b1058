/*
 * Wraps the default shared preferences with typed getters and setters, keyed by a fixed name or by
 * a name plus a category, list or type id. It also turns one language object of the default feeds
 * JSON into feed requests and video types. buildSyncRequests stores the parsed categories through
 * the application's FeedRepository, whose database calls run on the calling thread, so it belongs
 * off the main thread. The banner and interstitial helpers set the ad unit and listener before
 * each load.
 */
package app.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mahabayachumbanifull.app.R;

import feed.reader.app.MyApplication;

import app.ads.ActivityAdListener;
import app.ads.ViewVisibilityAdListener;

import app.data.model.CategoryEntry;
import app.data.model.SyncRequest;
import app.data.model.VideoTypeEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's stored settings and flags (default shared preferences), the builders of the default
 * feeds, and the AdMob loading helpers.
 */
public final class AdmobBannerLoader {

    private AdmobBannerLoader() {
    }

    /**
     * Every setter here writes with apply(), which updates the in-memory values at once and writes
     * to disk in the background, so a read right after a write sees the new value.
     */
    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The preference store keeps listeners only weakly, so the caller must hold its own reference
     * or the listener can be collected and stop firing.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Same registration as registerListener, under a second name.
     */
    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerListener(context, listener);
    }

    /** "layout_type_list", "layout_type_double" or "layout_type_large". */
    public static String getLayoutType(Context context) {
        // Falls back to the large layout while no layout is stored.
        return prefs(context).getString("layout_type", "layout_type_large");
    }

    public static void setLayoutType(Context context, String layoutType) {
        prefs(context).edit().putString("layout_type", layoutType).apply();
    }

    /** "all_entries" or "unread". */
    public static String getViewMode(Context context) {
        return prefs(context).getString("view_mode", "all_entries");
    }

    public static String getEntriesFilter(Context context) {
        // Reads the same view_mode key, so the filter and the view mode cannot differ.
        return getViewMode(context);
    }

    /** Newest first while set (the default); oldest first otherwise. */
    public static boolean isSortByDate(Context context) {
        return prefs(context).getBoolean("sort_by_date", true);
    }

    public static boolean isSortAscending(Context context) {
        // Derived from sort_by_date rather than stored: with nothing saved, sort_by_date is true
        // and this returns false.
        return !isSortByDate(context);
    }

    /** The chosen language of the default feeds; the device's language until one is chosen. */
    public static String getLanguageCode(Context context) {
        // With no stored code the default is read from the device on each call, e.g. "en" on an
        // English device, so it follows a change of device language until a code is saved under
        // feeds_language_code.
        return prefs(context).getString("feeds_language_code", Locale.getDefault().getLanguage());
    }

    public static void saveVersion(Context context, int version) {
        prefs(context).edit().putInt("default_feeds_version", version).apply();
    }

    public static void setCategoryEnabled(Context context, int categoryId, boolean enabled) {
        // Each category gets its own key, e.g. id 3 writes is_category_enabled_3.
        prefs(context).edit().putBoolean("is_category_enabled_" + categoryId, enabled).apply();
    }

    public static void setCategoryPosition(Context context, int categoryId, int position) {
        prefs(context).edit().putInt("category_position_" + categoryId, position).apply();
    }

    public static void setCategoryRefreshed(Context context, int categoryId, boolean refreshed) {
        // FeedRepository.saveCategories sets this to false for every category it stores.
        prefs(context).edit().putBoolean("is_category_refreshed_" + categoryId, refreshed).apply();
    }

    public static void setListPosition(Context context, int id, int position) {
        // There is no separator between the name and the id: id 12 writes current_list_position12.
        prefs(context).edit().putInt("current_list_position" + id, position).apply();
    }

    public static void setSearching(Context context, boolean searching) {
        prefs(context).edit().putBoolean("is_search", searching).apply();
    }

    public static void setSearchQuery(Context context, String query) {
        prefs(context).edit().putString("search_query", query).apply();
    }

    public static boolean isAppRaterDisabled(Context context) {
        return prefs(context).getBoolean("is_disable_app_rater", false);
    }

    /** The token of a video type's next page of videos; empty when there is none. */
    public static String getTypeNextPageToken(Context context, int typeId) {
        // FeedRepository.deleteType resets this to empty, and clearCache removes every key with
        // this prefix, so after either one the token reads as empty.
        return prefs(context).getString("type_next_page_token_" + typeId, "");
    }

    public static void setTypeNextPageToken(Context context, int typeId, String nextPageToken) {
        prefs(context).edit().putString("type_next_page_token_" + typeId, nextPageToken).apply();
    }

    public static boolean isTypeRunning(Context context, int typeId) {
        // Defaults to false, so a type that was never marked reads as not running.
        return prefs(context).getBoolean("is_type_running_" + typeId, false);
    }

    public static void setTypeRunning(Context context, int typeId, boolean running) {
        prefs(context).edit().putBoolean("is_type_running_" + typeId, running).apply();
    }

    /** The token of the video search's next page; empty when there is none. */
    public static String getSearchToken(Context context) {
        // FeedRepository.clearCache removes this key, after which it reads as empty again.
        return prefs(context).getString("youtube_search_token", "");
    }

    public static void setSearchToken(Context context, String nextPageToken) {
        prefs(context).edit().putString("youtube_search_token", nextPageToken).apply();
    }

    public static boolean isYoutubeSearching(Context context) {
        return prefs(context).getBoolean("is_youtube_searching", false);
    }

    public static void setYoutubeSearching(Context context, boolean searching) {
        prefs(context).edit().putBoolean("is_youtube_searching", searching).apply();
    }

    /** Which app plays videos: "0" the YouTube app where there is one, else the browser. */
    public static String getAppId(Context context) {
        // Stored as a string; DisplayUtils.playVideo takes it as an int, where 0 picks the YouTube
        // app and any other value the browser.
        return prefs(context).getString("video_app_id", "0");
    }

    /**
     * The feeds of one language object of default_feeds.json ({"categories": [{"id", "name",
     * "feeds": [{"id", "title", "url", "xml_type"}]}]}); its categories are stored on the way.
     */
    public static List<SyncRequest> buildSyncRequests(Context context, JSONObject language) throws JSONException {
        List<SyncRequest> requests = new ArrayList<>();
        List<CategoryEntry> categories = new ArrayList<>();
        // categories is required: getJSONArray throws JSONException when it is missing, and that
        // exception leaves this method before anything is stored.
        JSONArray categoryArray = language.getJSONArray("categories");
        for (int i = 0; i < categoryArray.length(); i++) {
            JSONObject categoryObject = categoryArray.getJSONObject(i);
            CategoryEntry category = new CategoryEntry();
            category.id = categoryObject.getInt("id");
            category.name = categoryObject.getString("name");
            categories.add(category);
            // feeds is optional: a category without it is still stored but adds no requests, e.g.
            // two categories with 3 feeds and none give 3 requests and 2 stored categories.
            JSONArray feeds = categoryObject.optJSONArray("feeds");
            for (int j = 0; feeds != null && j < feeds.length(); j++) {
                JSONObject feed = feeds.getJSONObject(j);
                SyncRequest request = new SyncRequest();
                request.id = feed.getInt("id");
                request.categoryId = category.id;
                request.title = feed.getString("title");
                request.url = feed.getString("url");
                // id, title and url are required and throw when absent; xml_type defaults to 1.
                // EntryDao treats feeds of xml_type 2 as their own group.
                request.xmlType = feed.optInt("xml_type", 1);
                requests.add(request);
            }
        }
        ((MyApplication) context.getApplicationContext()).getFeedRepository().saveCategories(categories);
        return requests;
    }

    /** The video types of one language object: {"video_types": [{"id", "title", "unique_id", "is_channel"}]}. */
    public static List<VideoTypeEntry> buildVideoTypes(JSONObject language) throws JSONException {
        List<VideoTypeEntry> types = new ArrayList<>();
        // A missing video_types array gives an empty list rather than an exception.
        JSONArray typeArray = language.optJSONArray("video_types");
        for (int i = 0; typeArray != null && i < typeArray.length(); i++) {
            JSONObject typeObject = typeArray.getJSONObject(i);
            VideoTypeEntry type = new VideoTypeEntry();
            type.id = typeObject.getInt("id");
            type.title = typeObject.getString("title");
            type.uniqueId = typeObject.getString("unique_id");
            // is_channel defaults to false; the other three keys are required.
            type.isChannel = typeObject.optBoolean("is_channel", false);
            types.add(type);
        }
        return types;
    }

    /** Puts the AdMob banner in the activity's bottom banner layout and loads it. */
    public static void loadBanner(Activity activity, AdView adView, String adUnitId) {
        ViewGroup container = activity.findViewById(R.id.bannerLayoutBottom);
        adView.setAdUnitId(adUnitId);
        // Without the bottom banner layout the ad still loads, but it is never attached and gets
        // no listener.
        if (container != null) {
            container.addView(adView);
            adView.setAdListener(new ViewVisibilityAdListener(container));
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Loads the interstitial; when finishOnClose is set, closing it finishes the activity. */
    public static void loadInterstitial(Activity activity, InterstitialAd interstitialAd, String adUnitId,
                                        boolean finishOnClose) {
        // The unit and listener are set before loadAd, so the load's events reach the listener.
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new ActivityAdListener(finishOnClose, activity));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

package app.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Settings read from Remote Config.
 */
public final class AppConfig {

    private AppConfig() {
    }

    public static FirebaseRemoteConfig config() {
        // A shared instance. It returns the last activated values, and a key with no value gives
        // "" for strings and false for booleans.
        return FirebaseRemoteConfig.getInstance();
    }

    /** Default feeds in the form of assets/default_feeds.json; empty means the asset is used. */
    public static String getDefaultFeedsJson() {
        return config().getString("default_feeds_json");
    }

    public static String getDefaultTitle() {
        return config().getString("default_title");
    }

    public static String getNativeAdUnitId() {
        return config().getString("mopub_native_id_entry_list");
    }

    public static boolean isDynamicLinksEnabled() {
        return config().getBoolean("is_dynamic_links_enabled");
    }

    /** The YouTube Data API's base URL: Remote Config's youtube_api_url where it is set. */
    public static String getYoutubeApiUrl() {
        String url = config().getString("youtube_api_url");
        // "" is what an unset key returns, so empty means the default base URL applies.
        return url.isEmpty() ? "https://www.googleapis.com/youtube/v3/" : url;
    }

    public static String getYoutubeApiKey() {
        return config().getString("youtube_api_key");
    }

    public static boolean useMopubInterstitial() {
        return config().getBoolean("show_mopub_interstitial_entry_list");
    }

    public static boolean useFacebookInterstitial() {
        return config().getBoolean("show_fb_interstitial_entry_list");
    }
}

/*
 * Runs the app end to end under Robolectric with native graphics, so the decor view can be drawn
 * into a real bitmap. start builds the two local servers and hands its settings to
 * setRemoteConfig, which rewrites every default feed URL to the local feed server. It then
 * launches whichever activity the manifest marks as the launcher and drives the main looper until
 * listShown finds entry rows or 30 seconds pass. MainActivityTest reuses setRemoteConfig and
 * listShown.
 */
package feed.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mahabayachumbanifull.app.R;

import app.ads.DisplayUtils;
import feed.server.FeedServer;
import youtube.server.YoutubeApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start, not a test: the host's part of running the app. It serves the feeds and the YouTube
 * API on this machine, points the app at them through Remote Config, launches the app's launcher activity,
 * lets the sync run, prints the screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer(new File("stubs/feeds"));
        YoutubeApiServer youtube = new YoutubeApiServer(new File("stubs/youtube/catalogue.json"));
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Object> remoteConfig = new HashMap<>();
        remoteConfig.put("is_show_feed_categories", true);
        remoteConfig.put("show_banner_ads_entry_list", true);
        remoteConfig.put("show_facebook_banner_ad_entry_list", true);
        // The YouTube API base URL goes through Remote Config too, so video requests reach the
        // local API server.
        remoteConfig.put("youtube_api_url", youtube.url());
        setRemoteConfig(app, server, remoteConfig);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the launch intent instead of being named here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        long deadline = System.currentTimeMillis() + 30_000;
        // Each round advances the looper's clock by 100 ms and sleeps 50 ms of real time, so
        // background sync threads can make progress. The loop ends as soon as the list has rows,
        // or after 30 seconds of wall time.
        while (System.currentTimeMillis() < deadline && !listShown(activity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Two more simulated seconds let posted UI work run before the texts are read and the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size. createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
        youtube.stop();
    }

    /** Remote Config's values, with the default feeds pointed at the local feed server. */
    public static void setRemoteConfig(Context app, FeedServer server, Map<String, Object> values) throws Exception {
        JSONObject feeds = new JSONObject(DisplayUtils.readAsset(app, "default_feeds.json"));
        JSONArray languages = feeds.getJSONArray("defaults");
        for (int i = 0; i < languages.length(); i++) {
            JSONArray categories = languages.getJSONObject(i).getJSONArray("categories");
            for (int j = 0; j < categories.length(); j++) {
                // optJSONArray returns null when a category has no "feeds" key, and the null check
                // in the loop condition skips such categories.
                JSONArray list = categories.getJSONObject(j).optJSONArray("feeds");
                for (int k = 0; list != null && k < list.length(); k++) {
                    JSONObject feed = list.getJSONObject(k);
                    // Each feed URL becomes the server's "<id>.xml". For example, id 13 maps to
                    // 13.xml, the file MainActivityTest rewrites.
                    feed.put("url", server.url(feed.getInt("id") + ".xml"));
                }
            }
        }
        // A copy, so the caller's map is left unchanged.
        Map<String, Object> remoteConfig = new HashMap<>(values);
        remoteConfig.put("default_feeds_json", feeds.toString());
        // The values are set as Remote Config defaults, not as fetched values.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remoteConfig);
    }

    /**
     * True only when entry_list exists and has at least one child view laid out.
     */
    public static boolean listShown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.entry_list);
        return list != null && list.getChildCount() > 0;
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView's text after "| ". A view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

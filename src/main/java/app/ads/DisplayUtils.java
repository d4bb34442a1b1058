package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.Toast;

import com.mahabayachumbanifull.app.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Screen, resource and menu helpers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The refresh spinner's colour (foreground) or its background colour. */
    public static int getColorRes(Context context, boolean foreground) {
        return foreground ? R.color.colorAccent : R.color.refresh_background;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String readAsset(Context context, String name) throws java.io.IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The drawable shown while a thumbnail loads, and when it fails. */
    public static int getThumbnailPlaceholder(Context context) {
        return R.drawable.ic_thumbnail_placeholder;
    }

    /**
     * Plays the video: app id 0 in the YouTube app where there is one, otherwise (and for any
     * other app id) in the browser.
     */
    public static void playVideo(Context context, String videoId, int appId) {
        Intent youtubeApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        boolean useApp = appId == 0 && youtubeApp.resolveActivity(context.getPackageManager()) != null;
        context.startActivity(useApp ? youtubeApp : browser);
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Tints the item's icon white, for the dark toolbar. */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            icon.setTint(Color.WHITE);
            item.setIcon(icon);
        }
    }

    /** Tints the icon and colours the title in the app's primary colour. */
    public static void styleMenuItem(Context context, MenuItem item) {
        tintMenuItem(context, item);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 0, title.length(), 0);
        item.setTitle(title);
    }
}

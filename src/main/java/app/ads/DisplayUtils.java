package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.Toast;

import com.mahabayachumbanifull.app.R;

import app.ui.share.ShareTarget;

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
        // Only the size bits of screenLayout count. The size constants rise from small to xlarge,
        // so both large and xlarge screens pass this check.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String readAsset(Context context, String name) throws java.io.IOException {
        try (InputStream in = context.getAssets().open(name)) {
            // The "\A" delimiter matches only the start of input, so next() returns the whole
            // asset as one token. An empty asset has no token, and next() throws
            // NoSuchElementException.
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
        // resolveActivity is null when nothing handles vnd.youtube. In that case the browser link
        // is used, because starting the app intent would throw ActivityNotFoundException.
        boolean useApp = appId == 0 && youtubeApp.resolveActivity(context.getPackageManager()) != null;
        context.startActivity(useApp ? youtubeApp : browser);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded, not truncated. For example, 16 dp at density 2.0 gives 32 px, and 3 dp at
        // density 1.5 gives 4.5, which rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** What a share carries: subject, text, link, image link and hashtag. */
    public static Bundle buildShareBundle(String subject, String body, String url, String imageUrl, String hashtag) {
        Bundle bundle = new Bundle();
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", body);
        bundle.putString("shareUrl", url);
        bundle.putString("shareImageUrl", imageUrl);
        bundle.putString("shareHashtag", hashtag);
        return bundle;
    }

    /** The shared link; empty when the share has none. */
    public static Uri buildShareUri(Bundle share) {
        return Uri.parse(share.getString("shareUrl", ""));
    }

    public static Intent sendIntent(Bundle share) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.getString("shareSubject"))
                .putExtra(Intent.EXTRA_TEXT, share.getString("shareBody"));
    }

    public static void shareWithChooser(Activity activity, Bundle share) {
        activity.startActivity(Intent.createChooser(sendIntent(share), activity.getString(R.string.share)));
    }

    public static void shareViaSms(Activity activity, Bundle share) {
        // "smsto:" with no number leaves the recipient to the user. The subject and body are
        // joined by a newline, and a missing value shows as "null" through string concatenation.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", share.getString("shareSubject") + "\n" + share.getString("shareBody")));
    }

    /** The Facebook app where there is one, else Facebook's share page in the browser. */
    public static void shareToFacebook(Activity activity, Bundle share, int requestCode) {
        Intent app = sendIntent(share).setPackage(ShareTarget.FACEBOOK.packageName);
        // The resolve check runs first because startActivityForResult on a package that isn't
        // installed would throw. The result comes back under requestCode.
        if (app.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(app, requestCode);
        } else {
            // The body is URL-encoded so it can travel as the u= query parameter.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(share.getString("shareBody")))));
        }
    }

    /** The app of the target with this request code where it is installed, else the chooser. */
    public static void shareToApp(Activity activity, Bundle share, int requestCode) {
        Intent app = sendIntent(share).setPackage(ShareTarget.forRequestCode(requestCode).packageName);
        // Same check as for Facebook: the chooser is used when the target package can't take
        // ACTION_SEND.
        if (app.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(app, requestCode);
        } else {
            shareWithChooser(activity, share);
        }
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Tints the item's icon white, for the dark toolbar. */
    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            // mutate() gives this item its own drawable state, so the tint doesn't spread to other
            // users of the same icon resource.
            icon = icon.mutate();
            icon.setTint(Color.WHITE);
            item.setIcon(icon);
        }
    }

    /** Tints the icon and colours the title in the app's primary colour. */
    public static void styleMenuItem(Context context, MenuItem item) {
        tintMenuItem(context, item);
        SpannableString title = new SpannableString(item.getTitle());
        // The colour span covers the whole title, from 0 to its length.
        title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), 0, title.length(), 0);
        item.setTitle(title);
    }
}

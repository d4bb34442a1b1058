package app.ui.share;

import com.mahabayachumbanifull.app.R;

/**
 * Where a share can go: the system chooser, Facebook, SMS, or an app by its package. The share
 * dialogs' grids list them in this order.
 */
public enum ShareTarget {
    /**
     * Request codes 200 to 205 must stay distinct, because forRequestCode returns the first match.
     * ANDROID and SMS have no package name.
     */
    ANDROID(200, R.string.share_target_android, null),
    FACEBOOK(201, R.string.share_target_facebook, "com.facebook.katana"),
    SMS(202, R.string.share_target_sms, null),
    WHATSAPP(203, R.string.share_target_whatsapp, "com.whatsapp"),
    TWITTER(204, R.string.share_target_twitter, "com.twitter.android"),
    TELEGRAM(205, R.string.share_target_telegram, "org.telegram.messenger");

    public final int requestCode;
    public final int titleRes;
    public final String packageName;

    ShareTarget(int requestCode, int titleRes, String packageName) {
        this.requestCode = requestCode;
        this.titleRes = titleRes;
        this.packageName = packageName;
    }

    /**
     * Any code not listed here maps to ANDROID, never to null.
     */
    public static ShareTarget forRequestCode(int requestCode) {
        for (ShareTarget target : values()) {
            if (target.requestCode == requestCode) {
                return target;
            }
        }
        return ANDROID;
    }
}

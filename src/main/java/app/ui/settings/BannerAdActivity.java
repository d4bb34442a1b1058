/*
 * Base for detail screens that inflate a subclass-supplied layout, make the toolbar an up-enabled
 * action bar, and show at most one bottom banner chosen by Firebase Remote Config flags. The
 * banner is a MoPub, Facebook or AdMob view kept in a field, so the pause, resume and destroy
 * callbacks can forward lifecycle events to it. It also adds the entry-detail menu, styles its
 * items and handles the font-size item with a single-choice dialog backed by default shared
 * preferences.
 */
package app.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mahabayachumbanifull.app.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;

import feed.reader.app.ui.activities.BaseActivity;

import app.ads.DisplayUtils;

import app.data.AdmobBannerLoader;

public abstract class BannerAdActivity extends BaseActivity {

    /**
     * Facebook banner, set only when the Facebook flag selects it and cleared again in onDestroy.
     */
    public AdView adView;
    /**
     * Holds the MoPub or Facebook banner and is looked up by the bannerLayoutBottom id. It stays
     * null if the layout has no such view, and then the banner is created but never attached.
     */
    public RelativeLayout bannerLayout;
    public ActionBar actionBar;
    /**
     * AdMob banner, created when both the MoPub and Facebook flags are off; here it is only
     * paused, resumed and destroyed.
     */
    public com.google.android.gms.ads.AdView adMobView;
    public MoPubView mopubView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A layout id of zero or less skips the whole setup, including the toolbar and banners.
        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId());
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            // Any exception escaping banner setup is swallowed, so an ad problem never stops the
            // activity from being created.
            try {
                // The master flag defaults to on when it cannot be read, while each network flag
                // below defaults to off. A config read failure therefore ends on the AdMob branch.
                boolean showBanners;
                try {
                    showBanners = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                    showBanners = true;
                }
                if (showBanners) {
                    boolean enabled;
                    try {
                        enabled = FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_banner_ad_entry_detail");
                    } catch (Exception e) {
                        e.printStackTrace();
                        enabled = false;
                    }
                    String placementId;
                    String admobBannerId;
                    if (enabled) {
                        mopubView = new MoPubView(this);
                        try {
                            placementId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_entry_detail");
                            // A blank id, for example three spaces, collapses to an empty string.
                            // A non-blank id is kept exactly as read, untrimmed.
                            if (TextUtils.isEmpty(placementId.trim())) {
                                placementId = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            placementId = "";
                        }
                        mopubView.setAdUnitId(placementId);
                        mopubView.setKeywords(null);
                        mopubView.setUserDataKeywords(null);
                        mopubView.loadAd();
                        bannerLayout = findViewById(R.id.bannerLayoutBottom);
                        if (bannerLayout != null) {
                            bannerLayout.addView(mopubView);
                        }
                    } else {
                        try {
                            enabled = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_detail");
                        } catch (Exception e) {
                            e.printStackTrace();
                            enabled = false;
                        }
                        if (enabled) {
                            try {
                                placementId = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_entry_detail");
                                if (TextUtils.isEmpty(placementId.trim())) {
                                    placementId = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                placementId = "";
                            }
                            // Large screens get the 90-high Facebook banner size, all others the
                            // 50-high one.
                            AdSize adSize = DisplayUtils.isLargeScreen(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                            adView = new AdView(this, placementId, adSize);
                            adView.loadAd();
                            bannerLayout = findViewById(R.id.bannerLayoutBottom);
                            if (bannerLayout != null) {
                                bannerLayout.addView(adView);
                            }
                        } else {
                            adMobView = new com.google.android.gms.ads.AdView(this);
                            try {
                                admobBannerId = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_entry_detail");
                                if (TextUtils.isEmpty(admobBannerId.trim())) {
                                    // Unlike the other networks, AdMob falls back to this fixed id
                                    // literal rather than an empty string when the value is blank
                                    // or unreadable.
                                    admobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                admobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
                            }
                            // The AdMob view is not added to bannerLayout in this method; it is
                            // passed with the activity and id to AdmobBannerLoader.
                            AdmobBannerLoader.loadBanner(this, adMobView, admobBannerId);
                        }
                    }
                }
            } catch (Exception e) {
                // banner setup failures are ignored
            }
        }
    }

    /**
     * Subclasses return the layout to inflate; the toolbar and bannerLayoutBottom ids are looked
     * up in it.
     */
    public abstract int getLayoutResId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflation failures are ignored, leaving the menu as the superclass builds it.
            getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Each teardown is guarded separately, so one failure does not skip the rest. The Facebook
        // view is destroyed and nulled and the container emptied before super.onDestroy, while
        // MoPub is destroyed after it.
        try {
            if (adMobView != null) {
                adMobView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        try {
            if (mopubView != null) {
                mopubView.destroy();
                mopubView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the font-size item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() != R.id.menu_font_size) {
            return super.onOptionsItemSelected(menuItem);
        }
        String fontSize;
        try {
            // The preference holds the chosen entry's index as a string. The default "2"
            // preselects the third title of pref_font_size_titles.
            fontSize = PreferenceManager.getDefaultSharedPreferences(this).getString("entry_detail_font_size", "2");
        } catch (Exception e) {
            fontSize = "2";
            e.printStackTrace();
        }
        final int selectedSize = Integer.parseInt(fontSize);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pref_title_item_font_size);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_font_size_titles), selectedSize, (dialog, which) -> {
            // Tapping the already selected entry just cancels the dialog. Choosing another, say
            // index 0, stores "0" and then dismisses.
            if (selectedSize == which) {
                dialog.cancel();
                return;
            }
            String value = String.valueOf(which);
            try {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("entry_detail_font_size", value).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        builder.show();
        // Returning true marks the font-size item as handled.
        return true;
    }

    @Override
    public void onPause() {
        // AdMob is paused before the superclass pauses and is resumed in onResume after the
        // superclass resumes.
        try {
            if (adMobView != null) {
                adMobView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_font_size);
        if (menuItem != null) {
            DisplayUtils.styleMenuItem(this, menuItem);
        }
        menuItem = menu.findItem(R.id.menu_share);
        if (menuItem != null) {
            DisplayUtils.styleMenuItem(this, menuItem);
        }
        menuItem = menu.findItem(R.id.menu_open_in_browser);
        if (menuItem != null) {
            DisplayUtils.styleMenuItem(this, menuItem);
            // The open-in-browser item is still styled but is always hidden on these screens.
            menuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMobView != null) {
                adMobView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // Delegate failures are printed and swallowed so onCreate carries on past the toolbar
        // step.
        try {
            getDelegate().setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

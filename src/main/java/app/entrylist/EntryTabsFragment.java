/*
 * Shows the feed categories as swipeable tabs and fills the host activity's banner slot and
 * interstitial slot with ads picked by remote config flags. On creation the pager gets a single
 * placeholder page. Once the activity exists, CategoryTabsLoadTask reads categories from the app's
 * FeedRepository off the main thread and swaps in a new TabPagerAdapter with one EntryListFragment
 * per category. Changes to watched preferences either rebuild the tabs or, for a feed language
 * change, run DefaultFeedsLoadTask to reset the stored feeds and then rebuild. Several menu
 * actions write those preferences directly, so menu choices flow back into tab reloads.
 */
package app.entrylist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mahabayachumbanifull.app.R;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import androidx.fragment.app.FragmentStatePagerAdapter;

import feed.reader.app.MyApplication;

import app.core.AppConfig;
import app.data.AdmobBannerLoader;
import app.data.FeedRepository;
import app.data.model.CategoryEntry;
import app.data.model.SyncRequest;
import app.data.model.VideoTypeEntry;
import app.ads.DisplayUtils;
import app.ads.FacebookInterstitialListener;
import app.ads.MoPubInterstitialListener;
import app.callbacks.FlagCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own tabs and pages so the host's TabLayout and this pager stay in step. The
 * fields are public because the nested static tasks write them through their weak reference.
 */
public class EntryTabsFragment extends Fragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    /**
     * Section index taken from the arguments or saved state. It is passed to every
     * EntryListFragment. Only value 1 lets the tab bar show, and the menu reads it too.
     */
    public int position;
    /**
     * onResume prepares only one of these three interstitials, chosen by AppConfig.
     * showInterstitialAd chooses among them by separate remote config flags, and shows nothing
     * when its choice is null or not ready.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public InterstitialAd facebookInterstitial;
    public MoPubInterstitial mopubInterstitial;
    /**
     * At most one banner is built per onViewCreated, tried in the order MoPub, Facebook, AdMob.
     * The other two fields keep whatever they held before.
     */
    public com.google.android.gms.ads.AdView adMobBannerView;
    public AdView facebookBannerView;
    public MoPubView mopubBannerView;

    /**
     * Page index restored from saved state. It is applied only when CategoryTabsLoadTask installs
     * the real adapter, because the placeholder adapter has a single page.
     */
    public int savedCurrentItem;
    /**
     * The host activity's bottom banner container. It is set only on the MoPub and Facebook paths,
     * and onDestroyView empties it.
     */
    public RelativeLayout bannerLayout;
    /**
     * The attached context cast to FlagCallback. It stays null if the host does not implement that
     * interface.
     */
    public FlagCallback callbacks;

    /**
     * Pager adapter built from fragment instances created up front rather than on demand.
     */
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The two lists are parallel: every add to fragments is paired with an add to titles, so
         * getPageTitle(i) matches getItem(i).
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page's fragment reaches RESUMED; the pages
            // beside it stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of building one, so a rebuild replaces the whole
            // adapter rather than editing these lists.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public EntryTabsFragment() {
    }

    /**
     * Each call starts a new task and nothing cancels an earlier one. Overlapping loads each
     * replace the adapter when they finish, and the last to finish decides the tabs.
     */
    public void loadTabs() {
        new CategoryTabsLoadTask(this).execute();
    }

    // A language change reloads the default feeds; the other watched keys only rebuild the tabs.
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = (sharedPreferences, key) -> {
        List<String> keys = Arrays.asList(
                "feeds_language_code",
                "layout_type",
                "view_mode",
                "sort_by_date",
                "global_refresh"
        );
        // Keys outside the list fall through untouched. This check also keeps a null key away from
        // the string switch, which would throw on null.
        if (keys.indexOf(key) != -1) {
            switch (key) {
                case "feeds_language_code":
                    new DefaultFeedsLoadTask(this).execute();
                    break;

                case "layout_type":
                case "view_mode":
                case "sort_by_date":
                case "global_refresh":
                    loadTabs();
                    break;
            }
        }
    };

    /**
     * Reads the category list in the background, then rebuilds the pager and tab bar on the main
     * thread.
     */
    public static class CategoryTabsLoadTask extends AsyncTask<Void, Void, List<CategoryEntry>> {

        /**
         * Held weakly so a pending task does not keep a detached fragment alive. Each phase
         * re-checks that the fragment still exists and is added.
         */
        public WeakReference<EntryTabsFragment> fragmentRef;

        public CategoryTabsLoadTask(EntryTabsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<CategoryEntry> doInBackground(Void... voids) {
            // Stays null if the fragment is gone or the repository throws; onPostExecute then
            // leaves the current pages as they are.
            List<CategoryEntry> list = null;
            try {
                EntryTabsFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                    // The application context is cast to MyApplication to reach the shared
                    // FeedRepository.
                    MyApplication application = (MyApplication) fragment.getActivity().getApplicationContext();
                    FeedRepository repo = application.getFeedRepository();
                    list = repo.getCategories();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public void onPostExecute(List<CategoryEntry> list) {
            try {
                EntryTabsFragment fragment = fragmentRef.get();
                // A null list makes no change, so the placeholder page from onCreateView or the
                // previous tabs stay visible.
                if (fragment != null && fragment.isAdded() && list != null) {
                    // A new adapter on the child fragment manager replaces the old one instead of
                    // clearing its lists.
                    fragment.pagerAdapter = new TabPagerAdapter(fragment.getChildFragmentManager());

                    // With no categories, one untitled placeholder page keeps the pager non-empty.
                    if (list.isEmpty()) {
                        fragment.pagerAdapter.fragments.add(new PlaceholderFragment());
                        fragment.pagerAdapter.titles.add("");

                    } else {
                        // Defaults to true, so a remote config failure still shows every category.
                        boolean showCategories = true;
                        try {
                            showCategories = FirebaseRemoteConfig.getInstance().getBoolean("is_show_feed_categories");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (showCategories) {
                            for (int i = 0; i < list.size(); i++) {
                                // Only the first page skips the first-load animation: for three
                                // categories, i = 0, 1, 2 gives false, true, true.
                                boolean animateOnFirstLoad = i > 0;
                                CategoryEntry category = list.get(i);
                                EntryListFragment fragmentInstance = EntryListFragment.newInstance(fragment.position, category.id, animateOnFirstLoad);
                                fragment.pagerAdapter.fragments.add(fragmentInstance);
                                fragment.pagerAdapter.titles.add(category.name);
                            }
                        } else {
                            // With categories hidden, only the first category becomes a page, so
                            // the tab bar ends up with one tab.
                            CategoryEntry category = list.get(0);
                            EntryListFragment fragmentInstance = EntryListFragment.newInstance(fragment.position, category.id, false);
                            fragment.pagerAdapter.fragments.add(fragmentInstance);
                            fragment.pagerAdapter.titles.add(category.name);
                        }
                    }

                    if (fragment.viewPager != null) {
                        fragment.viewPager.setAdapter(fragment.pagerAdapter);
                        // ViewPager clamps an out-of-range index to the last page, so a saved
                        // index of 5 with 3 categories opens page 2.
                        fragment.viewPager.setCurrentItem(fragment.savedCurrentItem);
                    }

                    if (fragment.tabLayout != null) {
                        // The bar shows only for section 1 with two or more tabs. Section 1 with
                        // one category, or any other section, hides it.
                        if (1 == fragment.position) {
                            if (fragment.tabLayout.getTabCount() > 1) {
                                fragment.tabLayout.setVisibility(View.VISIBLE);

                            } else {
                                fragment.tabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            fragment.tabLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the stored feeds to the defaults for the chosen language, then reloads the tabs.
     */
    public static class DefaultFeedsLoadTask extends AsyncTask<Void, Void, Void> {

        public WeakReference<EntryTabsFragment> fragmentRef;

        public DefaultFeedsLoadTask(EntryTabsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                EntryTabsFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                    Context ctx = fragment.getActivity().getApplicationContext();
                    FeedRepository repo = ((MyApplication) ctx).getFeedRepository();
                    // All three tables are cleared first, so any failure below leaves them empty
                    // rather than mixed with the old language's data.
                    repo.clearSyncRequests();
                    repo.clearVideoTypes();
                    repo.clearCategories();

                    // The version number is saved only when this source provides the JSON. The
                    // bundled asset carries no version step.
                    String json = AppConfig.getDefaultFeedsJson();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (!jsonObject.isNull("version")) {
                            int version = jsonObject.getInt("version");
                            AdmobBannerLoader.saveVersion(ctx, version);
                        }
                    } else {
                        json = DisplayUtils.readAsset(ctx, "default_feeds.json");
                    }
                    JSONObject jsonObject = new JSONObject(json);

                    // Picks the entry whose "id" matches the saved language code, else the first.
                    // Example: ids ["en","hi"] with saved "hi" give selection 1; saved "fr" gives
                    // 0.
                    JSONArray jsonArray = jsonObject.getJSONArray("defaults");
                    List<String> languageCodes = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        languageCodes.add(jsonArray.getJSONObject(i).getString("id"));
                    }
                    String language = AdmobBannerLoader.getLanguageCode(ctx);
                    int selection = 0;
                    if (languageCodes.contains(language)) {
                        selection = languageCodes.indexOf(language);
                    }
                    // The outer object is no longer needed, so the variable is reused for the
                    // chosen language's entry.
                    jsonObject = jsonArray.getJSONObject(selection);

                    List<SyncRequest> requests = AdmobBannerLoader.buildSyncRequests(repo.context, jsonObject);
                    List<VideoTypeEntry> typeEntries = AdmobBannerLoader.buildVideoTypes(jsonObject);

                    // Sync requests and video types are written before categories are read back,
                    // so the loop below sees the categories for the new language.
                    repo.saveSyncRequests(requests);
                    repo.saveVideoTypes(typeEntries);

                    try {
                        List<CategoryEntry> categoryList = repo.getCategories();
                        if (categoryList != null && !categoryList.isEmpty()) {
                            for (CategoryEntry category : categoryList) {
                                int categoryId = category.id;
                                // Every category is reset to disabled with position 0.
                                AdmobBannerLoader.setCategoryEnabled(ctx, categoryId, false);
                                AdmobBannerLoader.setCategoryPosition(ctx, categoryId, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
            // Errors above are swallowed, so onPostExecute still reloads the tabs from whatever
            // was stored.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                EntryTabsFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
                    // Rebuilds the tabs from the newly stored categories.
                    fragment.loadTabs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab again reports its index to the host with a false flag.
        callbacks.onFlagChanged(tab.getPosition(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add menu_entry_list and adjust items in onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            RelativeLayout layout = getActivity().findViewById(R.id.bannerLayoutBottom);
            if (layout != null) {
                // Clears banners that earlier screens left in the shared bottom slot before this
                // fragment adds its own in onViewCreated.
                layout.removeAllViews();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewPager and tabLayout are already set when the task's
        // result arrives.
        loadTabs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreateView reads back on restore.
        outState.putInt("position", position);
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int selectedItemId) {
        // Re-selects the page that was just selected.
        viewPager.setCurrentItem(selectedItemId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // An inflation failure is logged and leaves the menu without these items.
            inflater.inflate(R.menu.menu_entry_list, menu);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_language);
        if (menuItem != null) {
            // Defaults to hidden, so the language option shows only when remote config turns it
            // on.
            boolean showLanguageOption = false;
            try {
                showLanguageOption = FirebaseRemoteConfig.getInstance().getBoolean("is_enable_feed_language_option");
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuItem.setVisible(showLanguageOption);
        }
        menuItem = menu.findItem(R.id.action_toggle_layout);
        if (menuItem != null) {
            String layoutType = AdmobBannerLoader.getLayoutType(getActivity());
            // The icon shows the layout the toggle moves to next: list shows the double icon,
            // double shows large, large shows list. An unknown value keeps the inflated icon.
            if ("layout_type_list".equals(layoutType)) {
                menuItem.setIcon(R.drawable.ic_layout_double);

            } else if ("layout_type_double".equals(layoutType)) {
                menuItem.setIcon(R.drawable.ic_layout_large);

            } else if ("layout_type_large".equals(layoutType)) {
                menuItem.setIcon(R.drawable.ic_layout_list);
            }
            DisplayUtils.tintMenuItem(getActivity(), menuItem);

            // Unlike the language option, the layout toggle stays visible when remote config
            // cannot be read.
            boolean showLayoutToggle = true;
            try {
                showLayoutToggle = FirebaseRemoteConfig.getInstance().getBoolean("is_enable_layout_toggle");
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuItem.setVisible(showLayoutToggle);
        }
        menuItem = menu.findItem(R.id.menu_refresh);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_mark_all_as_read);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_toggle_unread);
        if (menuItem != null) {
            String viewMode = AdmobBannerLoader.getViewMode(getActivity());
            // The title and icon name the other mode: while only unread entries show, the item
            // offers "view all". Only that branch tints the icon.
            if ("unread".equals(viewMode)) {
                menuItem.setTitle(R.string.action_view_all)
                        .setIcon(R.drawable.ic_visibility_white_24dp);

                DisplayUtils.tintMenuItem(getActivity(), menuItem);

            } else {
                menuItem.setTitle(R.string.action_view_only_unread)
                        .setIcon(R.drawable.ic_visibility_off_white_24dp);
            }
            menuItem.setVisible(2 != position);
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.action_sort_by_date);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Cycles list → double → large → list. An unknown layout value is left as is, but the
            // selection is still consumed.
            case R.id.action_toggle_layout:
                String layoutType = AdmobBannerLoader.getLayoutType(getActivity());
                if ("layout_type_list".equals(layoutType)) {
                    AdmobBannerLoader.setLayoutType(getActivity(), "layout_type_double");

                } else if ("layout_type_double".equals(layoutType)) {
                    AdmobBannerLoader.setLayoutType(getActivity(), "layout_type_large");

                } else if ("layout_type_large".equals(layoutType)) {
                    AdmobBannerLoader.setLayoutType(getActivity(), "layout_type_list");
                }
                return true;

            case R.id.action_sort_by_date:
                // Stores the flipped value under "sort_by_date", a key that prefsChangeListener
                // answers by reloading the tabs.
                boolean sortByDate = !AdmobBannerLoader.isSortByDate(getActivity());
                try {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putBoolean("sort_by_date", sortByDate).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.action_toggle_unread:
                // The repository refresh runs on a worker thread; the preference write and menu
                // update go back to the main thread.
                new Thread(() -> {
                    if (getActivity() != null) {
                        try {
                            FeedRepository repo = ((MyApplication) getActivity().getApplicationContext()).getFeedRepository();
                            repo.refresh();
                            getActivity().runOnUiThread(() -> {
                                String viewMode = AdmobBannerLoader.getViewMode(getActivity());
                                // Flips between "unread" and "all_entries": any value other than
                                // "unread" becomes "unread".
                                String newViewMode = "unread".equals(viewMode) ? "all_entries" : "unread";
                                try {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString("view_mode", newViewMode).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (getActivity() != null) {
                                    // Makes onPrepareOptionsMenu run again so the toggle's title
                                    // and icon match the new mode.
                                    getActivity().invalidateOptionsMenu();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return true;

            case R.id.action_language:
                FragmentActivity activity = getActivity();
                // Without an activity no dialog can be built, so the item is reported as
                // unhandled.
                if (activity == null) {
                    return false;
                }
                List<String> languageCodes = new ArrayList<>();
                String json = "";
                try {
                    // The dialog reads its list from this remote config key, or from the bundled
                    // default_feeds.json when the value is empty.
                    json = FirebaseRemoteConfig.getInstance().getString("default_feeds_json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (TextUtils.isEmpty(json)) {
                        json = DisplayUtils.readAsset(activity, "default_feeds.json");
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("defaults");
                    // Holds display names in the same order as languageCodes, so the dialog's
                    // index maps straight to a code.
                    String[] entryValues = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        languageCodes.add(jsonArray.getJSONObject(i).getString("id"));
                        entryValues[i] = jsonArray.getJSONObject(i).getString("name");
                    }
                    String language = AdmobBannerLoader.getLanguageCode(activity);
                    // Preselects the current language. A saved code missing from the list
                    // preselects the first entry.
                    int selection = 0;
                    if (languageCodes.contains(language)) {
                        selection = languageCodes.indexOf(language);
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle(getString(R.string.pref_title_post_language));
                    // Copied into an effectively final variable so the listener lambda can read
                    // it.
                    int finalSelection = selection;
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        // Choosing the language already in use only closes the dialog, so no feed
                        // reset starts.
                        if (finalSelection == which) {
                            dialog.cancel();
                            return;
                        }
                        try {
                            // Writing "feeds_language_code" is what prefsChangeListener answers
                            // with DefaultFeedsLoadTask.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("feeds_language_code", languageCodes.get(which)).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Records the chosen code as a user property for analytics.
                            FirebaseAnalytics.getInstance(getActivity()).setUserProperty("feeds_language", languageCodes.get(which));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    };
                    dialogBuilder.setSingleChoiceItems(entryValues, selection, listener);
                    dialogBuilder.show();
                } catch (Exception e) {
                }
                // Reports the item as handled even when the JSON could not be parsed and no dialog
                // appeared.
                return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager, container,
                false);

        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments for position and is the only source
            // of the saved page.
            position = savedInstanceState.getInt("position");
            savedCurrentItem = savedInstanceState.getInt("currentItem");

        } else {
            if (getArguments() != null) {
                position = getArguments().getInt("position");
            }
        }

        viewPager = rootView.findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // One untitled placeholder page fills the pager until CategoryTabsLoadTask supplies the
        // categories.
        pagerAdapter.fragments.add(new PlaceholderFragment());
        pagerAdapter.titles.add("");
        viewPager.setAdapter(pagerAdapter);

        if (getActivity() != null) {
            // The tab bar belongs to the host activity, not to this view, so its listener is
            // removed in onDestroyView.
            tabLayout = getActivity().findViewById(R.id.tabs);
            if (tabLayout != null) {
                // With autoRefresh on, the tabs are rebuilt from the adapter's titles whenever a
                // new adapter is set on the pager.
                tabLayout.setupWithViewPager(viewPager, true);
                tabLayout.addOnTabSelectedListener(this);

                // With the one-page placeholder adapter the tab count is 1, so the bar starts
                // hidden even for section 1.
                if (1 == position) {
                    if (tabLayout.getTabCount() > 1) {
                        tabLayout.setVisibility(View.VISIBLE);

                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        // Starts on the first page; the saved page is applied only when the real adapter arrives.
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        try {
            if (getActivity() == null) {
                return;
            }

            // If remote config cannot be read, banners stay on and MoPub is tried first.
            boolean isShowBannerAds = true;
            try {
                isShowBannerAds = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_list");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isShowBannerAds) {
                return;
            }

            boolean showMopubBanner = true;
            try {
                showMopubBanner = FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_banner_ad_entry_list");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (showMopubBanner) {
                mopubBannerView = new MoPubView(getActivity());
                String mopubBannerId = "";
                try {
                    mopubBannerId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_entry_list");
                    // A blank or whitespace-only unit id is normalised to an empty string.
                    if (TextUtils.isEmpty(mopubBannerId.trim())) {
                        mopubBannerId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mopubBannerId = "";
                }
                mopubBannerView.setAdUnitId(mopubBannerId);
                mopubBannerView.setKeywords(null);
                mopubBannerView.setUserDataKeywords(null);
                mopubBannerView.loadAd();

                // The MoPub banner goes into the host's bottom slot, which onDestroyView empties.
                bannerLayout = getActivity().findViewById(R.id.bannerLayoutBottom);
                bannerLayout.addView(mopubBannerView);

            } else {
                boolean showFacebookBanner = true;
                try {
                    showFacebookBanner = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_list");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (showFacebookBanner) {
                    String facebookBannerId = "";
                    try {
                        String remoteId = FirebaseRemoteConfig.getInstance().getString("facebook_banner_id_entry_list");
                        if (!TextUtils.isEmpty(remoteId.trim())) {
                            facebookBannerId = remoteId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Large screens get the 90-pixel-high banner; all others get the 50-pixel one.
                    AdSize bannerSize = DisplayUtils.isLargeScreen(getActivity()) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    // A banner from an earlier view of this fragment is destroyed before it is
                    // replaced.
                    if (facebookBannerView != null) {
                        facebookBannerView.destroy();
                    }
                    facebookBannerView = new AdView(getActivity(), facebookBannerId, bannerSize);

                    facebookBannerView.loadAd();

                    bannerLayout = getActivity().findViewById(R.id.bannerLayoutBottom);
                    bannerLayout.addView(facebookBannerView);

                } else {
                    // A banner left from an earlier view is destroyed before a new AdMob view
                    // replaces it.
                    if (adMobBannerView != null) {
                        adMobBannerView.destroy();
                    }
                    adMobBannerView = new com.google.android.gms.ads.AdView(getActivity());
                    String admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";
                    try {
                        String remoteId = FirebaseRemoteConfig.getInstance().getString("admob_banner_id_entry_list");
                        if (!TextUtils.isEmpty(remoteId.trim())) {
                            admobBannerId = remoteId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loading and placing this banner are left to AdmobBannerLoader.loadBanner;
                    // this path does not set bannerLayout.
                    AdmobBannerLoader.loadBanner(getActivity(), adMobBannerView, admobBannerId);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement FlagCallback is logged and leaves callbacks null.
            callbacks = (FlagCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers prefsChangeListener so changes to the watched keys reload the tabs or the
        // default feeds.
        AdmobBannerLoader.registerPrefsListener(getActivity(), prefsChangeListener);
    }

    @Override
    public void onPause() {
        try {
            if (adMobBannerView != null) {
                // Pauses the AdMob banner while the fragment is not in front; onResume resumes it.
                adMobBannerView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if(getActivity() != null) {
                // AppConfig picks the interstitial network, in the order MoPub, Facebook, AdMob.
                if (AppConfig.useMopubInterstitial()) {
                    // The MoPub interstitial is created once and reused; each resume only sets its
                    // listener and loads it again.
                    if (mopubInterstitial == null) {
                        String mopubInterstitialId = "";
                        try {
                            String remoteId = FirebaseRemoteConfig.getInstance().getString("mopub_interstitial_id_entry_list");
                            if (!TextUtils.isEmpty(remoteId.trim())) {
                                mopubInterstitialId = remoteId;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mopubInterstitial = new MoPubInterstitial(getActivity(), mopubInterstitialId);
                    }
                    mopubInterstitial.setInterstitialAdListener(new MoPubInterstitialListener());
                    mopubInterstitial.setKeywords(null);
                    mopubInterstitial.setUserDataKeywords(null);
                    mopubInterstitial.load();

                } else if (AppConfig.useFacebookInterstitial()) {
                    // The Facebook interstitial is destroyed and recreated on every resume, so
                    // each resume starts a new load.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }

                    String facebookInterstitialId = "";
                    try {
                        String remoteId = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_id_entry_list");
                        if (!TextUtils.isEmpty(remoteId.trim())) {
                            facebookInterstitialId = remoteId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    facebookInterstitial = new InterstitialAd(getActivity(), facebookInterstitialId);
                    facebookInterstitial.setAdListener(new FacebookInterstitialListener());

                    if (!facebookInterstitial.isAdLoaded()) {
                        // Loads the ad with video caching enabled.
                        facebookInterstitial.loadAd(EnumSet.of(CacheFlag.VIDEO));
                    }

                } else {
                    // A new AdMob interstitial replaces the field on each resume.
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
                    String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
                    try {
                        String remoteId = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_entry_list");
                        if (!TextUtils.isEmpty(remoteId.trim())) {
                            admobInterstitialId = remoteId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdmobBannerLoader.loadInterstitial(getActivity(), admobInterstitial, admobInterstitialId, false);
                }
            }
        } catch (Exception e) {
        }

        try {
            if (adMobBannerView != null) {
                // Pairs with the pause in onPause.
                adMobBannerView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (bannerLayout != null) {
                // Removes the MoPub or Facebook banner from the shared slot so the next screen
                // starts with it empty.
                bannerLayout.removeAllViews();
            }
            // So is the tab listener that this view added to the host's tab layout.
            if (tabLayout != null) {
                tabLayout.removeOnTabSelectedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The MoPub objects are destroyed after the view teardown; the AdMob and Facebook ads wait
        // until onDestroy.
        super.onDestroyView();

        try {
            if (mopubInterstitial != null) {
                mopubInterstitial.destroy();
                mopubInterstitial = null;
            }
        } catch (Exception e) {
        }

        try {
            if (mopubBannerView != null) {
                mopubBannerView.destroy();
                // Nulling the fields lets a new view of this fragment create new MoPub objects in
                // onResume and onViewCreated.
                mopubBannerView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adMobBannerView != null) {
                // The AdMob banner is destroyed here without nulling the field; onViewCreated
                // destroys any leftover one before building a new banner.
                adMobBannerView.destroy();
            }
        } catch (Exception e) {
        }

        try {
            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }
        } catch (Exception e) {
        }

        try {
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
                facebookInterstitial = null;
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Remote config flags choose the network here, MoPub then Facebook then AdMob, and an ad shows
     * only if that network's instance exists and is loaded. Unreadable flags fall through to
     * AdMob.
     */
    public void showInterstitialAd() {
        boolean showMopub = false;
        try {
            showMopub = FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_interstitial_entry_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (showMopub) {
                if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                    mopubInterstitial.show();
                }
            } else {
                boolean showFacebook = false;
                try {
                    showFacebook = FirebaseRemoteConfig.getInstance().getBoolean("show_fb_interstitial_entry_list");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showFacebook) {
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        facebookInterstitial.show();
                    }
                } else {
                    if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Gives the framework PreferenceActivity AppCompat behaviour by routing the action bar, menu
 * inflation, content views, titles and lifecycle events through one AppCompatDelegate. getDelegate
 * creates the delegate lazily and caches it, so every override shares the same instance. onCreate
 * must install the view factory and create the delegate before the superclass runs. It then sets
 * the settings layout, and that layout's toolbar becomes the action bar when present.
 */
package app.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.mahabayachumbanifull.app.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    public AppCompatDelegate delegate;

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().addContentView(view, layoutParams);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // AppCompat needs its view factory installed and the delegate created before
        // super.onCreate, so that later inflation goes through AppCompat.
        getDelegate().installViewFactory();
        getDelegate().onCreate(bundle);
        super.onCreate(bundle);
        // Goes through the overridden setContentView, so the delegate inflates and hosts the
        // layout.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            // Turns on animated show and hide for the action bar each time the activity resumes.
            actionBar.setShowHideAnimationEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence charSequence, int color) {
        super.onTitleChanged(charSequence, color);
        // Forwards the title to the delegate so the AppCompat action bar displays it.
        getDelegate().setTitle(charSequence);
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    public final AppCompatDelegate getDelegate() {
        // Created with a null callback on first use; later calls return the cached delegate.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
    }
}

package app.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.mahabayachumbanifull.app.R;

import d.b.k.a;
import d.b.k.o;
import d.b.k.p;

/**
 * PreferenceActivity that routes content views, menus and the action bar through an appcompat
 * delegate so a Toolbar can serve as the action bar.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    public o delegate;

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().a(toolbar);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().a(view, layoutParams);
    }

    public a getSupportActionBar() {
        // The cast assumes the delegate built by getDelegate is this implementation type; the call
        // before the read prepares the action bar field.
        p delegateImpl = (p) getDelegate();
        delegateImpl.n();
        return delegateImpl.i;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().d();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getDelegate().a(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both delegate calls come before super.onCreate so the delegate is set up before the
        // framework restores state.
        getDelegate().c();
        getDelegate().a(bundle);
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The layout may lack a toolbar; without one no support action bar is set.
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onDestroy() {
        // Super runs first here, and the delegate is torn down afterwards.
        super.onDestroy();
        getDelegate().e();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ((p) getDelegate()).i();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        p delegateImpl = (p) getDelegate();
        delegateImpl.n();
        a actionBar = delegateImpl.i;
        if (actionBar != null) {
            actionBar.f(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().f();
    }

    @Override
    public void onTitleChanged(CharSequence charSequence, int color) {
        super.onTitleChanged(charSequence, color);
        getDelegate().a(charSequence);
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().b(layoutResId);
    }

    /**
     * Created lazily on first use and reused for the activity's lifetime, so every override shares
     * one delegate.
     */
    public final o getDelegate() {
        if (delegate == null) {
            delegate = o.a(this, null);
        }
        return delegate;
    }

    @Override
    public void setContentView(View view) {
        getDelegate().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().b(view, layoutParams);
    }
}

/*
 * Robolectric tests for AudioManagerHolder's cached audio manager and for three ad listeners. Each
 * test builds real activities or a FrameLayout, calls a listener's callbacks directly, and checks
 * the finishing state, visibility or keep-screen-on flag.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdListenersTest {

    @Test
    public void audioManagerIsNullUntilAContextIsGivenThenTheFirstInstance() {
        // Clears the static cache so that an earlier test cannot supply the first instance.
        AudioManagerHolder.audioManager = null;
        // With nothing cached, a null context yields null.
        assertNull(AudioManagerHolder.getAudioManager(null));
        AudioManager first = AudioManagerHolder.getAudioManager(RuntimeEnvironment.getApplication());
        assertTrue(first != null);
        // Later calls, whether with a different activity or with null, return the first cached
        // manager.
        assertSame(first, AudioManagerHolder.getAudioManager(Robolectric.setupActivity(Activity.class)));
        assertSame(first, AudioManagerHolder.getAudioManager(null));
    }

    @Test
    public void activityListenerFinishesOnCloseOnlyWhenAsked() {
        Activity kept = Robolectric.setupActivity(Activity.class);
        // When built with false, closing the ad leaves the activity running.
        new ActivityAdListener(false, kept).onAdClosed();
        assertFalse(kept.isFinishing());
        Activity closed = Robolectric.setupActivity(Activity.class);
        ActivityAdListener listener = new ActivityAdListener(true, closed);
        // Loading alone must not finish the activity, since only onAdClosed does that.
        listener.onAdLoaded();
        assertFalse(closed.isFinishing());
        listener.onAdClosed();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void visibilityListenerShowsContainerOnLoadAndOnFailure() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        container.setVisibility(View.GONE);
        new ViewVisibilityAdListener(container).onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
        container.setVisibility(View.GONE);
        // The error code is arbitrary here, because the test only checks that a failure also
        // reveals the container.
        new ViewVisibilityAdListener(container).onAdFailedToLoad(3);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void keepScreenListenerKeepsScreenOnOnlyAfterFailure() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        container.setVisibility(View.GONE);
        KeepScreenAdListener listener = new KeepScreenAdListener(container);
        // A failure both shows the container and keeps the screen on.
        listener.onAdFailedToLoad(2);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getKeepScreenOn());
        // A later load on the same listener turns keep-screen-on off again.
        listener.onAdLoaded();
        assertFalse(container.getKeepScreenOn());
    }
}

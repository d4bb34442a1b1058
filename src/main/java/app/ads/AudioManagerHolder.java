/*
 * Caches the system AudioManager in a static field, created lazily from the first non-null Context
 * and then returned to every later caller.
 */
package app.ads;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds one shared AudioManager instance.
 */
public class AudioManagerHolder {

    public static final Object lock = new Object();
    public static AudioManager audioManager;

    public static AudioManager getAudioManager(Context context) {
        synchronized (lock) {
            // A null context before the first cache fill returns null.
            if (audioManager == null && context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            return audioManager;
        }
    }
}

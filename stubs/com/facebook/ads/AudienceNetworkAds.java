// Stand-in for the Audience Network SDK's AudienceNetworkAds (the SDK can't be had here):
// initializing reports success to the listener at once; nothing is fetched.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult initResult);
    }

    public interface InitResult {
        String getMessage();
    }

    /**
     * The context is ignored, unlike the SDK.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        public InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener == null) {
                return;
            }
            listener.onInitialized(() -> "Initialized (stand-in)");
        }
    }
}

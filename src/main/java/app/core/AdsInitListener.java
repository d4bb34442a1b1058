package app.core;

import com.facebook.ads.AudienceNetworkAds;

import timber.log.Timber;

public class AdsInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {


        // Log the initialization result under the FBAudienceNetwork tag
        Timber.Tree[] forest = Timber.b;
        // Every planted tree gets the tag for this one message, so the result is logged under
        // FBAudienceNetwork.
        for (Timber.Tree tree: forest) {
            tree.explicitTag.set("FBAudienceNetwork");
        }

        Timber.c.a(initResult.getMessage());
    }
}

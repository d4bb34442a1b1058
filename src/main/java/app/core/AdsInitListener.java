package app.core;

import com.facebook.ads.AudienceNetworkAds;

import timber.log.Timber;

public class AdsInitListener implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {


        // Log the initialization result under the FBAudienceNetwork tag
        Timber.tag("FBAudienceNetwork").d(initResult.getMessage());
    }
}

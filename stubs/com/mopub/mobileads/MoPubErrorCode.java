// Stand-in for the MoPub SDK's MoPubErrorCode (the SDK can't be had here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_INVALID_STATE,
    INTERNAL_ERROR
}

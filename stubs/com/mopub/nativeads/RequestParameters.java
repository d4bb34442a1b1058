// Stand-in for the MoPub SDK's native-ad RequestParameters (the SDK can't be had here).
package com.mopub.nativeads;

public class RequestParameters {
}

// Stand-in for the Audience Network SDK's CacheFlag (the SDK can't be had here).
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}

// Stand-in for the Audience Network SDK's AdError (the SDK can't be had here).
package com.facebook.ads;

public class AdError {
}

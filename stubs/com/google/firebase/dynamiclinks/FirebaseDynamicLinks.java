// Stand-in for Firebase Dynamic Links (the service can't be had here).
package com.google.firebase.dynamiclinks;

public final class FirebaseDynamicLinks {
    public static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}

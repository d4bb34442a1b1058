// Stand-in for Firebase Dynamic Links' DynamicLink builder (the service can't be had here): the
// short link is computed from the long link (a base-36 digest under a fixed prefix); a long link
// that is not http(s) fails, as the service refuses it.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.math.BigInteger;

public final class DynamicLink {

    public static final String PREFIX = "https://app.page.link/";

    public static final class Builder {
        public Uri longLink;

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String scheme = longLink == null ? null : longLink.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return Tasks.forException(new IllegalArgumentException("Long link must be an http(s) link"));
            }
            try {
                // Computed locally, so equal long links always give the same code; the service
                // creates links over the network.
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(longLink.toString().getBytes(StandardCharsets.UTF_8));
                String code = new BigInteger(1, digest).toString(36).substring(0, 8);
                Uri shortLink = Uri.parse(PREFIX + code);
                Uri previewLink = Uri.parse(PREFIX + code + "?d=1");
                return Tasks.forResult(new ShortDynamicLink() {
                    @Override
                    public Uri getShortLink() {
                        return shortLink;
                    }

                    @Override
                    public Uri getPreviewLink() {
                        return previewLink;
                    }
                });
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}

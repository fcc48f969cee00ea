// Stand-in for Google Play services (ads): replaces the publisher ad request of the ads library, which
// is not available here. The request carries nothing and asks no server for anything.
package com.google.android.gms.ads.doubleclick;

/**
 * An (empty) ad request, made through its Builder.
 */
public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

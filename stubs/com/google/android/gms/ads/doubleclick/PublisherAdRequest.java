// Stand-in for the Google Mobile Ads SDK (legacy API): only the members this project calls.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service that can't be reached here): a request
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

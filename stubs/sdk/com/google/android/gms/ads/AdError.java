// Stand-in for the Google Mobile Ads SDK (an ad service that can't be reached here).
package com.google.android.gms.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Facebook Audience Network (an ad service that can't be reached here): banner sizes (height in dp).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    public final int height;

    AdSize(int height) {
        this.height = height;
    }
}

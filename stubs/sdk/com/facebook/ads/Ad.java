// Stand-in for Facebook Audience Network (an ad service that can't be reached here).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}

// Stand-in for an internal interface of the Google Mobile Ads SDK: the listener that tells the
// visibility observer whether the ad's view counts as visible (a()).
package com.google.android.gms.internal.ads;

public interface zzmw {
    boolean a();
}

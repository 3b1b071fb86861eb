// Stand-in for an internal class of the Google Mobile Ads SDK: the ad settings that the signals
// are built with. ads.core only passes it on.
package com.google.android.gms.internal.ads;

public class zzcgm {
}

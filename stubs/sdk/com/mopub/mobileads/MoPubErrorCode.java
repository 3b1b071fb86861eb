// Stand-in for the MoPub SDK (an ad service that can't be reached here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}

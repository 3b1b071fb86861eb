package com.zaldetia.tapswiftvpn.models;

/**
 * One ad unit of the server's list, for a position, an ad type and a platform (see Constants).
 */
public class Ad {
    public int position;
    public int adsType;
    /**
     * E.g. "server-facebook-interstitial" is the home interstitial on the Facebook platform in the
     * tests.
     */
    public String adsId;
    public int platform;

    public int getPosition() {
        return position;
    }

    public int getAdsType() {
        return adsType;
    }

    public String getAdsId() {
        return adsId;
    }

    public int getPlatform() {
        return platform;
    }
}

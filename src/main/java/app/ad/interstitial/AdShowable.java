/*
 * Contract an ad source meets: load, report readiness, show, and accept a placement.
 */
package app.ad.interstitial;

public interface AdShowable {

    void loadAd();
    boolean isReady();
    void show();
    void setPlacement(String placement);
}

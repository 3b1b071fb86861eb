/*
 * AdMob banner that builds an AdView on the context given to BannerAd.setContext, takes its unit
 * from the server's ad list or the AdConfig default, and maps the SDK's load and failure callbacks
 * onto loaded and failed.
 */
package base.mobile.app.ad.banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zaldetia.tapswiftvpn.api.Constants;

import base.mobile.app.ad.AdConfig;

/**
 * The AdMob banner.
 */
public class AdmobBannerAd extends BannerAd {

    @Override
    public void load() {
        AdView adView = new AdView(context);
        adView.setAdUnitId(unitId(Constants.AD_PLATFORM_ADMOB, AdConfig.admobAdUnitId));
        // The listener is attached before loadAd, so no result of the load can be missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed();
            }
        });
        // Set before the load starts, so getView returns the AdView even before any callback
        // fires.
        view = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }
}

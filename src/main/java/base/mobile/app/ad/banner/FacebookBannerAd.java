/*
 * Facebook Audience Network banner that creates a 50-dp-high AdView with the placement from the
 * server's ad list or the AdConfig default. It reports the result of the load through loaded and
 * failed.
 */
package base.mobile.app.ad.banner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zaldetia.tapswiftvpn.api.Constants;

import base.mobile.app.ad.AdConfig;

/**
 * The Facebook Audience Network banner.
 */
public class FacebookBannerAd extends BannerAd {

    @Override
    public void load() {
        AdView adView = new AdView(context, unitId(Constants.AD_PLATFORM_FACEBOOK, AdConfig.facebookPlacementId), AdSize.BANNER_HEIGHT_50);
        view = adView;
        // The listener travels inside the load config rather than being set on the view, and it
        // takes effect for this load.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                failed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded();
            }

            // Clicks and impressions need no action here; only the load result matters to the
            // rotation.
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}

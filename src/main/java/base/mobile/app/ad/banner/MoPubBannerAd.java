/*
 * MoPub banner that builds a MoPubView on the context from setContext, with its unit from the
 * server's ad list or the AdConfig default. It maps the banner's load and failure callbacks onto
 * loaded and failed.
 */
package base.mobile.app.ad.banner;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zaldetia.tapswiftvpn.api.Constants;

import base.mobile.app.ad.AdConfig;

/**
 * The MoPub banner.
 */
public class MoPubBannerAd extends BannerAd {

    @Override
    public void load() {
        MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId(unitId(Constants.AD_PLATFORM_MOPUB, AdConfig.mopubAdUnitId));
        // Attached before loadAd, so the first result is delivered here.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                loaded();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                failed();
            }
        });
        // Set before loading, so getView returns the view regardless of the load outcome.
        view = moPubView;
        moPubView.loadAd();
    }
}

/*
 * ironSource banner that creates its layout through the IronSource SDK on the activity context
 * given by setContext. It reports the load result through loaded and failed.
 */
package base.mobile.app.ad.banner;

import android.app.Activity;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * The ironSource banner; its context must be an Activity.
 */
public class IronSourceBannerAd extends BannerAd {

    @Override
    public void load() {
        // The cast throws ClassCastException when the context set through setContext is not an
        // Activity.
        IronSourceBannerLayout banner = IronSource.createBanner((Activity) context, ISBannerSize.BANNER);
        // The listener is attached before loadBanner, so the load result reaches loaded or failed.
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                loaded();
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                failed();
            }
        });
        // Assigned before the load starts, so the layout is available from getView at once.
        view = banner;
        IronSource.loadBanner(banner);
    }
}

package base.mobile.app.ad.banner;

import android.content.Context;
import android.view.View;

import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.models.Ad;

/**
 * One banner of the rotation: once it has its context it loads, and it tells its listener when
 * the load has finished or failed.
 */
public abstract class BannerAd {

    public interface Listener {
        void onLoaded(BannerAd ad);

        void onFailed(BannerAd ad);
    }

    public Context context;
    public Listener listener;
    public View view;

    /**
     * Makes the network's banner view for the context and starts its load.
     */
    public abstract void load();

    /**
     * Setting the context starts the load at once, so the listener must be set first or the result
     * is dropped.
     */
    public void setContext(Context context) {
        this.context = context;
        load();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void loaded() {
        // Without a listener the result is silently ignored.
        if (listener != null) {
            listener.onLoaded(this);
        }
    }

    public void failed() {
        if (listener != null) {
            listener.onFailed(this);
        }
    }

    /**
     * The home banner unit of the server's ad list for the platform, else the default.
     */
    public static String unitId(int platform, String defaultId) {
        Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_BANNER, platform);
        // A matching entry without a unit id also falls back to the default.
        return ad != null && ad.getAdsId() != null ? ad.getAdsId() : defaultId;
    }
}

/*
 * Holds the server's ad list and picks ads from it. loadAdList fetches the list asynchronously and
 * posts it to the shared ads LiveData. The getters then filter that list synchronously by
 * position, type and optionally platform, and return a random match. Before the first successful
 * load, every getter finds nothing: getAds returns an empty list and getAd returns null.
 */
package com.zaldetia.tapswiftvpn.api;

import com.zaldetia.tapswiftvpn.models.Ad;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;

public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    /**
     * Filled only by loadAdList with a non-empty list; readers see null via getValue() until the first
     * successful load.
     */
    public static MutableLiveData<List<Ad>> ads = new MutableLiveData<>();

    /**
     * Picks uniformly among the matches. With three matching ads, nextInt(3) yields 0, 1 or 2.
     */
    public static Ad getAd(int position, int adsType) {
        List<Ad> adList = getAds(position, adsType);
        if (adList.size() == 0) {
            return null;
        }
        return adList.get(new Random().nextInt(adList.size()));
    }

    /**
     * Like the two-argument overload, but only among the ads of the given platform.
     */
    public static Ad getAd(int position, int adsType, int platform) {
        List<Ad> adList = getAds(position, adsType);
        // getAds always returns a fresh list, so removeIf never changes the ads LiveData value.
        adList.removeIf(ad -> ad.getPlatform() != platform);
        if (adList.size() == 0) {
            return null;
        }
        return adList.get(new Random().nextInt(adList.size()));
    }

    /**
     * Returns a new list even when nothing matches or nothing is loaded yet, so callers need no
     * null check.
     */
    public static List<Ad> getAds(int position, int adsType) {
        List<Ad> result = new ArrayList<>();
        if (ads.getValue() != null) {
            for (Ad item : ads.getValue()) {
                if (item.getPosition() == position && item.getAdsType() == adsType) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static void loadAdList() {
        // Uses the static VpnApiClient.vpnApi, which only the VpnApiClient constructor assigns, so
        // a client must have been created before this call.
        VpnApiClient.vpnApi.getAdList().enqueue(new Callback<Response<List<Ad>>>() {
            @Override
            public void onResponse(Call<Response<List<Ad>>> call, retrofit2.Response<Response<List<Ad>>> response) {
                try {
                    // A missing body makes these calls throw. That error, a non-200 code and an
                    // empty or null list all leave ads as it was.
                    if (response.body().getCode() == 200 && response.body().getData() != null && response.body().getData().size() > 0) {
                        ads.postValue(response.body().getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Response<List<Ad>>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

}

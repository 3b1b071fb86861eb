/*
 * Rotates four banner ads through one view group, showing one at a time. Each constructor fills
 * the list, loadAll asks every ad to load, and showCurrent puts the ad at index into the group
 * with a listener. When that ad reports loaded, the listener moves index on and shows the next ad,
 * with a pause before it returns to the first. Measuring sizes the group to its first child, and
 * layout centers children horizontally at the top.
 */
package com.zaldetia.tapswiftvpn.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.mobile.app.ad.banner.BannerAd;
import base.mobile.app.ad.banner.FacebookBannerAd;
import base.mobile.app.ad.banner.AdmobBannerAd;
import base.mobile.app.ad.banner.MoPubBannerAd;
import base.mobile.app.ad.banner.IronSourceBannerAd;

import java.util.ArrayList;
import java.util.List;

public class BannerAdAdapter extends ViewGroup {
    /**
     * Filled in a fixed order by initAds and emptied by destroy; index points into it.
     */
    public List<BannerAd> ads = new ArrayList<>();

    public Context context;
    public Integer index = 0;

    public BannerAdAdapter(@NonNull Context context) {
        super(context);
        this.context = context;
        initAds();
    }

    public BannerAdAdapter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAds();
    }

    public BannerAdAdapter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAds();
    }

    public void loadAll() {
        try {
            // One try wraps the whole loop, so an exception from one ad ends it and the ads after
            // that one are not loaded in this call; the exception is only printed.
            for (BannerAd ad:
                 ads) {
                ad.load();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final because every constructor calls it; a second call appends four more ads rather than
     * replacing them.
     */
    public final void initAds() {
        FacebookBannerAd facebook = new FacebookBannerAd();
        ads.add(facebook);
        AdmobBannerAd admob = new AdmobBannerAd();
        ads.add(admob);
        MoPubBannerAd mopub = new MoPubBannerAd();
        ads.add(mopub);
        IronSourceBannerAd ironSource = new IronSourceBannerAd();
        ads.add(ironSource);
    }

    public void showCurrent() {
        if (index >= ads.size()) {
            return;
        }

        // Runs before the view check, so an ad with no view leaves the group empty.
        removeAllViews();

        BannerAd ad = ads.get(index);
        ad.setContext(context);
        ad.setListener(new BannerAd.Listener() {
            @Override
            public void onLoaded(BannerAd ad) {
                ad.setListener(null);
                BannerAdAdapter.this.advance();
            }

            // A failure changes nothing, so the rotation waits on this ad until it reports a load.
            @Override
            public void onFailed(BannerAd ad) {

            }
        });

        if (ad.getView() != null) {
            addView(ad.getView());
        }
    }

    // Moves to the next ad; after the last one, starts over after a 10 second delay
    public final void advance() {
        if (ads.size() == 0) {
            return;
        }
        // With four ads, index 3 becomes 4, resets to 0 and the first ad is shown later; from 0, 1
        // or 2 the next ad shows at once.
        index++;
        if (index >= ads.size()) {
            index = 0;
            // The no-argument Handler posts to the calling thread's looper, so advance must run on
            // a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCurrent();
                }
            }, 10000);
            return;
        }
        showCurrent();
    }

    /**
     * Takes the shown banner out and stops the rotation: no banner is left to show or to advance.
     */
    public void destroy() {
        removeAllViews();
        for (BannerAd ad : ads) {
            ad.setListener(null);
        }
        ads.clear();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // childView layouts itself in center
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);

            // Example: a 400 px wide group and a 320 px child give vL = 40, leaving 40 px on each
            // side.
            int vL = (r - l - view.getMeasuredWidth()) / 2;
            int vT = 0;
            view.layout(vL, vT, vL + view.getMeasuredWidth(), vT + view.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Only the first child sets the size; showCurrent leaves at most one view in the group.
        View childView = getChildAt(0);

        int maxWidth = childView.getMeasuredWidth();
        int maxHeight = childView.getMeasuredHeight();

        setMeasuredDimension(maxWidth, maxHeight);
    }
}

/*
 * Process-wide singleton that bridges Google Play Billing to LiveData. When it is attached to a
 * lifecycle, ON_CREATE builds the client with this object as the purchase listener and connects. A
 * successful setup runs querySkuDetails and queryPurchases, whose answers land in
 * skuDetailsLiveData and purchaseLiveData. Purchases from a billing flow reach onPurchasesUpdated
 * as well, so store queries and new purchases share one LiveData. acknowledgePurchase and
 * launchBillingFlow use billingClient directly and need create to have run first.
 */
package com.zaldetia.tapswiftvpn.billing;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the Play Billing client for the process: connects on ON_CREATE, then loads the details of
 * the three plans and the purchases the store knows.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    public static final List<String> SKUS = Arrays.asList(
            "com.zaldetia.tapswiftvpn.1week", "com.zaldetia.tapswiftvpn.1month", "com.zaldetia.tapswiftvpn.1year");

    /**
     * Volatile so that the double-checked locking in getInstance never shows another thread a
     * partly built instance.
     */
    public static volatile BillingClientLifecycle instance;

    public final Application application;
    public BillingClient billingClient;

    public MutableLiveData<List<Purchase>> purchaseLiveData = new MutableLiveData<>();
    /**
     * Details of the plans by sku, filled once the store answers.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData = new MutableLiveData<>();

    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * The first call creates the instance with its application; later calls may pass null.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // setListener(this) routes purchase results to onPurchasesUpdated. The client is rebuilt
        // on every ON_CREATE.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        if (!billingClient.isReady()) {
            // Connection is asynchronous; its outcome arrives in onBillingSetupFinished.
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // With any other response code nothing is queried, and both LiveData keep their previous
        // values.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * The week and month plans are subscriptions, the year plan a one-time product; both kinds
     * are asked for every sku and the answers are merged.
     */
    public void querySkuDetails() {
        for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type).setSkusList(SKUS).build();
            // The two callbacks may answer in either order, so each one merges into the current
            // map instead of replacing it. For example, if SUBS answers with the week and month
            // plans and INAPP answers with the year plan, the map ends with three entries.
            billingClient.querySkuDetailsAsync(params, (result, list) -> {
                // A failed or empty answer for one type leaves the details already stored from the
                // other type in place.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    return;
                }
                // A fresh map is built rather than mutating the current value, so observers
                // holding the old map do not see it change.
                Map<String, SkuDetails> map = new HashMap<>();
                if (skuDetailsLiveData.getValue() != null) {
                    map.putAll(skuDetailsLiveData.getValue());
                }
                for (SkuDetails details : list) {
                    map.put(details.getSku(), details);
                }
                // LiveData.setValue must be called on the main thread.
                skuDetailsLiveData.setValue(map);
            });
        }
    }

    /**
     * Asks the store for the purchases it knows; does nothing while the store is not connected.
     */
    public void queryPurchases() {
        // Guards against calls made before create or before setup has finished.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
            // Each answer goes through onPurchasesUpdated and replaces the value of
            // purchaseLiveData whole, so the value holds the list of whichever type answered last.
            billingClient.queryPurchasesAsync(type, this::onPurchasesUpdated);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Non-OK codes and null lists leave the previous purchase list in place.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseLiveData.setValue(purchases);
        }
    }

    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The result of the acknowledgement is not examined.
        billingClient.acknowledgePurchase(params, result -> {
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns only whether the purchase screen launched; the purchase itself arrives later
        // through onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }
}

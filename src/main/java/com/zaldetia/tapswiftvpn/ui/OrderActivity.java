/*
 * Purchase screen for three subscription plans. It observes IapProductManager's product list to
 * fill in prices, tracks the chosen plan card in selectedPlan, and starts the Play Billing flow
 * for the matching SKU. It also observes BillingClientLifecycle's purchase list. Each
 * unacknowledged purchase is passed to AccountManager for verification, then reported both as an
 * app event and as an AppsFlyer purchase event.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.base.BaseActivity;
import com.zaldetia.tapswiftvpn.billing.BillingClientLifecycle;
import com.zaldetia.tapswiftvpn.models.IapProduct;

import app.vpn.account.AccountManager;
import app.vpn.account.IapProductManager;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    /**
     * Index of the chosen plan: 0 is week, 1 is month and 2 is year. It starts at 0 to match the
     * week card that initPlanSelection preselects.
     */
    public int selectedPlan = 0;

    public LinearLayout weekOption;
    public LinearLayout monthOption;
    public LinearLayout yearOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        // Every new product list re-renders the prices, so the result of fetchProducts below
        // appears once it arrives.
        IapProductManager.getInstance().products.observe(this, new Observer<List<IapProduct>>() {
            @Override
            public void onChanged(List<IapProduct> iapProducts) {
                refreshPrices();
            }
        });

        IapProductManager.getInstance().fetchProducts();

        initPlanSelection();

        try {
            // A missing extra reports a null source. The try keeps a reporting error from stopping
            // the screen from opening.
            String source = getIntent().getStringExtra("source");
            EventReportManager.reportEvent(Constants.EVENT_SHOW_PURCHASE_PAGE, source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VpnApplication.instance.getBillingClientLifecycle().queryPurchases();

        BillingClientLifecycle.getInstance(null).purchaseLiveData.observe(this, purchases -> {

            for (Purchase purchase : purchases) {
                // Only unacknowledged purchases are handled, and only the first SKU of each is
                // used. Each purchase has its own try, so a failure on one does not stop the
                // others in the loop.
                if (!purchase.isAcknowledged()) {
                    try {
                        String sku = purchase.getSkus().get(0);
                        String signature = "signature: \n " + purchase.getSignature();
                        String json = "origin json: \n" + purchase.getOriginalJson();

                        AccountManager.getInstance().verifyPurchase2(purchase);
                        EventReportManager.reportEvent(Constants.EVENT_PURCHASE_FINISHED, sku);

                        reportPurchase(purchase);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public final void initPlanSelection() {

        weekOption = findViewById(R.id.vip_1_week);
        weekOption.setSelected(true);

        monthOption = findViewById(R.id.vip_1_month);

        monthOption.setSelected(false);

        yearOption = findViewById(R.id.vip_1_year);

        yearOption.setSelected(false);
    }

    /**
     * Sends an af_purchase event for the purchase's first SKU. The product type and price come
     * from the billing client's cached SkuDetails map. An empty SKU returns early. A missing map
     * or entry throws inside the try, and the event is dropped.
     */
    public final void reportPurchase(Purchase purchase) {
        try {
            String sku = purchase.getSkus().get(0);

            if (sku == null || sku.isEmpty()) {

                return;
            }

            Map<String, SkuDetails> skuDetailsList = VpnApplication.instance.getBillingClientLifecycle().skuDetailsLiveData.getValue();

            SkuDetails skuDetails = skuDetailsList.get(sku);

            Map<String, Object> eventValues = new HashMap<String, Object>();

            eventValues.put("af_currency", "USD");
            eventValues.put("af_content_type", skuDetails.getType());
            eventValues.put("af_content_id", sku);
            // The micros price in currency units, e.g. 4990000 micros gives 4.99. The currency is
            // always sent as USD.
            eventValues.put("af_revenue", (skuDetails.getPriceAmountMicros() / 1000000.0));

            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills each plan's total price and per-day price with two decimals and a dollar sign, so 4.5
     * becomes "$4.50". The week card takes the trial product and the year card takes the one-time
     * product. A plan whose product is null keeps the text from the layout.
     */
    public final void refreshPrices() {

        IapProduct weekProduct = IapProductManager.getInstance().getTrialProduct();
        if (weekProduct != null) {
            TextView tv = findViewById(R.id.vip_iap_week_price);
            TextView tvPerDay = findViewById(R.id.vip_iap_week_price_per_day);

            tv.setText(String.format("$%.2f", weekProduct.getPrice()));
            tvPerDay.setText(String.format("$%.2f", weekProduct.getPricePerDay()));
        }

        IapProduct monthProduct = IapProductManager.getInstance().getMonthlyProduct();
        if (monthProduct != null) {
            TextView tv = findViewById(R.id.vip_iap_month_price);
            TextView tvPerDay = findViewById(R.id.vip_iap_month_price_per_day);

            tv.setText(String.format("$%.2f", monthProduct.getPrice()));
            tvPerDay.setText(String.format("$%.2f", monthProduct.getPricePerDay()));
        }

        IapProduct yearProduct = IapProductManager.getInstance().getOneTimeProduct();
        if (yearProduct != null) {
            TextView tv = findViewById(R.id.vip_iap_year_price);
            TextView tvPerDay = findViewById(R.id.vip_iap_year_price_per_day);

            tv.setText(String.format("$%.2f", yearProduct.getPrice()));
            tvPerDay.setText(String.format("$%.2f", yearProduct.getPricePerDay()));
        }
    }

    public void clickOrder(View v) {

        try {
            // Maps selectedPlan to a SKU: 0 gives the week SKU, 1 gives the month SKU, and any
            // other value gives the year SKU.
            String sku = selectedPlan == 0 ? "com.zaldetia.tapswiftvpn.1week" : (selectedPlan == 1 ? "com.zaldetia.tapswiftvpn.1month" : "com.zaldetia.tapswiftvpn.1year");

            EventReportManager.reportEvent(Constants.EVENT_PURCHASE_CLICK, sku);

            BillingClientLifecycle lifecycle = VpnApplication.instance.getBillingClientLifecycle();

            // The SkuDetails are looked up in the billing client's cached map. If that map has no
            // value yet, the lookup throws, and the catch shows the try-later toast instead of
            // opening the billing sheet.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(lifecycle.skuDetailsLiveData.getValue().get(sku))
                    .build();

            lifecycle.launchBillingFlow(this, billingFlowParams);

        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(OrderActivity.this, R.string.str_try_later, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps exactly one plan card selected and keeps selectedPlan in step with it. A view that is
     * none of the three cards changes neither.
     */
    public void clickSku(View v) {

        if (v == weekOption) {
            weekOption.setSelected(true);
            monthOption.setSelected(false);
            yearOption.setSelected(false);

            selectedPlan = 0;
        } else if (v == monthOption) {
            weekOption.setSelected(false);
            monthOption.setSelected(true);
            yearOption.setSelected(false);

            selectedPlan = 1;
        } else if (v == yearOption) {
            weekOption.setSelected(false);
            monthOption.setSelected(false);
            yearOption.setSelected(true);

            selectedPlan = 2;
        }
    }
}

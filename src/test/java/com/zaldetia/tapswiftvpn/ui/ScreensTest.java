/*
 * Covers the smaller screens under Robolectric. About shows the version, and a long press turns on
 * full logging and skips the country check. The privacy screen loads its bundled page. Contact us
 * refuses an empty form and posts a filled one. The order screen shows plan prices, tracks the
 * selected plan and verifies a purchase. The server list pings its nodes and either returns the
 * chosen node or sends the user to the order screen. The purchase is handed straight to
 * BillingClientLifecycle, and the test then follows what the app does with it through the server
 * and AppsFlyer.
 */
package com.zaldetia.tapswiftvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.zaldetia.tapswiftvpn.AppTest;
import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.billing.BillingClientLifecycle;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.vpn.account.AccountManager;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

public class ScreensTest extends AppTest {

    /**
     * Same cast as in the other screen tests: a missing id or a non-text view fails here.
     */
    public String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndTheLongPressTurnsOnLogging() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0.0", text(about, R.id.appVersion));
        assertFalse(app.skipCountryCheck);
        // A long press on the version text sets skipCountryCheck and raises the root logback
        // logger to ALL.
        about.versionText.performLongClick();
        assertTrue(app.skipCountryCheck);
        assertEquals(Level.ALL, ((Logger) org.slf4j.LoggerFactory.getLogger("ROOT")).getLevel());
    }

    @Test
    public void privacyLoadsTheBundledPage() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // The privacy screen is started from a plain activity. The launched intent is then used to
        // build the screen, so the extras it reads come from launch.
        LocalWebviewActivity.launch(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        LocalWebviewActivity privacy = Robolectric.buildActivity(LocalWebviewActivity.class, intent).setup().get();
        String url = shadowOf(privacy.webView).getLastLoadedUrl();
        // This file URL maps to assets/html/privacy.html, which is opened below to confirm the
        // page exists and has the heading.
        assertEquals("file:///android_asset/html/privacy.html", url);
        try (InputStream page = privacy.getAssets().open("html/privacy.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Privacy Policy"));
        }
    }

    @Test
    public void contactUsSendsOnlyAFilledForm() {
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        // With both fields empty, submitting shows the empty-content toast and nothing is sent.
        contact.findViewById(R.id.submit).performClick();
        assertEquals(contact.getString(R.string.toast_content_is_null), ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.question_title)).setText("Slow");
        ((EditText) contact.findViewById(R.id.question_desc)).setText("Tokyo is slow");
        contact.findViewById(R.id.submit).performClick();
        // A filled form is posted in the background. The screen finishes once the request
        // succeeds, and the posted content is the description text.
        await(contact::isFinishing);
        assertEquals(contact.getString(R.string.request_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/api/user/feedback").size());
        assertEquals("Tokyo is slow", server.received("/api/user/feedback").get(0).get("content").getAsString());
    }

    @Test
    public void orderShowsThePlansAndVerifiesAPurchase() throws Exception {
        AccountManager account = signIn();
        OrderActivity order = Robolectric.setupActivity(OrderActivity.class);
        // Prices arrive asynchronously, so the test waits for the year price before reading the
        // other fields.
        await(() -> text(order, R.id.vip_iap_year_price).equals("$29.99"));
        assertEquals("$1.99", text(order, R.id.vip_iap_week_price));
        assertEquals("$0.17", text(order, R.id.vip_iap_month_price_per_day));

        // Selecting the month plan sets selectedPlan to 1 and deselects the week and year options.
        order.monthOption.performClick();
        assertEquals(1, order.selectedPlan);
        assertTrue(order.monthOption.isSelected());
        assertFalse(order.weekOption.isSelected() || order.yearOption.isSelected());

        // No store details have loaded at this point, so ordering shows the try-later toast.
        order.findViewById(R.id.btn_order_now).performClick();
        assertEquals(order.getString(R.string.str_try_later), ShadowToast.getTextOfLatestToast());

        // The store is unavailable here: the test hands the billing listener the month plan's
        // details and a purchase of it.
        String sku = "com.zaldetia.tapswiftvpn.1month";
        BillingClientLifecycle billing = app.getBillingClientLifecycle();
        billing.skuDetailsLiveData.setValue(Map.of(sku, new SkuDetails("{\"productId\":\"" + sku
                + "\",\"type\":\"subs\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}")));
        // An OK result with purchaseState 1 leads the app to verify the purchase. productId, token
        // and signature reach /api/order/verify, after which the account becomes VIP.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok\",\"purchaseState\":1,\"acknowledged\":false}", "sig")));
        await(account::isVip);
        JsonObject verified = server.received("/api/order/verify").get(0);
        assertEquals(List.of(sku, "tok", "sig"), List.of(verified.get("productId").getAsString(),
                verified.get("token").getAsString(), verified.get("signature").getAsString()));
        // The purchase is also reported as a purchase_finished event with the SKU, and logged to
        // AppsFlyer as af_purchase with revenue 4.99, matching the month plan's price.
        await(() -> server.received("/api/event/report").stream().anyMatch(e -> e.toString().contains("\"eventName\":\"purchase_finished\",\"ext\":\"" + sku)));
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        assertEquals("af_purchase", appsFlyer.eventNames.get(appsFlyer.eventNames.size() - 1));
        assertEquals(4.99, appsFlyer.eventValues.get(appsFlyer.eventValues.size() - 1).get("af_revenue"));

        // A VIP's home screen has no order button or banner, but keeps the protocol buttons.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // On a VIP's home screen the banner container is GONE and the order button is hidden,
        // while the protocol buttons stay visible.
        assertEquals(View.GONE, home.findViewById(R.id.adContainer).getVisibility());
        assertTrue(home.ikev2ProtocolButton.isShown());
        assertFalse(home.findViewById(R.id.btn_order).isShown());
    }

    @Test
    public void theServerListPingsAndReturnsTheChosenNode() {
        signIn();
        ServerActivity servers = Robolectric.setupActivity(ServerActivity.class);
        ListView list = servers.findViewById(R.id.listView);
        // The screen pings each node's address and stores the result, such as "23 ms", in
        // AccountManager's extras, keyed by IP.
        await(() -> AccountManager.getInstance().extras.size() == 3);
        assertEquals(3, list.getAdapter().getCount());
        for (String ip : new String[]{"127.0.0.2", "127.0.0.3", "127.0.0.4"}) {
            assertTrue(ip, AccountManager.getInstance().getExtra(ip).matches("\\d+ ms"));
        }
        // Measuring and laying out the list creates its row views, so the first row's ping text
        // can be read.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        TextView ping = list.getChildAt(0).findViewById(R.id.tv_ping);
        assertEquals(AccountManager.getInstance().getExtra("127.0.0.2"), ping.getText().toString());

        // Row 2 does not return a node. It opens the order screen with source "ServerActivity" and
        // leaves the list open.
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(servers).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ServerActivity", started.getStringExtra("source"));
        assertFalse(servers.isFinishing());

        // Row 1 finishes the screen with RESULT_OK and puts the node with id "2" in the result
        // intent.
        list.performItemClick(null, 1, 1);
        assertTrue(servers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(servers).getResultCode());
        assertEquals("2", ((VpnNode) shadowOf(servers).getResultIntent().getSerializableExtra("node")).getId());
    }
}

/*
 * Tests against the local test server that AppTest starts. They cover sign-in and the stored user,
 * product fetching and caching, traffic counting from connection-state broadcasts with heartbeat
 * and outflow reports, and the common query, event and ad-list requests. Answers arrive on other
 * threads, so each check waits with await on what the server has recorded.
 */
package com.zaldetia.tapswiftvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Configuration;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.models.User;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.vpn.account.AccountManager;
import app.vpn.account.IapProductManager;

public class CoreTest extends AppTest {

    @Test
    public void signInKeepsTheUserAndLoadsTheNodes() {
        // signIn returns only once a node is selected, so the user, token and node list are
        // already in place.
        AccountManager account = signIn();
        User user = account.user.getValue();
        assertEquals("u1", user.getUserId());
        assertEquals(user.getToken(), Configuration.getInstance().getToken());
        // The user id is also written to the vpn preferences, which AnalyticsSetup reads.
        assertEquals("u1", app.getSharedPreferences("vpn", Context.MODE_PRIVATE).getString("userId", ""));
        assertEquals(3, account.vpnNodes.getValue().size());
        assertEquals("1", account.selectedNode.getValue().getId());
        // Sign-in sends exactly one event, login, and it can arrive after the node list, hence the
        // wait.
        await(() -> server.received("/api/event/report").size() == 1);
        assertEquals(Constants.EVENT_LOGIN, server.received("/api/event/report").get(0).get("eventName").getAsString());

        // An answer other than 200 changes nothing: the saved user stays, in memory and on disk.
        server.failCode = 500;
        // The failed answer changes no app state that could be awaited, so the test waits for the
        // server to record one more query instead.
        int asked = server.queries.size();
        account.login();
        await(() -> server.queries.size() > asked);
        assertEquals("u1", account.user.getValue().getUserId());
        // The saved user is checked as JSON text in the user preferences, with "u1" in quotes.
        assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", "").contains("\"u1\""));
    }

    @Test
    public void productsAreFetchedAndCached() {
        IapProductManager products = IapProductManager.getInstance();
        products.fetchProducts();
        // Each plan is picked by billingtype: monthly 4.99, one-time 29.99, trial 1.99.
        await(() -> products.products.getValue() != null);
        assertEquals(29.99, products.getOneTimeProduct().getPrice(), 0.001);
        assertEquals(4.99, products.getMonthlyProduct().getPrice(), 0.001);
        assertEquals(1.99, products.getTrialProduct().getPrice(), 0.001);

        // A fresh instance that never calls fetchProducts still gets products, from what the first
        // fetch stored.
        IapProductManager cached = new IapProductManager();
        await(() -> cached.products.getValue() != null);
        assertEquals(0.17, cached.getMonthlyProduct().getPricePerDay(), 0.001);
    }

    /**
     * sendBroadcastSync runs the receivers before it returns, so the total can be checked right
     * after.
     */
    public void sendTraffic(String byteIn) {
        Intent intent = new Intent("connectionState");
        if (byteIn != null) {
            intent.putExtra("byteIn", byteIn);
        }
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    }

    @Test
    public void trafficIsCountedAndReportedOnce() {
        sendTraffic("(5 KB - 1 KB/s)");
        // Traffic is ignored while there is no current node.
        assertEquals("no node, no count", 0, app.totalBytesIn);

        app.currentNode = signIn().selectedNode.getValue();
        // Units step by 1024: 2 KB is 2048, 1.5 MB is 1.5 × 1024² = 1572864, and 1.5 GB is
        // 1610612736. Each reading replaces the total. A missing extra, a text without the speed
        // part and an unparsable number each leave the previous total.
        String[][] cases = {{"(100 B - 1 B/s)", "100"}, {"(2 KB - 1 KB/s)", "2048"}, {"(1.5 MB - 1 KB/s)", "1572864"},
                {"(1.5 GB - 1 KB/s)", "1610612736"}, {null, "1610612736"}, {"(7 KB)", "1610612736"}, {"(x KB - 1)", "1610612736"}};
        for (String[] c : cases) {
            sendTraffic(c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), app.totalBytesIn);
        }

        // The total is now 2048. Starting the heartbeat sends one heartbeat with the node's ip,
        // and one outflow report with that total, the node id and the device id.
        sendTraffic("(2 KB - 1 KB/s)");
        app.startHeartbeat();
        await(() -> server.received("/api/heartbeat/report").size() == 1);
        await(() -> server.received("/api/outflow/report").size() == 1);
        JsonObject heartbeat = server.received("/api/heartbeat/report").get(0);
        assertEquals("127.0.0.2", heartbeat.get("toServerIp").getAsString());
        JsonObject outflow = server.received("/api/outflow/report").get(0);
        assertEquals("2048", outflow.get("outflowValue").getAsString());
        assertEquals("1", outflow.get("nodeId").getAsString());
        assertEquals("device-1", outflow.get("deviceId").getAsString());

        app.stopHeartbeat();
        // The second outflow value is 3072 = 5120 - 2048, so each report carries only the bytes
        // counted since the previous report.
        sendTraffic("(5 KB - 1 KB/s)");
        app.startHeartbeat();
        await(() -> server.received("/api/heartbeat/report").size() == 2);
        await(() -> server.received("/api/outflow/report").size() == 2);
        assertEquals("3072", server.received("/api/outflow/report").get(1).get("outflowValue").getAsString());
    }

    @Test
    public void requestsCarryTheDeviceAndEventsAndAdsArrive() {
        signIn();
        await(() -> server.received("/api/event/report").size() == 1);
        // The first query with the signed-in user's id is checked for the app, device, os and
        // version parameters.
        Map<String, String> query = server.queries.stream().filter(q -> "u1".equals(q.get("userId"))).findFirst().get();
        assertEquals("10001", query.get("appId"));
        assertEquals("u1", query.get("userId"));
        assertEquals("device-1", query.get("deviceId"));
        assertEquals("Android", query.get("os"));
        assertEquals("1.0.0", query.get("appVersion"));
        assertTrue(server.tokens.contains(Configuration.getInstance().getToken()));

        EventReportManager.reportEvent("test_event", "ext");
        await(() -> server.received("/api/event/report").size() == 2);
        JsonObject event = server.received("/api/event/report").get(1);
        assertEquals("ext", event.get("ext").getAsString());
        assertTrue(event.get("timestamp").getAsLong() > 0);

        // Before the list is loaded, any lookup gives null.
        assertNull(AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_INTERSTITIAL));
        AdManager.loadAdList();
        await(() -> AdManager.ads.getValue() != null);
        // With a platform given, the lookup returns that platform's unit, or null when the list
        // has none for it. Position 2 has no banner, and the home position has exactly one.
        assertEquals("server-facebook-interstitial", AdManager.getAd(Constants.AD_POSITION_HOME,
                Constants.AD_TYPE_INTERSTITIAL, Constants.AD_PLATFORM_FACEBOOK).getAdsId());
        assertNull(AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_INTERSTITIAL, Constants.AD_PLATFORM_IRONSOURCE));
        assertNull(AdManager.getAd(2, Constants.AD_TYPE_BANNER));
        List<?> banners = AdManager.getAds(Constants.AD_POSITION_HOME, Constants.AD_TYPE_BANNER);
        assertEquals(1, banners.size());
    }
}

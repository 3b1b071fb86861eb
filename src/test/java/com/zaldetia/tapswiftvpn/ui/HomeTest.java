/*
 * Drives the app's screens through Robolectric against the local API server. The splash screen
 * makes the device id, signs in and opens home. Choosing a language saves it and restarts the app.
 * The home screen connects and disconnects the tunnel, highlights one protocol button at a time,
 * blocks connections that lack a node, an allowed country or a working server, takes a chosen
 * server and opens screens from its drawer. Tests that need nodes call AppTest's signIn first.
 * Most steps wait with await because sign-in, connection and reporting finish off the test thread.
 */
package com.zaldetia.tapswiftvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mmkv.MMKV;
import com.zaldetia.tapswiftvpn.AppTest;
import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.util.locale.LocaleHelper;
import app.vpn.account.AccountManager;
import de.blinkt.openvpn.core.OpenVPNService;

public class HomeTest extends AppTest {

    /**
     * Casts the view to TextView, so an id that is missing or names another kind of view fails at
     * this line instead of in an assertion.
     */
    public String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next launched intent off the queue. An explicit intent yields its short
     * class name, such as ".ui.HomeActivity"; an implicit one, such as a chooser, yields its
     * action.
     */
    public String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    @Test
    public void theSplashMakesTheDeviceIdSignsInAndOpensHome() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        await(() -> AccountManager.getInstance().user.getValue() != null && AdManager.ads.getValue() != null);
        String id = Configuration.getInstance().getDeviceId();
        // No ANDROID_ID has been set yet, so the device id is a random one kept in MMKV under
        // "deviceId". The same id goes to /api/user/install and into the "vpn" preferences.
        assertEquals("no android id: a stored random id", id, MMKV.defaultMMKV().decodeString("deviceId"));
        assertEquals(id, server.received("/api/user/install").get(0).get("deviceId").getAsString());
        assertEquals(id, app.getSharedPreferences("vpn", 0).getString("deviceId", ""));
        // The splash opens home on a delay, so three seconds of main-looper time pass before its
        // launch and finish are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(".ui.HomeActivity", started(splash));
        assertTrue(splash.isFinishing());

        // Once ANDROID_ID has a value, running the init task's body directly on this thread makes
        // that value the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        new SplashActivity.DeviceInitTask(splash).doInBackground();
        assertEquals("android-7", Configuration.getInstance().getDeviceId());
    }

    @Test
    public void choosingAnotherLanguageSavesItAndRestarts() {
        // German is stored before the screen opens, so the adapter marks its row, index 2, as
        // selected.
        LocaleHelper.setLanguage(app, "de");
        LanguageActivity language = Robolectric.setupActivity(LanguageActivity.class);
        assertEquals(2, language.languageAdapter.selectedIndex);
        ListView list = language.findViewById(R.id.listView);
        // Clicking the row that is already selected changes nothing and starts no activity.
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(language).getNextStartedActivity());

        // Picking row 1 saves "fr" and restarts at the splash screen. NEW_TASK together with
        // CLEAR_TASK means the old screens are not left behind it.
        list.performItemClick(null, 1, 1);
        assertEquals("fr", app.getSharedPreferences("language", 0).getString("language", ""));
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // Row 5 is Japanese. A newly created language screen then runs with that locale and shows
        // row 5 as selected.
        list.performItemClick(null, 5, 5);
        LanguageActivity japanese = Robolectric.setupActivity(LanguageActivity.class);
        assertEquals(Locale.JAPANESE, japanese.getResources().getConfiguration().getLocales().get(0));
        assertEquals(5, japanese.languageAdapter.selectedIndex);
    }

    @Test
    public void connectingStartsTheTunnelAndConnectingAgainDisconnects() {
        // Signing in provides the node list. Without it, the connect click below would only show
        // the "choose a server" toast.
        signIn();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New York", text(home, R.id.tv_vpn_name));
        home.showReportView(null);
        // While disconnected, showReportView starts nothing. After connecting, the same call opens
        // the details screen.
        assertNull("not connected: no details", shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.connect_area).performClick();
        // The click starts the tunnel off the main thread, so the test waits until the connected
        // flag and the state text agree.
        await(() -> home.connected && text(home, R.id.tv_vpn_state).equals(home.getString(R.string.tv_connected)));
        assertTrue(OpenVPNService.config.contains("remote 127.0.0.2 1194"));
        assertEquals("1", app.currentNode.getId());
        await(() -> !text(home, R.id.tv_vpn_duration).equals("00:00:00"));
        // Connecting reports one vpn_connect event carrying the node id, and sends a heartbeat to
        // the server.
        await(() -> events("vpn_connect").equals(List.of("1")) && server.received("/api/heartbeat/report").size() == 1);

        // The traffic broadcast carries "(1.2 MB - 3 KB/s)". The screen keeps the amount before
        // the dash, "1.2 MB ". Sending it synchronously runs the receiver before the next line.
        Intent traffic = new Intent("connectionState").putExtra("byteIn", "(1.2 MB - 3 KB/s)");
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(traffic);
        assertEquals("1.2 MB ", text(home, R.id.tv_vpn_downloaded));
        home.showReportView(null);
        assertEquals(".ui.VpnDetailActivity", started(home));

        // A second click on the same area disconnects. The test waits for two vpn_disconnect
        // events, then checks that the heartbeat timer and the current node are cleared.
        home.findViewById(R.id.connect_area).performClick();
        await(() -> events("vpn_disconnect").size() == 2);
        assertFalse(home.connected);
        assertEquals(home.getString(R.string.tv_connect), text(home, R.id.tv_vpn_state));
        assertNull(app.heartbeatTimer);
        assertNull(app.currentNode);
        // The service status reaches DISCONNECTED only after the queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DISCONNECTED", OpenVPNService.getStatus());
    }

    @Test
    public void aProtocolButtonIsHighlightedAndIkev2KeepsItsOwn() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertTrue(home.tcpProtocolButton.isShown());
        home.tcpProtocolButton.performClick();
        home.ikev2ProtocolButton.performClick();
        // The chosen protocol's text turns 0xFF00FFC7 and the others are white: clicking IKEv2
        // after TCP moves the highlight off TCP.
        assertEquals(0xFF00FFC7, home.ikev2ProtocolButton.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, home.tcpProtocolButton.getCurrentTextColor());
        home.udpProtocolButton.performClick();
        // After UDP is clicked, it is the one highlighted button of the four, IKEv2 included.
        assertEquals(List.of(0xFFFFFFFF, 0xFF00FFC7, 0xFFFFFFFF, 0xFFFFFFFF), List.of(home.autoProtocolButton.getCurrentTextColor(),
                home.udpProtocolButton.getCurrentTextColor(), home.tcpProtocolButton.getCurrentTextColor(), home.ikev2ProtocolButton.getCurrentTextColor()));
    }

    @Test
    public void connectingNeedsANodeAnAllowedCountryAndTheServer() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Before sign-in there is no node, so the first check stops the connection with a toast.
        home.findViewById(R.id.connect_area).performClick();
        assertEquals("Choose a server first.", ShadowToast.getTextOfLatestToast());

        signIn();
        // With the default locale set to China, the country check refuses and reports a
        // disable_country event with reason "locale". The finally block puts US back so later
        // steps and tests are not affected.
        Locale.setDefault(Locale.CHINA);
        try {
            home.findViewById(R.id.connect_area).performClick();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals("Your country is not allowed to use!!", ShadowToast.getTextOfLatestToast());
        await(() -> events("disable_country").equals(List.of("locale")));
        assertFalse(home.connected);

        // With failCode 500 the server answers with errors, so connecting opens the error screen
        // instead. That launch comes later, which is why the test peeks and waits.
        server.failCode = 500;
        home.findViewById(R.id.connect_area).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(".ui.VpnErrorActivity", started(home));
        assertFalse(home.connected);
        VpnErrorActivity error = Robolectric.setupActivity(VpnErrorActivity.class);
        // The error screen's close button finishes it.
        error.findViewById(R.id.btn_close).performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void aChosenServerConnectsAndTheDrawerOpensItsScreens() {
        AccountManager account = signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.server_row).performClick();
        // The server row opens ServerActivity for a result. Sending back RESULT_OK with the second
        // node (id "2", Frankfurt) connects to that node.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ServerActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("node", account.vpnNodes.getValue().get(1)));
        await(() -> home.connected && app.currentNode != null);
        assertEquals("2", app.currentNode.getId());
        assertEquals("Frankfurt", text(home, R.id.tv_vpn_name));

        // items and screens are matched by index: each drawer entry must start the screen at the
        // same position. Share goes through a chooser and rate through ACTION_VIEW.
        int[] items = {R.id.nav_contact, R.id.nav_purchase, R.id.nav_language, R.id.nav_about, R.id.nav_privacy, R.id.nav_share, R.id.nav_rate};
        String[] screens = {".ui.ContactUsActivity", ".ui.OrderActivity", ".ui.LanguageActivity", ".ui.AboutActivity",
                ".ui.LocalWebviewActivity", Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        for (int i = 0; i < items.length; i++) {
            home.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], started(home));
        }
        // Restore posts to /api/order/restore, shows the refreshed toast and calls
        // /api/user/install a second time.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_restore, 0);
        await(() -> "Your account has been refreshed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.received("/api/order/restore").size());
        await(() -> server.received("/api/user/install").size() == 2);

        await(() -> home.durationTimer != null);
        Timer timer = home.durationTimer;
        // Destroying the screen cancels its duration timer. java.util.Timer throws
        // IllegalStateException when a cancelled timer is asked to schedule, and the check below
        // relies on that.
        controller.pause().stop().destroy();
        assertThrows("the duration timer ends with the screen", IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}

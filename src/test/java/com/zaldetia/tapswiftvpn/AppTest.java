package com.zaldetia.tapswiftvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Configuration;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.billing.BillingClientLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.util.locale.LocaleHelper;
import app.vpn.account.AccountManager;
import app.vpn.account.IapProductManager;
import de.blinkt.openvpn.core.OpenVPNService;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.ApiServer;

/**
 * The host's part for every test: the server stand-in on 127.0.0.1 with the app pointed at it,
 * the lifecycle-process provider, the bound VPN service, the VPN consent and the permissions that
 * Robolectric doesn't give by itself, and fresh app singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static ApiServer server;
    public VpnApplication app;

    @Before
    public void startHost() throws Exception {
        // Server and API client are made once per JVM; BASE_API_URL must be set before getInstance
        // builds the client.
        if (server == null) {
            server = new ApiServer();
            VpnApiClient.BASE_API_URL = server.url();
            VpnApiClient.getInstance();
        }
        // The server's record and the app singletons are reset for each test.
        server.reset();
        AccountManager.instance = null;
        IapProductManager.instance = null;
        LocaleHelper.language = null;
        AdManager.ads = new MutableLiveData<>();
        app = VpnApplication.instance;
        // Robolectric doesn't start content providers by itself, and the process lifecycle depends
        // on this one.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Configuration.getInstance().loadConfiguration();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // null means the VPN consent is already given.
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        // Binding to OpenVPNService hands out this running instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
    }

    /** Lets the calls still running be answered, so that no answer reaches the next test. */
    @After
    public void stopHost() throws Exception {
        // Stopped first so that no new calls start while waiting.
        app.stopHeartbeat();
        // The client field is private, so its dispatcher is reached by reflection.
        Field field = VpnApiClient.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(VpnApiClient.getInstance())).dispatcher();
        await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        BillingClientLifecycle.instance = null;
    }

    /** The ext of each event of the name that the server has received, in order. */
    public List<String> events(String name) {
        // An event without ext gives null in the list.
        return server.received("/api/event/report").stream().filter(e -> name.equals(e.get("eventName").getAsString()))
                .map(e -> e.has("ext") ? e.get("ext").getAsString() : null).collect(Collectors.toList());
    }

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    public static void await(BooleanSupplier condition) {
        // Up to 500 rounds of 10 ms, about 5 seconds; then one last idle and the check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Signs the device in as the splash screen does and waits for the node list. */
    public AccountManager signIn() {
        Configuration.getInstance().setDeviceId("device-1");
        AccountManager account = AccountManager.getInstance();
        account.login();
        // Sign-in is finished once a node is selected.
        await(() -> account.selectedNode.getValue() != null);
        return account;
    }
}

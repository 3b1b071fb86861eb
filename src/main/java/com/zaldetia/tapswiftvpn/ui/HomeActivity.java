/*
 * Drives the main VPN screen: it ties the connect button, server picker, protocol buttons,
 * navigation drawer and ads to an OpenVPN service. A connect request passes a network check and a
 * country check, then VpnService.prepare; once permission is granted, startVpnConnection fetches
 * the selected node's encrypted config, decrypts it, launches the tunnel and binds to
 * OpenVPNService. State arrives as "connectionState" local broadcasts, received only between
 * onResume and onPause, and onVpnStateChanged turns them into the connected flag, the button UI
 * and a per-second duration timer. The connected and vpnService fields and the shared
 * VpnApplication fields (connectionState, startTime, currentNode) are written from several of
 * these paths, so changes to one path must keep them in step.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.ironsource.mediationsdk.IronSource;
import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.VpnApplication;
import com.zaldetia.tapswiftvpn.VpnEvent;
import com.zaldetia.tapswiftvpn.ad.AppOpenManager;
import com.zaldetia.tapswiftvpn.ad.banner.BannerAdAdapter;
import com.zaldetia.tapswiftvpn.ads.AdHolder;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Constants;
import com.zaldetia.tapswiftvpn.api.EventReportManager;
import com.zaldetia.tapswiftvpn.api.Response;
import com.zaldetia.tapswiftvpn.api.VpnApiClient;
import com.zaldetia.tapswiftvpn.api.request.BaseRequest;
import com.zaldetia.tapswiftvpn.base.BaseActivity;
import com.zaldetia.tapswiftvpn.helper.AppUtil;
import com.zaldetia.tapswiftvpn.helper.NetworkHelper;
import com.zaldetia.tapswiftvpn.models.Ad;
import com.zaldetia.tapswiftvpn.models.VpnConfig;
import com.zaldetia.tapswiftvpn.models.VpnNode;
import com.zaldetia.tapswiftvpn.utils.AESUtil;
import com.zaldetia.tapswiftvpn.view.CircleView;

import androidx.lifecycle.LifecycleOwner;

import app.ad.interstitial.InterstitialManager;
import app.util.locale.FlagHelper;
import app.util.locale.NodeNameHelper;
import app.util.locale.ReportHelper;
import app.vpn.account.AccountManager;
import base.mobile.app.ad.AdConfig;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;

import vpn.client.core.VpnLauncher;

public class HomeActivity extends BaseActivity implements LifecycleOwner {

    public static final Logger log = LoggerFactory.getLogger(HomeActivity.class);

    /**
     * Created in onCreate only for non-VIP users; the two callers that use it without a null check
     * (refreshAdStats and the ads observer) return first for VIP users.
     */
    public InterstitialManager homeHelper; // 首页广告相关的助手类
    /**
     * Binding gives direct access to the running OpenVPNService; vpnService stays null until
     * onServiceConnected runs, and the methods below treat null as "not bound" and skip calls on
     * the service.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() { // openvpn的service连接回调
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast matches the OpenVPNService intent with the START_SERVICE action used in
            // both bindService calls.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) iBinder;
            vpnService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            vpnService = null;
        }
    };
    public OpenVPNService vpnService = null; // openvpn service
    /**
     * Set true on a CONNECTED state and also right after the tunnel is launched in
     * startVpnConnection, before any broadcast arrives; it decides whether the main button
     * connects or disconnects and whether onResume rebinds to the service.
     */
    public boolean connected = false; // 当前的连接状态
    /**
     * Created while the activity is constructed, so it posts to the main thread; the duration
     * timer relies on this to touch views from its background thread.
     */
    public Handler handler = new Handler();
    /**
     * At most one instance exists at a time; it is created on a CONNECTED state and cancelled in
     * clickConnectButton and onDestroy.
     */
    public Timer durationTimer = null; // 每秒钟更新定时器

    public BannerAdAdapter bannerAdAdapter;


    public TextView vpnStateText;
    public LinearLayout vpnStatusView;
    public TextView durationText;
    public TextView downloadedText;
    public ImageView countryImage;
    public TextView vpnNameText;

    public Button autoProtocolButton;
    public Button udpProtocolButton;
    public Button tcpProtocolButton;
    public Button ikev2ProtocolButton;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    public CircleView vpnProgress;

    /**
     * Only checks that the device has a network connection; it says nothing about whether the VPN
     * server is reachable.
     */
    public boolean isVpnAvailable() {
        return NetworkHelper.isConnected(this);
    }

    public final void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // The button with id "button" is drawn as a white drawer arrow.
        DrawerArrowDrawable drawerArrow = new DrawerArrowDrawable(this);
        drawerArrow.setColor(ContextCompat.getColor(this, R.color.white));
        Button button = findViewById(R.id.button);
        button.setBackground(drawerArrow);
        navigationView.setItemIconPadding(20);
        navigationView.setBackground(getDrawable(R.drawable.bg_page));
        // 设置 menu 列表的文字颜色
        ColorStateList colorStateList = getColorStateList(R.color.navigation_menu_item_color);
        navigationView.setItemTextColor(colorStateList);
        navigationView.setItemIconTintList(colorStateList);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                /**
                 * 对 menu 按钮的事件处理
                 */
                switch (menuItem.getItemId()) {
                    // Screens opened here with DEFAULT_REQUEST_CODE come back through
                    // onActivityResult, which then runs refreshAdStats.
                    case R.id.nav_contact:
                        startActivityForResult(new Intent(HomeActivity.this,ContactUsActivity.class), BaseActivity.DEFAULT_REQUEST_CODE);
                        break;
                    case R.id.nav_purchase:
                        Intent intent =  new Intent(HomeActivity.this,OrderActivity.class);
                        // "Menu" marks the purchase screen as opened from the drawer;
                        // clickOrderButton sends "HomeActivity" instead.
                        intent.putExtra("source","Menu");
                        startActivityForResult(intent,BaseActivity.DEFAULT_REQUEST_CODE);
                        break;
                    case R.id.nav_restore:
                        restorePurchase2();
                        break;
                    case R.id.nav_language:
                        startActivityForResult(new Intent(HomeActivity.this,LanguageActivity.class),BaseActivity.DEFAULT_REQUEST_CODE);
                        break;
                    case R.id.nav_share:
                        shareApp();
                        break;
                    case R.id.nav_rate:
                        // The store page URL is built from this app's package name.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtil.getPackageName(HomeActivity.this))),BaseActivity.DEFAULT_REQUEST_CODE);
                        break;
                    case R.id.nav_about:
                        startActivityForResult(new Intent(HomeActivity.this,AboutActivity.class),BaseActivity.DEFAULT_REQUEST_CODE);
                        break;
                    case R.id.nav_privacy:
                        LocalWebviewActivity.launch(HomeActivity.this);
                        break;
                    default:
                        break;
                }
                // 关闭 drawerLayout
                drawerLayout.closeDrawer(GravityCompat.START);
                // Returning false leaves the tapped item unmarked, so the menu keeps no selected
                // entry.
                return false;
            }
        });

    }

    /**
     * Returns 0 to allow connecting, or 1, 2 or 3 for the first source that matched: default
     * locale, AppUtil.getCountry, then SIM country. Checks stop at the first match, so a locale
     * match hides the other two. Each value is lowercased and tested with contains, so a locale
     * country "CN" gives "cn" and returns 1. When skipCountryCheck is set, the method returns 0
     * and reads none of the sources.
     */
    public int getCountryBlockCode() { //block china
        if (VpnApplication.instance.skipCountryCheck) {
            return 0;
        }

        String country = Locale.getDefault().getCountry();
        if (country != null && country.toLowerCase().contains("cn")) {
            return 1;
        }
        String appCountry = AppUtil.getCountry(this);
        if (appCountry != null && appCountry.toLowerCase().contains("cn")) {
            return 2;
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso();
        if (simCountry != null && simCountry.toLowerCase().contains("cn")) {
            return 3;
        }

        return 0;
    }

    /**
     * The two try blocks are separate so a failure while handling the state string still lets the
     * traffic figures update, and the other way round.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String state = intent.getStringExtra("state");
                onVpnStateChanged(state);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                // Missing extras get defaults; a byteIn of " " has no "-", so the downloaded text
                // falls back to "0KB".
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";
                updateTrafficStats(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Catches up on a state change missed while the receiver was unregistered. It runs only while
     * vpnService is set, so on the first resume, before any binding, it does nothing.
     */
    public void syncVpnState() {
        if (vpnService == null) {
            return;
        }

        String state = OpenVPNService.getStatus();
        onVpnStateChanged(state);
    }

    /**
     * Any existing banner is destroyed and the container cleared before the VIP check, so a user
     * who has become VIP loses the old banner too. For VIP users the container and order button
     * are hidden; otherwise a new BannerAdAdapter is added and showCurrent picks what it displays.
     */
    public final void updateBannerAd(Ad ad) {
        if (bannerAdAdapter != null) {
            bannerAdAdapter.destroy();
            bannerAdAdapter = null;
        }
        LinearLayout adLayer = findViewById(R.id.bannerAdContainer);
        adLayer.removeAllViews();

        if (AccountManager.getInstance().isVip()) {
            adLayer.setVisibility(View.GONE);
            findViewById(R.id.btn_order).setVisibility(View.GONE);
            return;
        }

        adLayer.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_order).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerAdAdapter = new BannerAdAdapter(this);
        bannerAdAdapter.setLayoutParams(params);
        adLayer.addView(bannerAdAdapter);

        bannerAdAdapter.showCurrent();
    }

    public final void initHomeHelper() {
        // The manager gets this activity's lifecycle.
        homeHelper = new InterstitialManager(this, getLifecycle());
    }

    /**
     * When not connected: the network check comes first, then the country check, which reports
     * EVENT_DISABLE_COUNTRY with an extra naming the matched source and stops. Otherwise the UI
     * shows connecting and VpnService.prepare is called. A non-null intent means the user must
     * grant VPN permission; its result comes back with request code 1 and reaches the last branch
     * of onActivityResult, which starts the connection on RESULT_OK. When connected, it
     * disconnects and shows a toast on success.
     */
    public final void toggleConnection() {
        if (!connected) {
            if (isVpnAvailable()) {
                int code = getCountryBlockCode();
                if (code != 0) {
                    showToast("Your country is not allowed to use!!");

                    String extValue = "";
                    // getCountryBlockCode returns only 0 to 3 and 0 never reaches this switch, so
                    // each case maps one source; for example code 3 reports EXT_SIM.
                    switch (code) {
                        case 1:
                            extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_LOCALE;
                            break;
                        case 2:
                            extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_NET;
                            break;
                        case 3:
                            extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_SIM;
                            break;
                    }
                    EventReportManager.reportEvent(Constants.EVENT_DISABLE_COUNTRY, extValue);
                    return;
                }
                // Showing connecting before the permission prompt keeps that state on screen while
                // the system dialog is open; a refusal resets it to "connect" in onActivityResult.
                updateConnectionUi("connecting");
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    startActivityForResult(intent, 1);
                } else {
                    startVpnConnection();
                }

            } else {
                updateConnectionUi("connect");
                showVpnError();
            }
        } else {
            if (disconnectVpn()) {
                showToast("Disconnect Successfully");
            }
        }
    }

    /**
     * Asks the server to restore purchases. On code 200 AccountManager logs in again so the
     * account state is refreshed. Retrofit runs these callbacks on the main thread, so the toasts
     * can be shown directly. A non-2xx reply gives a null body, whose getCode throws into the
     * catch and shows "Error".
     */
    public final void restorePurchase2() {
        VpnApiClient.getInstance().getVpnApi().restorePurchase(new BaseRequest().toRequestBody())
                .enqueue(new Callback<Response>() {
                    @Override
                    public void onFailure(Call<Response> call, Throwable t) {
                        Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                        try {
                            if (response.body().getCode() == 200) {
                                AccountManager.getInstance().login();
                                Toast.makeText(HomeActivity.this, "Your account has been refreshed.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HomeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Does nothing beyond a toast until a server is selected. When connected, it stops the
     * duration timer, disconnects, stops the heartbeat and clears currentNode; this path skips the
     * success toast that toggleConnection shows.
     */
    public void clickConnectButton(View view) {
        VpnNode lastVpnNode = AccountManager.getInstance().selectedNode.getValue();
        if (lastVpnNode == null) {
            Toast.makeText(this, "Choose a server first.", Toast.LENGTH_SHORT).show();
        } else {
            if (connected) {
                if (durationTimer != null) {
                    durationTimer.cancel();
                    durationTimer = null;
                }

                // disconnectVpn handles its own exceptions, so this catch covers the heartbeat
                // stop and the currentNode reset.
                try {
                    disconnectVpn();
                    VpnApplication.instance.stopHeartbeat();
                    VpnApplication.instance.currentNode = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toggleConnection();
            }
        }
    }

    public void clickOrderButton(View view) {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("source", "HomeActivity");
        startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }

    public void clickServerNode(View view) {
        Intent intent = new Intent(this, ServerActivity.class);
        // Request code 101: picking a node with RESULT_OK makes onActivityResult store it and
        // reconnect at once.
        startActivityForResult(intent, 101);
    }

    /**
     * Changes only text colours: the tapped button gets 0xFF00FFC7 and the others white. The auto,
     * UDP and TCP branches fall through to the last line, which turns the IKEv2 button white. The
     * IKEv2 branch colours all four buttons itself and returns. A view that is none of the four
     * changes nothing.
     */
    public void clickVpnProtocol(View view) {
        if(view == null){
            return;
        }

        if (view == autoProtocolButton){
            autoProtocolButton.setTextColor(0xFF00FFC7);
            udpProtocolButton.setTextColor(0xFFFFFFFF);
            tcpProtocolButton.setTextColor(0xFFFFFFFF);
        }else if (view == udpProtocolButton){
            autoProtocolButton.setTextColor(0xFFFFFFFF);
            udpProtocolButton.setTextColor(0xFF00FFC7);
            tcpProtocolButton.setTextColor(0xFFFFFFFF);
        }else if (view == tcpProtocolButton){
            autoProtocolButton.setTextColor(0xFFFFFFFF);
            udpProtocolButton.setTextColor(0xFFFFFFFF);
            tcpProtocolButton.setTextColor(0xFF00FFC7);
        }else if (view == ikev2ProtocolButton){
            autoProtocolButton.setTextColor(0xFFFFFFFF);
            udpProtocolButton.setTextColor(0xFFFFFFFF);
            tcpProtocolButton.setTextColor(0xFFFFFFFF);
            ikev2ProtocolButton.setTextColor(0xFF00FFC7);
            return;
        }else{
            return;
        }
        ikev2ProtocolButton.setTextColor(0xFFFFFFFF);
    }

    /**
     * Handles strings from the broadcast and from OpenVPNService.getStatus. WAIT, AUTH, NONETWORK
     * and any unknown value change nothing, and RECONNECTING only switches the UI to connecting.
     */
    public void onVpnStateChanged(String state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case "DISCONNECTED":
                updateConnectionUi("connect");
                connected = false;
                // The service's status is reset to its default only while this screen is bound to
                // it.
                if (vpnService != null) {
                    OpenVPNService.setDefaultStatus();
                }
                // Setting E_VPN_DISCONNECT lets the next CONNECTED state show an interstitial
                // again.
                VpnApplication.instance.connectionState = VpnEvent.E_VPN_DISCONNECT;
                break;
            case "CONNECTED":
                connected = true;
                updateConnectionUi("connected");
                // Ads are refreshed only on the first CONNECTED after connectionState leaves
                // E_VPN_SHOW_REPORT_VIEW. Duplicate CONNECTED states then leave ads alone until a
                // disconnect resets the event.
                if (VpnApplication.instance.connectionState != VpnEvent.E_VPN_SHOW_REPORT_VIEW) {
                    VpnApplication.instance.connectionState = VpnEvent.E_VPN_SHOW_REPORT_VIEW;
                    if (homeHelper != null) {
                        homeHelper.showAd();
                    }
                }
                // Only one timer is ever created, so repeated CONNECTED broadcasts do not stack
                // timers. It keeps running after a DISCONNECTED state and is cancelled in
                // clickConnectButton and when the screen is destroyed.
                if (durationTimer == null) {
                    durationTimer = new Timer();
                    // The first tick runs at once, then one tick each 1000 ms. The tick posts to
                    // the main-thread handler because Timer threads must not touch views.
                    durationTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (vpnService != null) {
                                        // Elapsed seconds are split into hours, minutes and
                                        // seconds; for example 3725 s gives 01:02:05. The text
                                        // updates only while the service is bound.
                                        long duration = (new Date().getTime() - VpnApplication.instance.startTime) / 1000;
                                        durationText.setText(String.format("%02d:%02d:%02d", duration / 3600, (duration % 3600) / 60, duration % 60));
                                    }
                                }
                            });

                        }
                    }, 0, 1000);
                }
                break;
            case "WAIT":
                break;
            case "AUTH":
                break;
            case "RECONNECTING":
                updateConnectionUi("connecting");
                break;
            case "NONETWORK":
                break;
        }


    }

    public final void shareApp() {
        String url = "https://play.google.com/store/apps/details?id=" + AppUtil.getPackageName(this);
        String shareBody = "Check out Swift VPN to unblock the world.\n" + url;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The share text also serves as the chooser's title.
        startActivity(Intent.createChooser(sharingIntent, shareBody));
    }

    public final void openVpnDetail(){
        try {
            VpnNode node = AccountManager.getInstance().selectedNode.getValue();
            // The selected node is passed with 0L; any exception, including one from a missing
            // node, is only printed.
            VpnDetailActivity.start(this, node,0L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showVpnError() {
        Intent intent = new Intent(this, VpnErrorActivity.class);
        // Request code 100 makes onActivityResult return at once when this screen closes.
        startActivityForResult(intent, 100);
    }

    /**
     * 刷新广告相关的数据
     */
    public final void refreshAdStats() {
        // Non-VIP users always have homeHelper set by onCreate, which this line depends on.
        if(AccountManager.getInstance().isVip()){
            return;
        }
        homeHelper.showAd();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void startVpnConnection() {
        // Any running tunnel is stopped first, because this is also reached straight from the
        // server picker while connected. disconnectVpn reports a disconnect event here whenever a
        // node is selected.
        disconnectVpn();

        // The country check is repeated because the server-picker path in onActivityResult reaches
        // this method without going through toggleConnection.
        int code = getCountryBlockCode();
        if (code != 0) {
            showToast("Your country is not allowed to use!!");

            String extValue = "";
            switch (code) {
                case 1:
                    extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_LOCALE;
                    break;
                case 2:
                    extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_NET;
                    break;
                case 3:
                    extValue = Constants.EVENT_DISABLE_COUNTRY_EXT_SIM;
                    break;
            }
            EventReportManager.reportEvent(Constants.EVENT_DISABLE_COUNTRY, extValue);
            updateConnectionUi("connect");
            return;
        }

        try {
            vpnStateText.setText(R.string.tv_connecting);
            vpnProgress.setProgColor(R.color.vpn_connecting_color);
            vpnProgress.setProgress(60, 3000);

            VpnNode vpnNode = AccountManager.getInstance().selectedNode.getValue();
            // A null selected node throws here and falls to the outer catch, which resets the UI
            // and opens the error screen.
            VpnApiClient.getInstance().getVpnApi().getVpnConfig(vpnNode.getId()).enqueue(new Callback<Response<VpnConfig>>() {
                @Override
                public void onFailure(Call<Response<VpnConfig>> call, Throwable t) {
                    log.error("HomeActivity", t);
                    updateConnectionUi("connect");
                    showVpnError();
                }

                @Override
                public void onResponse(Call<Response<VpnConfig>> call, retrofit2.Response<Response<VpnConfig>> response) {
                    try {
                        log.info("config received");
                        // A null body or missing data throws into the catch below, which resets
                        // the UI and opens the error screen.
                        String config = AESUtil.decrypt(response.body().getData().getConfig(), AESUtil.getKey());
                        log.info("config decrypted");
                        if (config != null) {
                            VpnLauncher.startVpn(HomeActivity.this, config, "us", "", "");

                            Intent intent = new Intent(HomeActivity.this, OpenVPNService.class);
                            intent.setAction("de.blinkt.openvpn.START_SERVICE");
                            // Binding after the launch sets vpnService, which later stop, status
                            // and duration updates need.
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

                            EventReportManager.reportEvent(Constants.EVENT_VPN_CONNECT, AccountManager.getInstance().selectedNode.getValue().getId());
                            connected = true;
                            // startTime is the start point for the per-second duration display.
                            VpnApplication.instance.startTime = new Date().getTime();
                            VpnApplication.instance.currentNode = vpnNode;
                            // The heartbeat is stopped again in clickConnectButton's disconnect
                            // path.
                            VpnApplication.instance.startHeartbeat();
                        }
                    } catch (Exception e) {
                        log.error("HomeActivity", e);
                        updateConnectionUi("connect");
                        showVpnError();
                    }
                }
            });
        } catch (Exception e) {
            log.error("HomeActivity", e);
            updateConnectionUi("connect");
            showVpnError();
        }
    }

    /**
     * Takes a fixed key and calls equals on it, so it must not be null; an unknown key changes
     * nothing. "connect" also resets the progress ring to 0. "connected" animates to 100 only when
     * the ring is not already full, so repeated CONNECTED states don't restart the animation. The
     * last four keys change only the label text.
     */
    public void updateConnectionUi(String text) {
        if (text.equals("connect")) {
            vpnStateText.setText(R.string.tv_connect);
            vpnStatusView.setVisibility(View.GONE);
            vpnProgress.setProgress(0, 0);
        } else if (text.equals("connecting")) {
            vpnStateText.setText(R.string.tv_connecting);
            vpnStatusView.setVisibility(View.GONE);
        } else if (text.equals("connected")) {
            vpnStateText.setText(R.string.tv_connected);
            vpnStatusView.setVisibility(View.VISIBLE);
            if (vpnProgress.getProgress() != 100) {
                vpnProgress.setProgress(100, 1000);
                vpnProgress.setProgColor(R.color.vpn_connected_color);
            }
        } else if (text.equals("tryDifferentServer")) {
            vpnStateText.setText("Try Different\nServer");
        } else if (text.equals("loading")) {
            vpnStateText.setText("Loading Server..");
        }else if(text.equals("invalidDevice")){
            vpnStateText.setText("Invalid Device");
        }else if(text.equals("authenticationCheck")){
            vpnStateText.setText("Authentication \n Checking...");
        }
    }

    /**
     * Returns true once the state is reset, and false only if something throws. When the service
     * isn't bound it still reports the event, resets connectionState, the UI and connected, so it
     * also works as a local reset.
     */
    public boolean disconnectVpn() {
        try {
            if (vpnService != null) {
                vpnService.stopVPN(true);
            }
            if(AccountManager.getInstance().selectedNode.getValue() != null){
                EventReportManager.reportEvent(Constants.EVENT_VPN_DISCONNECT, AccountManager.getInstance().selectedNode.getValue().getId());
            }
            VpnApplication.instance.connectionState = VpnEvent.E_VPN_DISCONNECT;
            updateConnectionUi("connect");
            connected = false;
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only byteIn is used: the text between index 1 and the first '-'; for example "(1.2 MB - 3
     * KB/s)" shows "1.2 MB ". A '-' at index 0 throws StringIndexOutOfBoundsException, which the
     * receiver's catch absorbs.
     */
    public void updateTrafficStats(String duration, String lastpacketreceive, String byteIn, String byteOut) {

        if(byteIn.contains("-")){
            int index = byteIn.indexOf("-");
            downloadedText.setText(byteIn.substring(1,index));
        }else{
            downloadedText.setText("0KB");
        }
    }

    /**
     * The request code chooses the branch: 100 (error screen) does nothing, 101 handles the server
     * picker, DEFAULT_REQUEST_CODE refreshes ads. Any other code, such as 1 from the VPN
     * permission prompt, starts the connection on RESULT_OK or resets the UI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            return;
        }

        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the picker is expected to return data carrying a serializable
                // "node" extra.
                AccountManager.getInstance().selectedNode.setValue((VpnNode) data.getSerializableExtra("node"));
                startVpnConnection();
            }else{
                refreshAdStats();
            }
            return;
        }

        if (requestCode == DEFAULT_REQUEST_CODE) {
            refreshAdStats();
            return;
        }

        if (resultCode == RESULT_OK) {
            startVpnConnection();
        } else {
            showToast("Permission Deny !! ");
            updateConnectionUi("connect");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The ads SDK gets its user id and is set up for banner and interstitial units before any
        // views are looked up.
        IronSource.setUserId(IronSource.getAdvertiserId(HomeActivity.this));
        IronSource.init(this, AdConfig.ironSourceId,IronSource.AD_UNIT.BANNER,IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.getAdvertiserId(this);


        VpnStatus.initLogCache(getCacheDir());
        vpnStateText = findViewById(R.id.tv_vpn_state);
        vpnStatusView = findViewById(R.id.vpn_status_view);
        durationText = findViewById(R.id.tv_vpn_duration);
        downloadedText = findViewById(R.id.tv_vpn_downloaded);
        countryImage = findViewById(R.id.image_vpn_country);
        vpnNameText = findViewById(R.id.tv_vpn_name);
        autoProtocolButton = findViewById(R.id.btn_auto_protocol);
        udpProtocolButton = findViewById(R.id.btn_openvpn_udp_protocol);
        tcpProtocolButton = findViewById(R.id.btn_openvpn_tcp_protocol);
        ikev2ProtocolButton = findViewById(R.id.btn_ikev2_protocol);

        vpnProgress = findViewById(R.id.vpn_progress);

        // A flag resource of 0 leaves the previous flag image in place.
        AccountManager.getInstance().selectedNode.observe(this, new Observer<VpnNode>() {
            @Override
            public void onChanged(VpnNode node) {
                String nodeName = NodeNameHelper.getNodeName(node,HomeActivity.this);
                vpnNameText.setText(nodeName);
                int countryImageId = FlagHelper.getFlagResource(node.getGeo());
                if(countryImageId != 0){
                    countryImage.setImageResource(countryImageId);
                }
            }
        });
        // For non-VIP users each new ads list resets the interstitial placements, refreshes the
        // app-open ad unit when one exists and rebuilds the banner when a home banner ad is
        // configured.
        AdManager.ads.observe(this, new Observer<List<Ad>>() {
            @Override
            public void onChanged(List<Ad> list) {
                if (!AccountManager.getInstance().isVip()){
                    ReportHelper.log("HomeActivity","begin update ads");
                    homeHelper.resetPlacements();
                    AppOpenManager appOpenManager = AdHolder.appOpenManager;
                    if(appOpenManager != null){
                        appOpenManager.refreshAdUnitId();
                    }
                    Ad ad = AdManager.getAd(Constants.AD_POSITION_HOME, Constants.AD_TYPE_BANNER);
                    if (ad != null) {
                        updateBannerAd(ad);
                    }
                }

            }
        });

        // LiveData sends values only to observers whose lifecycle is at least STARTED, so
        // homeHelper is created here before either observer can run.
        initNavigationDrawer();
        if (!AccountManager.getInstance().isVip()) {
            updateBannerAd(null);
            initHomeHelper();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the banner and cancelling the timer here stops the timer thread from posting
        // to a destroyed screen.
        if (bannerAdAdapter != null) {
            bannerAdAdapter.destroy();
            bannerAdAdapter = null;
        }
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unbinding only when connected and bound matches onResume, which binds only when
        // connected.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        if (connected && vpnService != null) {
            unbindService(serviceConnection);
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // The receiver is registered before syncVpnState so no broadcast is missed between the
        // catch-up read and live updates.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter("connectionState"));
        super.onResume();
        if(AccountManager.getInstance().isVip()){
            findViewById(R.id.adContainer).setVisibility(View.GONE);
        }else{
            findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
        }
        // unbindService does not trigger onServiceDisconnected, so vpnService may still hold the
        // reference from an earlier binding here, and syncVpnState uses it.
        syncVpnState();
        if (connected) {
            Intent i = new Intent(this, OpenVPNService.class);
            i.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void openDrawer(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The detail screen opens only while connected; otherwise the tap does nothing.
     */
    public void showReportView(View view) {
        if(connected){
            openVpnDetail();
        }
    }

}

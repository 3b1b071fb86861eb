/*
 * Entry screen of the app. It asks for storage and phone-state permissions, loads the stored
 * Configuration, then logs in through AccountManager, loads the ad list and opens HomeActivity
 * after a delay. When the configuration already holds a device id, this happens at once with a
 * 2-second delay. Otherwise DeviceInitTask first sets the advertising id and a device id in the
 * background, then calls goHome, which waits 3 seconds. Navigation does not wait for the
 * permission flow, which runs alongside it.
 */
package com.zaldetia.tapswiftvpn.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.api.Configuration;
import com.zaldetia.tapswiftvpn.base.BaseActivity;
import com.tencent.mmkv.MMKV;

import androidx.lifecycle.LifecycleOwner;

import app.util.locale.DeviceIds;
import app.util.locale.ReportHelper;
import app.vpn.account.AccountManager;

import java.util.UUID;

public class SplashActivity extends BaseActivity implements LifecycleOwner {

    /**
     * Background step used when no device id is stored yet. As a static nested class, it reaches
     * the activity only through its field.
     */
    public static class DeviceInitTask extends AsyncTask<Integer, Integer, Integer> {

        public SplashActivity activity;

        public DeviceInitTask(SplashActivity activity) {

            this.activity = activity;
        }

        @Override
        public Integer doInBackground(Integer... integers) {

            try {
                // A failure while fetching the advertising id is only logged, so the device id
                // below is still set.
                String gaid = DeviceIds.getGaid(activity);

                Configuration.getInstance().setGaid(gaid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The Android id is applied first. When it is null or empty, a random UUID kept in
            // MMKV under "deviceId" replaces it, and later launches reuse that same stored value.
            String androidId = DeviceIds.getAndroidId(activity);
            ReportHelper.log("InitTask", "androidid " + androidId);

            Configuration.getInstance().setDeviceId(androidId);

            // fall back to a stored random id when no android id is available
            if (androidId == null || androidId.isEmpty()) {
                String deviceId = MMKV.defaultMMKV().decodeString("deviceId");
                if (deviceId == null || "".equals(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    MMKV.defaultMMKV().encode("deviceId", deviceId);
                }

                Configuration.getInstance().setDeviceId(deviceId);
            }

            return null;
        }

        @Override
        public void onPostExecute(Integer i) {
            super.onPostExecute(i);

            // onPostExecute runs on the main thread, so the Handler that goHome creates is tied to
            // the main looper.
            activity.goHome();
        }
    }

    /**
     * Logs in, loads ads and, after 3000 ms, starts HomeActivity and finishes the splash screen,
     * so Back does not return here.
     */
    public void goHome() {
        AccountManager.getInstance().login();

        AdManager.loadAdList();

        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, 3000);
    }

    /**
     * Asks for both permissions together under request code 1 whenever either one is missing. That
     * code links the answer to onRequestPermissionsResult and the settings round trip to
     * onActivityResult.
     */
    public final void requestStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the app settings page, which is opened with code 1 below, the permissions
        // are checked again and requested again if they are still missing.
        if (requestCode == 1) {
            requestStoragePermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {

                // Each denied permission gets its own dialog. If the system would still show a
                // rationale, Allow asks again for write storage only. Otherwise, for example after
                // "don't ask again", Allow opens this app's settings page.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            new AlertDialog.Builder(this)
                                    .setTitle("Permission")
                                    .setMessage("Click allow the use the app.")
                                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            ActivityCompat.requestPermissions(SplashActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        }
                                    })
                                    .create().show();
                        } else {

                            new AlertDialog.Builder(this)
                                    .setTitle("Permission")
                                    .setMessage("Click allow the use the app.")
                                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // Manually open the interface for setting permissions
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                                    .create().show();
                        }
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ReportHelper.log("SplashActivity", "onCreate");

        requestStoragePermissions();

        Configuration.getInstance().loadConfiguration();

        // A device id stored by an earlier run skips DeviceInitTask.
        if (Configuration.getInstance().getDeviceId() != null && !Configuration.getInstance().getDeviceId().isEmpty()) {
            AccountManager.getInstance().login();

            AdManager.loadAdList();

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }
            }, 2000);
        } else {
            // Without a device id, navigation waits for DeviceInitTask, whose onPostExecute calls
            // goHome.
            new DeviceInitTask(this).execute();
        }

    }
}

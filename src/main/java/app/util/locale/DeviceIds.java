package app.util.locale;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceIds {

    /**
     * The device's Android id; null or "" where the device has none.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Google advertising id; it blocks, so it must not run on the main thread.
     */
    public static String getGaid(Context context) throws Exception {
        // Blocks on Google Play services and throws when they are unavailable or the call fails;
        // callers must catch.
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}

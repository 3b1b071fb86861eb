package f.d.a.c;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Analytics setup: events sent to the attribution service carry the saved user id.
 */
public class c_2 {

    public static void a(Application application) {
        String userId = application.getSharedPreferences("vpn", Context.MODE_PRIVATE).getString("userId", "");
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }
}

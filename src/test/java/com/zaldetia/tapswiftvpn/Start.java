package com.zaldetia.tapswiftvpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldetia.tapswiftvpn.api.AdManager;
import com.zaldetia.tapswiftvpn.ui.HomeActivity;
import com.zaldetia.tapswiftvpn.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import app.vpn.account.AccountManager;

/**
 * Starts the app as a device would, from its launcher screen, against the server stand-in: the
 * splash screen signs the device in and opens the home screen. Prints what the home screen shows
 * and saves it to target/home.png. Not part of the test run: see the README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    /**
     * Opens the app from its launcher screen, waits for sign-in and the ad list, then prints and
     * draws the home screen.
     */
    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + server.url());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Waits until sign-in has chosen a node and the server's ad list has arrived, both fetched
        // in the background.
        await(() -> AccountManager.getInstance().selectedNode.getValue() != null && AdManager.ads.getValue() != null);
        // Advances the main looper 3 s so the splash screen's delayed start of the home screen has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Opens home from the intent the splash screen sent, as the system would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Device " + app.getSharedPreferences("vpn", 0).getString("deviceId", "")
                + " signed in as " + AccountManager.getInstance().user.getValue().getUserId());
        for (int id : new int[]{R.id.tv_vpn_name, R.id.tv_vpn_state, R.id.btn_order}) {
            System.out.println("Home screen " + home.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) home.findViewById(id)).getText());
        }
        // The decor view is the window's root, so the bitmap covers the whole window: 360x640 dp
        // at xhdpi (2 px per dp) is 720x1280 px.
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the home screen: target/home.png");
    }
}

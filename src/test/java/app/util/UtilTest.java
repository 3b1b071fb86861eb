/*
 * Robolectric tests for the locale, flag and node-name helpers, a pill-shaped text span and a
 * single-delivery live event. Native graphics mode lets the span's pixels be read back from a real
 * bitmap. The @Before method resets the static language so that each test starts from the saved or
 * default value.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;


import com.zaldetia.tapswiftvpn.R;
import com.zaldetia.tapswiftvpn.models.VpnNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.span.PillSpan;
import app.util.livedata.SingleLiveEvent;
import app.util.locale.FlagHelper;
import app.util.locale.LocaleHelper;
import app.util.locale.NodeNameHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {
    public Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLanguage() {
        // The language is kept in a static field, so a value set in one test would otherwise leak
        // into the next.
        LocaleHelper.language = null;
    }

    @Test
    public void theSavedLanguageIsKeptAndApplied() {
        // With nothing saved, the language is en.
        assertEquals("en", LocaleHelper.getLanguage(context));
        LocaleHelper.setLanguage(context, "de");
        // Clearing the field before reading again shows that the value comes back from storage,
        // not from memory.
        LocaleHelper.language = null;
        assertEquals("de", LocaleHelper.getLanguage(context));
        Context german = LocaleHelper.applySavedLocale(context);
        assertEquals("de", german.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void flagsAndNodeNamesFollowTheirLookupOrder() {
        // Lookup ignores case (US and uk both match), and unknown or null codes give 0.
        assertEquals(R.mipmap.ic_flag_united_states, FlagHelper.getFlagResource("US"));
        assertEquals(R.mipmap.ic_flag_united_kingdom, FlagHelper.getFlagResource("uk"));
        assertEquals(0, FlagHelper.getFlagResource("xx"));
        assertEquals(0, FlagHelper.getFlagResource(null));

        VpnNode node = new VpnNode();
        // A node with no names gives Default. A names map without the current language falls back
        // to name, the de entry wins once the language is de, and a null node gives an empty
        // string.
        assertEquals("Default", NodeNameHelper.getNodeName(node, context));
        node.name = "Frankfurt";
        node.names = new HashMap<>();
        node.names.put("de", "Frankfurt am Main");
        assertEquals("Frankfurt", NodeNameHelper.getNodeName(node, context));
        LocaleHelper.setLanguage(context, "de");
        assertEquals("Frankfurt am Main", NodeNameHelper.getNodeName(node, context));
        assertEquals("", NodeNameHelper.getNodeName(null, context));
    }

    @Test
    public void pillSpanDrawsACircleInAFixedSlot() {
        PillSpan span = new PillSpan(Color.RED, Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The span is 80 wide for one character. Drawn at x=10, pixel 15 takes the background
        // colour, while pixel 95, past 10 + 80, stays transparent.
        assertEquals(80, span.getSize(paint, "7", 0, 1, null));
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        span.draw(new Canvas(bitmap), "7", 0, 1, 10, 0, 45, 60, paint);
        assertEquals(Color.RED, bitmap.getPixel(15, 30));
        assertEquals(0, bitmap.getPixel(95, 30));
        // After drawing in its own colours, the span must leave the caller's paint colour as it
        // found it.
        assertEquals(Color.BLUE, paint.getColor());
    }

    @Test
    public void aSingleLiveEventDeliversEachValueOnce() {
        // The array lets the owner lambda return a registry that is itself built from that owner.
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        registry[0].setCurrentState(Lifecycle.State.RESUMED);
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        List<String> seen = new ArrayList<>();
        event.observe(owner, seen::add);
        // With two observers on one owner, each value still arrives only once in total: two values
        // give two entries, not four.
        event.observe(owner, seen::add);
        event.setValue("a");
        event.setValue("b");
        assertEquals(List.of("a", "b"), seen);
    }
}

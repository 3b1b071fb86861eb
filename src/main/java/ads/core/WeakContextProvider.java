package ads.core;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Provides a weak reference to a context, so holders don't keep it alive.
 */
public class WeakContextProvider implements Provider<WeakReference<Context>> {
    public final WeakReference<Context> weakContext;

    public WeakContextProvider(Context context) {
        // The reference is made once, so every call returns the same WeakReference. Its get()
        // turns null once the context is collected.
        this.weakContext = new WeakReference<>(context);
    }

    public WeakReference<Context> getWeakContext() {
        return weakContext;
    }

    @Override
    public WeakReference<Context> get() {
        return weakContext;
    }
}

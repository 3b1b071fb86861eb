package ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recomputes the observer's visibility when the screen turns on or off or is unlocked.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final ViewVisibilityObserver observer;

    public ScreenStateReceiver(ViewVisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected; any broadcast this receiver is registered for triggers a
        // full recomputation.
        observer.updateVisibility();
    }
}

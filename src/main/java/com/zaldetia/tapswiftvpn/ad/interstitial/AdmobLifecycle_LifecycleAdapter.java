/*
 * Routes lifecycle events to AdmobLifecycle: ON_CREATE calls create and ON_DESTROY calls destroy,
 * while other events do nothing.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdmobLifecycle_LifecycleAdapter implements GeneratedAdapter {
    public final AdmobLifecycle mReceiver;

    public AdmobLifecycle_LifecycleAdapter(AdmobLifecycle mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No receiver method is bound to ON_ANY, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger, the method runs only if approveCall accepts its name; without one it
            // always runs.
            if (!hasLogger || logger.approveCall("create", 1)) {
                mReceiver.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }
}

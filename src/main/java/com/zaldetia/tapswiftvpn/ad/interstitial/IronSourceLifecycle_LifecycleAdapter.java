/*
 * Routes lifecycle events to IronSourceLifecycle: ON_CREATE, ON_DESTROY, ON_RESUME and ON_PAUSE
 * each call the matching method once and return, and any other event calls nothing.
 */
package com.zaldetia.tapswiftvpn.ad.interstitial;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class IronSourceLifecycle_LifecycleAdapter implements GeneratedAdapter {
    public final IronSourceLifecycle mReceiver;

    public IronSourceLifecycle_LifecycleAdapter(IronSourceLifecycle mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing on the receiver is bound to ON_ANY, so that pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, approveCall must accept the name with call type 1; without
            // one, the call always runs.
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
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // This branch is how the SDK's pause call is reached on each pause.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
    }
}

/*
 * Relays each activity lifecycle callback of the application to an observer that is reachable only
 * through a weak reference, so registering this wrapper does not keep the observer alive. Every
 * override wraps its call in a lambda and hands it to forward, which looks the observer up once
 * per event. The constructor does not register the wrapper. The caller registers it with the same
 * application it passes in, because that is the application forward unregisters from.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Forwards the application's activity lifecycle to an observer it holds weakly; once the observer
 * is collected, the next event unregisters these callbacks.
 */
public final class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    /**
     * Cleared by the garbage collector once nothing else holds the observer; after that, get
     * returns null.
     */
    public final WeakReference<Application.ActivityLifecycleCallbacks> observerRef;

    public ActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks observer) {
        this.application = application;
        this.observerRef = new WeakReference<>(observer);
    }

    /**
     * Reads the referent once into a local, so the observer cannot vanish between the null check
     * and the call. The event that finds the observer gone is dropped, not delivered.
     */
    public void forward(Consumer<Application.ActivityLifecycleCallbacks> event) {
        Application.ActivityLifecycleCallbacks observer = observerRef.get();
        if (observer == null) {
            application.unregisterActivityLifecycleCallbacks(this);
        } else {
            event.accept(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each override differs only in the observer method it calls and the arguments it passes
        // through unchanged.
        forward(observer -> observer.onActivityCreated(activity, savedInstanceState));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        forward(observer -> observer.onActivityStarted(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        forward(observer -> observer.onActivityResumed(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        forward(observer -> observer.onActivityPaused(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        forward(observer -> observer.onActivityStopped(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        forward(observer -> observer.onActivitySaveInstanceState(activity, outState));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        forward(observer -> observer.onActivityDestroyed(activity));
    }
}

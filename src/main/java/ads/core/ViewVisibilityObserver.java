/*
 * Tracks whether one weakly held view is truly visible on screen and records when it became so.
 * Attach, layout and scroll callbacks and the class's own activity lifecycle methods all call
 * updateVisibility. That method packs each reason for invisibility into a bit mask and updates a
 * timestamp only when the mask changes. setView swaps the tracked view and strips listeners from
 * the old one. observeView and unobserveView add and remove the tree-observer listeners, a screen
 * on/off and user-present receiver, and the lifecycle callbacks as the view attaches and detaches.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.zzmw;

import java.lang.ref.WeakReference;

public final class ViewVisibilityObserver implements View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener,
        Application.ActivityLifecycleCallbacks {

    /**
     * Shared by all instances; scheduleUpdate posts a VisibilityUpdateTask here so that it runs on
     * the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final zzmw listener;
    public final PowerManager powerManager;
    public final KeyguardManager keyguardManager;
    public Application application;
    public ActivityLifecycleCallbacks lifecycleCallbacks;

    public BroadcastReceiver screenReceiver;
    public WeakReference<ViewTreeObserver> observerRef;
    public WeakReference<View> viewRef;
    /**
     * -1 never equals a computed mask, which ranges from 0 to 127, so the next updateVisibility
     * always records a change.
     */
    public byte visibilityFlags = -1;
    /**
     * -1 means no override; otherwise it holds View.VISIBLE or View.INVISIBLE, set by activity
     * callbacks for the window that holds the view.
     */
    public int windowVisibilityOverride = -1;
    /**
     * -3 means no view, -2 means a view is set but not yet evaluated, a non-negative value is the
     * elapsedRealtime when the view became fully visible, and anything below -3 is -3 minus the
     * flags.
     */
    public long visibilityTimestamp = -3;

    public ViewVisibilityObserver(Context context, zzmw listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        // Lifecycle tracking is set up only when the application context is an Application;
        // otherwise application stays null and observeView skips registration.
        if (this.context instanceof Application) {
            this.application = (Application) this.context;
            this.lifecycleCallbacks = new ActivityLifecycleCallbacks(this.application, this);
        }
        // Leaves viewRef as a non-null empty reference and the timestamp at -3, so later calls
        // treat the observer as having no view rather than returning early.
        setView(null);
    }

    public static void refreshVisibility(ViewVisibilityObserver observer) {
        observer.updateVisibility();
    }

    public final void scheduleUpdate() {
        mainHandler.post(new VisibilityUpdateTask(this));
    }

    public final View getView() {
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    public final void setWindowVisibility(Activity activity, int visibility) {
        if (viewRef == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View peekDecorView = window.peekDecorView();
        View localView = getView();
        if (localView == null) {
            return;
        }
        if (peekDecorView == null) {
            return;
        }
        // Comparing root views ignores callbacks from activities other than the one hosting the
        // tracked view.
        if (localView.getRootView() == peekDecorView.getRootView()) {
            this.windowVisibilityOverride = visibility;
        }
    }

    public final void updateVisibility() {
        if (viewRef == null) {
            return;
        }
        View view = getView();
        // A collected view resets the state to no view; flags of -1 ensure the next real mask
        // counts as a change.
        if (view == null) {
            visibilityTimestamp = -3;
            visibilityFlags = -1;
            return;
        }
        // Each set bit records one reason why the view is not fully visible.
        int flags = 0;
        if (view.getVisibility() != View.VISIBLE) {
            flags |= 1;
        }
        if (!view.isShown()) {
            flags |= 2;
        }
        if (powerManager != null && !powerManager.isScreenOn()) {
            flags |= 4;
        }
        boolean visible = false;
        // Bit 8 stays clear when listener.a() is true, when the keyguard is not up, or when it is
        // up but the activity window sets FLAG_SHOW_WHEN_LOCKED.
        if (listener.a()) {
            visible = true;
        } else {
            if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                Activity activity = ActivityUtil.getActivity(view);
                if (activity != null) {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams layoutParams = window == null ? null : window.getAttributes();
                    if (layoutParams != null && (layoutParams.flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0) {
                        visible = true;
                    }
                }
            } else {
                visible = true;
            }
        }
        if (!visible) {
            flags |= 8;
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            flags |= 16;
        }
        if (!view.getLocalVisibleRect(new Rect())) {
            flags |= 32;
        }
        // A value set by setWindowVisibility wins over the view's own report, and attach or detach
        // clears it.
        int windowVis = view.getWindowVisibility();
        if (windowVisibilityOverride != -1) {
            windowVis = windowVisibilityOverride;
        }
        if (windowVis != View.VISIBLE) {
            flags |= 64;
        }
        // Only a change of mask touches the timestamp, so repeated calls while the view stays
        // visible keep the original start time. Example: a view scrolled fully off screen whose
        // two visible-rect checks fail gets 16 | 32 = 48, so the timestamp becomes -3 - 48 = -51.
        if (visibilityFlags != flags) {
            visibilityFlags = (byte) flags;
            // The time the view became visible, or a negative code derived from the flags.
            visibilityTimestamp = flags == 0 ? SystemClock.elapsedRealtime() : -3 - flags;
        }
    }

    /**
     * Once the view is collected, -2 or any flag code collapses to -3, while a non-negative
     * visibility time is returned unchanged.
     */
    public final long getVisibilityTimestamp() {
        if (visibilityTimestamp <= -2 && getView() == null) {
            visibilityTimestamp = -3;
        }
        return visibilityTimestamp;
    }

    /**
     * Removes the attach listener and all observers from the old view first, so listeners from a
     * replaced view do not linger.
     */
    public final void setView(View view) {
        View localView = getView();
        if (localView != null) {
            localView.removeOnAttachStateChangeListener(this);
            unobserveView(localView);
        }
        viewRef = new WeakReference<>(view);
        if (view != null) {
            // Observes right away if the view has a window or is not GONE; otherwise observation
            // waits for onViewAttachedToWindow.
            if (view.getWindowToken() != null || view.getWindowVisibility() != View.GONE) {
                observeView(view);
            }
            view.addOnAttachStateChangeListener(this);
            visibilityTimestamp = -2;
        } else {
            visibilityTimestamp = -3;
        }
    }

    public final void observeView(View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // A dead tree observer cannot take listeners; the next attach calls observeView again and
        // gets the view's current observer.
        if (viewTreeObserver.isAlive()) {
            observerRef = new WeakReference<>(viewTreeObserver);
            viewTreeObserver.addOnScrollChangedListener(this);
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
        // The receiver is registered once; unobserveView unregisters it and clears the field, so
        // the next observeView registers a new one.
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new ScreenStateReceiver(this);
            context.registerReceiver(screenReceiver, filter);
        }
        // Registration failures are swallowed, leaving tracking to the view and tree callbacks.
        if (application != null) {
            try {
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes listeners from both the remembered tree observer and the view's current one, since a
     * view's ViewTreeObserver can be replaced. Each step swallows its own exceptions so that the
     * later cleanup steps still run.
     */
    public final void unobserveView(View view) {
        try {
            WeakReference<ViewTreeObserver> observerRefLocal = observerRef;
            if (observerRefLocal != null) {
                ViewTreeObserver viewTreeObserver = observerRefLocal.get();
                if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnScrollChangedListener(this);
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
                observerRef = null;
            }
        } catch (Exception ignored) {
        }
        try {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnScrollChangedListener(this);
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            }
        } catch (Exception ignored) {
        }
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
            screenReceiver = null;
        }
        if (application != null) {
            try {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // A fresh attach clears any override left by activity callbacks before observing and
        // rechecking.
        windowVisibilityOverride = -1;
        observeView(v);
        updateVisibility();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        windowVisibilityOverride = -1;
        // Records the detached state at once and posts a further task to the main handler before
        // dropping the listeners.
        updateVisibility();
        scheduleUpdate();
        unobserveView(v);
    }

    @Override
    public void onGlobalLayout() {
        updateVisibility();
    }

    @Override
    public void onScrollChanged() {
        updateVisibility();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setWindowVisibility(activity, View.VISIBLE);
        updateVisibility();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        updateVisibility();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing the host activity marks its window invisible until a create, start or resume
        // callback sets it visible again.
        setWindowVisibility(activity, View.INVISIBLE);
        updateVisibility();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setWindowVisibility(activity, View.VISIBLE);
        updateVisibility();
        // Resume also posts a VisibilityUpdateTask to the main handler after the immediate check.
        scheduleUpdate();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        updateVisibility();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setWindowVisibility(activity, View.VISIBLE);
        updateVisibility();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        updateVisibility();
    }
}

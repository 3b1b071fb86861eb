/*
 * Wraps one observer so that its visibility refresh can be passed wherever a Runnable is taken.
 */
package ads.core;

/**
 * A posted visibility update of one observer.
 */
public final class VisibilityUpdateTask implements Runnable {
    public final ViewVisibilityObserver observer;

    public VisibilityUpdateTask(ViewVisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        ViewVisibilityObserver.refreshVisibility(observer);
    }
}

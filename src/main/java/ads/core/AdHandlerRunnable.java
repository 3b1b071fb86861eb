/*
 * Adapts an AdHandler to Runnable so that running it calls AdHandler.process on that handler.
 */
package ads.core;

public final class AdHandlerRunnable implements Runnable {
    public final AdHandler handler;

    public AdHandlerRunnable(AdHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AdHandler.process(handler);
    }
}

package ads.core;

/**
 * A piece of ad work that is run when it is processed.
 */
public interface AdHandler {
    void handle();

    /**
     * Runs the handler on the calling thread; a null handler throws.
     */
    static void process(AdHandler handler) {
        handler.handle();
    }
}

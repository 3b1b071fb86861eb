package ads.core;

/**
 * Hands out one value of a type each time it is asked.
 */
public interface Provider<T> {
    /**
     * May be called repeatedly; the contract does not require a fresh value.
     */
    T get();
}

package ads.core;

/**
 * Turns one object into another, such as a binder into its interface.
 */
public interface Converter {
    /**
     * The result is untyped; callers cast it, and nothing checks its type here.
     */
    Object convert(Object from);
}

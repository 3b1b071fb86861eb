package ads.core;

/**
 * A provider whose value is built or checked when it is asked for; its implementations are used
 * raw, so each can stand where a provider of its value's type is expected.
 */
public interface Supplier<T> extends Provider<T> {
}

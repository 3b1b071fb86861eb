package ads.core;

import java.util.concurrent.Executor;

/**
 * The executor type of the shared ad executor.
 */
public interface AdExecutor extends Executor {
}

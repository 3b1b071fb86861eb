package ads.core;

import android.content.Context;

/**
 * Provides the context it was given, which may be null.
 */
public class ContextProvider implements Provider<Context> {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context get() {
        // Always the same context, which may be null; callers must check.
        return context;
    }
}

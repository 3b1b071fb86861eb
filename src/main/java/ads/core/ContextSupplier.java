/*
 * Supplies a Context from a ContextProvider and passes it through Preconditions.checkNotNull
 * first; getContext and get do the same work and differ only in their declared return type.
 */
package ads.core;

import android.content.Context;

public final class ContextSupplier implements Supplier {
    public final ContextProvider contextProvider;

    public ContextSupplier(ContextProvider provider) {
        contextProvider = provider;
    }

    public final Context getContext() {
        Context context = contextProvider.get();
        Preconditions.checkNotNull(context);
        return context;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        Preconditions.checkNotNull(context);
        return context;
    }
}

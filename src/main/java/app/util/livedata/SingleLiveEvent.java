package app.util.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.o.h_2;
import d.o.m;
import d.o.n;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each value passed to k is delivered once and reaches only one wrapped observer.
 */
public class SingleLiveEvent<T> extends m<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void f(@NonNull h_2 owner, @NonNull final n<? super T> observer) {
        e();
        // Observe the internal MutableLiveData
        super.f(owner, new n<T>() {
            @Override
            public void a(@Nullable T t) {
                // The flag is cleared here, so the first observer to see a value takes it and
                // later observers skip it.
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void k(@Nullable T t) {
        // Set before super.k so the callback it triggers finds the flag set.
        pending.set(true);
        super.k(t);
    }
}

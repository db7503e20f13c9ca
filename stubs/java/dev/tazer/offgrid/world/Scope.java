// Stand-in for the Offgrid mod, which no registry serves: a value bound for the span of one call.
package dev.tazer.offgrid.world;

import java.util.function.Supplier;

public final class Scope<T> {
    /** The placement that Offgrid is making. */
    public static final Scope<Placement.Plan> PLAN = new Scope<>();

    private final ThreadLocal<T> value = new ThreadLocal<>();

    public T get() {
        return value.get();
    }

    public static <T, R> R with(Scope<T> scope, T bound, Supplier<R> body) {
        T outer = scope.value.get();
        scope.value.set(bound);
        try {
            return body.get();
        } finally {
            scope.value.set(outer);
        }
    }
}

package dev.cydetix.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to declared members by name, made accessible and with every reflective failure
 * rethrown as an {@link IllegalStateException}.
 */
final class NativeMember {

    /**
     * Static helpers only; never instantiated.
     */
    private NativeMember() {
    }

    /** A declared method of {@code owner}. @throws IllegalStateException when absent */
    static Method method(Class<?> owner, String name, Class<?>... types) {
        try {
            Method found = owner.getDeclaredMethod(name, types);
            // Private members are opened here, so callers can use them without further access
            // checks.
            found.setAccessible(true);
            return found;
        } catch (ReflectiveOperationException e) {
            // The message names the missing member as owner.name so a changed signature is easy to
            // spot.
            throw new IllegalStateException(owner.getName() + "." + name, e);
        }
    }

    /** A nested class of {@code owner} by simple name. @throws IllegalStateException when absent */
    static Class<?> nested(Class<?> owner, String simpleName) {
        // Only classes declared directly in owner are searched, and the first one whose simple
        // name matches is returned.
        for (Class<?> nested : owner.getDeclaredClasses()) {
            if (nested.getSimpleName().equals(simpleName)) {
                return nested;
            }
        }
        throw new IllegalStateException(owner.getName() + "$" + simpleName);
    }

    /** The constructor of {@code owner} taking {@code types}. @throws IllegalStateException when absent */
    static Constructor<?> constructor(Class<?> owner, Class<?>... types) {
        try {
            Constructor<?> found = owner.getDeclaredConstructor(types);
            found.setAccessible(true);
            return found;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getName(), e);
        }
    }

    /** The value of a declared static field of {@code owner}. @throws IllegalStateException when absent */
    static Object field(Class<?> owner, String name) {
        try {
            Field found = owner.getDeclaredField(name);
            found.setAccessible(true);
            // The null receiver means this is meant only for static fields.
            return found.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getName() + "." + name, e);
        }
    }

    /** Invokes {@code method} on {@code target}. @throws IllegalStateException on any reflective failure */
    @SuppressWarnings("unchecked")
    static <T> T call(Method method, Object target, Object... args) {
        try {
            // The cast is unchecked, so a wrong T shows up as a ClassCastException where the
            // caller assigns the result, not here.
            return (T) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The cause is unwrapped so the wrapper carries the invoked method's own exception
            // rather than the reflective one.
            throw new IllegalStateException(method.toString(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method.toString(), e);
        }
    }

    /** Constructs a value through {@code constructor}. @throws IllegalStateException on any reflective failure */
    @SuppressWarnings("unchecked")
    static <T> T create(Constructor<?> constructor, Object... args) {
        try {
            // As with call, a wrong T fails at the caller's assignment.
            return (T) constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            // The exception thrown by the constructor itself is kept as the cause.
            throw new IllegalStateException(constructor.toString(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(constructor.toString(), e);
        }
    }
}

package tv.athena.core.axis;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's service locator (tv.athena.core.axis.Axis): maps a service interface to
 * the project's implementer. The implementer is built by the interface's {@code $$AxisBinder} class
 * (found by name beside the interface) and kept, so every caller shares one instance.
 */
public final class Axis {

    public static final Axis INSTANCE = new Axis();

    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private Axis() {
    }

    /** Returns the implementer of {@code clazz}, or null when the project has none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            AxisProvider<T> binder = binderOf(clazz);
            service = binder != null ? binder.buildAxisPoint(clazz) : null;
            if (service == null) {
                return null;
            }
            SERVICES.put(clazz, service);
        }
        return (T) service;
    }

    public static <T> T asService(Class<T> clazz) {
        return getService(clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> AxisProvider<T> binderOf(Class<T> clazz) {
        try {
            Class<?> binder = Class.forName(clazz.getName() + "$$AxisBinder", true, clazz.getClassLoader());
            Constructor<?> constructor = binder.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (AxisProvider<T>) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + clazz.getName() + "$$AxisBinder", e);
        }
    }
}

package tv.athena.core.axis;

/**
 * Stand-in for the maker's service locator (tv.athena.core.axis): the generated
 * {@code <Interface>$$AxisBinder} classes implement this to build the implementer of one interface.
 */
public interface AxisProvider<T> {
    T buildAxisPoint(Class<T> clazz);
}

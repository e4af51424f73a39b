/*
 * Empty final class whose private constructor prevents creating instances.
 */
package tv.athena.compat;

public final class CompatHolder {
    private CompatHolder() {

    }
}

/*
 * Empty final class whose private constructor prevents creating instances.
 */
package tv.athena.support;

public final class SupportHolder {
    private SupportHolder() {

    }
}

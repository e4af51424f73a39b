/*
 * Declares an empty final class with no fields or methods.
 */
package skin.support;

public final class SkinSupport {
}

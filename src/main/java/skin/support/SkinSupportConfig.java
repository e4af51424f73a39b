/*
 * Declares an empty public class with no fields or methods.
 */
package skin.support;

public class SkinSupportConfig {
}

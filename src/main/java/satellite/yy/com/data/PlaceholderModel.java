/*
 * Declares an empty class with no fields or methods.
 */
package satellite.yy.com.data;

public class PlaceholderModel {
}

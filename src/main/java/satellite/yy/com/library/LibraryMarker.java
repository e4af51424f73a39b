/*
 * Declares an empty final class with no members.
 */
package satellite.yy.com.library;

public final class LibraryMarker {
}

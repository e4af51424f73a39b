/*
 * Empty final class that declares no fields, methods or constructors.
 */
package tv.athena.init;

public final class InitHolder {

}

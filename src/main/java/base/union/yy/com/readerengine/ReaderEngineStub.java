/*
 * Declares an empty final class: no fields or methods, and it cannot be subclassed.
 */
package base.union.yy.com.readerengine;

public final class ReaderEngineStub {
}

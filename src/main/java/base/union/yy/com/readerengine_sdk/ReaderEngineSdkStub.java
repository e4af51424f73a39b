/*
 * Declares an empty final class with no members of its own; extending it is not allowed.
 */
package base.union.yy.com.readerengine_sdk;

public final class ReaderEngineSdkStub {
}

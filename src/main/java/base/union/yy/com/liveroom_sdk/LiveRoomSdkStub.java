/*
 * Declares an empty final class with only the implicit default constructor; it cannot be extended.
 */
package base.union.yy.com.liveroom_sdk;

public final class LiveRoomSdkStub {
}

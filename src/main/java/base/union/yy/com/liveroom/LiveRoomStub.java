/*
 * Declares an empty final class: no members besides the implicit default constructor, and no
 * subclasses allowed.
 */
package base.union.yy.com.liveroom;

public final class LiveRoomStub {
}

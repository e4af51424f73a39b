/*
 * Holds fifteen empty nested classes, OptionA through OptionO, inside a final class; none declares
 * fields or methods, so each one serves only as a distinct type.
 */
package base.union.yy.com.liveroom;

public final class LiveRoomConfig {

    /**
     * Being static, each option class can be created without a LiveRoomConfig instance; being
     * final, none of them can be subclassed.
     */
    public final static class OptionA {
    }

    public final static class OptionB {
    }

    public final static class OptionC {
    }

    public final static class OptionD {
    }

    public final static class OptionE {
    }

    public final static class OptionF {
    }

    public final static class OptionG {
    }

    public final static class OptionH {
    }

    public final static class OptionI {
    }

    public final static class OptionJ {
    }

    public final static class OptionK {
    }

    public final static class OptionL {
    }

    public final static class OptionM {
    }

    public final static class OptionN {
    }

    public final static class OptionO {
    }
}

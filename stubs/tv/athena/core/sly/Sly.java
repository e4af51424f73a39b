package tv.athena.core.sly;

/**
 * Stand-in for the maker's message bus (tv.athena.core.sly.Sly): subscribe an object (its generated
 * {@code $$SlyBinder} handles the messages), post a message to every subscriber that takes it.
 */
public final class Sly {

    public static final Sly INSTANCE = new Sly();

    private static final SlyBridge BRIDGE = new SlyBridge();

    private Sly() {
    }

    public static void subscribe(Object target) {
        BRIDGE.subscribe(target);
    }

    public static void unSubscribe(Object target) {
        BRIDGE.unSubscribe(target);
    }

    public static void post(Object message) {
        BRIDGE.post(message);
    }
}

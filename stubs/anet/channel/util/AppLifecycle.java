/* Stand-in for the ACCS network library, which can't be had here: does nothing. */
package anet.channel.util;

public class AppLifecycle {
    public static void onForeground() {
    }
}

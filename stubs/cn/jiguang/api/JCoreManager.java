/* Stand-in for the JiGuang core SDK, which can't be had here (plain stand-in: does nothing). */
package cn.jiguang.api;

public class JCoreManager {
    public static void setDebugMode(boolean debug) {
    }
}

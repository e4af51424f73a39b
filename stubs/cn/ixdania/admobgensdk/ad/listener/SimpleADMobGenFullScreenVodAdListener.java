/* Stand-in for the AdMobGen ad SDK: full-screen video events (none is called here). */
package cn.ixdania.admobgensdk.ad.listener;

public class SimpleADMobGenFullScreenVodAdListener {
}

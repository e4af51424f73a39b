/* Part of the stand-in for the app's own servers (see AppServer): each area's endpoints, one line an area. */
package server;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(AppServer server) {
        PlatformEndpoints.register(server);
        StartEndpoints.register(server);
        ReadingEndpoints.register(server);
        BrowseEndpoints.register(server);
        AdsEndpoints.register(server);
        LiveEndpoints.register(server);
        ImEndpoints.register(server);
        SocialEndpoints.register(server);
        RevenueEndpoints.register(server);
    }
}

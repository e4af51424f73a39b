package server;

import com.brilano.book.features.HttpEnvSetting;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

/** The replacement server for a test, with the app's book-server services pointed at it. */
public final class AppServers {

    private AppServers() {
    }

    public static AppServer startForTheApp() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(HttpEnvSetting.SERVER_PROPERTY, server.baseUrl());
        FeatureInitializer.init();
        // the app's services reach the server that the setting names, whatever base URL they were made with
        ReaderNetServices.init(new ReaderNetServices.InterceptorList().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(HttpEnvSetting.hostOr(chain.request().url().toString())).build())));
        return server;
    }

    public static void stop(AppServer server) {
        server.stop();
        System.clearProperty(HttpEnvSetting.SERVER_PROPERTY);
    }

    /** The reports the servers received, oldest first: "kind" plus the fields sent. */
    public static java.util.List<java.util.Map<String, String>> reports() {
        return new java.util.ArrayList<>(PlatformEndpoints.REPORTS);
    }
}

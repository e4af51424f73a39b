package tv.athena.httpadapter;

/** Stand-in for the maker's HTTP library (tv.athena.httpadapter.DefaultAdapterFactory): the default (String/Gson) body adapter. */
public final class DefaultAdapterFactory {

    private DefaultAdapterFactory() {
    }

    public static DefaultAdapterFactory create() {
        return new DefaultAdapterFactory();
    }
}

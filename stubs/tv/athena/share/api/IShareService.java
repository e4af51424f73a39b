/* Part of the stand-in for the maker's share service (tv.athena.share.api): no share SDK can be had here; see ShareApi. */
package tv.athena.share.api;

public interface IShareService {
    interface Config {
        void apply();
    }

    Config config();
}

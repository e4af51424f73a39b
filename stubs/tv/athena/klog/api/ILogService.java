package tv.athena.klog.api;

/**
 * Stand-in for the maker's logging library (tv.athena.klog.api.ILogService): the log's
 * configuration; the level and the logcat switch are applied to KLog, the file settings are kept.
 */
public interface ILogService {
    LogConfig config();

    /** The settings the app gives the log; apply() puts them in force. */
    interface LogConfig {
        LogConfig logLevel(Level level);

        LogConfig logcat(boolean enabled);

        LogConfig publicKey(String key);

        LogConfig logPath(String path);

        LogConfig processTag(String tag);

        void apply();
    }
}

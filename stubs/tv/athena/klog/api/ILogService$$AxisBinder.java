package tv.athena.klog.api;

import tv.athena.core.axis.AxisProvider;

/** Stand-in for the maker's logging library: registers its ILogService with Axis. */
public final class ILogService$$AxisBinder implements AxisProvider<ILogService> {

    @Override
    public ILogService buildAxisPoint(Class<ILogService> clazz) {
        return () -> new ILogService.LogConfig() {
            private Level level = Level.I;
            private boolean logcat = true;

            @Override
            public ILogService.LogConfig logLevel(Level level) {
                this.level = level;
                return this;
            }

            @Override
            public ILogService.LogConfig logcat(boolean enabled) {
                logcat = enabled;
                return this;
            }

            @Override
            public ILogService.LogConfig publicKey(String key) {
                return this;
            }

            @Override
            public ILogService.LogConfig logPath(String path) {
                return this;
            }

            @Override
            public ILogService.LogConfig processTag(String tag) {
                return this;
            }

            @Override
            public void apply() {
                KLog.configure(level, logcat);
            }
        };
    }
}

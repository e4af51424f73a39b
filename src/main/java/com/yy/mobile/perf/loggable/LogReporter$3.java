package com.yy.mobile.perf.loggable;

import com.yy.mobile.perf.log.PerfLog;

import java.io.IOException;

class LogReporter$3 implements Runnable {
    String payload;
    LogReporter.Callback callback;

    @Override
    public void run() {
        try {
            // Same as the plain report, but sent to the normal endpoint with the caller's
            // callback, which may be null.
            final String result = LogReporter.post("http://reports.example/normal/index.php", "data=" + payload, callback);
            PerfLog.info("LogReporter", "CommonLog post result:%s", result);
        } catch (IOException e) {
            PerfLog.errorWithThrowable("LogReporter", e, "CommonLog post error:%s", e.getMessage());
        }
    }
}

package com.yy.mobile.perf.loggable;

import com.yy.mobile.perf.log.PerfLog;

import java.io.IOException;

class LogReporter$1 implements Runnable {
    String payload;

    @Override
    public void run() {
        try {
            // The payload is appended without encoding and no callback is passed, so the outcome
            // shows only in the log.
            final String result = LogReporter.post("http://reports.example", "data=" + payload, null);
            PerfLog.info("LogReporter", "Log post result:%s", result);
        } catch (IOException e) {
            PerfLog.errorWithThrowable("LogReporter", e, "Log post error:%s", e.getMessage());
        }
    }
}

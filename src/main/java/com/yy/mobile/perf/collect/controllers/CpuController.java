/*
 * Reads system-wide CPU counters from /proc/stat into snapshots for the CPU start, monitor-end and
 * watch-end tasks. CpuStartTask keeps one snapshot in the task's volatile field, and
 * CpuMonitorEndTask derives usage from the difference to a second one. A read that sees
 * cancellation returns null instead of a snapshot.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.log.PerfLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CpuController extends AbstractPerfController {

    static class CpuMonitorTask extends AbstractMonitorTask {
        static class CpuSnapshot {
            long totalJiffies;
            long idleJiffies;
            int cpuCount;

            private CpuSnapshot() {
            }
        }

        volatile CpuSnapshot snapshot;

        /**
         * Sums every number on each line starting with cpu into totalJiffies and the fourth number
         * into idleJiffies. Example: "cpu  100 20 30 800 5" gives total 955 and idle 800.
         */
        public CpuSnapshot readCpuSnapshot() {
            CpuSnapshot snapshot = new CpuSnapshot();
            // A space must precede each number, so the digit in a label such as cpu0 is not read
            // as a value.
            Pattern p = Pattern.compile(" [0-9]+");
            BufferedReader cpuFile = null;
            try {
                cpuFile = new BufferedReader(new FileReader("/proc/stat"), 8 * 1024);
                for (String line = cpuFile.readLine(); line != null; line = cpuFile.readLine()) {
                    if (cancelled) {
                        snapshot = null;
                        break;
                    }

                    if (!line.toLowerCase().startsWith("cpu")) {
                        continue;
                    }
                    // The aggregate line counts as well as each per-core line, so four core lines
                    // give 5.
                    snapshot.cpuCount++;

                    Matcher matcher = p.matcher(line);
                    int index = 0;
                    while (matcher.find()) {
                        try {
                            String s = matcher.group(0).trim();
                            long jiffies = Long.parseLong(s);
                            // Totals include both the aggregate cpu line and each per-core line.
                            snapshot.totalJiffies += jiffies;
                            // the fourth value of a cpu line is the idle time
                            if (index == 3) {
                                snapshot.idleJiffies += jiffies;
                            }
                            index++;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                // On a read error the partly summed snapshot is still returned, not null.
                PerfLog.debug("CPUController", "get CPU info error:", e);
            } finally {
                if (cpuFile != null) {
                    try {
                        cpuFile.close();
                    } catch (IOException e2) {
                        PerfLog.debug("CPUController", "get CPU info error2:", e2);
                    }
                }
            }
            if (PerfUtils.isDebuggable() && snapshot != null) {
                PerfLog.debug("CpuController",
                        "totalJiffies:" + snapshot.totalJiffies +
                                " totalIdle:" + snapshot.idleJiffies +
                                " cpunum:" + snapshot.cpuCount);
            }
            return snapshot;
        }

    }

}

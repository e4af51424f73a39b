/*
 * Measures this app's network traffic as sent and received byte counters for its uid.
 * readFlowSnapshot asks TrafficStats first and falls back to the tcp_snd and tcp_rcv files under
 * /proc/uid_stat when the receive count is negative. FlowStartTask keeps one snapshot as a
 * baseline and FlowMonitorEndTask subtracts it from a later one. A missing directory, uid entry or
 * unreadable file leaves counters at 0 rather than throwing.
 */
package com.yy.mobile.perf.collect.controllers;

import android.net.TrafficStats;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.log.PerfLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

class FlowController extends AbstractPerfController {
	
    static class FlowMonitorTask extends AbstractMonitorTask {
        static class FlowSnapshot {
            long txBytes;
            long rxBytes;

            private FlowSnapshot() {
            }
        }

        volatile FlowSnapshot snapshot;

        public FlowSnapshot readFlowSnapshot() {
            FlowSnapshot snapshot = new FlowSnapshot();
            // Counters are per uid, not per process.
            int uid = android.os.Process.myUid();
            snapshot.txBytes = TrafficStats.getUidTxBytes(uid);
            snapshot.rxBytes = TrafficStats.getUidRxBytes(uid);
            // TrafficStats not supported, fall back to /proc/uid_stat
            if (snapshot.rxBytes < 0) {
                // The fallback replaces the whole snapshot, so a tx count from TrafficStats is
                // dropped as well.
                snapshot = readUidFlowSnapshot(uid);
            }

            if (PerfUtils.isDebuggable())
                PerfLog.debug("FlowController", "txBytes:" + snapshot.txBytes + " rxBytes:" + snapshot.rxBytes);
            return snapshot;
        }

        /**
         * Leaves both counters at 0 when /proc/uid_stat is missing or holds no entry for this uid.
         */
        private FlowSnapshot readUidFlowSnapshot(int uid) {
            FlowSnapshot  snapshot =  new FlowSnapshot();
            BufferedReader mRcv,mSnd;
            mRcv = mSnd = null;
            String textReceived = "0";
            String textSend = "0";
            // list() returns null when the path is not a readable directory.
            String[] proIds = new File("/proc/uid_stat/").list();
            if (proIds == null) return snapshot;
            StringBuffer sb = new StringBuffer();
            for(int i = 0;i < proIds.length;i++){
                sb.append(proIds[i]);
                sb.append("   ");
            }
            List<String> proList = Arrays.asList(proIds);
            if(!proList.contains(String.valueOf(uid))) return snapshot;

            File file = new File("/proc/uid_stat/" + String.valueOf(uid));
            File file1 = new File(file, "tcp_rcv");
            File file2 = new File(file, "tcp_snd");

            try {
                // If either file fails to open, neither is read and both texts stay "0".
                mRcv = new BufferedReader(new FileReader(file1));
                mSnd = new BufferedReader(new FileReader(file2));
                // Only each file's first line is used; an empty file keeps the default "0".
                String tRcv = mRcv.readLine();
                if (tRcv != null)
                    textReceived = tRcv;
                String tSnd = mSnd.readLine();
                if (tSnd != null)
                    textSend = tSnd;
            } catch (IOException e) {
                PerfLog.debugWithThrowable("FlowController", e,"");
            }finally {
                try {
                    if (mRcv != null) mRcv.close();
                } catch (IOException e) {}
                try {
                    if (mSnd != null) mSnd.close();
                } catch (IOException e) {}
            }

            try{
                // Values are stored as read, in bytes. If the rx value parses but tx fails, rx
                // stays set and tx stays 0.
                snapshot.rxBytes = Long.valueOf(textReceived);
                snapshot.txBytes = Long.valueOf(textSend);
            }catch (Throwable e) {
                PerfLog.debugWithThrowable("FlowController", e,"data error textReceived:"+textReceived);
            }
            return snapshot;
        }
    }
}

/*
 * Writes the push service's log lines to a file through one background writer task. log stamps
 * each message with process and thread ids, queues it on a shared unbounded deque and signals a
 * condition. The task started by watchDog waits on that condition, takes messages one at a time
 * and passes them to logInner, which appends a timestamped line to pushsvc_log.txt. init opens the
 * file and starts the writer; messages logged before that stay queued. The file is rotated into
 * pushsvc_logbak.txt by line count, or by size when it is opened.
 */
package com.yy.pushsvc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.simplify.AppPushInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PushLog {
    /**
     * mLock and mCondition pair the producer in log with the writer task, so the writer can sleep
     * while the deque is empty.
     */
    private final Lock mLock;
    private final Condition mCondition;
    /**
     * The current target file; it stays null until createFile succeeds and is replaced by
     * checkLogCount after each rotation.
     */
    private static File mLogFile;
    private static String mTag = "";
    /**
     * Lines written since the last rotation; it is read and reset only inside the synchronized
     * logInner and checkLogCount.
     */
    private static int logCount = 0;
    /**
     * Line limit per file before checkLogCount rotates: 15 * 1000 is 15000.
     */
    private static int MAX_LOG_COUNT = 15 * 1000;
    /**
     * Shared between every caller of log and the writer. It is unbounded, so add does not block,
     * and lines pile up while no writer is running.
     */
    private static final BlockingDeque<String> deque = new LinkedBlockingDeque<String>();
    private String sdkVersion;
    private static String logDir;

    // 或者使用new ReentrantLock(true);构造，构造出来的锁是一个公平锁，即先等待的线程先获取锁。
    // 使用new ReentrantLock(false);构造，构造出来的锁是一个非公平锁
    // （效率较高，但有可能造成线程饥饿），实际上使用无参数构造函数创建的也是一个非公平锁。
    private PushLog() {
        this.mLock = new ReentrantLock();
        this.mCondition = mLock.newCondition();
    }

    /**
     * Holder defers creating the single instance until inst is first called, and relies on class
     * initialization to make that creation thread-safe.
     */
    private static class Holder {
        static PushLog log = new PushLog();
    }

    public static PushLog inst() {
        return Holder.log;
    }

    /**
     * Starts the consumer on PushThreadPool. The task never returns, so it holds one pool thread
     * for as long as it runs.
     */
    private void watchDog() {
        Log.d("PushLog", "logflush:curThread=" + Thread.currentThread().getId() + ",mainThread=" + Looper.getMainLooper().getThread().getId());
        Runnable watchTask =  new Runnable() {
            @Override
            public void run() {
                // Exceptions from one iteration are logged to logcat and the loop continues, so a
                // failed write loses only that message.
                while (true) {
                    try {
                        {
                            mLock.lock();
                            try {
                                // Waits only when the queue is empty. log() signals under this
                                // lock, so an item queued after the check still ends the wait.
                                if (deque.isEmpty()) {
                                    mCondition.await();
                                }
                            } catch (Throwable e) {
                                Log.w("PushLog", "await exception:" + Log.getStackTraceString(e));
                            } finally {
                                mLock.unlock();
                            }
                            // take also blocks, so even if await returns with nothing queued, the
                            // loop waits here until a message arrives.
                            String takeStr = deque.take();
                            // Messages are written one at a time, in queue order, by this task.
                            logInner(takeStr);
                        }
                    } catch (Throwable e) {
                        Log.w("PushLog", "watchDog exception:" + Log.getStackTraceString(e));
                    }

                }
            }
        };
        PushThreadPool.getPool().execute(watchTask);
    }

    @SuppressLint("SimpleDateFormat")
    public void log(String s) {
        // Prefixes the caller's process id and thread id before queuing, for example [1234:5678]
        // followed by the message.
        s = "[" + android.os.Process.myPid() + ":" + android.os.Process.myTid() + "]" + s;
        try {
            deque.add(s);

            // The lock is held by the writer only briefly, so the signal is never skipped and
            // cannot be lost between the writer's empty check and its await.
            mLock.lock();
            {
                try {
                    mCondition.signal();
                } finally {
                    mLock.unlock();
                }
            }

        } catch (Throwable e) {
            Log.e("PushLog", Log.getStackTraceString(e));
        } finally {
            // 仅快照版本同时输出到logcat
            if ("2.0.105-template".toUpperCase().contains("SNAPSHOT")) {
                Log.i("PushLog", s);
            }
        }
    }

    /**
     * Appends one line to mLogFile, creating the file first if needed. Null or empty messages are
     * ignored. When createFile fails, for example because external storage is not mounted, the
     * message is dropped.
     */
    private synchronized void logInner(String s) {
        if (s == null ||
                TextUtils.isEmpty(s)) {
            return;
        }

        if (mLogFile == null) {
            String errStr = "logInner create new logFile";
            Log.e("PushLog", errStr);
            if (createFile() == false) {
                return;
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mLogFile, true);
            FileChannel chan = fos.getChannel();
            // The timestamp comes from PushTimeCalculator rather than the system clock and is
            // formatted to milliseconds; the tag and then the message follow it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            String msg = sdf.format(new Date(PushTimeCalculator.getCurrentTimeMillis()))
                    + " " + mTag + " " + s + "\n";
            byte[] bytes = msg.getBytes();
            // wrap already holds the bytes. put writes the same bytes again from position 0 and
            // leaves the position at the end, so flip sets the limit to the full length and the
            // whole message is written.
            ByteBuffer wr = ByteBuffer.wrap(msg.getBytes());
            wr.put(bytes);
            ((Buffer) wr).flip();
            // FileChannel.write may write fewer bytes than remain, so it is repeated until the
            // buffer is drained.
            while (wr.hasRemaining()) {
                chan.write(wr);
            }
            chan.close();
            fos.flush();
            // The count check runs before the increment, so with a limit of 15000 the first
            // rotation follows the 15001st line written.
            checkLogCount(false);
            logCount++;
        } catch (Throwable t) {
            Log.e("PushLog", "logInner exception:" + Log.getStackTraceString(t));
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
                String errStr = "close raf exception:" + Log.getStackTraceString(e);
                Log.e("PushLog", errStr);
            }
        }

    }

    /**
     * This affects the file only if set before createFile first succeeds, although checkLogCount
     * rebuilds its paths from logDir on every rotation.
     */
    public void setupLogDir(String logDir1) {
        logDir = logDir1;
    }

    public String getLogPath() {
        return logDir;
    }

    /**
     * The tag is static and applies to every line written afterwards, including the start line if
     * set before init; null keeps the previous tag.
     */
    public void setTag(String tag) {
        if (tag != null) {
            mTag = "[" + tag + "]";
        }
    }

    /**
     * Order matters here. sdkVersion is read first so the start line includes it, createFile
     * resolves the directory and queues that line, and watchDog then starts the task that drains
     * the queue.
     */
    public void init(Context c) {
        sdkVersion = AppPushInfo.getYYPushVersion(c);
        createFile();
        watchDog();
    }

    /**
     * Returns false when external storage is not mounted or the folder cannot be made. An existing
     * mLogFile returns true as soon as logDir has been resolved.
     */
    private boolean createFile() {
        if (externalStorageExist() == false) {
            return false;
        }
        if (StringUtil.isNullOrEmpty(logDir)) {
            logDir = PushFileHelper.instance().getPushLogDir();
        }
        if (mLogFile != null) {
            return true;
        }

        try {
            String logPath = logDir + File.separator + "pushsvc_log.txt";
            Log.i("PushLog", "log file path=" + logPath);
            File log = new File(logPath);
            File parentFile = log.getParentFile();
            if (!parentFile.exists()) { // 判断路径是否存在
                if (!parentFile.mkdirs()) { // 按照指定的路径创建文件夹
                    Log.e("PushLog", "++failed create folder!++");
                    return false;
                }
            }
            // A file already larger than 1.5 * 1024 * 1024 = 1572864 bytes when opened is moved to
            // the backup before use; the size is checked only here.
            if (log.length() > 1.5 * 1024 * 1024) {// 文件超过大小限制时转存
                checkLogCount(true);
            }
            if (!log.exists()) {
                log.createNewFile();
            }
            // The start line goes through log, so it waits in the queue like any other message
            // until the writer takes it.
            if (log.exists()) {
                mLogFile = log;
                log("---- PushLogStart " + mTag + " " + sdkVersion + " ----");
            }
            return true;
        } catch (Throwable e) {
            Log.e("PushLog", "init exception:" + Log.getStackTraceString(e));
            return false;
        }
    }

    private boolean externalStorageExist() {
        boolean exist = false;
        try {
            // Only the MEDIA_MOUNTED state counts; a read-only state or any exception gives false.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                exist = true;
            }
        } catch (Exception e) {
            Log.e("PushLog", " " + Log.getStackTraceString(e));
        }
        return exist;
    }

    /**
     * Rotates when the count limit is reached or when createFile forces it. The old backup is
     * deleted, the current file is renamed to pushsvc_logbak.txt and an empty pushsvc_log.txt is
     * created, so at most one backup is kept.
     */
    private synchronized void checkLogCount(boolean exceedSize) {
        if (logCount >= MAX_LOG_COUNT || exceedSize) {
            try {
                String logPath = logDir + File.separator + "pushsvc_log.txt";
                String  logPathBak = logDir + File.separator + "pushsvc_logbak.txt";
                File log = new File(logPath);
                File logBak = new File(logPathBak);
                if (logBak.exists()) {
                    logBak.delete();
                }
                log.renameTo(logBak);
                log.createNewFile();
                mLogFile = log;
            } catch (Throwable t) {
                Log.e("PushLog", "checkLogCount exception:" + Log.getStackTraceString(t));
            } finally {
                // The count is reset even when rotation throws, so a failed rotation is retried
                // only after another full count.
                logCount = 0;
            }
        }
    }
}

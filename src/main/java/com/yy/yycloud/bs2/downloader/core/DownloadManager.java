/*
 * Eagerly created singleton that accepts download jobs, runs their tasks on a TaskExecutor, and
 * routes the results back to the main thread. enqueue records each job's download file in
 * downloadingFiles, so a second job for the same file is not started. postMessage hands a job and
 * an action code to a main-looper Handler, which notifies the job and, for every code except 1 and
 * 3, releases the file for a later enqueue.
 */
package com.yy.yycloud.bs2.downloader.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.yycloud.bs2.BS2Constants;

import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    private static DownloadManager instance = new DownloadManager();

    private TaskExecutor executor = new TaskExecutor();
    private Handler handler; //用于往ui线程消息队列投递消息

    private final Set<String> downloadingFiles = new HashSet<String>();

    /**
     * Starts the executor before any enqueue can submit. The handler is bound to the main looper,
     * so job callbacks run on the UI thread whichever thread posts.
     */
    public DownloadManager() {
        executor.start();
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                DownloadJob job = (DownloadJob) msg.obj;
                int code = job.getResultCode();
                // every code except 1 and 3 ends the job, so its file is released
                switch (msg.what) {
                    case -1:
                        downloadingFiles.remove(job.getDownloadFile());
                        job.notifyState(-1, code);
                        break;
                    case 1:
                        job.notifyState(1, code);
                        break;
                    case 2:
                        downloadingFiles.remove(job.getDownloadFile());
                        job.notifyState(2, code);
                        break;
                    case 3:
                        job.notifyProgress(job.getProgress(), job.getRangeStart(), job.getRangeEnd());
                        break;
                    default:
                        downloadingFiles.remove(job.getDownloadFile());
                        job.notifyState(255, code);
                        break;
                }
            }
        };
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public int enqueue(DownloadJob job) {
        // A file already in progress is reported as SUCCESS without submitting, so callers can't
        // tell a duplicate from a new start.
        if (downloadingFiles.contains(job.getDownloadFile())) {
            return BS2Constants.ResultCode.SUCCESS;
        }
        downloadingFiles.add(job.getDownloadFile());
        boolean success = executor.submit(job.getTask());
        if (!success) {
            // Releases the file again, so a later attempt is not mistaken for a duplicate.
            downloadingFiles.remove(job.getDownloadFile());
            return BS2Constants.ResultCode.ENQUEUE_FAILED;
        } else {
            return BS2Constants.ResultCode.SUCCESS;
        }
    }

    /**
     * action becomes msg.what and picks the branch in handleMessage; job becomes msg.obj.
     */
    public void postMessage(int action, DownloadJob job) {
        Message msg = handler.obtainMessage(action, job);
        msg.sendToTarget();
    }
}

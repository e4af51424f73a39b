/*
 * Keeps a process-wide record of whether external storage is readable and writable, derived from
 * Environment's storage state. The first isReadable call loads that state and registers a
 * broadcast receiver on the context held by BasicConfig. The receiver re-reads the state on each
 * media mount, removal, unmount, eject or bad-removal broadcast.
 */
package com.brilano.book.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.brilano.book.config.BasicConfig;

import tv.athena.klog.api.KLog;

/**
 * 外部存储状态
 */

public class ExternalStorageState {

    private boolean readable = false;
    private boolean writable = false;

    private BroadcastReceiver storageReceiver;

    // 是否已初始化，多线程可见
    private volatile boolean initialized = false;

    private static ExternalStorageState instance = new ExternalStorageState();

    public static ExternalStorageState getInstance(){
        return instance;
    }

    public boolean isReadable(){ // 可读的，包括只读
        refreshIfNeeded();
        return readable;
    }

    /**
     * Runs once. initialized is set even when the context is null or registration fails, so no
     * later call retries, and readable then keeps the value read on that first call.
     */
    public synchronized void refreshIfNeeded() {
        if (!initialized) {
            updateStorageState();
            registerStorageReceiver();

            initialized = true;
        }
    }

    public synchronized void updateStorageState() {
        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED gives read and write, MEDIA_MOUNTED_READ_ONLY gives read only, and any
        // other state gives neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            readable = true;
            writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
            writable = false;
        } else {
            readable = false;
            writable = false;
        }
    }

    public synchronized void registerStorageReceiver() {

        if (BasicConfig.getInstance().getContext() == null) {
            KLog.error("DiskState","mContext null when startWatchingExternalStorage");
            return;
        }

        // register receiver
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KLog.info("ExternalStorageReceiver","Storage: " + intent.getData());
                updateStorageState();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: data URI, and a filter with no data scheme would not
        // match these intents.
        filter.addDataScheme("file");

        try{
            BasicConfig.getInstance().getContext().registerReceiver(storageReceiver, filter);
        }catch (Throwable t){
            // 注册失败时不再监听
            storageReceiver = null;
        }
    }

}

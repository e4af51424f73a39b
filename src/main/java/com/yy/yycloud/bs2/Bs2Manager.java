/*
 * Process-wide singleton that holds the Android Context and user id for the SDK and hands out
 * uploaders. getContext returns null until createUploader has run with a non-null context.
 */
package com.yy.yycloud.bs2;

import android.content.Context;

import com.yy.yycloud.bs2.conf.ConfigLogging;
import com.yy.yycloud.bs2.uploader.IUploader;
import com.yy.yycloud.bs2.uploader.impl.UploaderImpl;

/**
 * BS2对外的入口.
 * <p>
 * <p>
 *     获取{@link com.yy.yycloud.bs2.uploader.IUploader}的入口
 *     {@link #createUploader(Context)}
 */
public class Bs2Manager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static Bs2Manager instance = new Bs2Manager();

    private Context context;

    /**
     * Empty rather than null until setUserId is called.
     */
    private String userId = "";

    private Bs2Manager() {

    }

    public static Bs2Manager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

     /**
     * 创建一个用户上传视频或图片的Uploader.
     * </p>
     * @param context 上下文对象
     * @return <tt>IUploader</tt>的实现类
     */
    public IUploader createUploader(Context context) {

        // 对应环境参数，如果context参数没有，返回一个null
        if (context == null) {
            return null;
        }

        // Each call overwrites the shared context and returns a fresh uploader. A null argument
        // returns earlier and keeps the previous context.
        this.context = context;
        return new UploaderImpl();

    }

    /**
     * 设置调试日志开关,false代表不打印日志.
     *
     * @param enable true代表打开日志,false代表关闭日志
     */
    public void setLogEnabled(boolean enable) {
        ConfigLogging.setEnabled(enable);
    }


    /**
     * 设置用户Id.
     *
     * @param userId 用户Id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

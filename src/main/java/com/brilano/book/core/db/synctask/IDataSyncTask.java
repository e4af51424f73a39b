package com.brilano.book.core.db.synctask;

import com.brilano.book.core.db.proxy.IReaderDbDao;

/**
 * 数据同步任务, 将源数据库的数据同步到目的数据库
 *
 */
public interface IDataSyncTask {
    /**
     * 执行任务
     * @param sync 是否需要同步, 为 true 才需要同步
     * @param uid 用户 id
     * @param sourceDb 源数据库
     * @param targetDb 目的数据库
     */
    void excecute(boolean sync, long uid, IReaderDbDao sourceDb, IReaderDbDao targetDb);
}

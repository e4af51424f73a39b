package com.brilano.book.core.db.proxy;

/**
 * desc   :用来监听切换user_db了, user_db切换,需要全局同步
 */

public interface IDbDaoWatcher {

    /**
     * 如果登录了账号等需要 重新读取最新的user_db 的时候,调用此方法
     */
    void onForceResetDao();

}

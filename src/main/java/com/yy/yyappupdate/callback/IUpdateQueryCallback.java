package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.QueryResult;

/**
 * 检测更新回调接口
 */
public interface IUpdateQueryCallback {
    /**
     * 更新回调
     */
    void onQueryResult(int resultCode, QueryResult result);
}

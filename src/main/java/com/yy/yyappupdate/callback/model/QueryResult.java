/*
 * Holds an update-query answer: the update description and whether updating is forced, both fixed
 * at construction with no setters.
 */
package com.yy.yyappupdate.callback.model;

public class QueryResult {
    private boolean forceUpdate;  //是否要求强制更新
    private String updateInfo;    //更新说明

    public QueryResult(String updateInfo, boolean forceUpdate) {
        this.updateInfo = updateInfo;
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }
}

/* Part of the stand-in for the YY app-update SDK's front (see AppUpdateService): stops a running task. */
package com.yy.yyappupdate;

public interface TaskController {
    void cancel();
}

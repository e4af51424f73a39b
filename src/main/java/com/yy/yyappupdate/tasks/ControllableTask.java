/*
 * Task control plus a hook to attach a TaskControllerHolder.
 */
package com.yy.yyappupdate.tasks;

import com.yy.yyappupdate.TaskController;

/**
 * 可控制
 */
interface ControllableTask extends TaskController {
    void setController(TaskControllerHolder holder);
}

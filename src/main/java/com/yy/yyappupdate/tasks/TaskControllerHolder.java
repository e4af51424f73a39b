/*
 * Forwards cancel to a controller that can be attached later; before one is set, cancel does
 * nothing.
 */
package com.yy.yyappupdate.tasks;

import com.yy.yyappupdate.TaskController;

public class TaskControllerHolder implements TaskController {
    volatile TaskController delegate;

    public void setDelegate(TaskController controller) {
        delegate = controller;
    }

    @Override
    public void cancel() {
        // Read once so the null check and the call use the same value.
        TaskController controller = delegate;
        if (controller != null) {
            controller.cancel();
        }
    }
}

/*
 * Abstract base for task runnables that holds the shared update request and passes follow-up work
 * to the given MainThreadNotifier through postToMain.
 */
package com.yy.yyappupdate.tasks;

import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.tasks.TaskEngine.MainThreadNotifier;

abstract class BaseTask implements Runnable {
	MainThreadNotifier notifier;
	UpdateInfo request;

	public BaseTask(UpdateInfo request, MainThreadNotifier notifier) {
		this.request = request;
		this.notifier = notifier;
	}

	protected void postToMain(Runnable task) {
		notifier.notify(task);
	}
}

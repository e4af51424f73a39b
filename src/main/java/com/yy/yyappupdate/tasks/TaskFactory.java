/*
 * Static factory methods that build the update task runnables and the controller, exposing the
 * package-private task classes only as Runnable or TaskController.
 */
package com.yy.yyappupdate.tasks;

import android.content.Context;

import com.yy.yyappupdate.TaskController;
import com.yy.yyappupdate.callback.IInstallApkCallback;
import com.yy.yyappupdate.callback.IUpdateQueryCallback;
import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.tasks.TaskEngine.MainThreadNotifier;

import java.util.List;

public class TaskFactory {

	public static Runnable createQueryTask(int updateType, UpdateInfo updateInfo,
			MainThreadNotifier notifier, IUpdateQueryCallback callback) {
		// Writes the update type into the shared config before the task exists, so later reads of
		// config.from, such as UpdateRequest.Builder.fromConfig, see this value; a null updateInfo
		// or config fails here.
		updateInfo.config.from = Integer.toString(updateType);
		return new UpdateQueryTask(updateType, updateInfo, notifier, callback);
	}

	public static TaskController createController() {
		return new TaskControllerHolder();
	}

	public static Runnable createInstallTask(UpdateInfo request,
			MainThreadNotifier notifier, IInstallApkCallback callback) {
		return new InstallApkTask(request, notifier, callback);
	}

	public static Runnable createDownloadTask(Context context, String name, String token,
			String appid, String url) {
		return new ReportTask(context, name, token, appid, url);
	}

	public static Runnable createCdnTask(String filePrefix, List<String> cdnList) {
		return new LogFileWriter(filePrefix, cdnList);
	}
}

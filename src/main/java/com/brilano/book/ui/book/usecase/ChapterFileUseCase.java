/*
 * Resolves a chapter's text file to a local path, reusing a cached file or otherwise downloading
 * it first. The path stream then passes through the chapter-lock step of the variant Kinds picks
 * for ReaderLockChapterABTest. When a placeholder page is given, it also passes through that
 * page's load transformer.
 */
package com.brilano.book.ui.book.usecase;

import android.content.Context;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.core.kinds.ad.ReaderLockChapterABTest;
import com.brilano.book.http.FileDownloader;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.io.File;

import tv.athena.util.StorageUtils;

/**
 * 获取章节文件
 */
public class ChapterFileUseCase extends UseCase<String, ChapterFileUseCase.ChapterFileParams> {

	public static class ChapterFileParams {

		String fileName;
		String bookId;
		String url;
		Context context;
		PlaceHolderPage placeHolder;

		public ChapterFileParams(String bookId, String fileName, String url, Context context, PlaceHolderPage placeHolder) {
			this.fileName = fileName;
			this.bookId = bookId;
			this.url = url;
			this.context = context;
			this.placeHolder = placeHolder;
		}
	}

	final FileDownloader httpDownloader;

	public ChapterFileUseCase() {
		this(ThreadExecutor.IO, PostThread.UIThread);
	}

	protected ChapterFileUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
		this.httpDownloader = new FileDownloader();
	}

	@Override
	protected Observable<String> buildObservable(ChapterFileParams params) {
		// Files live in one folder per book id under the storage dir; for example, bookId b1 and
		// fileName c7 give <storage>/b1/c7.txt.
		final String folder = StorageUtils.INSTANCE.getStorageDir(params.context).getAbsolutePath() + File.separator + params.bookId;
		final String name = params.fileName + ".txt";
		final File file = new File(folder + File.separator + name);

		// The existence check runs when the observable is built, not when it is subscribed.
		Observable<String> downloader = file.exists()
		                               ? Observable.just(file.getPath())
		                               : httpDownloader.download(params.url, folder, name).map(File::getPath);

		// The lock step wraps the cached path and the downloaded path alike.
		downloader = Kinds.of(ReaderLockChapterABTest.class)
				             .applyChapterLock(downloader);
		if (params.placeHolder != null) {
			return downloader.compose(params.placeHolder.loadTransformer(this));
		} else {
			return downloader;
		}
	}
}

/*
 * Thin use case that loads a book's chapter list from ChapterRepository, by default with the
 * ThreadExecutor.IO and PostThread.UIThread pair. All three parameters are passed straight through
 * to the repository.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;

import io.reactivex.Observable;

import java.util.List;

/**
 * 获取整本书的章节列表
 */
public class FullChapterListUseCase extends UseCase<List<ChapterInfo>, FullChapterListUseCase.ChapterListParams> {

	private ChapterRepository chapterRepository;

	/**
	 * The chapter id and count reach the repository unchanged; how they bound the returned list is
	 * decided there.
	 */
	public static class ChapterListParams {

		String bookId;
		String chapterId;
		int chapterCount;

		public ChapterListParams(String bookId, String chapterId, int chapterCount) {
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.chapterCount = chapterCount;
		}
	}

	public FullChapterListUseCase() {
		this(ThreadExecutor.IO, PostThread.UIThread);
	}

	protected FullChapterListUseCase(ThreadExecutor threadExecutor, 
									 PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
		// Both constructors end here, so every instance uses the shared
		// ChapterRepository.INSTANCE.
		this.chapterRepository = ChapterRepository.INSTANCE;
	}

	@Override
	protected Observable<List<ChapterInfo>> buildObservable(ChapterListParams chapterListParams) {
		return chapterRepository.getFullChapterList(chapterListParams.bookId,
		                                            chapterListParams.chapterId,
		                                            chapterListParams.chapterCount);
	}
}

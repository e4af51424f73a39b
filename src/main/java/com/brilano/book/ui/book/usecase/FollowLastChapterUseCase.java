/*
 * Follows a book only when the given chapter is its last one: the repository's last-chapter check
 * feeds a flatMap that either calls FollowService or emits false.
 */
package com.brilano.book.ui.book.usecase;

import com.brilano.book.core.follow.FollowService;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.chapter.ChapterRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class FollowLastChapterUseCase extends UseCase<Boolean, FollowLastChapterUseCase.FollowParams> {

	/**
	 * Book and chapter ids for the last-chapter check; only the book id is passed on to the follow
	 * call.
	 */
	public static class FollowParams {

		private String bookId;
		private String chapterId;

		public FollowParams(String bookId, String chapterId) {
			this.bookId = bookId;
			this.chapterId = chapterId;
		}
	}

	public FollowLastChapterUseCase() {
		this(ThreadExecutor.IO, PostThread.UIThread);
	}

	protected FollowLastChapterUseCase(ThreadExecutor threadExecutor,
	                                   PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
	}

	@Override
	protected Observable<Boolean> buildObservable(FollowParams params) {
		return ChapterRepository.INSTANCE.isLastChapter(params.bookId, params.chapterId)
				       .flatMap((Function<Boolean, ObservableSource<? extends Boolean>>) isLast ->
						          followIfLastChapter(params, isLast));
	}

	/**
	 * For the last chapter, emits whatever FollowService.followBook emits; any other chapter
	 * short-circuits to false without a follow call.
	 */
	private static ObservableSource followIfLastChapter(FollowParams params,
	                                                    Boolean isLastChapter) throws Exception {
		return isLastChapter
				       ? FollowService.followBook(params.bookId)
				       : Observable.just(false);
	}
}

/*
 * Lays out one chapter into display pages. Book info, chapter info, the last-chapter flag and
 * reader settings are combined, and each combined emission runs layoutChapter. That method builds
 * a paragraph cursor (ad-mixed or plain, per the AdInPageSetting variant), fetches the
 * chapter-page ad config, lays out pages at the storage size, numbers them, saves their ranges and
 * may append an end-of-book page. The result passes through an optional placeholder transform and
 * a GatedTransformer on the waitUntil subject. Layout also sets the typeface and text size on the
 * shared PaintManager.
 */
package com.brilano.book.ui.book.usecase;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.duowan.mobile.main.annotation.BooleanValue;
import com.duowan.mobile.main.feature.Features;
import com.duowan.mobile.main.kinds.Kinds;
import com.google.common.base.Optional;
import com.google.common.collect.Range;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.kinds.ReaderChapterAdFreqABTest;
import com.brilano.book.core.personal.PersonalInfoManager;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.core.readset.api.ReaderSettingRepo;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.cursor.ChapterFileReader;
import com.brilano.book.readerengine.cursor.ChapterParagraphIterator;
import com.brilano.book.readerengine.cursor.NodeCursor;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.readerengine.layout.PageLayout;
import com.brilano.book.readerengine.layout.PaintManager;
import com.brilano.book.readerengine.setting.ReaderStyle;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.rx.GatedTransformer;
import com.brilano.book.stroage.Dimension;
import com.brilano.book.ui.book.advertise.MixAdvertisementIterator;
import com.brilano.book.ui.book.chapter.ChapterRepository;
import com.brilano.book.ui.book.controller.FontUtil;
import com.brilano.book.ui.book.feature.AdInPageSetting;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.util.DrawUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.vimgadgets.linebreak.LineBreaker;

import tv.belreria.auth.service.AuthService;

public class LayoutChapterUseCase extends UseCase<List<IPageInfo>, LayoutChapterUseCase.LayoutParams> {

	private ReaderSettingRepo readerSettingRepo;
	private ChapterRepository chapterRepository;
	private ModuleBookApi bookApi;
	/**
	 * Set only by the public constructor; it serves as the ad context and feeds the ad-mixing
	 * cursor.
	 */
	private FragmentActivity activity;

	public static class LayoutParams {
		public BookReadProgress progress;
		/**
		 * Not set by the constructor. The cursor factories open paragraphs with it, so callers
		 * must assign it before executing, while the other steps use progress.bookid.
		 */
		public String bookId;
		public LineBreaker lineBreaker;
		public Dimension storage;
		public PlaceHolderPage placeHolder;
		public BehaviorSubject<Boolean> waitUntil;

		public LayoutParams(BookReadProgress progress,
		                    LineBreaker breaker,
		                    Dimension storage,
		                    BehaviorSubject<Boolean> waitUntil,
		                    PlaceHolderPage placeHolder) {
			this.progress = progress;
			this.lineBreaker = breaker;
			this.storage = storage;
			this.waitUntil = waitUntil;
			this.placeHolder = placeHolder;
		}
	}

	protected LayoutChapterUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
		super(threadExecutor, postExecutionThread);
		this.bookApi = ModuleBookApi.ModuleBookApiProvider.get();
		this.readerSettingRepo = ReaderSettingRepo.INSTANCE;
		this.chapterRepository = ChapterRepository.INSTANCE;
	}

	public LayoutChapterUseCase(FragmentActivity activity) {
		this(ThreadExecutor.NEW_THREAD, PostThread.UIThread);
		this.activity = activity;
	}

	@Override
	protected Observable<List<IPageInfo>> buildObservable(LayoutParams params) {
		// combineLatest waits for all four sources, then re-runs layoutChapter whenever any of
		// them emits again, for example after a reader setting changes.
		Observable<List<IPageInfo>> pages = Observable.combineLatest(bookApi.getBookInfo(params.progress.bookid),
		                                   chapterRepository.getChapterInfo(params.progress.bookid,
		                                                                    params.progress.chapterId),
		                                   chapterRepository.isLastChapter(params.progress.bookid, params.progress.chapterId),
		                                   readerSettingRepo.getReaderSetting(AuthService.getLoginUid()),
		                                   (Book book, Optional<ChapterInfo> chapterInfo, Boolean isLast, MenuData menu)
				                                   -> layoutChapter(params, book, chapterInfo, isLast, menu));

		if (params.placeHolder != null)
			pages = pages.compose(params.placeHolder.loadTransformer(this));

		return pages.compose(new GatedTransformer<>(params.waitUntil, threadExecutor.getScheduler(), postExecutionThread.getScheduler()));
	}

	/**
	 * hasNoChapter receives the isLastChapter result; when it is true, the last content page is
	 * flagged and an end-of-book page is appended.
	 */
	private List<IPageInfo> layoutChapter(LayoutParams params,
	                                      Book book,
	                                      Optional<ChapterInfo> chapterInfo,
	                                      Boolean hasNoChapter,
	                                      MenuData menu)
	throws Exception {
		ArrayList<IPageInfo> list = new ArrayList<>();
		NodeCursor<Node> cursor = createPageCursor(params, chapterInfo);
		if(chapterInfo.isPresent()) {
			cursor.setTitle(chapterInfo.get().getDisplayName());
		}
		Log.i("", "layout chapter start:" + params.progress.chapterId);
		PageLayout layout = new PageLayout(createLayoutConfig(menu));
		Dimension size = params.storage;

		int pageIndex = 0;
		ArrayList<Range<Integer>> positions = new ArrayList<>();
		// Blocks the calling thread until the ad config resolves. A missing config, one rejected
		// by isAdAllowed, or an error each become absent. An absent chapter info makes
		// isAdAllowed's get() throw, which onErrorReturnItem also turns into absent, so no page
		// ads are rendered.
		Optional<AdConfig> adOption = AdUnionConfigRepository.INSTANCE.getAdConfig(AppAdPosition.Chapter_Page)
		                                   .filter(adConfig -> isAdAllowed(chapterInfo, adConfig))
		                                   .map(Optional::of)
		                                   .defaultIfEmpty(Optional.absent())
		                                   .onErrorReturnItem(Optional.absent())
		                                   .blockingGet(Optional.absent());
		// Each pass lays out one page from the cursor at the storage size and ends once the cursor
		// is exhausted; pageIndex is 1-based and goes to renderAd before that page is laid out.
		while (cursor.hasNext()) {
			++pageIndex;
			if (adOption.isPresent()) {
				Features.of(AdInPageSetting.class)
						.renderAd(layout, pageIndex, size, activity, book.szBookId, chapterInfo);
			}
			CompositePage page = layout.layoutPage(cursor, size.getWidth(), size.getHeight());

			page.setChapterId(params.progress.chapterId);
			page.setChapterTitle(params.progress.bookid);

			// Ranges are collected in page order and saved under the chapter id below, and only
			// content pages contribute.
			positions.add(page.getPageRange());
			list.add(page);
		}
		Log.i("", "layout chapter end");

		// Numbering counts content pages only. For example, 12 pages in the last chapter become
		// 1/12 to 12/12, with page 12 flagged as end of book; the EndOfBookPage appended below
		// then makes the list 13 long without being numbered.
		for (int i = 0; i < list.size(); ++i) {
			CompositePage page = (CompositePage) list.get(i);
			page.setProgress(i + 1, list.size());
			if (hasNoChapter && i == list.size() - 1) {
				page.setEndOfBook(true);
			}
		}

		chapterRepository.savePageIndex(params.progress.chapterId, positions);

		if (hasNoChapter)
			list.add(new EndOfBookPage(book.szBookName, book.szBookId, book.szCover, book.nStatus));

		return list;
	}

	/**
	 * True unless the repository marks this chapter as ad-free under the config; the chapter info
	 * must be present.
	 */
	private static boolean isAdAllowed(Optional<ChapterInfo> chapterInfo, AdConfig adConfig)
	throws Exception {
		return !AdUnionConfigRepository.INSTANCE.isNoAdWelfare(chapterInfo.get(), adConfig);
	}

	private NodeCursor<Node> createPageCursor(LayoutParams params, Optional<ChapterInfo> chapterInfo) {
		return Features.of(AdInPageSetting.class)
				       .getPageAds(params, chapterInfo, activity);

	}

	/**
	 * Font size is converted from sp to px, and the same px value goes to the shared PaintManager;
	 * a missing font file falls back to Typeface.DEFAULT. The typeface and text size change shared
	 * paint state, not only this style.
	 */
	private ReaderStyle createLayoutConfig(MenuData menu) {
		ReaderStyle readerStyle = new ReaderStyle();

		readerStyle.setFontFamily(menu.arySetting.szFontName);
		readerStyle.setFontSize(DrawUtils.spToPx(menu.arySetting.nFontsize));
		readerStyle.setLineSpacing(menu.arySetting.nLineSpace);

		File fontFile = FontUtil.getFontFile(menu.arySetting.szFontName);
		if (fontFile.exists()) {
			Typeface typeface = Typeface.createFromFile(fontFile);
			PaintManager.getInstance().setTypeface(typeface);
		} else {
			PaintManager.getInstance().setTypeface(Typeface.DEFAULT);
		}
		PaintManager.getInstance().setTextSize(readerStyle.getFontSize());

		return readerStyle;
	}

	/**
	 * Variant annotated BooleanValue(true): non-VIP users get ads mixed into the paragraph stream
	 * and inserted per page through the ReaderChapterAdFreqABTest variant, while VIP users get
	 * plain paragraphs and no page ads.
	 */
	@BooleanValue(true)
	public static class On extends AdInPageSetting {

		@Override
		public void renderAd(PageLayout layout,
		                     int pageIndex,
		                     Dimension size,
		                     Context context,
		                     String bookId,
		                     Optional<ChapterInfo> chapterInfo) {
			if (!PersonalInfoManager.INSTANCE.isVip()) {
				Kinds.of(ReaderChapterAdFreqABTest.class)
						.insertAdIntoPage(layout, pageIndex, size, context, bookId, chapterInfo);
			}
		}

		@Override
		public NodeCursor<Node> getPageAds(LayoutParams params,
		                                   Optional<ChapterInfo> chapterInfo,
		                                   FragmentActivity activity) {
			ChapterFileReader origin = new ChapterFileReader();
			ChapterParagraphIterator originCursor = origin.openParagraphs(params.bookId, params.lineBreaker);
			// VIP readers get a freshly opened paragraph iterator; all other readers get the first
			// one wrapped in MixAdvertisementIterator with the progress book id and chapter info.
			if (PersonalInfoManager.INSTANCE.isVip()) {
				return origin.openParagraphs(params.bookId, params.lineBreaker);
			} else {
				return new MixAdvertisementIterator(activity, originCursor, params.progress.bookid, chapterInfo);
			}
		}
	}

	/**
	 * Variant annotated BooleanValue(false): plain paragraphs from the chapter file and a no-op
	 * renderAd, so the layout contains no ads.
	 */
	@BooleanValue(false)
	public static class Off extends AdInPageSetting {

		@Override
		public NodeCursor<Node> getPageAds(LayoutParams params,
		                                   Optional<ChapterInfo> chapterInfo,
		                                   FragmentActivity activity) {
			ChapterFileReader origin = new ChapterFileReader();
			return origin.openParagraphs(params.bookId, params.lineBreaker);
		}

		@Override
		public void renderAd(PageLayout layout,
		                     int pageIndex,
		                     Dimension size,
		                     Context context,
		                     String bookId,
		                     Optional<ChapterInfo> chapterInfo) {}
	}
}

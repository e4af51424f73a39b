package com.brilano.book.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.init.KindsInitTask;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.env.LaunchRecord;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.domain.page.EndOfBookPage;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.ui.BrowseScreens;
import com.duowan.kindsActivity.util.SettingCache;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import skin.support.SkinCompatManager;

/** The reader's catalogue jump to the last chapter and its chapter ends, as the reader screen joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterJumpAndEndTest {

    private BookReaderActivity activity;
    private BookReaderFragment reader;
    /** A chapter layout kept back until the test lets it run. */
    private volatile Runnable heldLayout;

    @Before
    public void startUp() throws Exception {
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        LaunchRecord.recordLaunch(false);
        SettingCache.putInt("brilano_andr_32_read_locked_by_video", 0);
    }

    private void open(String bookId, String chapterId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("bookId", bookId).putExtra("chapterId", chapterId);
        ActivityController<BookReaderActivity> controller = Robolectric.buildActivity(BookReaderActivity.class, intent);
        activity = controller.get();
        controller.setup();
        reader = (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        BrowseScreens.waitFor(() -> reader.getCurrentPage() instanceof CompositePage);
    }

    /** True when the reader lists a placeholder of the chapter (the reader may still be starting). */
    private boolean placeholderShown(String chapterId) {
        BookReaderFragment shown = activity == null ? null
                : (BookReaderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.reader_activity_fragment);
        return shown != null && shown.getView() != null && shown.getPages().stream()
                .anyMatch(page -> page instanceof PlaceHolderPage && chapterId.equals(page.getChapterId()));
    }

    /** The catalogue's chapter names, top to bottom. */
    private static List<String> chapters(View drawer) {
        return BrowseScreens.texts(drawer).stream().filter(t -> t.startsWith("第")).collect(Collectors.toList());
    }

    /**
     * 排序 lists the chapters last first, and the last chapter tapped there is shown from its first page,
     * even when the preload of that chapter as the next one, started before the jump, ends after it.
     */
    @Test
    public void theReversedCatalogueJumpsToTheLastChaptersFirstPage() throws Exception {
        // chapter layouts run on new threads; the one started while the next chapter's placeholder waits is kept
        RxJavaPlugins.setNewThreadSchedulerHandler(real -> Schedulers.from(task -> {
            if (heldLayout == null && Looper.getMainLooper().isCurrentThread() && placeholderShown("10003003")) {
                heldLayout = task;
            } else {
                real.scheduleDirect(task);
            }
        }));
        try {
            open("10003", "10003002");
            BrowseScreens.waitFor(() -> heldLayout != null);
            assertTrue(heldLayout != null);

            activity.findViewById(R.id.show_chapter_list).performClick();
            View drawer = activity.findViewById(R.id.leftChapterList);
            for (int i = 0; i < 60 && drawer.getLeft() < 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                ((View) drawer.getParent()).computeScroll();
            }
            BrowseScreens.textsOnceShown(drawer, "第三章 蓝色的花");
            drawer.findViewById(R.id.sequence).performClick();
            BrowseScreens.waitFor(() -> chapters(drawer).indexOf("第三章 蓝色的花") == 0);
            assertEquals(Arrays.asList("第三章 蓝色的花", "第二章 空白的星图", "第一章 最后一站"), chapters(drawer));

            ArrayList<View> items = new ArrayList<>();
            drawer.findViewsWithText(items, "第三章 蓝色的花", View.FIND_VIEWS_WITH_TEXT);
            items.get(0).performClick();
            BrowseScreens.waitFor(() -> "10003003".equals(reader.getCurrentPage().getChapterId())
                    && reader.getCurrentPage() instanceof CompositePage);
            CompositePage first = (CompositePage) reader.getCurrentPage();
            assertEquals(0, first.getPageStart());

            // the preload started before the jump ends now
            Thread preload = new Thread(heldLayout);
            preload.start();
            while (preload.isAlive()) {
                preload.join(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(first, reader.getCurrentPage());
        } finally {
            RxJavaPlugins.setNewThreadSchedulerHandler(null);
        }
    }

    /**
     * On a small screen the chapter-end book card that does not fit the chapter's last page gets a page of its own
     * after it; laid out twice so, it is reported shown once.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aChapterEndCardTooTallForTheLastPageGetsAPageOfItsOwn() throws Exception {
        // the chapter-end ad group C and the chapter-end book recommendation group C, as chosen on the kinds settings screen
        SettingCache.putInt("brilano_andr_13_book_chapter_end_ad", 3);
        SettingCache.putInt("brilano_andr_chapter_end_recommend_book", 3);
        try {
            open("10002", "10002003");
            // pages are turned until the card shows or the next chapter does
            BrowseScreens.waitFor(() -> {
                if (!cardShown() && "10002003".equals(reader.getCurrentPage().getChapterId())) {
                    reader.turnPageForward(false);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return cardShown() || !"10002003".equals(reader.getCurrentPage().getChapterId());
            });
            assertEquals("10002003", reader.getCurrentPage().getChapterId());
            View addToShelf = activity.findViewById(R.id.tv_add_book_rack);
            assertTrue(addToShelf != null && addToShelf.isShown());
            assertEquals(1, ShadowLog.getLogsForTag("HiidoService").stream()
                    .filter(item -> item.msg.contains(" 10904 0001 ") && item.msg.contains("key2=10002003")).count());
        } finally {
            SettingCache.putInt("brilano_andr_13_book_chapter_end_ad", 0);
            SettingCache.putInt("brilano_andr_chapter_end_recommend_book", 0);
        }
    }

    /** True when the shown page holds the chapter-end card. */
    private boolean cardShown() {
        return reader.getCurrentPage() instanceof CompositePage && ((CompositePage) reader.getCurrentPage()).getNodes()
                .stream().anyMatch(node -> node instanceof com.brilano.book.ui.book.advertise.AdvertiseNode);
    }

    /**
     * With no chapter-end ad (group 0 chosen on the kinds settings screen), 第三章's last page holds only
     * its last paragraph; turning on from it reaches 第四章 and the end of the book.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aLastPageHoldingOnlyTheChaptersLastNodeTurnsIntoTheNextChapter() throws Exception {
        SettingCache.putInt("brilano_andr_13_book_chapter_end_ad", 0);
        open("10001", "10001002");
        Set<String> chapters = new LinkedHashSet<>();
        BrowseScreens.waitFor(() -> {
            chapters.add(reader.getCurrentPage().getChapterName());
            reader.turnPageForward(false);
            shadowOf(Looper.getMainLooper()).idle();
            return reader.getCurrentPage() instanceof EndOfBookPage;
        });
        assertTrue(chapters.toString(), chapters.stream().anyMatch(name -> name != null && name.startsWith("第四章")));
        assertTrue("shown: " + reader.getCurrentPage(), reader.getCurrentPage() instanceof EndOfBookPage);
    }
}

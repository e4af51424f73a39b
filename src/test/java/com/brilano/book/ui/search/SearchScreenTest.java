/*
 * Drives the search screen against the BrowseScreens server, each time waiting with textsOnceShown
 * for given texts and asserting on everything shown. One test covers recommended words and the
 * hint on opening, suggestions while typing and results after a tap on search. Another checks that
 * a searched word returns in the history once the box is emptied. A third checks that a tap on a
 * recommended word is logged exactly once. The author result screen is opened directly with a
 * search word.
 */
package com.brilano.book.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brilano.book.R;
import com.brilano.book.ui.BrowseScreens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Search books: default keyword, recommended words, suggestions while typing, results. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class SearchScreenTest {

    @Before
    public void server() throws Exception {
        BrowseScreens.serverUp();
    }

    @Test
    public void recommendedWordsThenSuggestionsThenResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "悬疑", "沈青禾");
        assertTrue(texts.toString(), texts.contains("悬疑") && texts.contains("沈青禾"));
        EditText box = activity.findViewById(R.id.search_et);
        // The hint is checked only after the wait above, which gives it the same time to be
        // filled.
        assertEquals("星河邮差", box.getHint().toString());

        box.setText("灯塔");
        // Typing alone, with no tap on search, must bring both texts up as suggestions.
        texts = BrowseScreens.textsOnceShown(root, "雾港灯塔", "小说");
        assertTrue(texts.toString(), texts.contains("雾港灯塔") && texts.contains("小说"));

        activity.findViewById(R.id.search_tv).performClick();
        texts = BrowseScreens.textsOnceShown(root, "雾港灯塔", "沈青禾");
        // A text seen only among the suggestions must be gone once results replace them, while the
        // author's name must show.
        assertTrue(texts.toString(), texts.contains("雾港灯塔") && texts.contains("沈青禾") && !texts.contains("小说"));
    }

    @Test
    public void aSearchedWordShowsInTheHistoryOnceTheBoxIsCleared() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        EditText box = activity.findViewById(R.id.search_et);
        box.setText("山居");
        activity.findViewById(R.id.search_tv).performClick();
        assertTrue(BrowseScreens.textsOnceShown(root, "山居笔记", "陶以宁").contains("陶以宁"));

        // Emptying the box must bring back the history holding the searched word and drop the
        // result's author text.
        box.setText("");
        List<String> texts = BrowseScreens.textsOnceShown(root, "山居", "悬疑");
        assertTrue(texts.toString(), texts.contains("山居") && !texts.contains("陶以宁"));
    }

    /** A tap on a recommended word counts once as a hot-word click. */
    @Test
    public void aTapOnARecommendedWordIsCountedOnce() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        BrowseScreens.textsOnceShown(root, "悬疑");
        // The log is cleared after the words have appeared, so only lines written by the tap are
        // counted.
        ShadowLog.clear();
        BrowseScreens.clickText(root, "悬疑");
        int counted = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiidoService")) {
            // Lines for this tag are matched by their ending; exactly one must match, so a doubled
            // report fails just as a missing one does.
            if (item.msg.endsWith(" 10602 0002")) {
                counted++;
            }
        }
        assertEquals(1, counted);
    }

    /** The author's page (from a result's author row or a book's author) lists that author's books. */
    @Test
    public void anAuthorsPageListsTheirBooks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAuthorResultActivity.class)
                .putExtra("search_word", "沈青禾");
        View root = Robolectric.buildActivity(SearchAuthorResultActivity.class, intent).setup().get().getWindow().getDecorView();
        List<String> texts = BrowseScreens.textsOnceShown(root, "雾港灯塔");
        // Only the named author's book may be listed; another author's book must not appear.
        assertTrue(texts.toString(), texts.contains("雾港灯塔") && !texts.contains("山居笔记"));
    }
}

package com.brilano.book.liveroom.ui.personal;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.belreria.auth.SocialServerRule;

/** A user's charm and wealth pages show the gifts received or sent today, this week and in all, with the ranks. */
@RunWith(RobolectricTestRunner.class)
public class PersonRankListActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** The page of type (0 wealth, 1 charm) for the user, once both figures arrived. */
    private static PersonRankListActivity open(int type, long uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonRankListActivity.class)
                .putExtra(PersonRankListActivity.EXTRA_PERSON_RANK_TYPE, type)
                .putExtra(PersonRankListActivity.EXTRA_PERSON_UID, uid);
        PersonRankListActivity activity = Robolectric.buildActivity(PersonRankListActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.num_tv).length() > 0 && text(activity, R.id.total_rank_tv).length() > 0);
        return activity;
    }

    @Test
    public void charmPageShowsReceivedGiftsAndRanks() throws Exception {
        PersonRankListActivity activity = open(1, 10001L);
        assertEquals("7", text(activity, R.id.num_tv));
        assertEquals("+5", text(activity, R.id.today_num_tv));
        assertEquals("+7", text(activity, R.id.week_num_tv));
        assertEquals("1", text(activity, R.id.total_rank_tv));
        assertEquals("魅力值", text(activity, R.id.type_title_tv));
    }

    /** Wealth counts the gifts sent; a day with none sent is shown past the ranked 5000. */
    @Test
    public void wealthPageShowsSentGiftsAndAnUnrankedDay() throws Exception {
        PersonRankListActivity activity = open(0, 10004L);
        assertEquals("2 5000+ 2", text(activity, R.id.num_tv) + " " + text(activity, R.id.today_rank_tv)
                + " " + text(activity, R.id.total_rank_tv));
    }

    private static String text(PersonRankListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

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

/** J25: a user's charm page shows the gifts received today, this week and in all, with the ranks. */
@RunWith(RobolectricTestRunner.class)
public class PersonRankListActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void charmPageShowsReceivedGiftsAndRanks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonRankListActivity.class)
                .putExtra(PersonRankListActivity.EXTRA_PERSON_RANK_TYPE, 1)
                .putExtra(PersonRankListActivity.EXTRA_PERSON_UID, 10001L);
        PersonRankListActivity activity = Robolectric.buildActivity(PersonRankListActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.num_tv);
        waitUntil(() -> total.getText().length() > 0 && text(activity, R.id.total_rank_tv).length() > 0);
        assertEquals("7", total.getText().toString());
        assertEquals("+5", text(activity, R.id.today_num_tv));
        assertEquals("+7", text(activity, R.id.week_num_tv));
        assertEquals("1", text(activity, R.id.total_rank_tv));
        assertEquals("魅力值", text(activity, R.id.type_title_tv));
    }

    private static String text(PersonRankListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

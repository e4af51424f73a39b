package com.brilano.book.core.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belreria.auth.SocialServerRule;

/** Following a book is reported to the server; a book it does not know answers false. */
@RunWith(RobolectricTestRunner.class)
public class FollowServiceTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void followsAKnownBookAndAnswersFalseForAnUnknownOne() {
        assertTrue(FollowService.followBook("10001").blockingFirst());
        assertFalse(FollowService.followBook("no-such-book").blockingFirst());
    }
}

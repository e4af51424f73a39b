/*
 * Before each test, starts an AppServer on a free port, points the app at it, saves account 10001
 * and opens the HMR session, ignoring the outcome. Each test calls IM services whose callbacks
 * push into one shared list, and await takes results off the front in order. Each call is
 * therefore awaited before the next result is read. Tests cover user info lookup and keeping,
 * follow and unfollow with their effect on the friend list, fans paging with login counts, and the
 * blacklist.
 */
package com.brilano.book.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.brilano.book.im.api.callback.ICallback;
import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.im.api.code.ChatConstants;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.im.api.relation.IBlackService;
import com.brilano.book.im.api.userinfo.IUserInfoService;
import com.brilano.book.im.hide.net.IMNet;
import com.brilano.book.im.hide.relation.BlackListManager;
import com.brilano.book.im.hide.relation.FansServiceImpl;
import com.brilano.book.im.hide.relation.FellowService;
import com.brilano.book.im.hide.relation.FriendService;
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.syroren.im.HMR;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import tv.athena.auth.api.AccountInfo;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** The IM services against the replacement server: user info, follows, relation lists, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ImServicesTest {
    private AppServer server;
    /**
     * Holds a string, a code, a uid or a list of names, whatever the callbacks push, and await
     * consumes it front first.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        FeatureInitializer.init();
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        AuthService.INSTANCE.saveAccount(new AccountInfo(10001L, "reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        // The open is not awaited, and both of its outcomes are ignored.
        HMR.open(10001L, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, about 15 s, while idling the main looper, then
     * removes the first result. If none came, remove(0) throws IndexOutOfBoundsException and the
     * test fails.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 1500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return results.remove(0);
    }

    /**
     * Records ok on success, or the failure code as an Integer.
     */
    private final ICallback done = new ICallback() {
        @Override public void success() { results.add("ok"); }
        @Override public void fail(int code) { results.add(code); }
    };

    /**
     * Returns a new listener that records the listed users' names in list order, or the failure
     * code.
     */
    private IGetRelationList names() {
        return new IGetRelationList() {
            @Override public void success(List<RelationUser> list) {
                List<String> names = new ArrayList<>();
                for (RelationUser user : list) {
                    names.add(user.getName());
                }
                results.add(names);
            }
            @Override public void fail(int code) { results.add(code); }
        };
    }

    @Test
    public void userInfoIsFetchedThenKeptAndAnUnknownUserFails() throws Exception {
        IUserInfoService.onGetUserInfo callback = new IUserInfoService.onGetUserInfo() {
            @Override public void success(UserInfo info) { results.add(info.getName()); }
            @Override public void fail() { results.add("fail"); }
        };
        // The first lookup of 10002 answers through the callback. The synchronous getUserInfo
        // afterwards returns the kept record with the same name. A lookup of 99999 ends in fail.
        UserInfoServiceImpl.INSTANCE.getUserInfo(10002L, callback, true);
        assertEquals("Old Zhou", await());
        assertEquals("Old Zhou", UserInfoServiceImpl.INSTANCE.getUserInfo(10002L).getName());
        UserInfoServiceImpl.INSTANCE.getUserInfo(99999L, callback, true);
        assertEquals("fail", await());
    }

    @Test
    public void followingMakesAFriendAndUnfollowingUndoesIt() throws Exception {
        FriendService.INSTANCE.getFriendList(0, 100, names());
        assertEquals(List.of("Mia"), await());
        // After following 10002, the friend list grows from one name to two, with the new friend
        // first.
        FellowService.INSTANCE.fellow(10002L, done);
        assertEquals("ok", await());
        assertTrue(FellowService.INSTANCE.isFellow(10002L));
        FriendService.INSTANCE.getFriendList(0, 100, names());
        assertEquals(List.of("Old Zhou", "Mia"), await());
        FellowService.INSTANCE.unFellow(10002L, done);
        assertEquals("ok", await());
        assertFalse(FellowService.INSTANCE.isFellow(10002L));
        // Uid 0 fails with the code from ChatConstants.Accessor.getWeifaState, and following the
        // signed-in uid itself, 10001, fails with code 1.
        FellowService.INSTANCE.fellow(0L, done);
        assertEquals(ChatConstants.Accessor.getWeifaState(), await());
        FellowService.INSTANCE.fellow(10001L, done);
        assertEquals(1, await());
    }

    @Test
    public void fansPagesAndLoginCounts() throws Exception {
        // The arguments 0 and 1 return only the first fan, and 1 and 100 return only the second,
        // so the first number acts as a start offset.
        FansServiceImpl.INSTANCE.getFansList(10001L, 0, 1, names());
        assertEquals(List.of("Old Zhou"), await());
        FansServiceImpl.INSTANCE.getFansList(10001L, 1, 100, names());
        assertEquals(List.of("Mia"), await());
        // The login answer's follow, friend and fan counts are joined with slashes, here 2/1/2.
        IMNet.INSTANCE.login(info -> results.add(info.getFollowNum() + "/" + info.getFriendNum() + "/" + info.getFanNum()));
        assertEquals("2/1/2", await());
    }

    @Test
    public void blacklistLoadsAddsAndRemoves() throws Exception {
        IBlackService.onAddBlack added = new IBlackService.onAddBlack() {
            @Override public void success(long uid) { results.add(uid); }
            @Override public void fail(int code) { results.add("fail"); }
        };
        // refresh takes no callback, so the test polls getBlacklist for up to 300 rounds of 10 ms
        // before checking 10005.
        BlackListManager.INSTANCE.refresh();
        for (int i = 0; i < 300 && BlackListManager.INSTANCE.getBlacklist().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(BlackListManager.INSTANCE.isBlack(10005L));
        // Adding and removing both answer with the affected uid through await; after the removal,
        // isBlack no longer reports 10005.
        BlackListManager.INSTANCE.addBlack(10002L, added);
        assertEquals(10002L, await());
        BlackListManager.INSTANCE.removeBlack(10005L, new IBlackService.onRemoveBlack() {
            @Override public void success(long uid) { results.add(uid); }
            @Override public void fail(int code) { results.add("fail"); }
        });
        assertEquals(10005L, await());
        assertFalse(BlackListManager.INSTANCE.isBlack(10005L));
    }
}

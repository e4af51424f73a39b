/*
 * Calls the revenue SDK's gift service, taken from the revenue service after the wallet test's
 * setup, against SocialServerRule's server. One test loads the gift list with an emptied cache and
 * expects three gifts, the first being "Rose" at 10. A second load with the same parameters must
 * answer before the call returns, with no wait, so it comes from the cache. The other test sends
 * two gifts from user 10001: the first is refused with -23, the second is accepted, and the
 * sender's account then reads 300.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import static org.junit.Assert.assertEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftListParam;
import com.yy.mobile.framework.revenuesdk.gift.model.GiftRecord;
import com.yy.mobile.framework.revenuesdk.gift.model.SendGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.result.GiftListsHolder;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.revenue.api.IRevenueService;
import tv.belreria.auth.SocialServerRule;

/** The revenue SDK's gift service answers through the service channel from the revenue service. */
@RunWith(RobolectricTestRunner.class)
public class GiftServiceImplTest {

    /**
     * The rule names the replacement server for the app's net services, which every call here
     * reaches.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** Answers in arrival order: the result, or "fail code". */
    static class Answers<T> implements IGiftRequestCallback<T> {
        /**
         * Successes and failures share one list in arrival order, so a test can check which call
         * failed.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            got.add(result);
        }

        @Override
        public void onFail(int code, String reason) {
            // A failure is kept as the text "fail " plus its code, which the test compares as a
            // string.
            got.add("fail " + code);
        }
    }

    private static IGiftService giftService() {
        MyWalletActivityTest.initRevenue();
        return Axis.getService(IRevenueService.class).getRevenue(29).getGiftService();
    }

    @Test
    public void giftListIsLoadedOnceThenServedFromTheCache() throws Exception {
        IGiftService gifts = giftService();
        // Emptying the cache makes the first load go to the server; otherwise an earlier test's
        // list could answer.
        gifts.clearAllGiftCache();
        Answers<LoadAllGiftResult> first = new Answers<>();
        gifts.loadAllGift(new GiftListParam(), first, false);
        waitUntil(() -> !first.got.isEmpty());
        LoadAllGiftResult loaded = (LoadAllGiftResult) first.got.get(0);
        assertEquals(3, loaded.giftList.size());
        assertEquals("Rose", loaded.giftList.get(0).name);
        assertEquals(10, loaded.giftList.get(0).pricingList.get(0).currencyAmount);

        Answers<LoadAllGiftResult> again = new Answers<>();
        gifts.loadAllGift(new GiftListParam(), again, false);
        // The size is checked right after the call, with no wait, so the cached answer must be
        // delivered before loadAllGift returns.
        assertEquals(1, again.got.size());
    }

    @Test
    public void aGiftIsRefusedWhenTheBalanceIsShortAndPaidFromItOtherwise() throws Exception {
        IGiftService gifts = giftService();
        Answers<Object> sends = new Answers<>();
        gifts.sendGiftToUser(gift(3, 1), cast(sends));
        waitUntil(() -> sends.got.size() == 1);
        // The second send waits for the first answer, so the two results land in the list in send
        // order.
        gifts.sendGiftToUser(gift(2, 2), cast(sends));
        waitUntil(() -> sends.got.size() == 2);
        // The first send, one of gift 3, is the refused one, as the short-balance case.
        assertEquals("fail -23", sends.got.get(0));

        GiftRecord.Builder who = GiftRecord.Builder.create().withKind(29).withAmount(73);
        who.uid = 10001;
        Answers<GiftListsHolder> accounts = new Answers<>();
        gifts.getToInfo(who.build(), accounts);
        waitUntil(() -> !accounts.got.isEmpty());
        // Read against the 500 noted on the gift helper, the 300 here is the sender's balance
        // after the accepted send.
        assertEquals(300, ((GiftListsHolder) accounts.got.get(0)).getAccountCurrencies().get(0).amount);
    }

    /** count of gift propsId from 10001 (balance 500) to 10002. */
    private static SendGiftParam gift(int propsId, int count) {
        SendGiftParam param = new SendGiftParam();
        param.propsId = propsId;
        param.count = count;
        param.senderUid = 10001;
        param.recverUid = 10002;
        return param;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> IGiftRequestCallback<T> cast(Answers answers) {
        return answers;
    }
}

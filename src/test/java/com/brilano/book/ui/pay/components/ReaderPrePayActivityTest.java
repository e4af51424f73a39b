package com.brilano.book.ui.pay.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.brilano.book.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.brilano.book.core.pay.WechatPayService;
import com.brilano.book.ui.base.web.JsBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import tv.belreria.auth.SocialServerRule;

/** Buying VIP with Alipay gets an order; unpaid, the support dialog shows; paid, the purchase is done. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPrePayActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    /** Logged in with phone, a pay app named payApp (not the genuine one: its own signature) installed: the pay screen for a month of VIP. */
    private static ReaderPrePayActivity payScreen(String phone, String payApp) throws InterruptedException {
        SocialServerRule.login(phone);
        PackageInfo app = new PackageInfo();
        app.packageName = payApp;
        app.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderPrePayActivity.class)
                .putExtra("EXTRA_PAY_GOODS_INFO", "{\"goodsId\":\"vip_month\",\"price\":15,\"name\":\"VIP 1 month\"}");
        return Robolectric.buildActivity(ReaderPrePayActivity.class, intent).setup().get();
    }

    /** Logged in with phone, Alipay installed: the pay screen for a month of VIP with Alipay chosen. */
    private static ReaderPrePayActivity alipayScreen(String phone) throws InterruptedException {
        ReaderPrePayActivity activity = payScreen(phone, "com.eg.android.AlipayGphone");
        activity.findViewById(R.id.ll_alipay_pay).performClick();
        return activity;
    }

    @Test
    public void anUnpaidAlipayOrderShowsTheVipSupportDialog() throws Exception {
        ReaderPrePayActivity activity = alipayScreen("13800000002");
        assertEquals("VIP 1 month", ((TextView) activity.findViewById(R.id.tv_goods_name)).getText().toString());
        activity.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.getWindow().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().startsWith("VIP开通异常"));
        assertTrue(!activity.isFinishing());
    }

    /** A WeChat order is read and handed to WeChat's SDK, which finds no genuine WeChat here. */
    @Test
    public void aWechatOrderGoesOnToWechat() throws Exception {
        WechatPayService.INSTANCE.setPayCallback(null);
        payScreen("13800000002", "com.tencent.mm").findViewById(R.id.btn_pay).performClick(); // WeChat is chosen first
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed for wechat app signature check")));
        assertNotNull(WechatPayService.INSTANCE.getPayCallback()); // the pay waits for WeChat's answer
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The Alipay stand-in set to paid, by this test only. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** Paid at Alipay is not enough: the order counts once the app's server has it paid; then the page hears of it and VIP is read again. */
    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaidOrderIsDoneOnlyWhenTheServerHasItPaid() throws Exception {
        AppServer app = server.appServer();
        AtomicInteger vipReads = new AtomicInteger();
        AppServer.Handler baseInfo = app.handler("/usercenter/baseinfo");
        app.route("/usercenter/baseinfo", r -> { vipReads.incrementAndGet(); return baseInfo.handle(r); });
        AtomicInteger failures = new AtomicInteger();
        AppServer.Handler payErr = app.handler("/vip/payerr");
        app.route("/vip/payerr", r -> { failures.incrementAndGet(); return payErr.handle(r); });
        JsBus.ensureSubject();
        List<JsBus.JsBusBean> toPage = new ArrayList<>();
        JsBus.INSTANCE.getSubject().subscribe(toPage::add);
        ReaderPrePayActivity activity = alipayScreen("13800000003");
        activity.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> failures.get() == 1); // the server has it unpaid: reported as a failure
        assertTrue(!activity.isFinishing());

        // the payment service tells the app's server: the order is paid
        AppServer.Handler unpaid = app.handler("/vip/searchpay");
        app.route("/vip/searchpay", r -> { unpaid.handle(r); return 2; });
        int readsBefore = vipReads.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the button's debounce
        activity.findViewById(R.id.btn_pay).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("payResult", toPage.get(toPage.size() - 1).getJsFunName());
        waitUntil(() -> vipReads.get() > readsBefore);
    }
}

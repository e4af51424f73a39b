package com.brilano.book.ui.pay.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brilano.book.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.belreria.auth.SocialServerRule;

/** J34: buying VIP with Alipay gets an order, the payment stays unpaid and the support dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPrePayActivityTest {

    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void anUnpaidAlipayOrderShowsTheVipSupportDialog() throws Exception {
        SocialServerRule.login("13800000002");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderPrePayActivity.class)
                .putExtra("EXTRA_PAY_GOODS_INFO", "{\"goodsId\":\"vip_month\",\"price\":15,\"name\":\"VIP 1 month\"}");
        ReaderPrePayActivity activity = Robolectric.buildActivity(ReaderPrePayActivity.class, intent).setup().get();
        assertEquals("VIP 1 month", ((TextView) activity.findViewById(R.id.tv_goods_name)).getText().toString());

        activity.findViewById(R.id.ll_alipay_pay).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.getWindow().findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().startsWith("VIP开通异常"));
        assertTrue(!activity.isFinishing());
    }
}

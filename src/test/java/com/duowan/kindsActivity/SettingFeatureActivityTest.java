package com.duowan.kindsActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilano.book.ModuleNames;
import com.brilano.book.R;
import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.brilano.book.core.kinds.ad.SplashAdABTestCImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestDefaultImpl;
import com.duowan.mobile.main.kinds.KindHouse;
import com.duowan.mobile.main.kinds.Kinds;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFeatureActivityTest {

    /** The spinner of the row whose title is the given kind's alias. */
    private static NiceSpinner rowOf(RecyclerView list, String alias) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nick = row.findViewById(R.id.setting_select_nick);
            if (nick != null && alias.contentEquals(nick.getText())) {
                return row.findViewById(R.id.setting_select_spinner);
            }
        }
        return null;
    }

    @Test
    public void groupPickedOnTheScreenIsTheKindsAnswer() {
        // only the test registry's experiment on the screen, whatever the app's start registered
        KindHouse.INSTANCE.getMFeatureClzs().clear();
        KindHouse.INSTANCE.getMFeatureWrappers().clear();
        KindsManager.init(RuntimeEnvironment.getApplication(), "key", "app");
        KindsManager.addFeatures(ModuleNames.MODULE_NAMES);
        assertTrue(Kinds.of(SplashAdABTest.class) instanceof SplashAdABTestDefaultImpl);

        SettingFeatureActivity activity = Robolectric.setupActivity(SettingFeatureActivity.class);
        RecyclerView list = activity.findViewById(R.id.kinds_setting_list);
        list.measure(1080, 100000);
        list.layout(0, 0, 1080, 100000);
        NiceSpinner spinner = rowOf(list, "开屏有无广告实验");
        spinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 4 is the fourth group (C); row 0 hands the choice back to the A/B server.
        KindsManager.init(RuntimeEnvironment.getApplication(), "key", "app");
        assertTrue(Kinds.of(SplashAdABTest.class) instanceof SplashAdABTestCImpl);
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        KindsManager.init(RuntimeEnvironment.getApplication(), "key", "app");
        assertTrue(Kinds.of(SplashAdABTest.class) instanceof SplashAdABTestDefaultImpl);
    }
}

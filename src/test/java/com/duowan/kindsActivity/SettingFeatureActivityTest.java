package com.duowan.kindsActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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

    private static NiceSpinner find(View view) {
        if (view instanceof NiceSpinner) {
            return (NiceSpinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NiceSpinner spinner = find(((ViewGroup) view).getChildAt(i));
                if (spinner != null) {
                    return spinner;
                }
            }
        }
        return null;
    }

    @Test
    public void groupPickedOnTheScreenIsTheKindsAnswer() {
        // only the test registry's kinds on the screen, whatever other tests registered before
        KindHouse.INSTANCE.getMFeatureClzs().clear();
        KindHouse.INSTANCE.getMFeatureWrappers().clear();
        KindsManager.init(RuntimeEnvironment.getApplication(), "key", "app");
        KindsManager.addFeatures(new String[]{"kindsTest"});
        assertTrue(Kinds.of(SplashAdABTest.class) instanceof SplashAdABTestDefaultImpl);

        SettingFeatureActivity activity = Robolectric.setupActivity(SettingFeatureActivity.class);
        RecyclerView list = activity.findViewById(R.id.kinds_setting_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        NiceSpinner spinner = find(list);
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

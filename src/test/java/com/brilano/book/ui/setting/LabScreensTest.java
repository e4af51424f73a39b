/*
 * Contains two lab tests. One initialises the features and hosts SettingContentFragment in a plain
 * FragmentActivity, then lays out its list by hand. It taps the boolean row whose title equals the
 * KeyEventTurnPage alias and expects the stored value to flip. The other taps a speaker and a
 * speed button on the TTS test screen and reads the private ttsEngine field by reflection to check
 * the engine's settings.
 */
package com.brilano.book.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilano.book.R;
import com.brilano.book.env.widget.BooleanSettingItemView;
import com.brilano.book.readerengine.tts.BaiduTtsEngine;
import com.brilano.book.ui.book.feature.KeyEventTurnPage;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.duowan.mobile.main.feature.Features;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lab's feature switches and the TTS test screen. */
@RunWith(RobolectricTestRunner.class)
public class LabScreensTest {

    @Test
    public void tappingAFeatureRowStoresTheSwitchFlipped() {
        // Features are initialised before the value is read and before the fragment builds its
        // rows from them.
        FeatureInitializer.init();
        boolean before = Features.get(KeyEventTurnPage.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingContentFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycle_setting_content);
        // The list is measured and laid out by hand at 1080 by 4000, so the RecyclerView creates
        // child rows; without a layout it has no children to search.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        String alias = Features.wrapper(KeyEventTurnPage.class).alias();
        View row = null;
        // The scan goes through every laid-out child and keeps the last matching row. If none
        // matches, row stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof BooleanSettingItemView
                    && alias.contentEquals(((android.widget.TextView) child.findViewById(R.id.setting_item_title)).getText())) {
                row = child;
            }
        }
        row.performClick();
        // The looper is idled so any work posted by the click runs before the value is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, Features.get(KeyEventTurnPage.class));
    }

    @Test
    public void ttsButtonsSetTheEnginesSpeakerAndSpeed() throws Exception {
        TtsTestActivity activity = Robolectric.buildActivity(TtsTestActivity.class).setup().get();
        activity.findViewById(R.id.btn_test_tts_voice3).performClick();
        activity.findViewById(R.id.btn_test_tts_speed2).performClick();
        // ttsEngine is private, so it is reached through getDeclaredField and setAccessible.
        Field field = TtsTestActivity.class.getDeclaredField("ttsEngine");
        field.setAccessible(true);
        BaiduTtsEngine engine = (BaiduTtsEngine) field.get(activity);
        // The speaker index and speed are read back from the engine itself, not from anything
        // shown on the screen.
        assertEquals(2, engine.getSelectedSpeakerIndex());
        assertEquals(5, engine.getSpeakSpeed());
    }
}

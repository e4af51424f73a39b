/*
 * Starts the feature system on MMKV storage with the "featuresTest" registry, which maps the
 * volume-key page-turn switch. It reads the switch, stores a new value and starts again. The
 * stored value takes effect at once and is still there after the second start.
 */
package com.duowan.mobile.main.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.ui.book.feature.KeyEventTurnPage;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    private static void start() {
        // Each start re-runs init and registers the test registry by name, just as a fresh launch
        // would.
        Features.init(new FeatureInitializer.MmkvFeatureStorage(), new FeaturesFactory());
        Features.addFeatureMap("featuresTest");
    }

    @Test
    public void switchIsReadChangedAndKeptAcrossStarts() {
        start();
        // No value has been stored yet, so the switch reads false and the Off implementation
        // answers.
        assertFalse(Features.get(KeyEventTurnPage.class));
        assertTrue(Features.of(KeyEventTurnPage.class) instanceof KeyEventTurnPage.Off);

        // store(true) changes the answer right away, without a new start.
        Features.wrapper(KeyEventTurnPage.class).store(true);
        assertTrue(Features.of(KeyEventTurnPage.class) instanceof KeyEventTurnPage.On);

        start();
        // The second start reads the value stored through MMKV, showing that it is kept across
        // starts.
        assertTrue(Features.get(KeyEventTurnPage.class));
    }
}

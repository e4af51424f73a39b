/*
 * Runs the Kinds experiment lookup over an in-memory map that plays the A/B SDK's storage. With
 * nothing stored, the splash-ad kind answers with its default implementation and the ad is off.
 * Storing 3 switches the answer to the C implementation with the ad on, and storing 9 turns the ad
 * off. Each Kinds.of call reads the storage again, so every change shows up without a new init.
 */
package com.duowan.mobile.main.kinds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.brilano.book.core.kinds.ad.SplashAdABTestCImpl;
import com.brilano.book.core.kinds.ad.SplashAdABTestDefaultImpl;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class KindsTest {

    /** The A/B SDK's answers, as a map. */
    private static final class MapStorage implements KindStorage {
        /**
         * Ints and strings share one map, stored as boxed objects.
         */
        final Map<String, Object> values = new HashMap<>();

        @Override
        public int getInt(String key, int defValue) {
            Object value = values.get(key);
            // A value stored under the key with a type other than Integer would throw
            // ClassCastException on this cast.
            return value == null ? defValue : (Integer) value;
        }

        @Override
        public String getString(String key, String defValue) {
            Object value = values.get(key);
            return value == null ? defValue : (String) value;
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            // Booleans are never kept: getBoolean always returns the default, and putBoolean
            // discards its value.
            return defValue;
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
        }

        @Override
        public boolean isDebug() {
            return false;
        }
    }

    @Test
    public void kindAnswersDefaultGroupThenStoredGroup() {
        MapStorage storage = new MapStorage();
        Kinds.init(storage, new KindsFactory());
        Kinds.addFeatureMap(new String[]{"waireadandroid$$app", "home"});

        SplashAdABTest kind = Kinds.of(SplashAdABTest.class);
        assertTrue(kind instanceof SplashAdABTestDefaultImpl);
        assertFalse(kind.isAdEnabled());

        // Writing to the storage directly is enough, since the next lookup reads it.
        storage.putInt("brilano_andr_13_splash_ad", 3);
        kind = Kinds.of(SplashAdABTest.class);
        assertTrue(kind instanceof SplashAdABTestCImpl);
        assertTrue(kind.isAdEnabled());

        storage.putInt("brilano_andr_13_splash_ad", 9);
        // 9 gives a kind whose ad is off; the test does not check which implementation answers.
        assertFalse(Kinds.of(SplashAdABTest.class).isAdEnabled());
    }
}

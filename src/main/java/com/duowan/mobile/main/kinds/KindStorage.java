package com.duowan.mobile.main.kinds;

import com.duowan.mobile.main.feature.FeatureStorage;

/** Where the A/B kinds' groups are read from (and a debug choice kept): the switches' store. */
public interface KindStorage extends FeatureStorage {
}

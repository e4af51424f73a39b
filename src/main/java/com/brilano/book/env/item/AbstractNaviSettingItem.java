package com.brilano.book.env.item;

import com.duowan.mobile.main.feature.Feature;
import com.brilano.book.env.NaviSettingData;
import com.brilano.book.env.widget.NaviSettingItemView;

/**
 * Base for setting items shown as a {@link NaviSettingItemView}.
 */
public abstract class AbstractNaviSettingItem<T extends Feature> extends SettingItemBinder<NaviSettingData, NaviSettingItemView> {
}
